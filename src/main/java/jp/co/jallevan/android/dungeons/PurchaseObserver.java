/*
 * Receives billing results on a chosen thread. ResponseHandler calls the package-private post
 * methods from whatever thread ran the billing request. Each post method captures its arguments in
 * a Runnable and posts it to mHandler, so the matching abstract on-method runs on that handler's
 * thread. Subclasses implement the four on-methods. Runnables go to one handler in call order, so
 * callbacks arrive in the order ResponseHandler sent them.
 */
package jp.co.jallevan.android.dungeons;

import android.app.Activity;
import android.os.Handler;

import jp.co.jallevan.android.dungeons.BillingService.RequestPurchase;
import jp.co.jallevan.android.dungeons.BillingService.RestoreTransactions;
import jp.co.jallevan.android.dungeons.Consts.PurchaseState;
import jp.co.jallevan.android.dungeons.Consts.ResponseCode;

/**
 * 課金の応答を受けるObserver
 * 応答はどのスレッドから届いてもHandlerでUIスレッドに渡す
 */
public abstract class PurchaseObserver {

	/** 親Activity */
	private final Activity mActivity;
	/** UIスレッドのHandler */
	private final Handler mHandler;

	/**
	 * コンストラクタ
	 *
	 * @param activity Activity
	 * @param handler UIスレッドのHandler
	 */
	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		// This handler decides where every on-callback runs; the post methods never call a
		// callback directly. Passing a handler on the main looper gives UI-thread delivery.
		mHandler = handler;
	}

	/** 課金が使えるかの応答 */
	public abstract void onBillingSupported(boolean supported);

	/** 商品の購入状態が変わった */
	public abstract void onPurchaseStateChange(PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime,
			String developerPayload);

	/** 購入要求の応答 */
	public abstract void onRequestPurchaseResponse(RequestPurchase request,
			ResponseCode responseCode);

	/** 復元要求の応答 */
	public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode);

	/**
	 * Arguments are final so the anonymous Runnable can capture them; the callback runs later,
	 * after this method has returned.
	 */
	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	/**
	 * quantity is supplied by ResponseHandler.purchaseResponse, which always passes 1.
	 */
	void postPurchaseStateChange(final PurchaseState purchaseState,
			final String itemId, final int quantity, final long purchaseTime,
			final String developerPayload) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity,
						purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final RequestPurchase request,
			final ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	/**
	 * The request object is passed through unchanged, so the callback receives the same instance
	 * BillingService created.
	 */
	void postRestoreTransactionsResponse(final RestoreTransactions request,
			final ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
