/*
 * Holds one secret question's ID, question text and answer, indexed 0 to 2 by the constants.
 */
package jp.co.jallevan.android.bean;

/**
 * 秘密の質問に対する回答のBeanクラスです
 *
 */
public class SecretQuestionBean {
	//各データベースの定数
	/** 秘密の質問のID **/
	public static final int DATA_SECRET_ID = 0;
	/** 質問内容 **/
	public static final int DATA_QUESTION = 1;
	/** 回答 **/
	public static final int DATA_ANSWER = 2;

	//秘密の質問のID
	private int seqretId;
	//質問内容
	private String question;
	//回答
	private String answer;

	/**
	 * setSeqretId and getSecretId read and write the same seqretId field despite their differing
	 * spellings.
	 */
	public void setSeqretId(int seqretId) {
		this.seqretId = seqretId;
	}

	public int getSecretId() {
		return seqretId;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
