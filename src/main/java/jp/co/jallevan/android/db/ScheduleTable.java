/*
 * Reads and writes rows of the SCHEDULE table through SQLiteHelper and turns each row into a
 * ScheduleBean. Every read builds a SELECT of the same five columns, reads them by position in the
 * cursor, and closes the cursor and helper before returning. The date-range reads widen each date
 * to a whole day by replacing the time at the end of the formatted string. Writes choose between
 * insert and update by the bean's id, where -1 means not yet stored. A label maintenance method
 * clears a label from every schedule that carries it.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;

import jp.co.jallevan.android.bean.ScheduleBean;

public class ScheduleTable {
	/**
	 * Used to open a new SQLiteHelper in each call; no helper is kept between calls.
	 */
	private Context context;
	
	public ScheduleTable(Context con) {
		context = con;
	}
	
	/**
	 * 指定日時の予定を取得
	 * @param datetime 日時
	 * @return scheduleBean 予定1件
	 */
	public ScheduleBean getSchedule(Date datetime){
		// Stays null when no row has exactly this DATE, so callers must handle a null result.
		ScheduleBean bean = null;
		SQLiteHelper dbHelper = new SQLiteHelper(context);
		String date = SQLiteHelper.datetimeToString(datetime);
		
		// The match is on the full formatted datetime string, so only a row stored with exactly
		// the same text is found; if several rows match, only the first row of the cursor becomes
		// the bean.
		String sql  = "SELECT SCH_ID, DATE, CONTENTS, EMO_ID, LAB_ID " +
  		  			  "FROM SCHEDULE WHERE DATE = '" + date + "' ";
		sql += " ORDER BY DATE ASC";
		
		//カーソルを取得.
		Cursor cur = dbHelper.select(sql);
		//データが存在するかチェック
		boolean isNext = cur.moveToFirst();
		//次のデータがある場合
		if(isNext){
			//indexはCursorのインデックス（カラムの見出しで指定するものではない）
			bean = new ScheduleBean();
			// Indices 0 to 4 follow the column order of the SELECT above, so reordering or adding
			// columns there means changing these indices too.
			bean.setId(cur.getInt(0));
			bean.setDate(cur.getString(1));
			bean.setContents(cur.getString(2));
			bean.setEmojiId(cur.getInt(3));
			bean.setLabelId(cur.getInt(4));
		}
		
		//クローズ
		cur.close();
		dbHelper.close();
		
		//取得したBeanを返す
		return bean;
	}

	/**
	 * 指定日の予定を取得
	 * @param date
	 * @param condition
	 * @return scheduleArrayList[]スケジュール情報
	 */
	public ArrayList<ScheduleBean> getSchedule(Date date,String condition) {
		//DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(context);
		//時刻部分を00:00:00に置き換え
		String startDate = SQLiteHelper.datetimeToString(date);
		// Cuts off as many trailing characters as DATE_RANGE_START has and appends that constant,
		// so the date part is kept and the time becomes the start of the day; this relies on the
		// formatted string ending in a time of the same length as the constant.
		startDate = startDate.substring(0,startDate.length() - SQLiteHelper.DATE_RANGE_START.length());
		startDate = startDate + SQLiteHelper.DATE_RANGE_START;

		//時刻部分を23:59:59に置き換え
		String endDate = SQLiteHelper.datetimeToString(date);
		// Same replacement with DATE_RANGE_END gives the last moment of the same day, so BETWEEN
		// covers the whole day, inclusive at both ends.
		endDate = endDate.substring(0,endDate.length() - SQLiteHelper.DATE_RANGE_END.length());
		endDate = endDate + SQLiteHelper.DATE_RANGE_END;
		
		String sql  = "SELECT SCH_ID, DATE, CONTENTS, EMO_ID, LAB_ID " +
					  "FROM SCHEDULE WHERE DATE BETWEEN '" + startDate + "' AND '" + endDate + "' ";
		//条件がある場合
		if(condition != null && !"".equals(condition)){
			// The extra condition is wrapped in parentheses so that an OR inside it stays grouped
			// and cannot widen the date range; a null or empty condition adds nothing.
			sql += " AND (" + condition + ")";
		}
		sql += " ORDER BY DATE ASC";
		
		//カーソルを取得.
		Cursor cur = dbHelper.select(sql);
		// An empty list, not null, is returned when no row falls in the day.
		ArrayList<ScheduleBean> list = new ArrayList<ScheduleBean>();
		
		//データが存在するかチェック
		boolean isNext = cur.moveToFirst();
		//次のデータがある場合
		if(isNext){
			// moveToFirst has already placed the cursor on the first row, so the do-while reads
			// that row before calling moveToNext; the loop ends when moveToNext returns false
			// after the last row.
			do{
				//indexはCursorのインデックス（カラムの見出しで指定するものではない）
				ScheduleBean bean = new ScheduleBean();
				bean.setId(cur.getInt(0));
				bean.setDate(cur.getString(1));
				bean.setContents(cur.getString(2));
				bean.setEmojiId(cur.getInt(3));
				bean.setLabelId(cur.getInt(4));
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
	 * 指定期間の予定を取得
	 * @param sDate 開始期間
	 * @param eDate 終了期間
	 * @param condition 指定文字列
	 * @return 予定
	 */
	public ArrayList<ScheduleBean> getSchedule(Date sDate, Date eDate, String condition) {
		//DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(context);
		//時刻部分を00:00:00に置き換え
		String startDate = SQLiteHelper.datetimeToString(sDate);
		// The start comes from sDate and the end from eDate, so both boundary days are included in
		// full; if sDate is after eDate, BETWEEN matches nothing and the list is empty.
		startDate = startDate.substring(0,startDate.length() - SQLiteHelper.DATE_RANGE_START.length());
		startDate = startDate + SQLiteHelper.DATE_RANGE_START;

		//時刻部分を23:59:59に置き換え
		String endDate = SQLiteHelper.datetimeToString(eDate);
		endDate = endDate.substring(0,endDate.length() - SQLiteHelper.DATE_RANGE_END.length());
		endDate = endDate + SQLiteHelper.DATE_RANGE_END;
		
		String sql  = "SELECT SCH_ID, DATE, CONTENTS, EMO_ID, LAB_ID " +
					  "FROM SCHEDULE WHERE DATE BETWEEN '" + startDate + "' AND '" + endDate + "' ";
		//条件がある場合
		if(condition != null && !"".equals(condition)){
			sql += " AND (" + condition + ")";
		}
		sql += " ORDER BY DATE ASC";
		
		//カーソルを取得.
		Cursor cur = dbHelper.select(sql);
		ArrayList<ScheduleBean> list = new ArrayList<ScheduleBean>();
		
		//データが存在するかチェック
		boolean isNext = cur.moveToFirst();
		//次のデータがある場合
		if(isNext){
			do{
				//indexはCursorのインデックス（カラムの見出しで指定するものではない）
				ScheduleBean bean = new ScheduleBean();
				bean.setId(cur.getInt(0));
				bean.setDate(cur.getString(1));
				bean.setContents(cur.getString(2));
				bean.setEmojiId(cur.getInt(3));
				bean.setLabelId(cur.getInt(4));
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
	 * スケジュールCSV変換
	 * @return スケジュールCSV文字列
	 */
	public StringBuilder getScheduleCsv() {
		//DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(context);
		
		// Unlike the other reads, this one has no WHERE clause and exports every schedule, oldest
		// first.
		String sql  = "SELECT SCH_ID, DATE, CONTENTS, EMO_ID, LAB_ID " +
 		  			  "FROM SCHEDULE";
		sql += " ORDER BY DATE ASC";

		//カーソルを取得.
		Cursor cur = dbHelper.select(sql);
		//カンマ区切りの文字列
		StringBuilder sb = new StringBuilder();
		//取得したレコードの件数
		int rowCount = cur.getCount();
		
		// The return value is not needed because the loop below runs exactly getCount times; with
		// zero rows only the header line is produced.
		cur.moveToFirst();
		
		/* ↓CSV */
		sb.append("ID, DATE, CONTENTS, EMO_ID, LABEL_ID\r\n");
		for(int i=0; i < rowCount; i++){
		    
		    int id = cur.getInt(0);
		    String date = cur.getString(1);
			String contents = cur.getString(2);
			int emojiid = cur.getInt(3);
			int labelid = cur.getInt(4);
			
            sb.append(id);
            sb.append(",");
		    sb.append(date);
			sb.append(",");
			// CONTENTS is the only field passed through csvField; the other fields are appended as
			// read. For example, a row with id 3, emoji 0 and label 2 gives 3,date,contents,0,2
			// followed by CRLF, like the header.
			sb.append(SQLiteHelper.csvField(contents));
			sb.append(",");
			sb.append(emojiid);
			sb.append(",");
			sb.append(labelid);

			sb.append("\r\n");
			cur.moveToNext();
		}

		//クローズ
		cur.close();
        dbHelper.close();
		
		//CSV文字列を返す
		return sb;
	}
	
	/**
	 * スケジュールデータの永続化
	 * @param data
	 */
	public void writeSchedule(ScheduleBean data) {
		//DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
		// SCH_ID is not put into the values; on update it appears only in the WHERE condition.
		ContentValues cv = new ContentValues();
		cv.put("DATE", data.getDate());
		cv.put("CONTENTS", data.getContents());
		cv.put("EMO_ID", data.getEmojiId());
		cv.put("LAB_ID", data.getLabelId());
		
		//idが-1の場合は、INSERT処理
		if(data.getId() == -1){
			dbHelper.insert("SCHEDULE", cv);
		}else{
			//Where条件を作成,idが指定されている時は、更新(Update)処理を実行
			String condition = "SCH_ID = " + data.getId();
			//更新処理
			dbHelper.update("SCHEDULE", cv, condition);
		}
	}

	/**
	 * スケジュールデータの消去
	 * @param data
	 */
	public void deleteSchedule(ScheduleBean data) {
		//DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
		//Where条件を作成
		String condition = "SCH_ID = " + data.getId();
		//削除処理
		dbHelper.delete("SCHEDULE", condition);
	}
	
	/**
	 * ラベル削除時のメンテナンス
	 * @param labelId　削除するラベルのid
	 */
	public void labelMantenanceSchedule(int labelId) {
		//DBの取得
		SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
		// Every schedule carrying the given label gets LAB_ID 0; schedules with other labels are
		// left as they are.
		ContentValues cv = new ContentValues();
		cv.put("LAB_ID",0);
		
		//Where条件を作成
		String condition = "LAB_ID=" + labelId;
		
		//更新処理
		dbHelper.update("SCHEDULE", cv, condition);
	}
}
