/*
 * Provides data access for the DESIGN table. Each query method opens a new SQLiteHelper from the
 * stored Context and builds one SELECT over the same nine columns with its own WHERE clause. It
 * copies every cursor row into a DesignBean in column order, then closes the cursor and the
 * helper. String arguments pass through escapeQuote before being placed inside quotes. writeDesign
 * inserts or updates depending on whether the bean's ID is -1, and DesignType supplies the numbers
 * compared with the TYPE column.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.DesignBean;
import jp.co.jallevan.android.bean.SettingBean;

/**
 * デザインテーブル
 *
 */
public class DesignTable {

	Context context;
	public DesignTable(Context con){
		context = con;
	}

	/**
	 * SQLの文字列リテラル用にシングルクォートをエスケープ
	 * @param value
	 * @return
	 */
	private static String escapeQuote(String value){
		// Doubling each single quote keeps it inside the SQL string literal, e.g. a'b becomes
		// a''b. A null passes through and, when concatenated, becomes the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * デザインの全て読み込み
	 * @return
	 */
	public ArrayList<DesignBean> getDesign(){

		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT DES_ID, BACKGROUND_NAME, FOREGROUND_NAME, COLOR_SCHEME, DEFAULT_FLAG, PURCHASE_FLAG, PAYMENT_FLAG, TYPE, PURCHASE_ITEM_ID FROM DESIGN";
		Cursor cur = dbHelper.select(sql);

		ArrayList<DesignBean> list = new ArrayList<DesignBean>();
		// An empty result makes moveToFirst false, so an empty list is returned rather than null.
		boolean isNext = cur.moveToFirst();
		if(isNext){
			for(;isNext;isNext = cur.moveToNext()) {
				DesignBean bean = new DesignBean();

				bean.setDesignId(cur.getInt(0));
				bean.setBackgroundName(cur.getString(1));
				bean.setForegroundName(cur.getString(2));
				bean.setColorScheme(cur.getInt(3));
				bean.setDefault(cur.getInt(4));
				bean.setPurchase(cur.getInt(5));
				bean.setPayment(cur.getInt(6));
				bean.setType(cur.getInt(7));
				bean.setItemId(cur.getString(8));

				list.add(bean);
			}
		}

		cur.close();
		dbHelper.close();

		return list;
	}

	/**
	 * デザインタイプを条件で抽出
	 * @param type
	 * @return
	 */
	public ArrayList<DesignBean> getDesign(DesignType type){

		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT DES_ID, BACKGROUND_NAME, FOREGROUND_NAME, COLOR_SCHEME, DEFAULT_FLAG, PURCHASE_FLAG, PAYMENT_FLAG, TYPE, PURCHASE_ITEM_ID FROM DESIGN";
		// getInteger gives the enum's number, so CARD_IMAGE produces " WHERE TYPE = 1".
		sql += " WHERE TYPE = "+type.getInteger();
		Cursor cur = dbHelper.select(sql);

		ArrayList<DesignBean> list = new ArrayList<DesignBean>();
		boolean isNext = cur.moveToFirst();
		if(isNext){
			for(;isNext;isNext = cur.moveToNext()) {
				DesignBean bean = new DesignBean();

				bean.setDesignId(cur.getInt(0));
				bean.setBackgroundName(cur.getString(1));
				bean.setForegroundName(cur.getString(2));
				bean.setColorScheme(cur.getInt(3));
				bean.setDefault(cur.getInt(4));
				bean.setPurchase(cur.getInt(5));
				bean.setPayment(cur.getInt(6));
				bean.setType(cur.getInt(7));
				bean.setItemId(cur.getString(8));

				list.add(bean);
			}
		}

		cur.close();
		dbHelper.close();

		return list;
	}


	/**
	 * DEFAULT_FLAGで抽出
	 * @param flag
	 * @return
	 */
	public ArrayList<DesignBean> getDesignFromFlag(int flag){

		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT DES_ID, BACKGROUND_NAME, FOREGROUND_NAME, COLOR_SCHEME, DEFAULT_FLAG, PURCHASE_FLAG, PAYMENT_FLAG, TYPE, PURCHASE_ITEM_ID FROM DESIGN";
		// flag is appended unquoted, so 1 gives " WHERE DEFAULT_FLAG = 1".
		sql += " WHERE DEFAULT_FLAG = "+flag;
		Cursor cur = dbHelper.select(sql);

		ArrayList<DesignBean> list = new ArrayList<DesignBean>();
		boolean isNext = cur.moveToFirst();
		if(isNext){
			for(;isNext;isNext = cur.moveToNext()) {
				DesignBean bean = new DesignBean();

				bean.setDesignId(cur.getInt(0));
				bean.setBackgroundName(cur.getString(1));
				bean.setForegroundName(cur.getString(2));
				bean.setColorScheme(cur.getInt(3));
				bean.setDefault(cur.getInt(4));
				bean.setPurchase(cur.getInt(5));
				bean.setPayment(cur.getInt(6));
				bean.setType(cur.getInt(7));
				bean.setItemId(cur.getString(8));

				list.add(bean);
			}
		}

		cur.close();
		dbHelper.close();

		return list;
	}

	/**
	 * デザインテーブルから購入フラグとデザインIDでレコードを抽出
	 * @param purchaseflag
	 * @param designid
	 * @return
	 */
	public ArrayList<DesignBean> getDesignFromPurFlag(int purchaseflag,int designid){

		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT DES_ID, BACKGROUND_NAME, FOREGROUND_NAME, COLOR_SCHEME, DEFAULT_FLAG, PURCHASE_FLAG, PAYMENT_FLAG, TYPE, PURCHASE_ITEM_ID FROM DESIGN";
		// Both conditions must hold, e.g. purchaseflag 1 and designid 7 give "PURCHASE_FLAG = 1
		// AND DES_ID = 7". At most the rows for that one design ID come back.
		sql += " WHERE PURCHASE_FLAG = "+purchaseflag+" AND "+"DES_ID"+" = "+designid;
		Cursor cur = dbHelper.select(sql);

		ArrayList<DesignBean> list = new ArrayList<DesignBean>();
		boolean isNext = cur.moveToFirst();
		if(isNext){
			for(;isNext;isNext = cur.moveToNext()) {
				DesignBean bean = new DesignBean();

				bean.setDesignId(cur.getInt(0));
				bean.setBackgroundName(cur.getString(1));
				bean.setForegroundName(cur.getString(2));
				bean.setColorScheme(cur.getInt(3));
				bean.setDefault(cur.getInt(4));
				bean.setPurchase(cur.getInt(5));
				bean.setPayment(cur.getInt(6));
				bean.setType(cur.getInt(7));
				bean.setItemId(cur.getString(8));

				list.add(bean);
			}
		}

		cur.close();
		dbHelper.close();

		return list;
	}

	/**
	 * デザインテーブルからアイテムIDでレコードを抽出
	 * @param itemid
	 * @return
	 */
	public ArrayList<DesignBean> getDesignFromItemId(String itemid){

		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT DES_ID, BACKGROUND_NAME, FOREGROUND_NAME, COLOR_SCHEME, DEFAULT_FLAG, PURCHASE_FLAG, PAYMENT_FLAG, TYPE, PURCHASE_ITEM_ID FROM DESIGN";
		// The item ID is escaped and wrapped in quotes, so an ID containing a quote still forms a
		// single literal.
		sql += " WHERE PURCHASE_ITEM_ID = '"+escapeQuote(itemid)+"' ";
		Cursor cur = dbHelper.select(sql);

		ArrayList<DesignBean> list = new ArrayList<DesignBean>();
		boolean isNext = cur.moveToFirst();
		if(isNext){
			for(;isNext;isNext = cur.moveToNext()) {
				DesignBean bean = new DesignBean();

				bean.setDesignId(cur.getInt(0));
				bean.setBackgroundName(cur.getString(1));
				bean.setForegroundName(cur.getString(2));
				bean.setColorScheme(cur.getInt(3));
				bean.setDefault(cur.getInt(4));
				bean.setPurchase(cur.getInt(5));
				bean.setPayment(cur.getInt(6));
				bean.setType(cur.getInt(7));
				bean.setItemId(cur.getString(8));

				list.add(bean);
			}
		}

		cur.close();
		dbHelper.close();

		return list;
	}

	/**
	 * 背景名から、デザインタイプをSELECT
	 * @param backgroundname
	 * @return
	 */
	public DesignBean getType(String backgroundname){
		DesignBean bean = null;

		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT DES_ID, BACKGROUND_NAME, FOREGROUND_NAME, COLOR_SCHEME, DEFAULT_FLAG, PURCHASE_FLAG, PAYMENT_FLAG, TYPE, PURCHASE_ITEM_ID FROM DESIGN";
		sql += " WHERE BACKGROUND_NAME = '"+escapeQuote(backgroundname)+"' ";
		// Rows of type ANOTHER_CARD_IMAGE (2) are excluded, so a name shared with such a row still
		// resolves to the other design.
		sql += " AND NOT "+"TYPE"+" = "+DesignTable.DesignType.ANOTHER_CARD_IMAGE.getInteger();
		Cursor cur = dbHelper.select(sql);

		ArrayList<DesignBean> list = new ArrayList<DesignBean>();
		boolean isNext = cur.moveToFirst();
		if(isNext){
			// Each matching row overwrites bean, so the last one is returned, and null is returned
			// when none match.
			for(;isNext;isNext = cur.moveToNext()) {
				bean = new DesignBean();

				bean.setDesignId(cur.getInt(0));
				bean.setBackgroundName(cur.getString(1));
				bean.setForegroundName(cur.getString(2));
				bean.setColorScheme(cur.getInt(3));
				bean.setDefault(cur.getInt(4));
				bean.setPurchase(cur.getInt(5));
				bean.setPayment(cur.getInt(6));
				bean.setType(cur.getInt(7));
				bean.setItemId(cur.getString(8));
			}

		}

		cur.close();
		dbHelper.close();

		return bean;
	}




	/**
	 * 購入フラグとデザインタイプからデザイン情報を取得
	 * @param flag
	 * @param type
	 * @return
	 */
	public ArrayList<DesignBean> getFixPayDesignBean(int flag,DesignType type){
		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT DES_ID, BACKGROUND_NAME, FOREGROUND_NAME, COLOR_SCHEME, DEFAULT_FLAG, PURCHASE_FLAG, PAYMENT_FLAG, TYPE, PURCHASE_ITEM_ID FROM DESIGN";
		// The two filters are combined with AND, e.g. flag 1 with CARD_IMAGE gives PURCHASE_FLAG =
		// '1' AND TYPE = '1'.
		sql += " WHERE PURCHASE_FLAG = '"+flag+"' ";
		sql += "AND TYPE = '"+type.getInteger()+"' ";

		Cursor cur = dbHelper.select(sql);

		ArrayList<DesignBean> list = new ArrayList<DesignBean>();
		boolean isNext = cur.moveToFirst();
		if(isNext){
			for(;isNext;isNext = cur.moveToNext()) {
				DesignBean bean = new DesignBean();

				bean.setDesignId(cur.getInt(0));
				bean.setBackgroundName(cur.getString(1));
				bean.setForegroundName(cur.getString(2));
				bean.setColorScheme(cur.getInt(3));
				bean.setDefault(cur.getInt(4));
				bean.setPurchase(cur.getInt(5));
				bean.setPayment(cur.getInt(6));
				bean.setType(cur.getInt(7));
				bean.setItemId(cur.getString(8));

				list.add(bean);
			}
		}

		cur.close();
		dbHelper.close();

		return list;
	}








	/**
	 * デザインの入力
	 * @param data デザイン情報
	 */
	public void writeDesign(DesignBean data){
		SQLiteHelper dbHelper= new SQLiteHelper(context.getApplicationContext());

		//INSERTするデータを作成
		ContentValues cv = new ContentValues();
		// Every column except DES_ID is written, and DES_ID serves only to pick the row in the
		// update condition.
		cv.put("BACKGROUND_NAME", data.getBackgroundName());
		cv.put("FOREGROUND_NAME", data.getForegroundName());
		cv.put("COLOR_SCHEME", data.getColorScheme());
		cv.put("DEFAULT_FLAG", data.getDefault());
		cv.put("PURCHASE_FLAG", data.getPurchase());
		cv.put("PAYMENT_FLAG", data.getPayment());
		cv.put("TYPE", data.getType());
		cv.put("PURCHASE_ITEM_ID", data.getItemId());

		// -1 means the bean has no stored row, so it is inserted. Otherwise the row with that ID
		// is updated, e.g. 3 gives "DES_ID = 3".
		if(data.getDesignId() ==-1){
			dbHelper.insert("DESIGN", cv);
		}else{
			String condition = "DES_ID = " + data.getDesignId();
			dbHelper.update("DESIGN",cv,condition);
		}
	}


	/**
	 * Deletes the DESIGN row whose DES_ID equals the design ID held by the given SettingBean.
	 */
	public void deleteDesign(SettingBean date){
		SQLiteHelper dbHelper= new SQLiteHelper(context.getApplicationContext());

		//DELETE
		String condition = "DES_ID = " + date.getDesignId();
		dbHelper.delete("DESIGN", condition);
	}

	
	 /** デザインタイプ */
    public enum DesignType {
    	// 背景画像
    	BACKGROUND_IMAGE (0),
    	// 背景＋本日のカード画像
    	CARD_IMAGE (1),
    	// 本日のカード画像
    	ANOTHER_CARD_IMAGE (2),
    	// 全て
    	ALL (3);

        /**
         * Holds the number that the queries compare with the TYPE column, and getInteger returns
         * it unchanged.
         */
        private Integer num = null;

        private DesignType(Integer val) {
            this.num = val;
        }
        public Integer getInteger() {
            return this.num;
        }
    }



}
