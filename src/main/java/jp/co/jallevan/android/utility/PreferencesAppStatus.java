/*
 * Keeps the app's state in the private "AppStatus" SharedPreferences: the last tab, the date, body
 * and photo Uri of the diary being written, and the purchase flag. Each write commits at once, and
 * each read returns a default when the key is absent. clearAll removes every key except the
 * purchase flag, so a purchase survives a reset of the rest.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * アプリの状態（最後のタブ、作成中の日記、課金フラグ）
 */
public class PreferencesAppStatus {
	/** 最後のタブ */
	private static final String KEY_TAB = "last_tab";
	/** 作成中の日記の日付 */
	private static final String KEY_DIARY_DATE = "diary_date";
	/** 作成中の日記の本文 */
	private static final String KEY_DIARY_BODY = "diary_body";
	/** 作成中の日記の写真Uri */
	private static final String KEY_DIARY_PHOTO_URI = "diary_photo_uri";
	/** 課金済みか（clearAllでは消さない） */
	private static final String KEY_PURCHASE = "purchase";

	private SharedPreferences preferences;

	public PreferencesAppStatus(Context ctx) {
		preferences = ctx.getSharedPreferences("AppStatus", Context.MODE_PRIVATE);
	}

	public String getStatusXmlTab() {
		// A tab that was never saved reads as the empty string, not null.
		return preferences.getString(KEY_TAB, "");
	}

	public void writeXmlLastTab(String tab) {
		preferences.edit().putString(KEY_TAB, tab).commit();
	}

	public String getStatusXmlDiaryDate() {
		return preferences.getString(KEY_DIARY_DATE, "");
	}

	public void writeXmlDiaryDate(String date) {
		preferences.edit().putString(KEY_DIARY_DATE, date).commit();
	}

	public String getStatusXmlDiaryBody() {
		return preferences.getString(KEY_DIARY_BODY, "");
	}

	public void writeXmlDiaryBody(String body) {
		preferences.edit().putString(KEY_DIARY_BODY, body).commit();
	}

	/**
	 * @return 保存された写真Uri（未保存はnull）
	 */
	public String getStatusXmlDiaryPhotoUri() {
		// Unlike the date and body, the default here is null, so a missing photo reads as null
		// rather than as an empty string.
		return preferences.getString(KEY_DIARY_PHOTO_URI, null);
	}

	public void writeXmlDiaryPhotoUri(Uri uri) {
		// The Uri is stored as its toString() form; a null uri throws here before anything is
		// written.
		preferences.edit().putString(KEY_DIARY_PHOTO_URI, uri.toString()).commit();
	}

	public Boolean getStatusXmlPurchaseOn() {
		return preferences.getBoolean(KEY_PURCHASE, false);
	}

	public void writeXmlPurchase(boolean purchase) {
		preferences.edit().putBoolean(KEY_PURCHASE, purchase).commit();
	}

	/**
	 * タブと日記の状態を消去します（課金フラグは残す）
	 */
	public void clearAll() {
		preferences.edit().remove(KEY_TAB).remove(KEY_DIARY_DATE).remove(KEY_DIARY_BODY)
				.remove(KEY_DIARY_PHOTO_URI).commit();
	}
}
