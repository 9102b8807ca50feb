/*
 * Keeps an in-memory copy of the PURCHASE table and hands out its fields as plain arrays.
 * preparePurchaseManage must run before any other method that touches the table: it creates the
 * PurchaseTable and calls readPurchase, which fills purchaseList and three lookup maps from one
 * full read. The per-field array methods do not use that cache. Each one re-queries the table with
 * its own filter, overwrites purchaseItemList and projects a single bean field. Writes and deletes
 * go straight to the table, so the cached list and maps only reflect them after readPurchase runs
 * again.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.jallevan.android.bean.PurchaseBean;

/**
 *
 * Designデータを管理するデータ管理クラス
 */
public class PurchaseManage {

    /**
     * Designデータリスト
     */
    private ArrayList<PurchaseBean> purchaseList;

    /**
     * Designデータマップ
     */
    private  HashMap<Integer,PurchaseBean> purchaseMap=new HashMap<>();
    /**
     * Designデータマップ
     */
    private  HashMap<String,PurchaseBean> purchaseItemIdMap=new HashMap<>();
    /**
     * Designデータマップ
     */
    private  HashMap<Integer,PurchaseBean> purchaseStatusMap=new HashMap<>();

    /**
     * Designテーブル
     */
    private PurchaseTable purchaseTable;

    /**
     * Designアイテムリスト
     */
    private ArrayList<PurchaseBean> purchaseItemList;
    /**
     * コンテキスト
     */
    Context context;
    /**
     * コンストラクタ
     */
    public PurchaseManage(Context con){
        context= con;
    }

    /**
     * 購入リストを返す
     * @return 購入リスト
     */
    public ArrayList<PurchaseBean> getPurchaseList() {
        return purchaseList;
    }

    public  PurchaseTable getPurchaseTable() {
        return purchaseTable;
    }

    /**
     * Clears the maps before reloading, so beans deleted from the table do not linger in them. If
     * two rows share a key, the later row wins in that map. Throws if purchaseTable is not yet
     * created.
     */
    public  void readPurchase() {
        purchaseMap.clear();
        purchaseItemIdMap.clear();
        purchaseStatusMap.clear();

        purchaseList = purchaseTable.getPurchase();
        for(int i = 0; i<purchaseList.size(); i++) {
            PurchaseBean bean=purchaseList.get(i);
            purchaseMap.put(bean.getProductId(),bean);
            purchaseItemIdMap.put(bean.getItemId(),bean);
            purchaseStatusMap.put(bean.getPurchaseStatus(),bean);
        }
    }

    /**
     * Required first call, since purchaseTable stays null until this runs. It then loads the cache
     * immediately.
     */
    public void preparePurchaseManage() {
        purchaseTable = new PurchaseTable(context);
        readPurchase();
    }

    /**
     * Designデータを一件しゅとくする。
     * @param position インデックス
     * @return  PurchaseBean
     */
    public PurchaseBean getData(Integer position) {
        // position indexes purchaseList as loaded by readPurchase. An index outside 0..size-1
        // throws.
        PurchaseBean bean = purchaseList.get(position);
        return bean;
    }

    /**
     * ステータスを取得する。
     * @return (int[])ステータスリスト
     */
    public int[] getItemStatusArray() {
        // Reads every row. The result has the same length and order as the list getPurchase()
        // returns.
        purchaseItemList = purchaseTable.getPurchase();
        int[] dataList= new int[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getPurchaseStatus();
        }

        return dataList;
    }

    /**
     * タイトルのリストを返す。
     * @return (String[])DESIGN/Itemタイトル文字列
     */
    public String[] getItemTitleArray() {
        purchaseItemList = purchaseTable.getPurchase();

        String[] dataList= new String[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getItemTitle();
        }

        return dataList;
    }

    /**
     * ITEM_IDのリストを返す。
     * @return (String[])ITEM_IDリスト
     */
    public String[] getPurchaseItemIdFromArray(int status) {
        // Filtered by status only, with no ORDER BY, so the element order is whatever SQLite
        // returns.
        purchaseItemList = purchaseTable.getPurchase(status);

        String[] dataList= new String[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getItemId();
        }

        return dataList;
    }


    /**
     * ITEM_IDのリストを返す。
     * @return (String[])ITEM_IDリスト
     */
    public String[] getPurchaseItemIdArray(int status,int type) {
        // This overload's query orders by product id descending. For example, product ids 7, 3 and
        // 5 come back as the item ids of 7, 5 and 3.
        purchaseItemList = purchaseTable.getPurchase(status,type);

        String[] dataList= new String[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getItemId();
        }

        return dataList;
    }


    /**
     * TYPEのリストを返す。
     * @return (int[])TYPEリスト
     */
    public int[] getPurchaseItemTypeArray(int status) {
        // Same query as getPurchaseItemIdFromArray(status), projecting the type field instead.
        purchaseItemList = purchaseTable.getPurchase(status);
        int[] dataList= new int[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getPurchaseType();
        }

        return dataList;
    }


    /**
     * TYPEのリストを返す。
     * @return (int[])TYPEリスト
     */
    public int[] getPurchaseItemTypeArray(int status,int type) {
        // Uses the status-and-type query, ordered by product id descending like the other
        // two-argument overloads.
        purchaseItemList = purchaseTable.getPurchase(status,type);
        int[] dataList= new int[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getPurchaseType();
        }

        return dataList;
    }


    /**
     * タイトルのリストを返す。
     * @return (String[])タイトルリスト
     */
    public String[] getPurchaseItemTitleArray(int status) {
        purchaseItemList = purchaseTable.getPurchase(status);
        String[] dataList= new String[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getItemTitle();
        }

        return dataList;
    }

    /**
     * タイトルのリストを返す。
     * @return (String[])タイトルリスト
     */
    public String[] getPurchaseItemTitleArray(int status,int type) {
        purchaseItemList = purchaseTable.getPurchase(status,type);
        String[] dataList= new String[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getItemTitle();
        }

        return dataList;
    }


    /**
     * DESIGN IDのリストを返す。
     * @return (int[])DESIGN IDリスト
     */
    public int[] getPurchaseDesignIdArray(int status) {
        // Returns DES_ID values for rows with the given status.
        purchaseItemList = purchaseTable.getPurchase(status);
        int[] dataList= new int[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getDesignId();
        }

        return dataList;
    }


    /**
     * DESIGN IDのリストを返す。
     * @return (int[])DESIGN IDリスト
     */
    public int[] getPurchaseDesignIdArray(int status,int type) {
        purchaseItemList = purchaseTable.getPurchase(status,type);
        int[] dataList= new int[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getDesignId();
        }

        return dataList;
    }


    /**
     * EXPLANのリストを返す。
     * @return (String[])EXPLANリスト
     */
    public String[] getPurchaseExplainArray(int status) {
        purchaseItemList = purchaseTable.getPurchase(status);
        String[] dataList= new String[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getPurchaseExplain();
        }

        return dataList;
    }


    /**
     * EXPLANのリストを返す。
     * @return (String[])EXPLANリスト
     */
    public String[] getPurchaseExplainArray(int status,int type) {
        purchaseItemList = purchaseTable.getPurchase(status,type);
        String[] dataList= new String[purchaseItemList.size()];

        for(int i = 0; i<purchaseItemList.size(); i++) {
            PurchaseBean bean=purchaseItemList.get(i);
            dataList[i]= bean.getPurchaseExplain();
        }

        return dataList;
    }



    /**
     * PURCHASEBEANを返す。
     * @return (PurchaseBean)PurchaseBean from  ITEM ID
     */
    public PurchaseBean getPurchaseBeanFromItemId(String itemId) {
        // Reads the map built by readPurchase, not the table. It returns null when the item id was
        // not loaded.
        PurchaseBean bean=purchaseItemIdMap.get(itemId);
        return bean;
    }


    /**
     * PURCHASEBEANを返す。
     * @return (PurchaseBean)PurchaseBean from  Id
     */
    public PurchaseBean getPurchaseBeanFromProductId(Integer productId) {
        // Uses the product-id map from the last readPurchase. It returns null for an unknown id.
        PurchaseBean bean=purchaseMap.get(productId);
        return bean;
    }


    /**
     * 書き込む処理
     * @param bean
     */
    public void writePurchase(PurchaseBean bean) {
        // Delegates to the table. The cached list and maps are left as they were until
        // readPurchase is called.
        purchaseTable.writePurchase(bean);
    }

    /**
     * 削除する処理
     * @param bean
     */
    public void deletePurchase(PurchaseBean bean) {
        // Removes by product id in the table only. The cache still holds the bean until the next
        // readPurchase.
        purchaseTable.deletePurchase(bean);
    }
}
