/*
 * Loads every CATEGORY row into a CategoryBean, mapping CAT_ID to the ID and NAME to the name,
 * with a fresh SQLiteHelper opened and closed on each call.
 */
package jp.co.jallevan.android.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.CategoryBean;

/**
 * カテゴリーテーブル
 *
 */
public class CategoryTable {

	Context context;
	public CategoryTable(Context con){
		context = con;
	}

	/**
	 * カテゴリーのリスト取得
	 * @return
	 */
	public ArrayList<CategoryBean> getCategory(){

		SQLiteHelper dbHelper= new SQLiteHelper(context);

		//SELECT
		String sql = "SELECT CAT_ID, NAME FROM CATEGORY";
		Cursor cur = dbHelper.select(sql);

		ArrayList<CategoryBean> list = new ArrayList<CategoryBean>();
		// An empty table makes moveToFirst false, which gives an empty list rather than null.
		boolean isNext = cur.moveToFirst();
		if(isNext){
			for(;isNext;isNext = cur.moveToNext()) {
				CategoryBean bean = new CategoryBean();

				bean.setCatId(cur.getInt(0));
				bean.setCatName(cur.getString(1));

				list.add(bean);
			}
		}

		cur.close();
		dbHelper.close();

		return list;
	}

}
