/*
 * Carries one design record: its ID, a type, background and foreground names, a color-scheme
 * value, three int flags and an item ID string. The public constants give these values the fixed
 * indices 0 to 8 for use by other code; the bean itself never reads them and checks nothing, so
 * any int or null passes through unchanged. Each field stays 0 or null until its setter runs.
 */
package jp.co.jallevan.android.bean;

/**
 * デザインデータベースのBeanクラスです
 *
 */
public class DesignBean {

	// 各データベースの定数
	/** デザインID **/
	public static final int DATA_DESINE_ID = 0;
	/** 背景名 **/
	public static final int DATA_BACKGROUND_NAME = 1;
	/** 前景名 **/
	public static final int DATA_FOREGROUND_NAME = 2;
	/** 色指定フラグ **/
	public static final int DATA_COLOR_SCHEME = 3;
	/** デフォルトフラグ **/
	public static final int DATA_DEFAULT_FLAG = 4;
	/** 購入フラグ **/
	public static final int DATA_PURCHASES_FLAG = 5;
	/** 課金対象フラグ **/
	public static final int DATA_PAYMENT_FLAD = 6;
	/** type **/
	public static final int TYPE = 7;
	/** item_id **/
	public static final int DATA_PURCHASE_ITEM_ID = 8;
	

	// デザインID
	private int desId;
	
	// タイプ
	private int destype;
	
	// 背景名
	private String backgroundName;
	// 前景名
	private String foregroundName;
	// 色指定フラグ
	private int colorScheme;
	// デフォルトフラグ
	private int defaultFlag;
	// 購入フラグ
	private int purchaseFlag;
	// 課金対象フラグ
	private int paymentFlag;
	
	//商品ID
	private String itemId;

	public void setDesignId(int desId) {
		this.desId = desId;
	}

	public int getDesignId() {
		return desId;
	}

	public void setBackgroundName(String backgroundName) {
		this.backgroundName = backgroundName;
	}

	public String getBackgroundName() {
		return backgroundName;
	}

	public void setForegroundName(String foregroundName) {
		this.foregroundName = foregroundName;
	}

	public String getForegroundName() {
		return foregroundName;
	}

	public void setColorScheme(int colorScheme) {
		this.colorScheme = colorScheme;
	}

	public int getColorScheme() {
		return colorScheme;
	}

	/**
	 * The default flag is reached only through setDefault and getDefault; DATA_DEFAULT_FLAG, index
	 * 4, names the same value.
	 */
	public void setDefault(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public int getDefault() {
		return defaultFlag;
	}

	/**
	 * setPurchase and setPayment keep the purchase flag (index 5) and the payment flag (index 6,
	 * DATA_PAYMENT_FLAD) in separate fields, so setting one never changes the other.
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
	
	/**
	 * The destype field pairs with the constant TYPE, index 7, which lacks the DATA_ prefix the
	 * other constants carry.
	 */
	public void setType(int destype) {
		this.destype = destype;
	}

	public int getType() {
		return destype;
	}
	
	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
