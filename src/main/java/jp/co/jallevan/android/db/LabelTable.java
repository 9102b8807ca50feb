/*
 * Reads the LABEL table into LabelBeans and writes or deletes single labels by LAB_ID. getLabel
 * opens a helper, copies each row's id, name, default flag and emoji id, and then closes the
 * cursor and helper. writeLabel treats id -1 as a new label.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.LabelBean;

/**
 * ラベルテーブルを取り扱うためのクラス
 */
public class LabelTable {

    private Context context;

    /**
     * コンストラクタ
     * @param con Contextインスタンス
     */
    public LabelTable(final Context con) {
        context = con;
    }

    /**
     * DBから、ラベルを取得する。
     * @return ラベル
     */
    public ArrayList<LabelBean> getLabel() {

        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // SQL文
        String sql = "SELECT LAB_ID, NAME, DEFAULT_FLAG, EMO_ID FROM LABEL";

        // There is no filter or ordering: all labels come back in the order SQLite returns them,
        // and an empty table gives an empty list.
        Cursor cur = dbHelper.select(sql);

        // リスト初期化
        ArrayList<LabelBean> list = new ArrayList<LabelBean>();

        // 最初のレコードに移動
        boolean isNext = cur.moveToFirst();
        if (isNext) {

            while (isNext) {
                LabelBean bean = new LabelBean();
                // Indexes 0 to 3 follow the SELECT column order.
                bean.setLabId(cur.getInt(0));
                bean.setLabelName(cur.getString(1));
                bean.setDefaultFlag(cur.getInt(2));
                bean.setEmoId(cur.getInt(3));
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
     * ラベルの登録
     * @param data ラベルのBean
     */
    public void writeLabel(LabelBean data) {
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
        // データ更新用
        ContentValues cv = new ContentValues();
        // Only NAME is written, so an update leaves DEFAULT_FLAG and EMO_ID as they were stored.
        cv.put("NAME", data.getLabelName());

        // IDが-1なら新規登録
        if (data.getLabId() == -1) {
            dbHelper.insert("LABEL", cv);
        } else {
            // WHERE句
            String condition = "LAB_ID = " + data.getLabId();
            dbHelper.update("LABEL", cv, condition);
        }
    }

    /**
     * ラベルの削除
     * @param data ラベルのBean
     */
    public void deleteLabel(LabelBean data) {

        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
        // WHERE句
        String condition = "LAB_ID = " + data.getLabId();
        // Only the bean's LAB_ID is used to choose the row.
        dbHelper.delete("LABEL", condition);

    }

}
