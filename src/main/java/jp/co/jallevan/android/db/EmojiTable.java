/*
 * Reads and writes the EMOJI table, mapping each row's id, file name, category, purchase and
 * payment flags and purchase item id to an EmojiBean. Each read builds a SELECT string, opens its
 * own SQLiteHelper, copies the rows into a new list, and closes the cursor and helper before
 * returning. writeEmoji inserts when the bean's id is -1 and otherwise updates the row with that
 * EMO_ID.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.EmojiBean;

/**
 * 絵文字テーブルを取り扱うためのクラス
 */
public class EmojiTable {

    private Context context;

    /**
     * コンストラクタ
     * @param con Contextインスタンス
     */
    public EmojiTable(final Context con) {
        context = con;
    }

    /**
     * DBから、絵文字を取得する。
     * @param category 絵文字のカテゴリ(-1なら指定なし)
     * @param purstate 購入状態（未購入 or 購入済み）
     * @return 指定されたカテゴリの絵文字すべて（カテゴリ指定なしならすべて）
     */
    public ArrayList<EmojiBean> getEmoji(int category, int purstate) {

        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // SQL文
        String sql = "SELECT EMO_ID, NAME, CAT_ID, PURCHASE_FLAG, PAYMENT_FLAG, PURCHASE_ITEM_ID FROM EMOJI";

        // The purchase flag is always filtered and written inside quotes. With category 3 and
        // purstate 1, the statement ends WHERE PURCHASE_FLAG = '1'  AND CAT_ID = 3 ORDER BY
        // CAT_ID.
        sql += " WHERE PURCHASE_FLAG"
                    + " = '" + purstate + "' ";
        // -1 skips the category condition, so all categories are returned.
        if (-1 != category) {
            sql += " AND CAT_ID"
                    + " = " + category   ;
        }
        // Grouping by CAT_ID is what keeps EmojiManage's per-category lists in query order; no
        // order is set within a category.
        sql += " ORDER BY CAT_ID" ;

        Cursor cur = dbHelper.select(sql);

        // リスト初期化
        ArrayList<EmojiBean> list = new ArrayList<EmojiBean>();

        // 最初のレコードに移動
        boolean isNext = cur.moveToFirst();
        if (isNext) {

            while (isNext) {
                EmojiBean bean = new EmojiBean();
                // Indexes 0 to 5 follow the SELECT column order, so changing that list means
                // changing these reads too.
                bean.setEmoId(cur.getInt(0));
                bean.setEmoName(cur.getString(1));
                bean.setCatId(cur.getInt(2));
                bean.setPurchase(cur.getInt(3));
                bean.setPayment(cur.getInt(4));
                bean.setItemId(cur.getString(5));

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
     * DBから、指定されたアイテムIDの絵文字を取得する。
     * @param itemid アイテムID
     * @return 指定されたアイテムIDの絵文字すべて
     */
    public ArrayList<EmojiBean> getEmoji(String itemid) {

        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // SQL文
        String sql = "SELECT EMO_ID, NAME, CAT_ID, PURCHASE_FLAG, PAYMENT_FLAG, PURCHASE_ITEM_ID FROM EMOJI";

        // 文字列リテラル用にシングルクォートをエスケープ
        String escapedItemId = itemid == null ? null : itemid.replace("'", "''");
        // Doubling single quotes keeps the value inside the literal, so O'K becomes 'O''K'. A null
        // item id is concatenated as the text null and matches only an item id stored as that
        // word.
        sql += " WHERE PURCHASE_ITEM_ID"
                    + " = '" + escapedItemId + "' ";

        // No purchase-flag filter applies here, so bought and unbought emoji are both returned.
        Cursor cur = dbHelper.select(sql);

        // リスト初期化
        ArrayList<EmojiBean> list = new ArrayList<EmojiBean>();

        // 最初のレコードに移動
        boolean isNext = cur.moveToFirst();
        if (isNext) {

            while (isNext) {
                EmojiBean bean = new EmojiBean();
                bean.setEmoId(cur.getInt(0));
                bean.setEmoName(cur.getString(1));
                bean.setCatId(cur.getInt(2));
                bean.setPurchase(cur.getInt(3));
                bean.setPayment(cur.getInt(4));
                bean.setItemId(cur.getString(5));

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
     * EMOJIの登録
     * @param data EMOJIのBean
     */
    public void writeEmoji(EmojiBean data) {
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());

        // データ更新用
        ContentValues cv = new ContentValues();
        // EMO_ID goes only into the WHERE clause, never into the values.
        cv.put("NAME",             data.getEmoName());
        cv.put("CAT_ID",           data.getCatId());
        cv.put("PURCHASE_FLAG",    data.getPurchase());
        cv.put("PAYMENT_FLAG",     data.getPayment());
        cv.put("PURCHASE_ITEM_ID", data.getItemId());

        // IDが-1なら新規登録
        if (data.getEmoId() == -1) {
            dbHelper.insert("EMOJI", cv);
        } else {
            // WHERE句
            String condition = "EMO_ID = " + data.getEmoId();
            // An id with no stored row changes nothing.
            dbHelper.update("EMOJI", cv, condition);
        }
    }

}
