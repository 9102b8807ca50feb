/*
 * Drives a Bluetooth share from an activity: it gets the adapter enabled or discoverable, finds
 * and lists devices, handles pairing, then starts BluetoothConnectService as server or client. The
 * client path runs bluetoothEnableRequest, then searchBluetoothDevices, which shows bonded devices
 * or runs discovery through the broadcast receiver, then showDeviceList, onSelectedListViewItem
 * and startService. The server path runs bluetoothDiscoverableRequest, then startService. The
 * handler given to the service turns its messages into a write to the calling screen, a send of
 * transferData, or an error alert. context must be an Activity and callingClass a
 * BluetoothShareInterface, since both are cast.
 */
package jp.co.jallevan.android.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import jp.co.jallevan.android.galcalFree.R;

public class BluetoothUtil implements ListViewDialogInterface {

	private Context context;

	private BluetoothAdapter bluetoothAdapter;

	// Bluetoothのサービスを使用するためのクラス
	private BluetoothConnectService bluetoothConnectService;

	// 接続先として選択したデバイス
	private BluetoothDevice selectedDevice;

	/*
	 * サーバーとクライアントどちらで起動してるかの判断
	 */
	private BluetoothCommonConsts.BLUETOOTH_TYPE bluetoothType;

	// 送信するデータ
	private HashMap<String, Object> transferData;
	private HashMap<String, Bitmap> transferBitmap;

	/*
	 * 呼び出し元のクラス 各ウィンドウ(Activity)から必ずインスタンス化を行う
	 */
	private Object callingClass;

	/*
	 * Bluetoothのデバイスリスト保持用
	 */
	private ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();

	// 接続先デバイスのアドレス名
	private String[] bluetoothDeviceNames;

	/**
	 * Rebuilt by each showDeviceList; onSelectedListViewItem reads its selected position.
	 */
	private ListViewDialog bluetoothDeviceSelectListViewDialog;

	private Thread searchThread;

	/**
	 * Set once the user agreed to pair and createBond reported that bonding started.
	 */
	private boolean isPairRequest = false;

	/**
	 * Search-progress dialog, separate from the one in BluetoothConnectService; the cancel button
	 * and searchEndProcess clear it.
	 */
	private static ProgressDialog waitDialog;

	/**
	 * @return the isPairRequest
	 */
	public boolean isPairRequest() {
		return isPairRequest;
	}

	/*
	 * ペア要求が合ったかの判別
	 */
	public void setPairRequest(boolean isFlag) {
		this.isPairRequest = isFlag;
	}

	/**
	 * @return the bluetoothType
	 */
	public BluetoothCommonConsts.BLUETOOTH_TYPE getBluetoothType() {
		return bluetoothType;
	}

	/*
	 * BT用の起動用分岐(サーバー・クライアント)
	 */
	public void setBluetoothType(BluetoothCommonConsts.BLUETOOTH_TYPE bluetoothType) {
		this.bluetoothType = bluetoothType;
	}

	/**
	 * 呼び出し元のクラスを返す。
	 * 
	 * @return the callingClass
	 */
	public Object getCallingClass() {
		return callingClass;
	}

	/**
	 * @param callingClass
	 *            呼び出し元レイアウトを設定する
	 */
	public void setCallingClass(Object callingClass) {
		this.callingClass = callingClass;
	}

	/**
	 * 送信するデータを返す。
	 * 
	 * @return the transferData
	 */
	public HashMap<String, Object> getTransferData() {
		return transferData;
	}

	/**
	 * 送信するデータをセットする。
	 * 
	 * @param transferData
	 *            the transferData to set
	 */
	public void setTransferData(HashMap<String, Object> transferData) {
		this.transferData = transferData;
	}

	/**
	 * @return the transferBitmap
	 */
	public HashMap<String, Bitmap> getTransferBitmap() {
		return transferBitmap;
	}

	/**
	 * @param transferBitmap
	 *            the transferBitmap to set
	 */
	public void setTransferBitmap(HashMap<String, Bitmap> transferBitmap) {
		this.transferBitmap = transferBitmap;
	}

	/*
	 * コンストラクタ
	 */
	public BluetoothUtil(Context con) {
		context = con;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// handler is a field initializer, and Java runs those before the constructor body wherever
		// they appear, so the service receives a non-null handler here.
		bluetoothConnectService = new BluetoothConnectService(context, handler);
	}

	/*
	 * Bluetoothのアダプター
	 */
	public BluetoothAdapter getBtAdapter() {
		return bluetoothAdapter;
	}

	/**
	 * 送信受信ハンドラ
	 */
	private final Handler handler = new Handler() {
		// The handler is bound to the looper of the thread that builds this object, so these cases
		// run there even when worker threads send the message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is the HashMap the server read; the calling screen stores it and then
			// redraws.
			case BluetoothCommonConsts.MSG_RECEIVE:
				// 情報書き込み
				((BluetoothShareInterface) callingClass).writeData(context, msg.obj);
				// 再描画
				((BluetoothShareInterface) callingClass).redrawForShare();
				break;
			// Posted by the client's connected thread once its socket is up.
			case BluetoothCommonConsts.MSG_SEND:
				// 送信
				sendData();
				break;
			// Sent by the service's threads when listening, connecting or writing fails.
			case 5:
				// 接続エラー
				CommonUtility.alert((Activity) context,
						context.getResources().getString(R.string.share_connect_error));
				break;
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	public BluetoothConnectService getService() {
		return bluetoothConnectService;
	}

	/*
	 * Bluetooth起動リクエストを出す
	 */
	public void bluetoothEnableRequest() {

		// With Bluetooth already on, the search starts now; otherwise the system prompt's result
		// reaches the activity's onActivityResult with REQUEST_ENABLE_BLUETOOTH.
		if (bluetoothAdapter.isEnabled()) {

			// 起動済み
			searchBluetoothDevices();

		} else {

			// 未起動
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) context).startActivityForResult(enableIntent, BluetoothCommonConsts.REQUEST_ENABLE_BLUETOOTH);
		}
	}

	/**
	 * 他のデバイスから発見できる時間を設定する。
	 */
	public void bluetoothDiscoverableRequest() {
		// Asks the user to make the device discoverable unless it already is; when it is, the
		// server starts at once, which needs bluetoothType to be set first.
		if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			((Activity) context).startActivityForResult(intent, BluetoothCommonConsts.REQUEST_DISCOVERABLE);
		} else {
			bluetoothConnectService();
			startService();
		}
	}

	/*
	 * Bluetooth起動されているのでデバイスを検索を実行
	 */
	public void searchBluetoothDevices() {
		// Ensures a service exists before any device can be picked, since startService does
		// nothing while it is null.
		bluetoothConnectService();
		bluetoothDeviceListSearchForward(false);
	}

	public boolean isDiscoverable() {
		// getDefaultAdapter returns null on hardware without Bluetooth, which reports false here.
		if(bluetoothAdapter != null) {
	    
			if(bluetoothAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				return true;
			}
		}
				
		return false;
	}
	
	
	public void cancelDiscovering() {
		
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}
	}

	/*
	 * Bluetoothデバイスリストを検索する
	 */
	public void bluetoothDeviceListSearchForward(boolean isContinue) {
		
		// A fresh search empties the list and, if any bonded devices exist, shows them without
		// scanning; two bonded devices, for example, give two names plus the search-again row.
		// Discovery runs only when no devices are bonded, or for search-again (isContinue true),
		// which keeps the current list.
		if (!isContinue) {
			bluetoothDevices.clear();
			// ペアリング済みのBluetoothデバイスを全て取得
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice dev : pairedDevices) {
					bluetoothDevices.add(dev);
				}
				showDeviceList();
				return;
			}
		}

		// 検索中のプログレスを表示
		waitDialog = new ProgressDialog(context);
		waitDialog.setMessage(context.getResources().getString(R.string.bluetooth_serching));
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The cancel button is the only way out; it cancels discovery, and the resulting
		// ACTION_DISCOVERY_FINISHED still leads to searchEndProcess.
		waitDialog.setCancelable(false);
		waitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						waitDialog = null;
						cancelDiscovering();
					}
				});
		waitDialog.show();

		// Results arrive later through bluetoothDeviceSearchReceiver rather than from this thread.
		searchThread = new Thread(new Runnable() {
			public void run() {
				searchDeviceList();
			}
		});

		searchThread.start();

	}

	/*
	 * デバイスの検索実施
	 */
	public void searchDeviceList() {
		// The receiver is registered here and unregistered only in searchEndProcess, once
		// discovery finishes.
		IntentFilter filter = new IntentFilter();

		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		((Activity) context).registerReceiver(bluetoothDeviceSearchReceiver, filter);

		// 他のデバイスを検索中なら中止
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}

		// 検索開始(デバイスが発見されれば逐一broadcastReceiverが呼ばれる)
		bluetoothAdapter.startDiscovery();
	}

	/**
	 * @param findDev
	 * @return true:デバイスが検索済み false:未検索
	 */
	private boolean isExistDeviceList(BluetoothDevice findDev) {
		// Devices are matched by address rather than by object, since each broadcast carries its
		// own BluetoothDevice instance.
		boolean isFind = false;

		for (BluetoothDevice device : bluetoothDevices) {
			if (device.getAddress().equals(findDev.getAddress())) {
				isFind = true;
				break;
			}
		}

		return isFind;
	}

	/*
	 * デバイス検索終わり
	 */
	private void searchEndProcess() {
		((Activity) context).unregisterReceiver(bluetoothDeviceSearchReceiver);
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}

		// An empty list, such as no bonded devices and a scan that found nothing, gives the
		// not-found alert instead of the dialog.
		if (bluetoothDevices.size() > 0) {
			showDeviceList();
		} else {
			CommonUtility.alert((Activity) context, context.getResources().getString(R.string.bluetooth_notfound));
		}
	}

	/*
	 * BTデバイス検索時のブロードキャストレシーバ
	 */
	private final BroadcastReceiver bluetoothDeviceSearchReceiver = new BroadcastReceiver() {
		public void onReceive(Context con, Intent intent) {
			String action = intent.getAction();

			if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				// remoteDevicesにdeviceが含まれないことを確認
				BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Only named, unbonded devices not yet listed are added, and the first such device
				// cancels the scan; discovery therefore stops at one new device, and the finished
				// broadcast shows the list.
				if (dev.getName() != null && dev.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (!isExistDeviceList(dev)) {
						bluetoothDevices.add(dev);
						cancelDiscovering();
					}
				}
			} else if (action.equals(BluetoothDevice.ACTION_NAME_CHANGED)) {
				// remoteDevicesにdeviceが含まれないことを確認
				BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// A device whose name resolves later arrives through this broadcast; the name is
				// not checked on this path.
				if (dev.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (!isExistDeviceList(dev)) {
						bluetoothDevices.add(dev);
						cancelDiscovering();
					}
				}
			} else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
				Log.d("bluetooth device saerch", "BOND_STATE_CHANGED");
			} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
				Log.d("bluetooth device saerch", "start");
			} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				Log.d("bluetooth device saerch", "end");
				// 検索時間終了
				searchEndProcess();
			}
		}
	};

	// ** 接続先リスト選択後の処理 **

	/*
	 * デバイス一覧の表示
	 */
	private void showDeviceList() {

		if (bluetoothDeviceSelectListViewDialog != null) {
			bluetoothDeviceSelectListViewDialog.dismiss();
			bluetoothDeviceSelectListViewDialog = null;
		}

		// デバイス選択ダイアログの生成
		bluetoothDeviceSelectListViewDialog = new ListViewDialog(context);
		bluetoothDeviceSelectListViewDialog.setParent(this);
		// One slot more than the device count: the last entry is the search-again row, so with
		// three devices, indexes 0 to 2 are devices and 3 is search-again.
		bluetoothDeviceNames = new String[bluetoothDevices.size() + 1];

		int i = 0;

		for (; i < bluetoothDevices.size(); i++) {
			bluetoothDeviceNames[i] = bluetoothDevices.get(i).getName();
		}

		// 再検索
		bluetoothDeviceNames[i] = context.getResources().getString(R.string.bluetooth_search_continue);

		bluetoothDeviceSelectListViewDialog.showDialog(bluetoothDeviceNames);
	}

	/**
	 * Bluetooth接続サービスの起動
	 */
	public void bluetoothConnectService() {

		// Creates the service only when the field is empty; repeated calls reuse the existing one.
		if (bluetoothConnectService == null) {
			bluetoothConnectService = new BluetoothConnectService(context, handler);
		}
	}

	/*
	 * サーバー・クライアントどちらのサービスを起動させるかを判別し、それぞれの接続サービスを起動させる。
	 */
	public void startService() {

		if (bluetoothConnectService != null) {
			// Passed on because ConnectedThread.run reads the service's own copy.
			bluetoothConnectService.setBluetoothType(bluetoothType);

			// サーバーかクライアントかを判別
			if (bluetoothType.equals(BluetoothCommonConsts.BLUETOOTH_TYPE.BLUETOOTH_SERVER)) {

				bluetoothConnectService.serverThreadStart();

			} else {

				// selectedDevice must have been chosen in onSelectedListViewItem; the device is
				// looked up again by its address.
				bluetoothConnectService.clientThreadStart(bluetoothAdapter.getRemoteDevice(selectedDevice.getAddress()));
			}
		}
	}

	/**
	 * Bluetooth Serviceの終了
	 */
	public void stopService() {
		if (bluetoothConnectService != null) {
			bluetoothConnectService.stop();
		}
	}

	/**
	 * データをBluetoothで送信
	 */
	private void sendData() {

		// Only transferData is sent; if none is set, nothing is written.
		if (transferData != null) {

			if (bluetoothConnectService != null) {
				bluetoothConnectService.write(transferData);
			}
		}
	}

	/*
	 * ペアリング処理
	 */
	private void bluetoothUserSetting() {
		Intent intent = new Intent();
		// Opens the system Bluetooth settings; the result comes back with
		// REQUEST_BLUETOOTH_SETTING.
		intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);

		((Activity) context).startActivityForResult(intent, BluetoothCommonConsts.REQUEST_BLUETOOTH_SETTING);
	}

	/*
	 * Bluetoothの自動オートペアリング設定
	 */
	private boolean bluetoothAutoSetting() {

		boolean isUserSetting = false;

		// A device that is already bonded skips pairing, and the method returns false.
		if (selectedDevice.getBondState() != BluetoothDevice.BOND_BONDED) {

			try {

				// createBond is looked up and called through reflection; each reflection failure
				// is printed and leaves the result false.
				Method method = selectedDevice.getClass().getMethod("createBond");

				// android側がbondingするかの判定(端末ごとに変わる)
				Boolean isCreateBond = (Boolean) method.invoke(selectedDevice);

				// True means bonding started, so the settings screen opens and true is returned;
				// false returns without opening it.
				if (isCreateBond) {
					bluetoothUserSetting();
					isUserSetting = true;
				}

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		return isUserSetting;
	}

	@Override
	public void onSelectedListViewItem() {

		int selectedPosition = bluetoothDeviceSelectListViewDialog.getSelectedItemPosition();

		// Positions below the device count are devices; the position equal to it is the
		// search-again row appended by showDeviceList.
		if (selectedPosition < bluetoothDevices.size()) {
			
			selectedDevice = bluetoothDevices.get(selectedPosition);

			// ペアリングが済んでいるかどうか
			if (selectedDevice.getBondState() != BluetoothDevice.BOND_BONDED) {

				CommonUtility.alertDialog((Activity) context, 
						null, 
						context.getString(R.string.bluetooth_notpair),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int which) {

								// ペア要求判定
								if (bluetoothAutoSetting()) {
									// Callers read this through isPairRequest to learn that
									// pairing was started.
									isPairRequest = true;
								}
							}
						}).show();
				
			} else {
				
				// 選択されたので通信開始
				startService();
			}
		} else {
			// Bluetoothデバイス再検索
			bluetoothDeviceListSearchForward(true);
		}
	}
}
