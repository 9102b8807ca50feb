/*
 * Sends each billing request to the store through sendBillingRequest and hands the decoded answer
 * to ResponseHandler, which forwards it to whatever observer is registered. Each public request
 * method makes one synchronous call to MarketBillingService, turns the RESPONSE_CODE number into a
 * ResponseCode, and reports it. Purchase and restore then report every returned item id as
 * PURCHASED. setContext must be called before any request, because building the request reads the
 * package name from the stored Context. No connection is kept between requests, so unbind has
 * nothing to release.
 */
package jp.co.jallevan.android.dungeons;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingService;

import jp.co.jallevan.android.dungeons.Consts.PurchaseState;
import jp.co.jallevan.android.dungeons.Consts.ResponseCode;

/**
 * 課金サービス
 * 要求を店へ送り、応答をResponseHandlerへ渡す。どのスレッドから呼んでもよい
 */
public class BillingService {

	/** 購入要求 */
	public static class RequestPurchase {
		/** 商品ID */
		public final String mProductId;
		/** 開発者ペイロード */
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	/** 購入済み商品の復元要求 */
	public static class RestoreTransactions {
	}

	/** Context */
	private Context mContext;

	/**
	 * Contextを設定する
	 *
	 * @param context Context
	 */
	public void setContext(Context context) {
		// Must be set before the first request, because sendBillingRequest reads the package name
		// from this context.
		mContext = context;
	}

	/**
	 * 課金が使えるかを店に問い合わせる
	 *
	 * @return 要求を送れたらtrue
	 */
	public boolean checkBillingSupported() {
		Bundle response = sendBillingRequest(Consts.CHECK_BILLING_SUPPORTED, null);
		// Billing counts as supported only when the code decodes to RESULT_OK; an out-of-range
		// number decodes to RESULT_ERROR and so reports unsupported.
		ResponseHandler.checkBillingSupportedResponse(
				responseCode(response) == ResponseCode.RESULT_OK);
		// Returns true whatever the store answered; the outcome reaches the app only through
		// ResponseHandler.
		return true;
	}

	/**
	 * 商品の購入を要求する
	 *
	 * @param productId 商品ID
	 * @param developerPayload 開発者ペイロード
	 * @return 要求を送れたらtrue
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId, developerPayload);
		Bundle response = sendBillingRequest(Consts.REQUEST_PURCHASE, productId);
		// The response code is posted before the state changes below, so on the observer's handler
		// onRequestPurchaseResponse runs ahead of onPurchaseStateChange.
		ResponseHandler.responseCodeReceived(request, responseCode(response));
		purchaseStateChanged(response, developerPayload);
		return true;
	}

	/**
	 * 購入済み商品の復元を要求する
	 *
	 * @return 要求を送れたらtrue
	 */
	public boolean restoreTransactions() {
		Bundle response = sendBillingRequest(Consts.RESTORE_TRANSACTIONS, null);
		ResponseHandler.responseCodeReceived(new RestoreTransactions(),
				responseCode(response));
		// Restored items have no developer payload of their own, so null is passed along with each
		// one.
		purchaseStateChanged(response, null);
		return true;
	}

	/**
	 * 店との接続を解く。店には要求ごとに問い合わせるので、持っている接続はない
	 */
	public void unbind() {
	}

	/**
	 * 店へ要求を送る (店と話す唯一の場所)
	 *
	 * @param method 要求の種類
	 * @param itemId 商品ID
	 * @return 店の応答
	 */
	private Bundle sendBillingRequest(String method, String itemId) {
		Bundle request = new Bundle();
		request.putString(Consts.BILLING_REQUEST, method);
		// Reads mContext, so setContext must already have run.
		request.putString(Consts.PACKAGE_NAME, mContext.getPackageName());
		request.putString(Consts.ITEM_ID, itemId);
		return MarketBillingService.sendBillingRequest(request);
	}

	private ResponseCode responseCode(Bundle response) {
		// ResponseCode.valueOf maps the number by enum position: 0 gives RESULT_OK, 1 gives
		// RESULT_USER_CANCELED, and 2 or any out-of-range value such as 7 gives RESULT_ERROR.
		return ResponseCode.valueOf(response.getInt(Consts.RESPONSE_CODE));
	}

	/**
	 * 応答で購入済みになった商品をObserverへ渡す
	 */
	private void purchaseStateChanged(Bundle response, String developerPayload) {
		// Every item in one response is reported with this single purchase time.
		long purchaseTime = response.getLong(Consts.PURCHASE_TIME);
		for (String itemId : response.getStringArray(Consts.PURCHASED_ITEM_IDS)) {
			ResponseHandler.purchaseResponse(PurchaseState.PURCHASED, itemId,
					purchaseTime, developerPayload);
		}
	}
}
