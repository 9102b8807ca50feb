/*
 * Holds the app's setting values: a setting ID, a design ID, a password lock value and the lock
 * code string, a secret question ID, and four int flags for ad removal, password lock, memo and
 * label features. The nine constants give these values indices 0 to 8. Every value passes through
 * unchecked, so the password string is kept exactly as given.
 */
package jp.co.jallevan.android.bean;

public class SettingBean {

	//各データベースの項目Index
	/** 設定DBID **/
	public static final int DATA_SET_ID = 0;
	/** デザインID **/
	public static final int DATA_DESIGN_ID = 1;
	/** パスワードロック **/
	public static final int DATA_PASSWORD_LOCK = 2;
	/** パスワードロックコード **/
	public static final int DATA_PASSWORD = 3;
	/** 秘密の質問のID **/
	public static final int DATA_SEQRETQUESTION_ID = 4;
	/** admob解除フラグ **/
	public static final int DATA_ADMOB_CANCEL = 5;
	/** パスワードロック機能があるかのフラグ **/
	public static final int DATA_PASSWORDLOCK_PARCHASE = 6;
	/** メモ機能があるかのフラグ **/
	public static final int DATA_MEMO_PARCHASE = 7;
	/** メモラベル機能があるかのフラグ **/
	public static final int DATA_LABEL_PARCHASE = 8;
	

	//設定DBID
	private int setId;
	//デザインID
	private int desId;

	//パスワードロック
	private int passwordLock;
	//パスワードロックコード
	private String password;
	//秘密の質問のID
	private int seqretQuestionId;
	//admob解除フラグ
	private int admobCancel;
	//パスワードロック機能があるかのフラグ
	private int passwordLockParchase;
	//メモ機能があるかのフラグ
	private int mmeoParchase;
	//メモラベル機能があるかのフラグ
	private int labelParchase;

	public void setSettingId(int setID) {
		setId = setID;
	}

	public int getSettingId() {
		return setId;
	}

	public void setDesignId(int desId) {
		this.desId = desId;
	}

	public int getDesignId() {
		return desId;
	}

	public int getPasswordLock() {
		return passwordLock;
	}

	public void setPasswordLock(int passwordLock) {
		this.passwordLock = passwordLock;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSeqretQuestionId() {
		return seqretQuestionId;
	}

	/**
	 * seqretQuestionId holds a secret question ID, index 4 via DATA_SEQRETQUESTION_ID.
	 */
	public void setSeqretQuestionId(int seqretQuestionId) {
		this.seqretQuestionId = seqretQuestionId;
	}

	/**
	 * admobCancel is index 5; the bean stores this flag but does not act on it.
	 */
	public int getAdmobCancel() {
		return admobCancel;
	}

	public void setAdmobCancel(int admobCancel) {
		this.admobCancel = admobCancel;
	}
	public int getPasswordLockParchase() {
		return passwordLockParchase;
	}

	public void setPasswordLockParchase(int passwordLockParchase) {
		this.passwordLockParchase = passwordLockParchase;
	}

	/**
	 * getMemoParchase and setMmeoParchase are the accessor pair for the mmeoParchase field, index
	 * 7 via DATA_MEMO_PARCHASE.
	 */
	public int getMemoParchase() {
		return mmeoParchase;
	}

	public void setMmeoParchase(int mmeoParchase) {
		this.mmeoParchase = mmeoParchase;
	}

	public int getLabelParchase() {
		return labelParchase;
	}

	public void setLabelParchase(int labelParchase) {
		this.labelParchase = labelParchase;
	}

}
