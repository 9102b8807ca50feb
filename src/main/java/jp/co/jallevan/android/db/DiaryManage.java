/*
 * Caches diary rows read through DiaryTable and answers lookups on them. Each read method replaces
 * diaryList with the rows for one date, a range or a whole month. It then rebuilds two maps from
 * that list, one keyed by the stored date string and one by CAL_ID, so date and id lookups answer
 * only from the last read. prepareDiaryManage must run before the methods that use diaryTable
 * without creating it. Writes and deletes go straight to the database, and the cache keeps its old
 * contents until the next read.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jp.co.jallevan.android.bean.DiaryBean;

/**
 * Diaryのデータの管理用クラス
 */
public class DiaryManage {

    private Context context;
    private DiaryTable diaryTable;

    /**
     * Rows from the most recent read or from getPhotoName; null until one of them runs.
     */
    private ArrayList<DiaryBean> diaryList;
    /**
     * getDateDiary builds its key with SQLiteHelper.dateToString, so a hit needs the stored DATE
     * string to equal that formatted form exactly.
     */
    private HashMap<String, DiaryBean> diaryMap = new HashMap<String, DiaryBean>();
    /** The same rows keyed by CAL_ID. */
    private HashMap<Integer, DiaryBean> diaryIdMap = new HashMap<Integer, DiaryBean>();

    /**
     * コンストラクタ
     * @param con Contextインスタンス
     */
    public DiaryManage(Context con) {
        context = con;
    }
    /**
     * diaryListを取得する。
     * @return diaryList
     */
    public ArrayList<DiaryBean> getDiaryList() {
        return diaryList;
    }

    /**
     * diaryTableを取得する。
     * @return diaryTable
     */
    public DiaryTable getDiaryTable() {
        return diaryTable;
    }

    /**
     * ダイアリーの準備をする。
     */
    public void prepareDiaryManage() {
        // Must run before readDiary(Date), the range and month reads, writeDiary and deleteDiary,
        // which use diaryTable without creating it.
        diaryTable = new DiaryTable(context);
    }

    /**
     * 日付を基にダイアリーを読み出す。
     * @param date 日付
     */
    public void readDiary(Date date) {
        diaryList = diaryTable.getDiary(date);
        setDiaryMap(diaryList);
    }

    /**
     * 指定した期間のダイアリーを読み出す。
     * @param sDate 開始日時
     * @param eDate 終了日時
     */
    public void readDiary(Date sDate, Date eDate) {
        diaryList = diaryTable.getDiary(sDate, eDate);
        setDiaryMap(diaryList);
    }

    /**
     * 指定した月のダイアリーのみ読み出す。
     * @param date 指定した月を含む日付
     */
    public void readDiaryMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The start bound is day 1 of the given month, with the time of day carried over from
        // date.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date startTime = cal.getTime();
        // 月を一ヶ月進める
        cal.add(Calendar.MONTH, 1);
        // 一日戻す
        cal.add(Calendar.DAY_OF_MONTH, -1);
        // Adding a month and stepping back a day lands on the month's last day whatever its
        // length: any day in April gives April 1 to April 30, and any day in February ends on the
        // 28th or 29th.
        Date endTime = cal.getTime();
        // ダイアリーデータ取得
        diaryList = diaryTable.getDiary(startTime, endTime);
        setDiaryMap(diaryList);
    }

    /**
     * ダイアリーのリストをCSVで返す。
     * @return ダイアリーのリストのCSV
     */
    public StringBuilder readDiary() {
        // Builds a fresh table, so this works without prepareDiaryManage; diaryList and the maps
        // are left as they were.
        diaryTable = new DiaryTable(context);
        StringBuilder diaryData = diaryTable.getDiaryCsv();

        return diaryData;
    }

    /**
     * ダイアリーのハッシュマップをセットする。
     * @param list ダイアリーのリスト
     */
    private void setDiaryMap(ArrayList<DiaryBean> list) {
        // Both maps are cleared first so entries from an earlier read cannot survive; an empty
        // list leaves them empty.
        diaryMap.clear();
        diaryIdMap.clear();
        for (DiaryBean bean : list) {
            // Rows sharing a date string collapse to one entry, and the later row in the list
            // wins; with the ascending DATE order of the reads, that is the last row for that
            // date.
            diaryMap.put(bean.getCalDate(), bean);
            diaryIdMap.put(bean.getCalId(), bean);
        }
    }

    /**
     * 日付からダイアリーを取得する。
     * @param targetDate 日時
     * @return ダイアリー
     */
    public DiaryBean getDateDiary(Date targetDate) {
        // Returns null when the last read held no row with this date string, which includes any
        // date outside the range that was read.
        String mapKey = SQLiteHelper.dateToString(targetDate);
        DiaryBean bean = diaryMap.get(mapKey);
        return bean;
    }

    /**
     * カレンダーのIDからダイアリー(内容)を取得する。
     * @param calendarId カレンダーID
     * @return ダイアリー(内容)
     */
    public String getDiaryContents(Integer calendarId) {
        // calendarId must belong to a row of the last read; otherwise bean is null and the call
        // below throws NullPointerException.
        DiaryBean bean = diaryIdMap.get(calendarId);
        return bean.getCalContents();
    }

    /**
     * 取得したリストの対象のダイアリーのIDを取得する。
     * @param index 対象のダイアリーのリストインデックス
     * @return 対象のダイアリーのID
     */
    public int getDiaryId(Integer index) {
        // index is a position in diaryList, which getPhotoName may have replaced with every row.
        DiaryBean bean = diaryList.get(index);
        return bean.getCalId();
    }

    /**
     * 指定された日付のダイアリーの存在チェック<br>
     * @param date 日付
     * @return 日記が存在すればtrue
     */
    public boolean isExistDiary(Date date) {

        // Answers from the cached map, not the database, so a diary written since the last read is
        // not seen.
        return getDateDiary(date) != null;
    }

    /**
     * DBに変更した内容を書き込む。
     * @param bean DiaryBeanのインスタンス
     */
    public void writeDiary(DiaryBean bean) {
        diaryTable.writeDiary(bean);
    }

    /**
     * DBに変更した内容を削除する。
     * @param bean DiaryBeanのインスタンス
     */
    public void deleteDiary(DiaryBean bean) {
        diaryTable.deleteDiary(bean);
    }

    /**
     * ダイアリー情報の存在チェック<br>
     * @param bean ダイアリーの情報
     * @return 日付・内容・写真名が一致するダイアリーが存在すればtrue
     */
    public boolean isExistDiary(DiaryBean bean){

        // Queries the database directly, so the answer does not depend on what the cache holds.
        diaryTable = new DiaryTable(context);
        // 日付でデータの存在している可能性があるものを全取得
        ArrayList<DiaryBean> existBean = diaryTable.getDiary(SQLiteHelper.stringToDatetime(bean.getCalDate()));

        for (int i = 0; i < existBean.size(); i++) {
            DiaryBean perExistBean = existBean.get(i);
            // nullチェックは一応
            // 判定
            if (perExistBean != null && perExistBean.getCalDate().equals(bean.getCalDate()) && perExistBean.getCalContents().equals(bean.getCalContents()) && perExistBean.getPhotoName().equals(bean.getPhotoName())) {
                // Date, contents and photo name must all match; equals is called on the stored
                // row's values, so those must not be null.
                return true;
            }
        }
        return false;
    }

    /**
     * 写真名を取得する。<br>
     * @return 写真名の配列
     */
    public String[] getPhotoName() {
        diaryTable = new DiaryTable(context);
        // Overwrites diaryList with every row but leaves the maps alone. Afterwards getDiaryId
        // follows the full list, while date and id lookups still reflect the previous read.
        diaryList = diaryTable.getDiary();

        // Entry i is the photo name of row i in table order; repeated or null names are kept as
        // they are.
        String[] dataList = new String[diaryList.size()];
        for (int i = 0; i < diaryList.size(); i++) {
            DiaryBean bean = diaryList.get(i);
            dataList[i] = bean.getPhotoName();
        }

        return dataList;

    }

}
