/*
 * Holds one purchase record: a numeric product ID, an item ID string, title, type, description,
 * status, design ID and purchase time as a string. It is Serializable, and its eight constants
 * index these values 0 to 7. No setter validates anything; status and type are plain ints whose
 * meanings this class does not define.
 */
package jp.co.jallevan.android.bean;

import java.io.Serializable;

/**
 * 購入DBのBeanクラスです
 *
 */
public class PurchaseBean implements Serializable {


	/**
	 * Keeping this serialVersionUID fixed lets serialized instances load after compatible edits;
	 * changing it makes deserializing old data throw InvalidClassException.
	 */
	private static final long serialVersionUID = 4263122312694102171L;
	// 各データベースの定数
	/** 商品ID　 */
	public static final int PURCHASE_PRODUCT_ID = 0;
	/** item　id　 */
	public static final int PURCHASE_ITEM_ID = 1;
	/** 商品タイトル　 */
	public static final int PURCHASE_ITEM_TITLE = 2;
	/** アイテムType　 */
	public static final int PURCHASE_ITEM_TYPE = 3;
	/** アイテム説明文　 */
	public static final int PURCHASE_ITEM_EXPLAIN = 4;
	/**  ステータス　 */
	public static final int PURCHASE_STATUS = 5;
	/** デザインID　 */
	public static final int DES_ID = 6;
	/** 購入時間　 */
	public static final int PURCHASE_TIME = 7;
	

	// 商品ID
	private int productId;
	// item　ID
	private String itemId;
	// 　アイテムタイトル
	private String itemTitle;
	// アイテムType
	private int purchaseType;
	// アイテム説明文
	private String purchaseExplain;
	// ステータス
	private int purchaseStatus;
	// 	デザインID
	private int designId;
	// 購入時間
	private String purchaseTime;
	

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public int getPurchaseType() {
		return purchaseType;
	}

	public void setPurchaseType(int purchaseType) {
		this.purchaseType = purchaseType;
	}
	
	public String getPurchaseExplain() {
		return purchaseExplain;
	}

	public void setPurchaseExplain(String purchaseExplain) {
		this.purchaseExplain = purchaseExplain;
	}

	public int getPurchaseStatus() {
		return purchaseStatus;
	}

	public void setPurchaseStatus(int purchaseStatus) {
		this.purchaseStatus = purchaseStatus;
	}

	public int getDesignId() {
		return designId;
	}

	/**
	 * designId stores a design ID, index 6 via DES_ID, the same constant name CardBean uses for
	 * index 1.
	 */
	public void setDesignId(int designId) {
		this.designId = designId;
	}

	public String getPurchaseTime() {
		return purchaseTime;
	}

	/**
	 * purchaseTime is kept as a string, so its format is whatever the caller stores.
	 */
	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
}
