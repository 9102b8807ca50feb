/*
 * Holds one schedule entry: ID, date, contents, emoji ID, label ID and label name. It is
 * Serializable, and the five constants index the first five of these values 0 to 4.
 */
package jp.co.jallevan.android.bean;

import java.io.Serializable;

/**
 * スケジュールのBeanクラスです
 *
 */
public class ScheduleBean implements Serializable {


	/**
	 * The serialVersionUID must stay the same for instances serialized earlier to load.
	 */
	private static final long serialVersionUID = -7991933117725632414L;
	// 各データベースの定数
	/** ID **/
	public static final int DATA_ID = 0;
	/** 日付 **/
	public static final int DATA_DATE_ID = 1;
	/** 内容 **/
	public static final int DATA_CONTENTS_ID = 2;
	/** 感情 **/
	public static final int DATA_EMO_ID = 3;
	/** ラベルID **/
	public static final int DATA_LABEL_ID = 4;
	
	private String contents;
	private String date;
	private int emojiId;
	private int id;
	private int labelId;
	
	//ラベル名称
	private String labelName;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContents() {
		return contents;
	}
	
	/**
	 * labelName has no index constant, unlike the other five fields; it is set separately from
	 * labelId, and nothing keeps the two in step.
	 */
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getEmojiId() {
		return emojiId;
	}
	public void setEmojiId(int emojiId) {
		this.emojiId = emojiId;
	}
	public int getLabelId() {
		return labelId;
	}
	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}
}
