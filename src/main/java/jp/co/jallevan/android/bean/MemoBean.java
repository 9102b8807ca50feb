/*
 * Holds one memo: an ID, date and contents strings, a label ID and a fix flag, indexed 0 to 4 by
 * the constants.
 */
package jp.co.jallevan.android.bean;

/**
 * メモのBeanクラスです
 *
 */
public class MemoBean {

	// 各データベースの定数
	/** メモのID **/
	public static final int DATA_MEMO_ID = 0;
	/** 日付 **/
	public static final int DATA_MEMO_DATE = 1;
	/** 内容 **/
	public static final int DATA_MEMO_CONTENTS = 2;
	/** ラベルid **/
	public static final int DATA_LAB_ID_MEMO = 3;
	/** 固定flag **/
	public static final int DATA_MEMO_FIX_FLAG = 4;

	//メモID
	private int memoId = 0;
	//日付
	private String memoDate;
	//内容
	private String memoContents;
	//ラベルID
	private int labId;
	//固定フラグ
	private int memoFixFlag;

	/**
	 * memoId starts at 0 explicitly, the same value an int field would get by default.
	 */
	public void setMemoId(int memoId) {
		this.memoId = memoId;
	}

	public int getMemoId() {
		return memoId;
	}

	public void setMemoDate(String memoDate) {
		this.memoDate = memoDate;
	}

	public String getMemoDate() {
		return memoDate;
	}

	public void setMemoContents(String memoContents) {
		this.memoContents = memoContents;
	}
	public String getMemoContents() {
		return memoContents;
	}

	public void setLabId(int labId) {
		this.labId = labId;
	}

	public int getLabId() {
		return labId;
	}

	public int getMemoFixFlag() {
		return memoFixFlag;
	}

	public void setMemoFixFlag(int memoFixFlag) {
		this.memoFixFlag = memoFixFlag;
	}

	/**
	 * getMemoLabelId and setMemoLabelId read and write labId, the field getLabId and setLabId also
	 * use, so a value set through either pair is seen by both.
	 */
	public int getMemoLabelId() {
		return labId;
	}

	public void setMemoLabelId(int memoLabelId) {
		this.labId = memoLabelId;
	}

}
