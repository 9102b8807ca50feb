/*
 * Lets a screen accept data received over Bluetooth: BluetoothUtil's handler calls writeData, then
 * redrawForShare.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;

public interface BluetoothShareInterface {

	/*
	 * 受け取ったデータをウィンドウに渡すメソッド
	 * 各ウィンドウ固有に実装
	 */
	public void writeData(Context con, Object obj);

	/*
	 * 各ウィンドウの再描画
	 * 各ウィンドウ固有に実装
	 */
	public void redrawForShare();

}
