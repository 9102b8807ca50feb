package jp.co.jallevan.android.dungeons;

/**
 * 課金処理の定数
 */
public class Consts {

	/** 店からの応答コード (店の番号順) */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_ERROR;

		/**
		 * 店の応答番号から応答コードを返す。知らない番号はRESULT_ERROR
		 *
		 * @param index 応答番号
		 * @return 応答コード
		 */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = values();
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	/** 商品の購入状態 */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED
	}

	/** 要求キー: 要求の種類 */
	public static final String BILLING_REQUEST = "BILLING_REQUEST";
	/** 要求キー: アプリのパッケージ名 */
	public static final String PACKAGE_NAME = "PACKAGE_NAME";
	/** 要求キー: 商品ID */
	public static final String ITEM_ID = "ITEM_ID";
	/** 応答キー: 応答番号 */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	/** 応答キー: 購入済みになった商品ID */
	public static final String PURCHASED_ITEM_IDS = "PURCHASED_ITEM_IDS";
	/** 応答キー: 購入時刻 */
	public static final String PURCHASE_TIME = "PURCHASE_TIME";

	/** 要求の種類: 課金が使えるか */
	public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	/** 要求の種類: 購入 */
	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	/** 要求の種類: 購入済み商品の復元 */
	public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";
}
