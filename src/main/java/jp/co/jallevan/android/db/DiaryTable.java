/*
 * Reads and writes the DIARY table, turning each row's CAL_ID, DATE, CONTENTS and NAME into a
 * DiaryBean or a CSV line. Every read opens its own SQLiteHelper, runs a SELECT built as a string,
 * copies the rows out, and closes the cursor and then the helper before returning. The single-day
 * and range reads replace the end of each formatted date with SQLiteHelper's DATE_RANGE_START or
 * DATE_RANGE_END and select with BETWEEN. writeDiary and deleteDiary pick their row by CAL_ID,
 * where -1 marks a diary that is not yet stored.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;

import jp.co.jallevan.android.bean.DiaryBean;

/**
 * ダイアリーテーブルを取り扱うためのクラス
 */
public class DiaryTable {

    private Context context;

    /**
     * コンストラクタ
     * @param con Contextインスタンス
     */
    public DiaryTable(final Context con) {
        context = con;
    }

    /**
     * DBから、ダイアリーを全て取得する。
     * @return すべてのダイアリー
     */
    public ArrayList<DiaryBean> getDiary() {

        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // SQL文
        String sql = "SELECT CAL_ID, DATE, CONTENTS, NAME FROM DIARY";

        // With no WHERE or ORDER BY, every row comes back unsorted, in the order SQLite yields it.
        Cursor cur = dbHelper.select(sql);

        // リスト初期化
        ArrayList<DiaryBean> list = new ArrayList<DiaryBean>();

        // 最初のレコードに移動
        boolean isNext = cur.moveToFirst();
        // moveToFirst returns false on an empty result, which leaves the list empty.
        if (isNext) {

            while (isNext) {
                DiaryBean bean = new DiaryBean();
                // Indexes 0 to 3 follow the column order of the SELECT, so changing that column
                // list means changing these reads too.
                bean.setCalId(cur.getInt(0));
                bean.setCalDate(cur.getString(1));
                bean.setCalContents(cur.getString(2));
                bean.setPhotoName(cur.getString(3));
                // リストに追加
                list.add(bean);
                // 次のレコードへ移動
                isNext = cur.moveToNext();
            }
        }
        // The cursor is closed before the helper that produced it.
        cur.close();

        dbHelper.close();

        return list;

    }

    /**
     * 日時からダイアリーを取得する。
     * @param date 日時
     * @return その日のダイアリー
     */
    public ArrayList<DiaryBean> getDiary(Date date) {
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // SQLITE向けの日付のフォーマットに整形
        String startDate = SQLiteHelper.dateToString(date);

        // Cuts as many trailing characters as DATE_RANGE_START is long and appends the constant,
        // so the length stays the same. For example, a 19-character formatted date and an
        // 8-character constant would keep the first 11 characters.
        startDate = startDate.substring(0,(startDate.length() - SQLiteHelper.DATE_RANGE_START.length()));
        startDate += SQLiteHelper.DATE_RANGE_START;

        // Formats date again instead of reusing startDate, which has already been altered.
        String endDate = SQLiteHelper.dateToString(date);
        endDate = endDate.substring(0,(endDate.length() - SQLiteHelper.DATE_RANGE_END.length()));
        endDate += SQLiteHelper.DATE_RANGE_END;

        // BETWEEN includes both bounds, and ORDER BY DATE ASC decides which row DiaryManage keeps
        // when several share a date.
        String sql = "SELECT CAL_ID, DATE, CONTENTS, NAME"
                + " FROM DIARY WHERE"
                + " DATE BETWEEN '" + startDate + "' AND '"
                + endDate + "' " + " ORDER BY DATE ASC";

        // SQL実行
        Cursor cur = dbHelper.select(sql);

        // リスト初期化
        ArrayList<DiaryBean> list = new ArrayList<DiaryBean>();

        // 最初のレコードに移動
        boolean isNext = cur.moveToFirst();
        if (isNext) {
            while (isNext) {
                DiaryBean bean = new DiaryBean();
                bean.setCalId(cur.getInt(0));
                bean.setCalDate(cur.getString(1));
                bean.setCalContents(cur.getString(2));
                bean.setPhotoName(cur.getString(3));
                // リストに追加
                list.add(bean);
                // 次のレコードへ移動
                isNext = cur.moveToNext();
            }
        }
        // Both resources are released before the list is returned, so the caller holds nothing
        // open.
        cur.close();

        dbHelper.close();

        return list;
    }

    /**
     * 期間を指定してダイアリーを取得する。
     * @param sDate 開始日時
     * @param eDate 終了日時
     * @return その期間のダイアリー
     */
    public ArrayList<DiaryBean> getDiary(Date sDate, Date eDate) {
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // SQLITE向けの日付のフォーマットに整形
        String startDate = SQLiteHelper.datetimeToString(sDate);

        // Unlike the single-day read, these bounds come from datetimeToString. The trailing
        // characters of each, as many as the constant is long, are replaced in the same way.
        startDate = startDate.substring(0,(startDate.length() - SQLiteHelper.DATE_RANGE_START.length()));
        startDate += SQLiteHelper.DATE_RANGE_START;

        String endDate = SQLiteHelper.datetimeToString(eDate);
        endDate = endDate.substring(0,(endDate.length() - SQLiteHelper.DATE_RANGE_END.length()));

        endDate += SQLiteHelper.DATE_RANGE_END;


        // A range where sDate formats after eDate yields no rows, because BETWEEN needs the lower
        // bound first.
        String sql = "SELECT CAL_ID, DATE, CONTENTS, NAME"
                + " FROM DIARY WHERE"
                + " DATE BETWEEN '" + startDate + "' AND '"
                + endDate + "' " + " ORDER BY DATE ASC";

        // SQL実行
        Cursor cur = dbHelper.select(sql);

        // リスト初期化
        ArrayList<DiaryBean> list = new ArrayList<DiaryBean>();

        // 最初のレコードに移動
        boolean isNext = cur.moveToFirst();
        if (isNext) {
            while (isNext) {
                DiaryBean bean = new DiaryBean();
                bean.setCalId(cur.getInt(0));
                bean.setCalDate(cur.getString(1));
                bean.setCalContents(cur.getString(2));
                bean.setPhotoName(cur.getString(3));
                // リストに追加
                list.add(bean);
                // 次のレコードへ移動
                isNext = cur.moveToNext();
            }
        }
        cur.close();

        dbHelper.close();

        return list;
    }

    /**
     * CSV形式の登録してある日記情報を取得する。
     * @return CSV形式の登録してある日記情報
     */
    public StringBuilder getDiaryCsv() {
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        String sql = "SELECT CAL_ID, DATE, CONTENTS, NAME FROM DIARY";

        // SQL実行
        Cursor cur = dbHelper.select(sql);

        // The header and every row build up in memory, and the builder itself is returned.
        StringBuilder sb = new StringBuilder();


        // The row count is read once. The loop advances the cursor exactly that many times after a
        // header line; zero rows yields only the header. Every line ends in CRLF, and values are
        // joined by commas as stored, the contents quoted.
        int rowCount     = cur.getCount();

        // With zero rows moveToFirst fails, but the loop then runs zero times, so no column is
        // read.
        cur.moveToFirst();

        int    id;
        String date;
        String contents;
        String photoname;

        // The header separates names with a comma and a space, while data lines use bare commas.
        sb.append("ID, DATE, CONTENTS, PHOTONAME\r\n");

        // 表の内容をcsvに書き込む
        for (int i = 0; i < rowCount; i++){
            // 指定したカラムの値を読み出す
            id = cur.getInt(0);
            // String concatenation writes a null DATE or NAME as the text null; only contents
            // passes through csvField.
            date = cur.getString(1);
            contents = cur.getString(2);
            photoname = cur.getString(3);
            // CSVファイルに一行ずつ書き込む
            sb.append(id + "," + date + "," + SQLiteHelper.csvField(contents) + "," + photoname);
            sb.append("\r\n");

            // 次のカーソルに移動する
            cur.moveToNext();
        }

        cur.close();
        dbHelper.close();

        return sb;
    }

    /**
     * ダイアリーの登録
     * @param data ダイアリーのBean
     */
    public void writeDiary(DiaryBean data) {
        // Built from the application context, unlike the read methods, which use the context as
        // given.
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());

        // データ更新用
        ContentValues cv = new ContentValues();
        // CAL_ID is left out of the values: on update it only selects the row and is not
        // rewritten.
        cv.put("DATE",     data.getCalDate());
        cv.put("CONTENTS", data.getCalContents());
        cv.put("NAME",     data.getPhotoName());

        // IDが-1なら新規登録
        if (data.getCalId() == -1) {
            dbHelper.insert("DIARY", cv);
        } else {
            // WHERE句
            String condition = "CAL_ID = " + data.getCalId();
            // An id with no matching row updates nothing.
            dbHelper.update("DIARY", cv, condition);
        }
    }

    /**
     * ダイアリーの削除
     * @param data ダイアリーのBean
     */
    public void deleteDiary(DiaryBean data) {

        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());

        // WHERE句
        String condition = "CAL_ID = " + data.getCalId();
        // Only the bean's CAL_ID is used; its date, contents and photo name play no part in the
        // delete.
        dbHelper.delete("DIARY", condition);

    }

}
