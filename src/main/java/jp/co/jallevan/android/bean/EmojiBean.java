/*
 * Holds one emoji record: ID, name, owning category ID, purchase and payment flags and an item ID
 * string, indexed 0 to 5 by the six constants. The category ID sits at index 2 under
 * DATA_CAT_ID_EMO, which differs from CategoryBean's DATA_CAT_ID of 0, so index constants must not
 * be swapped between the two beans.
 */
package jp.co.jallevan.android.bean;

/**
 * Emojiのデータベース
 *
 */
public class EmojiBean {

	//各データベースの定数
	/** EMOJIのID **/
	public static final int DATA_EMO_ID = 0;
	/** EMOの名称 **/
	public static final int DATA_EMO_NAME = 1;
	/** カテゴリID **/
	public static final int DATA_CAT_ID_EMO = 2;
	/** 購入フラグ **/
	public static final int DATA_PURCHASE_FLAG = 3;
	/** 課金対象フラグ **/
	public static final int DATA_PAYMENT_FLAG = 4;
	/** 商品ID **/
	public static final int DATA_PURCHASE_ITEM_ID = 5;

	//エモジID
	private int emoId;
	//エモジ名称
	private String emoName;
	//カテゴリID
	private int catId;
	//購入フラグ
	private int purchaseFlag;
	//課金対象フラグ
	private int paymentFlag;
	//商品ID
	private String itemId;

	public void setEmoId(int emoId) {
		this.emoId = emoId;
	}

	public int getEmoId() {
		return emoId;
	}

	public void setEmoName(String emoName) {
		this.emoName = emoName;
	}

	public String getEmoName() {
		return emoName;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public int getCatId() {
		return catId;
	}

	/**
	 * The flags are plain ints with no range check; setPurchase and setPayment store them in
	 * separate fields.
	 */
	public void setPurchase(int purchaseFlag) {
		this.purchaseFlag = purchaseFlag;
	}

	public int getPurchase() {
		return purchaseFlag;
	}

	public void setPayment(int paymentFlag) {
		this.paymentFlag = paymentFlag;
	}

	public int getPayment() {
		return paymentFlag;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
