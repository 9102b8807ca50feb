/*
 * Holds one label: its ID, name, a default flag and an emoji ID, indexed 0 to 3 by the constants.
 */
package jp.co.jallevan.android.bean;

/**
 * ラベルデータベースのBeanクラスです
 *
 */
public class LabelBean {
	//各データベースの定数
	/** ラベルのID **/
	public static final int DATA_LAB_ID = 0;
	/** ラベルの名称 **/
	public static final int DATA_LAB_NAME = 1;
	/** 初期値ですか **/
	public static final int DATA_LAB_FLAG = 2;
	/** emojiId **/
	public static final int DATA_LAB_EMOID = 3;

	// ラベルID
	private int labId;
	// ラベル名称
	private String labName;
	//作成時のデフォルトフラグ
	private int defaultFlag;
	//EmojiID
	private int emoId;

	public int getEmoId() {
		return emoId;
	}

	/**
	 * emoId stores an emoji ID as an int; the bean does not check it against any EmojiBean.
	 */
	public void setEmoId(int emoId) {
		this.emoId = emoId;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void setLabId(int labId) {
		this.labId = labId;
	}

	public int getLabId() {
		return labId;
	}

	/**
	 * The name accessors are setLabelName and getLabelName, though the field they use is labName.
	 */
	public void setLabelName(String labName) {
		this.labName = labName;
	}

	public String getLabelName() {
		return labName;
	}
}
