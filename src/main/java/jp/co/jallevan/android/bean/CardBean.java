/*
 * Holds a card's ID and its design ID as plain ints; CARD_ID and DES_ID give them the fixed
 * indices 0 and 1, which this class never reads.
 */
package jp.co.jallevan.android.bean;

public class CardBean {
	// 各データベースの定数
	/** 名刺ID **/
	public static final int CARD_ID = 0;
	/** デザインID **/
	public static final int DES_ID = 1;

	private int cardId;
	private int designId;

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public int getCardId() {
		return cardId;
	}

	public void setDesignId(int desId) {
		this.designId = desId;
	}

	public int getDesignId() {
		return designId;
	}
}
