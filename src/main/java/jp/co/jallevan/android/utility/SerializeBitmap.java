/*
 * Turns a profile's card image into PNG bytes for Bluetooth sending. CardManage maps the card ID
 * to a design ID, DesignManage maps that to an image name, and ResourceUtility.getBackgroundImage
 * loads the image. A missing image becomes a FileNotFoundException that carries the image name.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

import jp.co.jallevan.android.bean.ProfileBean;
import jp.co.jallevan.android.db.CardManage;
import jp.co.jallevan.android.db.DesignManage;

/**
 * プロフィールのカード画像をBluetooth送信用のバイト列にするクラス
 */
public class SerializeBitmap {
	private Context context;

	public SerializeBitmap(Context ctx) {
		context = ctx;
	}

	/**
	 * プロフィールが持つカードの画像をPNGのバイト列で取得します
	 * @param bean 送信するプロフィール
	 * @throws FileNotFoundException カード画像が無い場合
	 */
	public byte[] getBitmap(ProfileBean bean) throws FileNotFoundException {
		// カードID → デザインID → 画像名（デザインが無いカードは初期カード）
		int designId = new CardManage(context).getDesignId(bean.getCardId());
		String name = "card_background01";
		// Only a design ID of -1 keeps the default name; any other ID is looked up in DesignManage
		// after prepareDesignManage.
		if (designId != -1) {
			DesignManage designManage = new DesignManage(context);
			designManage.prepareDesignManage();
			name = designManage.getDesignName(designId);
		}
		Drawable drawable = ResourceUtility.getBackgroundImage(context, name,
				DesignAdapter.DESIGN_TYPE.TYPE_CARD, false);
		if (drawable == null) {
			throw new FileNotFoundException(name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
