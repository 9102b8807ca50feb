/*
 * Reads and writes rows of the PURCHASE SQLite table through SQLiteHelper, converting between rows
 * and PurchaseBean. The three getPurchase overloads share one SELECT column list and one
 * cursor-to-bean loop, differing only in their WHERE and ORDER BY clauses. writePurchase chooses
 * insert or update from the bean's product id, and deletePurchase removes rows by product id. Each
 * method opens its own SQLiteHelper, so no connection is kept between calls.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.PurchaseBean;

/**
 *
 * 購入sqliteテーブル操作クラス
 */
public class PurchaseTable {
    /**
     * コンテキスト
     */
    Context context;

    /**
     * コンストラクタ
     * @param con コンテキスト
     */
    public PurchaseTable(Context con){

        context=con;

    }

    /**
     *Designデータを取得する。
     * @return　(ArrayList<PurchaseBean>) Designデータリスト
     */
    public ArrayList<PurchaseBean> getPurchase() {
        // A fresh helper per call, closed at the end of the method together with the cursor.
        SQLiteHelper dbHelper = new SQLiteHelper(context);

        // The column order here fixes the cursor indexes 0 to 7 used below. Changing it requires
        // changing every getInt/getString index in all three readers.
        String sql="SELECT PURCHASE_PRODUCT_ID, PURCHASE_ITEM_ID, PURCHASE_ITEM_TITLE, PURCHASE_ITEM_TYPE,";
        sql+=" PURCHASE_ITEM_EXPLAIN, PURCHASE_STATUS,";
        sql+=" DES_ID, PURCHASE_TIME";
        sql+=" FROM PURCHASE";


        Cursor cur=dbHelper.select(sql);
        PurchaseBean bean;

        ArrayList<PurchaseBean> list = new ArrayList<PurchaseBean>();


        // moveToFirst returns false on an empty result, so the loop is skipped and an empty list,
        // never null, is returned.
        boolean isNext = cur.moveToFirst();

        if (isNext) {

            while(isNext==true){
                bean = new PurchaseBean();

                bean.setProductId(cur.getInt(0));
                bean.setItemId(cur.getString(1));
                bean.setItemTitle(cur.getString(2));
                bean.setPurchaseType(cur.getInt(3));
                bean.setPurchaseExplain(cur.getString(4));
                bean.setPurchaseStatus(cur.getInt(5));
                bean.setDesignId(cur.getInt(6));
                bean.setPurchaseTime(cur.getString(7));
                list.add(bean);
                isNext = cur.moveToNext();
            }
        }
        cur.close();
        dbHelper.close();
        return list;
    }


    /**
     *Designデータを取得する。
     * @param status ステータス
     * @return　(ArrayList<PurchaseBean>) Designデータリスト
     */
    public ArrayList<PurchaseBean> getPurchase(int status) {

        SQLiteHelper dbHelper = new SQLiteHelper(context);

        String sql="SELECT PURCHASE_PRODUCT_ID, PURCHASE_ITEM_ID, PURCHASE_ITEM_TITLE, PURCHASE_ITEM_TYPE,";
        sql+=" PURCHASE_ITEM_EXPLAIN, PURCHASE_STATUS,";
        sql+=" DES_ID, PURCHASE_TIME";
        sql+=" FROM PURCHASE";
        // The int status is concatenated directly into the WHERE clause. For status 1 the clause
        // reads " WHERE PURCHASE_STATUS = 1".
        sql+=" WHERE PURCHASE_STATUS = "+status;

        Cursor cur=dbHelper.select(sql);

        PurchaseBean bean;

        ArrayList<PurchaseBean> list = new ArrayList<PurchaseBean>();

        boolean isNext = cur.moveToFirst();

        if (isNext) {
            while(isNext==true){

                bean = new PurchaseBean();

                bean.setProductId(cur.getInt(0));
                bean.setItemId(cur.getString(1));
                bean.setItemTitle(cur.getString(2));
                bean.setPurchaseType(cur.getInt(3));
                bean.setPurchaseExplain(cur.getString(4));
                bean.setPurchaseStatus(cur.getInt(5));
                bean.setDesignId(cur.getInt(6));
                bean.setPurchaseTime(cur.getString(7));
                list.add(bean);
                isNext = cur.moveToNext();
            }
        }
        cur.close();
        dbHelper.close();
        return list;
    }


    /**
     *Designデータを取得する。
     * @param status ステータス
     * @param type タイプ
     * @return　(ArrayList<PurchaseBean>) Designデータリスト
     */
    public ArrayList<PurchaseBean> getPurchase(int status,int type) {

        SQLiteHelper dbHelper = new SQLiteHelper(context);

        String sql="SELECT PURCHASE_PRODUCT_ID, PURCHASE_ITEM_ID, PURCHASE_ITEM_TITLE, PURCHASE_ITEM_TYPE,";
        sql+=" PURCHASE_ITEM_EXPLAIN, PURCHASE_STATUS,";
        sql+=" DES_ID, PURCHASE_TIME";
        sql+=" FROM PURCHASE";
        sql+=" WHERE PURCHASE_STATUS = "+status+" AND "
                + "PURCHASE_ITEM_TYPE" + " = " +type;
        // Newest product ids come first. PurchaseManage's two-argument array methods inherit this
        // order.
        sql+=" ORDER BY PURCHASE_PRODUCT_ID DESC";

        Cursor cur=dbHelper.select(sql);
        PurchaseBean bean;

        ArrayList<PurchaseBean> list = new ArrayList<PurchaseBean>();
        boolean isNext = cur.moveToFirst();

        if (isNext) {
            while(isNext==true){
                bean = new PurchaseBean();

                bean.setProductId(cur.getInt(0));
                bean.setItemId(cur.getString(1));
                bean.setItemTitle(cur.getString(2));
                bean.setPurchaseType(cur.getInt(3));
                bean.setPurchaseExplain(cur.getString(4));
                bean.setPurchaseStatus(cur.getInt(5));
                bean.setDesignId(cur.getInt(6));
                bean.setPurchaseTime(cur.getString(7));
                list.add(bean);
                isNext = cur.moveToNext();
            }
        }
        cur.close();
        dbHelper.close();
        return list;
    }



    /**
     *購入データを書き込む処理（ID -1 は新規挿入）
     * @param data 購入Bean
     */
    public void writePurchase(PurchaseBean data){
        // The application context is used here rather than the stored context.
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
        ContentValues cv=new ContentValues();

        // The product id is included in the values for both branches. On the insert path it is the
        // value -1.
        cv.put("PURCHASE_PRODUCT_ID", data.getProductId());
        cv.put("PURCHASE_ITEM_ID", data.getItemId());
        cv.put("PURCHASE_ITEM_TITLE", data.getItemTitle());
        cv.put("PURCHASE_ITEM_TYPE", data.getPurchaseType());
        cv.put("PURCHASE_ITEM_EXPLAIN", data.getPurchaseExplain());
        cv.put("PURCHASE_STATUS", data.getPurchaseStatus());
        cv.put("PURCHASE_TIME", data.getPurchaseTime());

        // A product id of -1 marks a new row. Any other id updates rows whose PURCHASE_PRODUCT_ID
        // equals it; for id 12 the condition is "PURCHASE_PRODUCT_ID = 12".
        if(data.getProductId()==-1) {
            dbHelper.insert("PURCHASE", cv);
        } else {
            String condition = "PURCHASE_PRODUCT_ID" + " = "
                    + data.getProductId();
            dbHelper.update("PURCHASE", cv, condition);
        }
    }

    /**
     *購入データを削除する処理
     * @param data 購入Bean
     */
    public void deletePurchase(PurchaseBean data) {
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
        // Deletes every row matching the bean's product id. Only getProductId is read from the
        // bean.
        String condition = "PURCHASE_PRODUCT_ID" + " = "
                + data.getProductId();
        dbHelper.delete("PURCHASE", condition);
    }

}
