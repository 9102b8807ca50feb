/*
 * Serves memo data from MemoTable to callers as parallel arrays, and looks up single memos by ID
 * or by list position. prepareMemoManage must run first to create memoTable; readMemo and
 * isExistMemo also create a fresh table object and replace it. getMemoArray and getMemoLabelArray
 * load memoList and rebuild MemoMap, which getMemoContents, getMemoLabel, getMemoFixFlag and
 * getData then read. getMemoDateArray and getMemoFixFlagArray fill memoDateList by a separate
 * query. Every list query applies the label condition read from PreferencesLabel at call time, so
 * the arrays share one index order only while neither that condition nor the stored memos change
 * between calls.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import jp.co.jallevan.android.bean.MemoBean;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.PreferencesLabel;

/**
 * メモ管理クラス.<br>
 * 
 */
public class MemoManage {

    /**
     * メモマップ.<br>
     * Keyed by memo ID, refilled with memoList by getMemoArray and getMemoLabelArray.
     */
    private HashMap<Integer, MemoBean> MemoMap = new HashMap<Integer, MemoBean>();

    /**
     * コンテキスト.<br>
     */
    private Context context;

    // メモ
    /**メモリスト*/
    private ArrayList<MemoBean> memoList;
    /**メモリスト(日付順)*/
    private ArrayList<MemoBean> memoDateList;
    /**メモテーブルクラス*/
    private MemoTable memoTable;

    /**
     * コンストラクタ<br>
     * コンテキストをメンバ変数に設定<br>
     * 
     * @param con コンテキスト
     */
    public MemoManage(Context con) {
        //コンテキスト設定
        context = con;
    }

    /**
     * メモデータリストを返す<br>
     * @return リスト
     */
    public ArrayList<MemoBean> getMemobeanList() {
        // Holds the list from the last getMemoArray or getMemoLabelArray call, and is null before
        // either runs.
        return memoList;
    }

    /**
     * メモテーブルを返す。<br>
     * 
     * @return メモテーブル
     */
    public MemoTable getMemoTable() {
        // Null until prepareMemoManage, readMemo or isExistMemo has assigned it.
        return memoTable;
    }

    /**
     * メモ管理処理用準備処理<br>
     */
    public void prepareMemoManage() {
        //メモテーブルセット
        memoTable = new MemoTable(context);
    }

    /**
     * メモ内容取得<br>
     * 
     * @param memoId メモID
     * @return メモ内容
     */
    public String getMemoContents(Integer memoId) {
        // memoId must be a key put by the last getMemoArray or getMemoLabelArray call, which hold
        // only the memos that matched the label condition at that time; any other ID finds no bean
        // here.
        MemoBean bean = MemoMap.get(memoId);
        return bean.getMemoContents();
    }

    /**
     * メモ取得<br>
     * 
     * @return メモ配列
     */
    public String[] getMemoArray() {
        // 設定値取得
        PreferencesLabel preLabel = new PreferencesLabel(context);
        // 設定値に従い、ラベルIDを指定
        String condition = preLabel.getLabelCondition();

        // Rows come back ordered by fix flag and then by date, so index i of the returned array,
        // of memoList and of getData(i) is the same memo.
        memoList = memoTable.getMemo(condition);
        // The map is cleared before refilling, so IDs of memos that were deleted or no longer
        // match the condition are not kept.
        MemoMap.clear();
        String[] dataList = new String[memoList.size()];
        for (int i = 0; i < memoList.size(); i++) {
            MemoBean bean = memoList.get(i);
            MemoMap.put(bean.getMemoId(), bean);
            dataList[i] = bean.getMemoContents();
        }

        return dataList;
    }

    /**
     * メモ日付取得<br>
     * 
     * @return メモ配列
     */
    public String[] getMemoDateArray() {

        // 設定値取得
        PreferencesLabel preLabel = new PreferencesLabel(context);
        // 設定値に従い、ラベルIDを指定
        String condition = preLabel.getLabelCondition();

        // Uses the same condition and ordering as getMemoArray, so index i here matches index i
        // there as long as nothing changed between the two queries.
        memoDateList = memoTable.getMemo(condition);
        String[] dataDateList = new String[memoDateList.size()];
        for (int i = 0; i < memoDateList.size(); i++) {
            MemoBean bean = memoDateList.get(i);
            String memoDate = bean.getMemoDate();
            // A stored date is parsed and shown as a date line and a time line, separated by a
            // newline.
            if (null != memoDate && !"".equals(memoDate)) {
                try {
                    Date date = SQLiteHelper.stringToDatetime(memoDate);
                    dataDateList[i] = CommonUtility.getDateString(context, date, CommonUtility.DATE_FORMAT_TYPE.DATE_YYYYMD) + "\n"
                            + CommonUtility.getDateString(context, date, CommonUtility.DATE_FORMAT_TYPE.DATE_HM);
                    
                } catch (Exception e) {
                	// A date that SQLiteHelper cannot parse gets the same placeholder text as a
                	// missing date, so one bad row does not stop the array from being filled.
                	dataDateList[i] = context.getResources().getString(R.string.not_todo_time);
                }
            } else {
            	dataDateList[i] = context.getResources().getString(R.string.not_todo_time);
            }
        }

        return dataDateList;
    }

    /**
     * メモ固定フラグ取得<br>
     * 
     * @return メモ配列
     */
    public int[] getMemoFixFlagArray() {

        // 設定値取得
        PreferencesLabel preLabel = new PreferencesLabel(context);
        // 設定値に従い、ラベルIDを指定
        String condition = preLabel.getLabelCondition();

        // Reuses memoDateList rather than memoList, so memoList and MemoMap stay as the last
        // getMemoArray or getMemoLabelArray call left them.
        memoDateList = memoTable.getMemo(condition);
        int[] dataFixFlagList = new int[memoDateList.size()];
        for (int i = 0; i < memoDateList.size(); i++) {
            MemoBean bean = memoDateList.get(i);
            dataFixFlagList[i] = bean.getMemoFixFlag();
            
        }

        return dataFixFlagList;
    }
    
    
    /**
     * メモラベルID取得<br>
     * 
     * @return メモ配列
     */
    public Integer[] getMemoLabelArray() {
        // 設定値取得
        PreferencesLabel preLabel = new PreferencesLabel(context);
        // 設定値に従い、ラベルIDを指定
        String condition = preLabel.getLabelCondition();

        memoList = memoTable.getMemo(condition);
        // Rebuilds MemoMap the same way as getMemoArray, so either call makes getMemoLabel and
        // getMemoFixFlag usable.
        MemoMap.clear();
        Integer[] dataList = new Integer[memoList.size()];
        for (int i = 0; i < memoList.size(); i++) {
            MemoBean bean = memoList.get(i);
            MemoMap.put(bean.getMemoId(), bean);
            // Fills the array from getMemoLabelId, whereas getMemoLabel(Integer) reads getLabId of
            // the same cached bean.
            dataList[i] = bean.getMemoLabelId();
        }

        return dataList;
    }
    
    /**
     * メモIDからラベルIDを取得<br>
     * 
     * @param memoId メモID
     * @return ラベルID
     */
    public int getMemoLabel(Integer memoId) {
        // Answers from MemoMap without a query, so the value is what was loaded at the last
        // refill; the same precondition on memoId as in getMemoContents applies.
        MemoBean bean = MemoMap.get(memoId);
        return bean.getLabId();
        
    }
    
    
    /**
     * メモIDから固定フラグを取得<br>
     * 
     * @param memoId メモID
     * @return 固定フラグ
     */
    public int getMemoFixFlag(Integer memoId) {
        MemoBean bean = MemoMap.get(memoId);
        return bean.getMemoFixFlag();
        
    }

    /**
     * 指定位置のメモデータを返す<br>
     * 
     * @param position 位置
     * @return メモデータ
     */
    public MemoBean getData(Integer position) {
        // position indexes memoList, so it must lie between 0 and the length of the last
        // getMemoArray or getMemoLabelArray result minus 1.
        MemoBean bean = memoList.get(position);
        return bean;
    }

    /**
     * メモをCSV形式で取得する<br>
     * 
     * @return メモのCSV文字列
     */
    public StringBuilder readMemo() {
        // メモテーブルセット
        memoTable = new MemoTable(context);

        // A new MemoTable is assigned just before this, so the export works even if
        // prepareMemoManage has not run.
        StringBuilder memoData = memoTable.getMemoCsv();

        return memoData;
    }



    /**
     * メモの書き込み<br>
     * @param bean メモ
     */
    public void writeMemo(MemoBean bean) {
        // Writes go straight to the table; memoList and MemoMap are not updated until getMemoArray
        // or getMemoLabelArray runs again.
        memoTable.writeMemo(bean);
    }

    /**
     * メモの削除<br>
     * @param bean メモ
     */
    public void deleteMemo(MemoBean bean) {
        memoTable.deleteMemo(bean);
    }

    /**
     * データメンテナンス<br>
     * @param labelId ラベルID
     */
    public void labelMantenanceMemo(int labelId) {
        // MemoTable moves every memo carrying this label to label 0.
        memoTable.labelMantenanceMemo(labelId);
    }

    /**
     * DBバックアップ用処理<br>
     * CSVファイルからの一件分データの書き込み処理<br>
     * 
     * @param data メモデータ
     */
    public void insertBackup(MemoBean data) {
        // Always adds a row; MemoTable.insertBackup does not use the bean's memo ID.
        memoTable.insertBackup(data);
    }

    /**
     * DBのメモ用データの存在チェックの処理<br>
     * メモの日時と内容をチェックする
     * @param bean 比較メモ情報
     * @return 既に登録されている場合：true 未登録の場合：false
     */
    public boolean isExistMemo(MemoBean bean) {
        boolean isPermitDate = false;

        // メモテーブルセット
        memoTable = new MemoTable(context);

        // 指定日時のメモ情報取得
        ArrayList<MemoBean> existBean = memoTable.getMemoDate(SQLiteHelper.stringToDatetime(bean.getMemoDate()));
        // Only memos whose DATE equals the bean's date, after it is converted by stringToDatetime
        // and back by getMemoDate, are fetched. Each one is then checked for equal date text,
        // contents and fix flag; the label is not compared. Example: same date and text but fix
        // flags 0 and 1 gives no match, so the result is false.
        for (int i = 0; i < existBean.size(); i++) {

            MemoBean perExistBean = existBean.get(i);
            
            if (perExistBean != null) {
                if (perExistBean.getMemoDate().equals(bean.getMemoDate())
                        && perExistBean.getMemoContents().equals(bean.getMemoContents())&&perExistBean.getMemoFixFlag() == bean
                        .getMemoFixFlag()) {
                    isPermitDate = true;
                    // The first full match is enough to return true.
                    break;
                }
            }
        }

        return isPermitDate;

    }

}
