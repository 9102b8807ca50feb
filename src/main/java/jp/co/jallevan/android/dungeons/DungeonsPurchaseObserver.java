/*
 * Records in-app billing results in the app's local stores and reacts to them on screen. The
 * billing callbacks receive purchase state changes and request responses, and each state change
 * goes to chageStatus. chageStatus picks which records to mark by the product id on the item's
 * purchase record: the password lock setting, the ad setting, or the design and emoji records tied
 * to the item. It then saves the purchase record and reloads every manager so later reads see the
 * new values. The managers come from the tab info holder at construction, and the design and emoji
 * managers are static, so all instances share the ones set by the latest constructor call.
 */
package jp.co.jallevan.android.dungeons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.activity.SettingActivity;
import jp.co.jallevan.android.activity.SettingActivity.PURCHASE_TYPE.PURCHASE_STATUS;
import jp.co.jallevan.android.activity.SettingActivity.Roop;
import jp.co.jallevan.android.bean.DesignBean;
import jp.co.jallevan.android.bean.EmojiBean;
import jp.co.jallevan.android.bean.PurchaseBean;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.db.DesignManage;
import jp.co.jallevan.android.db.DesignTable;
import jp.co.jallevan.android.db.EmojiManage;
import jp.co.jallevan.android.db.PurchaseManage;
import jp.co.jallevan.android.db.SettingManage;
import jp.co.jallevan.android.dungeons.BillingService.RequestPurchase;
import jp.co.jallevan.android.dungeons.BillingService.RestoreTransactions;
import jp.co.jallevan.android.dungeons.Consts.PurchaseState;
import jp.co.jallevan.android.dungeons.Consts.ResponseCode;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.PreferencesAppStatus;

/**
 * 購入処理Observer
 */
public class DungeonsPurchaseObserver extends PurchaseObserver {

	/** 親Activity */
	private Activity parent;
	/** ダイアログID */
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	/** SettingManage */
	private SettingManage settingManage = null;
	/** PurchaseManage */
	private PurchaseManage purchaseManage = null;
	/** DesignManage */
	private static DesignManage designManage = null;
	/** EmojiManage */
	private static EmojiManage emojiManage = null;
	/** スレッドを中断させる*/
	private Roop restoreTransactionsRoop = null;

	/**
	 * コンストラクタ
	 *
	 * @param activity Activity
	 * @param handler Handler
	 */
	public DungeonsPurchaseObserver(Activity activity, Handler handler) {
		super(activity, handler);

		parent = activity;
		// The design manager is fetched for DesignType.ALL, and readmanager later reloads it for
		// that and other types.
		this.settingManage = MainTabActivity.getSukeyaTabInfo()
				.getSettingManage();
		this.purchaseManage = MainTabActivity.getSukeyaTabInfo()
				.getPurchaseManage();
		this.designManage = MainTabActivity.getSukeyaTabInfo()
				.getDesignManage(DesignTable.DesignType.ALL);
		this.emojiManage = MainTabActivity.getSukeyaTabInfo().getEmojiManage();
	}

	public void setRestoreTransactionsRoop(Roop roop){
		// Lets onRequestPurchaseResponse stop this Roop when a purchase response arrives.
		restoreTransactionsRoop = roop;
	}

	@Override
	public void onBillingSupported(boolean supported) {
		// Only the unsupported case acts: showDialog with id 2 leads Activity to its
		// onCreateDialog, so the parent must build a dialog for that id.
		if (!supported) {
			parent.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	@Override
	public void onPurchaseStateChange(PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime,
			String developerPayload) {

		PURCHASE_STATUS syouhinStatus;

		// CANCELED, REFUNDED and any other state all fall into NOT_PURCHASE, so only PURCHASED
		// unlocks anything.
		switch (purchaseState) {
		case PURCHASED:
			syouhinStatus = PURCHASE_STATUS.PURCHASED;

			break;
		case CANCELED:
		case REFUNDED:
		default:
			syouhinStatus = PURCHASE_STATUS.NOT_PURCHASE;
			break;
		}

		// The time is kept as its decimal text, e.g. 1500 becomes "1500", which chageStatus stores
		// as the purchase time.
		String kounyuTime = String.valueOf(purchaseTime);

		chageStatus(syouhinStatus, itemId, kounyuTime);

		if (syouhinStatus == PURCHASE_STATUS.PURCHASED) {
			PreferencesAppStatus prefs = new PreferencesAppStatus(
					MainTabActivity.getMainActivity()
							.getApplicationContext());

			prefs.writeXmlPurchase(true);

			// The parent is matched by a substring of its class name before the cast, so other
			// activities skip the screen refresh.
			if(parent.getClass().getName().indexOf("SettingActivity")!=-1){
				((SettingActivity)parent).changeScreenMode();
			}
		}
	}

	@Override
	public void onRequestPurchaseResponse(RequestPurchase request,
			ResponseCode responseCode) {
		// The Roop is interrupted only while alive, and the field is cleared so later responses
		// skip this step.
		if(restoreTransactionsRoop!=null && restoreTransactionsRoop.isAlive()){
			restoreTransactionsRoop.interrupt();
			restoreTransactionsRoop = null;
		}

		if (responseCode == ResponseCode.RESULT_OK) {

			String myItemId = request.mProductId;

			// A successful request is only reported to analytics with the app name and product id;
			// the unlock itself happens in onPurchaseStateChange.
			MainTabActivity.getSukeyaTabInfo()
					.setAnalyticsPurchas(MainTabActivity.getMainActivity().getResources().getString(R.string.app_name), myItemId);

		} else {
			// A user cancel stays silent; every other failure shows a non-cancelable dialog whose
			// single button just dismisses it.
			if(responseCode != ResponseCode.RESULT_USER_CANCELED){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parent);
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setMessage(parent.getResources()
						.getString(R.string.result_dialog_buy_error_message));

				alertDialogBuilder.setPositiveButton(
						parent.getResources().getString(
								R.string.result_dialog_buy_error_button_positive),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				alertDialogBuilder.create().show();
			}

		}

	}

	@Override
	public void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode) {
	}


	/**
	 * 各Manageのデータを再読み込みする
	 */
	private void readmanager(){
		// Runs after all writes in chageStatus, so the cached settings, designs for each type, and
		// emojis reflect the new purchase flags.
		settingManage.readSetting();
		designManage.readDesigns();
		designManage.readDesigns(DesignTable.DesignType.ALL);
		designManage.readDesigns(DesignTable.DesignType.BACKGROUND_IMAGE);
		designManage.readDesigns(DesignTable.DesignType.CARD_IMAGE);
		emojiManage.reloadEmojiManage();
	}

	/**
	 * 各種Statusの値の更新を行う
	 *
	 * @param changeStatus 変更後の状態
	 * @param itemId 商品分類番号
	 * @param startTime 開始時間
	 */
	public void chageStatus(PURCHASE_STATUS changeStatus, String itemId,
			String startTime) {
		// PURCHASED maps to 1 and every other status to 0; e.g. a refund clears the purchase and
		// payment flags to 0.
		int purchaseStatus = 0;
		if(changeStatus==PURCHASE_STATUS.PURCHASED){
			purchaseStatus = 1;
		}else{
			purchaseStatus = 0;
		}
		int admobStatus = 1;


		PurchaseBean purchaseBean = purchaseManage.getPurchaseBeanFromItemId(
				itemId);

		// The first settings record, index 0, is the one updated for products 0 and 1.
		SettingBean settingBean = MainTabActivity.getSukeyaTabInfo().getSettingManage().getData(0);

		ArrayList<DesignBean> desBeanList = designManage.getDesignbeanFromItemId(itemId);
		ArrayList<EmojiBean> emojiBeanList = emojiManage.getEmojiBeanFromItemId(itemId);

		// 0: パスワードロック, 1: 広告解除, その他: デザイン・絵文字
		switch (purchaseBean.getProductId()) {
		case 0:
			settingBean.setPasswordLockParchase(purchaseStatus);
			settingManage.writeSetting(settingBean);
			break;
		case 1:
			settingBean.setAdmobCancel(admobStatus);
			settingManage.writeSetting(settingBean);
			break;
		default:
			// A null list is skipped; otherwise each design and then each emoji tied to the item
			// gets both the purchase and payment flags set to the same value.
			if(desBeanList != null){
				for (int i = 0; i < desBeanList.size(); i++) {
					DesignBean desBean = desBeanList.get(i);
					desBean.setPurchase(purchaseStatus);
					desBean.setPayment(purchaseStatus);
					designManage.writeDesign(desBean);
				}
			}

			if(emojiBeanList != null){
				for (int i = 0; i < emojiBeanList.size(); i++) {
					EmojiBean emoBean = emojiBeanList.get(i);
					emoBean.setPayment(purchaseStatus);
					emoBean.setPurchase(purchaseStatus);
					emojiManage.writeEmoji(emoBean);
				}
			}
			break;
		}

		// The purchase record gets the status and time in every branch, and it is written before
		// readmanager reloads the caches.
		purchaseBean.setPurchaseStatus(purchaseStatus);
		purchaseBean.setPurchaseTime(startTime);

		purchaseManage.writePurchase(purchaseBean);

		readmanager();
	}
}
