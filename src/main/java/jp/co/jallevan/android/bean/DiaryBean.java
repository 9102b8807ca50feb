/*
 * Holds one diary entry: an int ID plus date, contents and photo name, all kept as strings, so the
 * bean imposes no date format. The four constants index these values 0 to 3.
 */
package jp.co.jallevan.android.bean;

/**
 * 日記のBeanクラスです
 *
 */
public class DiaryBean {

	//各データベースの定数
	/** 日付のID **/
	public static final int DATA_CAL_ID = 0;
	/** 日付 **/
	public static final int DATA_CAL_DATE = 1;
	/** 内容 **/
	public static final int DATA_DIARY_CONTENTS = 2;
	/** 写真名称 **/
	public static final int DATA_DIARY_PHOTONAME = 3;

	//カレンダーのID
	private int calId;
	//日付
	private String calDate;
	//内容
	private String calContents;
	//写真名称
	private String calPhotoName;

	public void setCalId(int calId) {
		this.calId = calId;
	}

	public int getCalId() {
		return calId;
	}

	public void setCalDate(String calDate) {
		this.calDate = calDate;
	}

	public String getCalDate() {
		return calDate;
	}

	public void setCalContents(String calContents) {
		this.calContents = calContents;
	}

	public String getCalContents() {
		return calContents;
	}

	/**
	 * setPhotoName and getPhotoName work on the calPhotoName field, index 3 via
	 * DATA_DIARY_PHOTONAME.
	 */
	public void setPhotoName(String calPhotoName) {
		this.calPhotoName = calPhotoName;
	}

	public String getPhotoName() {
		return calPhotoName;
	}
}
