/*
 * Caches the rows of SEQRETQUESTION in memory and answers lookups by id or by list position.
 * prepareSecretQuestionManage must run first, because it creates the table and fills the list and
 * both maps through readQuestions; until then the table and list are null. The list keeps the
 * order the table returned, one map goes from id to bean, and the other goes from id to that
 * bean's list index, so a chooser position and a stored id convert both ways. Writes go straight
 * to the table and do not refresh the cache, so readQuestions must be called again to see them.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.jallevan.android.bean.SecretQuestionBean;

/**
 * 秘密の質問取得
 *
 */
public class SecretQuestionManage {
	Context context;

	private SecretQuestionTable secretQuestionTable;
	private HashMap<Integer, SecretQuestionBean> secretQuestionIdMap = new HashMap<Integer, SecretQuestionBean>();
    private ArrayList<SecretQuestionBean> secretQuestionList ;
	/**
	 * For example, an id stored third in the list maps to index 2.
	 */
	private HashMap<Integer,Integer> secretQuestionIndexMap = new HashMap<Integer,Integer>();

	public SecretQuestionManage(Context con) {
		context = con;
	}
	
	public ArrayList<SecretQuestionBean> getSecretQuestionList() {
		return secretQuestionList;
	}
	
	public SecretQuestionTable getSecretQuestionTable() {
		return secretQuestionTable;
	}
	
	public void prepareSecretQuestionManage() {
		secretQuestionTable = new SecretQuestionTable(context);
		readQuestions();
	}

	public void readQuestions() {
		secretQuestionIdMap.clear();
		secretQuestionIndexMap.clear();
		secretQuestionList = secretQuestionTable.getSecretQuestion();
		for (int i = 0; i < secretQuestionList.size(); i++) {
			SecretQuestionBean bean = secretQuestionList.get(i);
			secretQuestionIdMap.put(bean.getSecretId(), bean);
			secretQuestionIndexMap.put(bean.getSecretId(), i);
		}
	}

	/**
	 * 秘密の質問
	 * @return 質問文の配列
	 */
	public String[] getQuestionArray() {
		String[] questions = new String[secretQuestionList.size()];
		for (int i = 0; i < secretQuestionList.size(); i++) {
			SecretQuestionBean bean = secretQuestionList.get(i);

			questions[i] = bean.getQuestion();
		}

		return questions;
	}
	
	/**
	 * 秘密の質問
	 * @param secretQuestionId
	 * @return 質問文
	 */
	public String getQuestion(Integer secretQuestionId) {
		// The id must be one loaded by readQuestions; otherwise the map returns null and the call
		// on it throws NullPointerException.
		SecretQuestionBean bean = secretQuestionIdMap.get(secretQuestionId);
		return bean.getQuestion();
	}
	
	
	/**
	 * 秘密のID
	 * @param index
	 * @return 秘密の質問ID
	 */
	public int getSecretQuestionId(Integer index) {
		SecretQuestionBean bean = secretQuestionList.get(index);	
		return bean.getSecretId();		 
	}
	
	/**
	 * 秘密の質問
	 * @param id
	 * @return 秘密の質問Bean
	 */
	public SecretQuestionBean getSecretQuestion(Integer id) {
		SecretQuestionBean bean = secretQuestionIdMap.get(id);
		return bean;
	}
	
	/**
	 * 秘密の質問Index
	 * @param id
	 * @return Index（存在しない場合は-1）
	 */
	public int getQuestionIndex(Integer id) {
		Integer index = secretQuestionIndexMap.get(id);
		return (index != null)? index.intValue():-1;
	}

	/**
	 * 秘密の質問書き込み
	 * @param bean
	 */
	public void writeSecretQuestionBean(SecretQuestionBean bean) {
		secretQuestionTable.writeSecretQuestion(bean);
	}
}
