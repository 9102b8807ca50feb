/*
 * Holds one secret question: its id, question text and answer. The three int constants number the
 * id, question and answer fields 0 to 2.
 */
package jp.co.jallevan.android.db;

public class SecretQuestionBean {
	public final static int DATA_SECRET_ID = 0;
	public final static int DATA_QUESTION  = 1;
	public final static int DATA_ANSWER = 2;

	private int seqretId;
	private String question;
	private String answer;

	public void setSeqretId(int value){
		seqretId =  value;
	}
	public int getSecretId(){
		return seqretId;
	}
	
	public void setQuestion(String value){
		question = value;
	}
	public String getQuestion(){
		return question;
	}
	public String getAnswer(){
		return answer;
	}
	public void setAnswer(String value){
		answer = value;
	}
}
