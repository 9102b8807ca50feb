/*
 * Reads and writes rows of the CARD table, each linking a card ID to a design ID. Every method
 * opens its own SQLiteHelper from the stored Context and runs one statement. Reads copy cursor
 * rows into CardBean objects, then close the cursor and the helper, so no connection or cache is
 * kept between calls. writeCard chooses insert or update from the bean's card ID, where -1 means a
 * new row.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.CardBean;

/**
 * カードの管理
 *
 */
public class CardTable {

	Context context;
	public CardTable(Context con){
		context = con;
	}

	/**
	 * カードテーブルの全て読み込み
	 * ※カードIDとデザインIDは1対1になっている
	 * ※カードIDとデザインIDは同じ物として扱う
	 * @return
	 */
	public ArrayList<CardBean> getCard(){

		// The cursor indices below follow the order of the SELECT list, so CARD_ID is read at 0
		// and DES_ID at 1.
		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT CARD_ID, DES_ID FROM CARD";
		Cursor cur = dbHelper.select(sql);

		ArrayList<CardBean> list = new ArrayList<CardBean>();
		// moveToFirst returns false on an empty table, so the loop is skipped and an empty list,
		// not null, is returned.
		boolean isNext = cur.moveToFirst();
		if(isNext){
			for(;isNext;isNext = cur.moveToNext()) {
				CardBean bean = new CardBean();

				bean.setCardId(cur.getInt(0));
				bean.setDesignId(cur.getInt(1));

				list.add(bean);
			}
		}

		cur.close();
		dbHelper.close();

		return list;
	}

	/**
	 * ※カードIDとデザインIDは同じ物として扱う
	 * カードIDからデザインIDを抽出
	 * @param cardid
	 * @return
	 */
	public CardBean getDesignFromCardId(int cardid){

		// This stays null when no row matches cardid, so callers must check for null. Only the
		// design ID is set on the bean; the card ID is not.
		CardBean bean = null;

		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT DES_ID FROM CARD WHERE CARD_ID = '"+cardid+"' ";
		Cursor cur = dbHelper.select(sql);

		boolean isNext = cur.moveToFirst();
		if(isNext){
			// If several rows share the card ID, each pass replaces bean, so the last row's design
			// ID is kept.
			for(;isNext;isNext = cur.moveToNext()) {
				bean = new CardBean();

				// DES_IDのみSELECTしているので列番号は0
				bean.setDesignId(cur.getInt(0));
			}
		}

		cur.close();
		dbHelper.close();

		return bean;
	}

	/**
	 * ※カードIDとデザインIDは同じ物として扱う
	 * デザインIDからカードIDを抽出
	 * @param designid
	 * @return
	 */
	public CardBean getCardIdFromDesignId(int designid){

		CardBean bean = null;

		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT CARD_ID, DES_ID FROM CARD WHERE DES_ID = '"+designid+"' ";
		Cursor cur = dbHelper.select(sql);

		boolean isNext = cur.moveToFirst();
		if(isNext){
			// Only the first matching row is read, and any later rows with the same DES_ID are
			// ignored. When no row matches, null is returned.
			if(isNext) {
				bean = new CardBean();

				bean.setCardId(cur.getInt(0));
				bean.setDesignId(cur.getInt(1));
			}
		}

		cur.close();
		dbHelper.close();

		return bean;
	}

	/**
	 * カードテーブルの値を入力
	 * @param data カードデータ
	 */
	public void writeCard(CardBean data){
		SQLiteHelper dbHelper= new SQLiteHelper(context.getApplicationContext());

		//INSERTするデータを作成
		ContentValues cv = new ContentValues();
		cv.put("DES_ID", data.getDesignId());

		//カードIDが無ければINSERT
		//カードIDがあればUPDATE
		if(data.getCardId() ==-1){
			dbHelper.insert("CARD", cv);
		}else{
			String condition = "CARD_ID = " + data.getCardId();
			dbHelper.update("CARD",cv,condition);
		}
	}

	/**
	 * カードの削除
	 * @param data
	 */
	public void deleteCard(CardBean data){
		SQLiteHelper dbHelper= new SQLiteHelper(context.getApplicationContext());

		//DELETE
		String condition = "CARD_ID = " + data.getCardId();
		dbHelper.delete("CARD", condition);
	}
}
