/*
 * Reads every row of SEQRETQUESTION into beans and stores the answer for one question. The read
 * walks the cursor from the first row to the last with a do-while, then closes the cursor and
 * helper. The write updates the ANSWER column of the row whose SEQRET_ID matches the bean's id.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.SecretQuestionBean;

public class SecretQuestionTable {
	private Context context;

	public SecretQuestionTable(Context con) {
		context = con;
	}

	/**
	 * 秘密の質問名
	 * @return ArrayList<SecretQuestionBean>
	 */
	public ArrayList<SecretQuestionBean> getSecretQuestion() {

		SQLiteHelper dbHelper = new SQLiteHelper(context);

		// There is no ORDER BY, so the list follows the order in which SQLite returns the rows.
		String sql = "SELECT SEQRET_ID, QUESTION, ANSWER FROM SEQRETQUESTION";

		// カーソルを取得.
		Cursor cur = dbHelper.select(sql);

		ArrayList<SecretQuestionBean> list = new ArrayList<SecretQuestionBean>();

		// データが存在するかチェック
		boolean isNext = cur.moveToFirst();
		// 次のデータがある場合
		if (isNext) {
			do {
				SecretQuestionBean bean = new SecretQuestionBean();
				// データ取得
				bean.setSeqretId(cur.getInt(0));
				bean.setQuestion(cur.getString(1));
				bean.setAnswer(cur.getString(2));

				list.add(bean);
			} while (isNext = cur.moveToNext()); // 次のデータ移動
		}

		// クローズ
		cur.close();
		dbHelper.close();

		// 取得したArrayList
		return list;
	}

	/**
	 * 秘密の質問の答えの格納
	 * @param data
	 */
	public void writeSecretQuestion(SecretQuestionBean data) {
		// DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(
				context.getApplicationContext());
		ContentValues cv = new ContentValues();
		// Only ANSWER is put, so the question text and the id are never changed by this write.
		cv.put("ANSWER", data.getAnswer());

		//Update
		//Where条件を作成
		String condition = "SEQRET_ID = " + data.getSecretId();

		// 更新処理
		dbHelper.update("SEQRETQUESTION", cv, condition);
	}

}
