/*
 * Holds one static observer slot and forwards store responses to it. Every method is synchronized
 * on the class, so a response cannot be forwarded while the slot is being replaced or cleared.
 * Each forwarding method checks the slot first. A response that arrives while no observer is
 * registered is dropped, not queued.
 */
package jp.co.jallevan.android.dungeons;

import jp.co.jallevan.android.dungeons.BillingService.RequestPurchase;
import jp.co.jallevan.android.dungeons.BillingService.RestoreTransactions;
import jp.co.jallevan.android.dungeons.Consts.PurchaseState;
import jp.co.jallevan.android.dungeons.Consts.ResponseCode;

/**
 * 店の応答を登録中のObserverへ渡す
 * Observerがいない間の応答は捨てる
 */
public class ResponseHandler {

	/** 登録中のObserver */
	private static PurchaseObserver sPurchaseObserver;

	/**
	 * Observerを登録する
	 *
	 * @param observer PurchaseObserver
	 */
	public static synchronized void register(PurchaseObserver observer) {
		// Only one observer is held; registering another replaces the first without notice.
		sPurchaseObserver = observer;
	}

	/**
	 * Observerの登録を解除する
	 *
	 * @param observer PurchaseObserver
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		// The slot is cleared regardless of which observer is passed in.
		sPurchaseObserver = null;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	/**
	 * Overload resolution on the static request type routes RequestPurchase here and
	 * RestoreTransactions to the next method, each to its own observer callback.
	 */
	static synchronized void responseCodeReceived(RequestPurchase request,
			ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	static synchronized void responseCodeReceived(RestoreTransactions request,
			ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
		}
	}

	static synchronized void purchaseResponse(PurchaseState purchaseState,
			String itemId, long purchaseTime, String developerPayload) {
		if (sPurchaseObserver != null) {
			// 数量は常に1
			sPurchaseObserver.postPurchaseStateChange(purchaseState, itemId, 1,
					purchaseTime, developerPayload);
		}
	}
}
