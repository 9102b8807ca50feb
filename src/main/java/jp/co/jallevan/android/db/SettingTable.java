/*
 * Maps the SETTING table to SettingBean objects with three operations: a full read of nine
 * columns, a write that inserts or updates by setting id, and a delete by setting id. Each method
 * opens its own SQLiteHelper.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.SettingBean;

/**
 * 設定状態の保持・取得
 *
 */
public class SettingTable {
	Context context;

	public SettingTable(Context con) {
		context = con;
	}

	public ArrayList<SettingBean> getSetting() {
		//DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(context);
		// The nine selected columns are read back by position 0 to 8 below, so the SELECT list and
		// the cursor indices must change together.
		String sql  = "SELECT SET_ID, DES_ID, PASSWORDLOCK, PASSWORD, SEQRET_ID, ADMOB_PURCHASE, PASSWORDLOCK_PURCHASE, MEMO_PURCHASE, LABEL_PURCHASE FROM SETTING";

		//カーソルを取得.
		Cursor cur = dbHelper.select(sql);

		ArrayList<SettingBean> list = new ArrayList<SettingBean>();

		//データが存在するかチェック
		boolean isNext = cur.moveToFirst();
		//次のデータがある場合
		if(isNext){
			do{
				//indexはCursorのインデックス（カラムの見出しで指定するものではない）
				SettingBean bean = new SettingBean();
				bean.setSettingId(cur.getInt(0));
				bean.setDesignId(cur.getInt(1));
				bean.setPasswordLock(cur.getInt(2));
				bean.setPassword(cur.getString(3));
				bean.setSeqretQuestionId(cur.getInt(4));
				bean.setAdmobCancel(cur.getInt(5));
				bean.setPasswordLockParchase(cur.getInt(6));
				bean.setMmeoParchase(cur.getInt(7));
				bean.setLabelParchase(cur.getInt(8));
				list.add(bean);
			}while(isNext = cur.moveToNext()); //次のデータ移動
		}
		//クローズ
		cur.close();
		dbHelper.close();
		//取得したArrayList
		return list;
	}

	/**
	 * 設定状態の格納
	 * @param data
	 */
	public void writeSetting(SettingBean data) {
		//DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
		
		ContentValues cv = new ContentValues();
		// All nine columns, SET_ID included, go into the values for both insert and update.
		cv.put("SET_ID",data.getSettingId());
		cv.put("DES_ID", data.getDesignId());
		cv.put("PASSWORDLOCK", data.getPasswordLock());
		cv.put("PASSWORD",data.getPassword());
		cv.put("SEQRET_ID",data.getSeqretQuestionId());
		cv.put("ADMOB_PURCHASE", data.getAdmobCancel());
		cv.put("PASSWORDLOCK_PURCHASE", data.getPasswordLockParchase());
		cv.put("MEMO_PURCHASE", data.getMemoParchase());
		cv.put("LABEL_PURCHASE", data.getLabelParchase());

		//idが-1の場合は、INSERT処理
		if(data.getSettingId() == -1){
			dbHelper.insert("SETTING", cv);
		}else{
			//Where条件を作成,idが指定されている時は、更新(Update)処理を実行
			String condition = "SET_ID = " + data.getSettingId();
			
			//更新処理
			dbHelper.update("SETTING", cv, condition);
		}
	}

	/**
	 * 設定状態の消去
	 * @param date
	 */
	public void deleteSetting(SettingBean date) {
		//DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
		
		//Where条件を作成
		String condition = "SET_ID = " + date.getSettingId();
		
		//削除処理
		dbHelper.delete("SETTING", condition);
	}
	
}
