/*
 * Holds one category's ID and name through plain setters and getters; DATA_CAT_ID and
 * DATA_CAT_NAME number those two values 0 and 1, though the class itself never reads them.
 */
package jp.co.jallevan.android.bean;

/**
 * カテゴリのBeanクラスです
 *
 */
public class CategoryBean {

	//各データベースの定数
	/** カテゴリID **/
	public static final int DATA_CAT_ID = 0;
	/** カテゴリ名 **/
	public static final int DATA_CAT_NAME = 1;

	//カテゴリID
	private int catId;
	//カテゴリ名
	private String catName;

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCatName() {
		return catName;
	}
}
