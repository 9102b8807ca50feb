/*
 * Runs the SQL for the MEMO table through SQLiteHelper, mapping rows to MemoBean and back. The
 * read methods open a helper and select MEMO_ID, DATE, CONTENTS, LAB_ID and MEMO_FIX_FLAG. They
 * copy each row into a bean or a CSV line, then close the cursor and the helper before returning.
 * The write methods build ContentValues or a MEMO_ID or LAB_ID condition and hand them to the
 * helper's insert, update or delete. Each call creates its own helper, so the class keeps no state
 * besides the context.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;

import jp.co.jallevan.android.bean.MemoBean;

/**
 * メモテーブルクラス.<br>
 * 
 */
public class MemoTable {
    /**
     * コンテキスト.<br>
     */
    private Context context;

    /**
     * コンストラクタ<br>
     * コンテキストをメンバ変数に設定<br>
     * 
     * @param con コンテキスト
     */
    public MemoTable(Context con) {
        // コンテキスト設定
        context = con;
    }
    
    /**
     * メモを取得<br>
     *  
     * @param condition 抽出条件
     * @return データリスト
     */
    public ArrayList<MemoBean> getMemo(String condition) {
        //ヘルパークラスインスタンス化
        SQLiteHelper dbHelper = new SQLiteHelper(context);
        
        //取得SQL発行
        String sql = "SELECT MEMO_ID, DATE, CONTENTS, LAB_ID, MEMO_FIX_FLAG FROM MEMO";
        // condition is placed into the WHERE clause as raw SQL text; a null or empty condition
        // selects every memo.
        if (condition != null && !"".equals(condition)) {
            sql += " " + "WHERE" + " " + condition;
        }
        // Rows sort by MEMO_FIX_FLAG ascending and then by DATE ascending, so all flag 0 rows come
        // before flag 1 rows and each group runs from the lowest DATE value.
        sql += " " + "ORDER BY MEMO_FIX_FLAG ASC ,DATE";

        Cursor cur = dbHelper.select(sql); 

        ArrayList<MemoBean> list = new ArrayList<MemoBean>();
        // カーソル取得
        boolean isNext = cur.moveToFirst();

        // 次の行があるか?
        if (isNext) {
            while (isNext) {
                //取得情報をリストに設定
                MemoBean bean = new MemoBean();
                // Column indexes follow the SELECT list: 0 MEMO_ID, 1 DATE, 2 CONTENTS, 3 LAB_ID,
                // 4 MEMO_FIX_FLAG; contents and date are read out of index order.
                bean.setMemoId(cur.getInt(0));
                bean.setMemoContents(cur.getString(2));
                bean.setMemoDate(cur.getString(1));
                bean.setLabId(cur.getInt(3));
                bean.setMemoFixFlag(cur.getInt(4));
                
                list.add(bean);
                isNext = cur.moveToNext();
            }
        }

        //カーソルを閉じる
        cur.close();
        //ヘルパークラス消去
        dbHelper.close();

        // Returns an empty list, not null, when no row matches.
        return list;
    }
    
    
    /**
     * メモを取得<br>
     *  
     * @param datetime 日時
     * @return データリスト
     */
    public ArrayList<MemoBean> getMemoDate(Date datetime) {
        //ヘルパークラスインスタンス化
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        //SQLite用の日付文字列
        String date = SQLiteHelper.datetimeToString(datetime);

        //取得SQL発行
        String sql = "SELECT MEMO_ID, DATE, CONTENTS, LAB_ID, MEMO_FIX_FLAG FROM MEMO";
        // The date text must equal the stored DATE string exactly; if datetimeToString yields null
        // or empty text, no WHERE is added and all memos are returned.
        if (null != date && !"".equals(date)) {
            sql += " " + "WHERE DATE = '" + date + "' ";
        }
        sql += " " + "ORDER BY MEMO_FIX_FLAG ASC ,DATE";

        //カーソル取得
        Cursor cur = dbHelper.select(sql);

        ArrayList<MemoBean> list = new ArrayList<MemoBean>();
        //カーソル取得
        boolean isNext = cur.moveToFirst();

        // 次の行があるか?
        if (isNext) {
            while (isNext) {
                //取得情報をリストに設定
                MemoBean bean = new MemoBean();
                bean.setMemoId(cur.getInt(0));
                bean.setMemoContents(cur.getString(2));
                bean.setMemoDate(cur.getString(1));
                bean.setLabId(cur.getInt(3));
                bean.setMemoFixFlag(cur.getInt(4));
                list.add(bean);
                isNext = cur.moveToNext();
            }
        }

        //カーソルを閉じる
        cur.close();
        //ヘルパークラス消去
        dbHelper.close();

        return list;
    }
    
    /**
     * メモをCSV形式で取得<br>
     *  
     * @return CSV文字列
     */
    public StringBuilder getMemoCsv() {
        //ヘルパークラスインスタンス化
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        //取得SQL発行
        String sql = "SELECT MEMO_ID, DATE, CONTENTS, LAB_ID, MEMO_FIX_FLAG FROM MEMO";

        //カーソル取得
        Cursor cur = dbHelper.select(sql);

        StringBuilder sb = new StringBuilder();
        //取得件数
        int rowCount = cur.getCount();
        //先頭に移動
        cur.moveToFirst();

        //メモテーブルデータ項目設定
        sb.append("ID" + ", " + "DATE" + ", " + "CONTENTS" + ", " + "LAB_ID" + ", " + "FIX_FLAG" + "\r\n");

        // The loop runs getCount times and moves the cursor once per row, so an empty table gives
        // only the header line. There is no ORDER BY, so rows follow SQLite's default order.
        for (int i = 0; i < rowCount; i++) {
            //一行分のカンマ区切文字列作成
            int id = cur.getInt(0);
            String date = cur.getString(1);
            String contents = cur.getString(2);
            int label = cur.getInt(3);
            int flag = cur.getInt(4);
            
            // Each row ends with CRLF. Fields are joined with commas and written in the order
            // id, date, contents, label, flag; the contents are quoted.
            sb.append(id + "," + date + "," + SQLiteHelper.csvField(contents) + "," + label + "," + flag);
            sb.append("\r\n");
            
            cur.moveToNext();
        }

        //カーソルを閉じる
        cur.close();
        //ヘルパークラス消去
        dbHelper.close();

        return sb;
    }
    
    /**
     *　メモの書き込み<br>
     * @param data メモ
     */
    public void writeMemo(MemoBean data) {
	    // Writes build the helper from the application context, while reads use the context given
	    // to the constructor.
	    SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());

	    ContentValues cv = new ContentValues();

	    cv.put("DATE", data.getMemoDate());
	    cv.put("CONTENTS", data.getMemoContents());
	    cv.put("LAB_ID", data.getLabId());
	    cv.put("MEMO_FIX_FLAG", data.getMemoFixFlag());

	    // A memo ID of -1 marks a memo not yet stored, and it is inserted; MEMO_ID is not put, so
	    // the insert does not take it from the bean. Any other ID updates the four columns of that
	    // row.
	    if (data.getMemoId() == -1) {
	        // 新規登録
	        dbHelper.insert("MEMO", cv);
	    } else {
	        //更新
	        String condition = "MEMO_ID" + " = " + data.getMemoId();
	        dbHelper.update("MEMO", cv, condition);
	    }

    }

    /**
     * メモの削除<br>
     * @param date 
     *             メモ
     */
    public void deleteMemo(MemoBean date) {
        // ヘルパークラスインスタンス化
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
        // Only the bean's MEMO_ID is used; its other fields are ignored.
        String condition = "MEMO_ID" + " = " + date.getMemoId();
        dbHelper.delete("MEMO", condition);
    }

    
    /**
     * 指定ラベルIDのメモのラベルを初期化<br>
     * @param labelId 削除対象のラベルID
     */
    public void labelMantenanceMemo(int labelId) {
        // ヘルパークラスインスタンス化
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());

        ContentValues cv = new ContentValues();

        // Memos whose label is being removed are set to label 0; for example, labelId 3 turns
        // every LAB_ID=3 row into LAB_ID=0.
        cv.put("LAB_ID", 0);

        // 対象ラベルIDの条件
        String condition = "LAB_ID=" + labelId;
        // 更新
        dbHelper.update("MEMO", cv, condition);
    }
    
    
    /**
     *　メモのバックアップ<br>
     * @param data メモ
     */
    public void insertBackup(MemoBean data) {
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());

        ContentValues cv = new ContentValues();

        // Puts the same columns as writeMemo but always inserts, whatever the bean's memo ID.
        cv.put("DATE", data.getMemoDate());
        cv.put("CONTENTS", data.getMemoContents());
        cv.put("LAB_ID", data.getLabId());
        cv.put("MEMO_FIX_FLAG", data.getMemoFixFlag());

        // 新規登録
        dbHelper.insert("MEMO", cv);

    }
}
