/*
 * Holds one profile: name, sex as an int, birthday and mail as strings, three free text items, a
 * flag and the ID of a card. It implements Serializable, so an instance can be written to and read
 * back from a Java object stream, and the ten constants give these values indices 0 to 9. Each
 * setter stores its argument as is, with no checks.
 */
package jp.co.jallevan.android.bean;

import java.io.Serializable;

/**
 * プロフィールデータベースのBeanクラスです
 *
 */
public class ProfileBean implements Serializable {


	/**
	 * A fixed serialVersionUID keeps streams written earlier readable after compatible edits to
	 * the class; changing it makes those old streams fail to load.
	 */
	private static final long serialVersionUID = 789630288616671243L;
	// 各データベースの定数
	/** プロフィールID **/
	public static final int DATA_PRO_ID = 0;
	/** 氏名 **/
	public static final int DATA_NAME = 1;
	/** 性別 **/
	public static final int DATA_SEX = 2;
	/** 誕生日 **/
	public static final int DATA_BIRTH = 3;
	/** メールアドレス **/
	public static final int DATA_MAIL = 4;
	/** 項目1　**/
	public static final int DATA_ITEM1 = 5;
	/** 項目2　**/
	public static final int DATA_ITEM2 = 6;
	/** 項目3　**/
	public static final int DATA_ITEM3 = 7;
	/** Flag　**/
	public static final int DATA_FLAG = 8;
	/** cardId　**/
	public static final int CAED_ID = 9;

	// プロフィールID
	private int proId;
	// 氏名
	private String proName;
	// 性別
	private int proSex;
	// 誕生日
	private String proBirth;
	// メールアドレス
	private String proMail;
	// 項目1
	private String proItem1;
	// 項目2
	private String proItem2;
	// 項目3
	private String proItem3;
	// フラグ
	private int flag;
	
	//名刺のID
	private int cardId;

	public int getProId() {
		return proId;
	}

	public void setProId(int sid) {
		proId = sid;
	}

	public void setProName(String pname) {
		proName = pname;
	}

	public String getProName() {
		return proName;
	}

	public void setProSex(int sex) {
		proSex = sex;
	}

	public int getProSex() {
		return proSex;
	}

	public void setProBirth(String pbirth) {
		proBirth = pbirth;
	}

	public String getProBirth() {
		return proBirth;
	}

	public void setProMail(String pmail) {
		proMail = pmail;
	}

	public String getProMail() {
		return proMail;
	}

	public void setProItem1(String pitem1) {
		proItem1 = pitem1;
	}

	public String getProItem1() {
		return proItem1;
	}

	public void setProItem2(String pitem2) {
		proItem2 = pitem2;
	}

	public String getProItem2() {
		return proItem2;
	}

	public void setProItem3(String pitem3) {
		proItem3 = pitem3;
	}

	public String getProItem3() {
		return proItem3;
	}

	public void setProFlag(int flag) {
		this.flag = flag;
	}

	public int getProFlag() {
		return flag;
	}

	/**
	 * cardId holds a card's ID as an int, indexed 9 by the constant CAED_ID.
	 */
	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public int getCardId() {
		return cardId;
	}
}
