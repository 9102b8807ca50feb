/*
 * Records, under each zip's name, that a bundled content zip has been unpacked, as boolean keys in
 * the "PurchaseContents" preferences; ResourceUtility.copyContentsFiles reads these flags and
 * skips zips already unpacked.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 展開済みの課金コンテンツ（zip）の記録
 */
public class PurchaseContentsUnZip {
	private SharedPreferences preferences;

	public PurchaseContentsUnZip(Context ctx) {
		preferences = ctx.getSharedPreferences("PurchaseContents", Context.MODE_PRIVATE);
	}

	/**
	 * 展開済みか
	 * @param key zip名（最初の"."より前）
	 */
	public boolean getStatusXmlGraphTarget(String key) {
		return preferences.getBoolean(key, false);
	}

	/**
	 * 展開済みとして記録します
	 * @param key zip名（最初の"."より前）
	 */
	public void writeXmlGraphTarget(String key) {
		preferences.edit().putBoolean(key, true).commit();
	}
}
