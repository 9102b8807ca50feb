/*
 * Runs one Bluetooth RFCOMM share between two devices on MY_UUID, with this side either listening
 * as the server or connecting as the client. serverThreadStart or clientThreadStart opens a socket
 * on a worker thread. Once that socket connects, the worker calls connectedThreadStart. The
 * connected thread then either asks the handler to send (client) or reads one HashMap and passes
 * it to the handler (server). A single static progress dialog is shown and hidden as each stage
 * starts and ends, and its cancel button calls stop, which cancels every running thread.
 * setBluetoothType must be called before a connection completes, because ConnectedThread.run
 * branches on it.
 */
package jp.co.jallevan.android.utility;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.bean.ProfileBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.galcalFree.R;

public class BluetoothConnectService {

	private Context context;

	/*
	 * サーバーとクライアントどちらで起動してるかの判断
	 */
	private BluetoothCommonConsts.BLUETOOTH_TYPE bluetoothType;

	/**
	 * Receives messages 5, MSG_SEND and MSG_RECEIVE from the worker threads and runs the UI work
	 * they post; BluetoothUtil passes its own handler here.
	 */
	private Handler handler;

	private BluetoothAdapter bluetoothAdapter;

	// サーバースレッド
	private ServerThread serverThread;

	// クライアントスレッド
	private ClientThread clientThread;

	// データ送受信用スレッド
	private ConnectedThread connectedThread;

	/**
	 * Static, so every instance shares one dialog; showProgressDialog replaces whatever is
	 * showing, and the end of each stage calls hideProgressDialog.
	 */
	private static ProgressDialog waitDialog;

	/** The classes a share sends: the map, a schedule, or a card's list of profile, image and file name. */
	private static final List<String> SHARED_CLASSES = Arrays.asList(HashMap.class.getName(),
			ArrayList.class.getName(), ScheduleBean.class.getName(), ProfileBean.class.getName(),
			byte[].class.getName());

	/**
	 * @param bluetoothType
	 *            the bluetoothType to set
	 */
	public void setBluetoothType(BluetoothCommonConsts.BLUETOOTH_TYPE bluetoothType) {
		// ConnectedThread.run reads this once the socket connects, so it must be set before then;
		// BluetoothUtil.startService sets it just before starting a thread.
		this.bluetoothType = bluetoothType;
	}

	/*
	 * コンストラクタ
	 */
	public BluetoothConnectService(Context con, Handler temphandler) {
		context = con;
		// ServerThread listens through this adapter, and ClientThread uses it to look up the
		// device and cancel discovery.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		handler = temphandler;
	}

	/*
	 * プログレスの表示
	 */
	private void showProgressDialog(Context con, int messageId) {

		// Dismissing any dialog still on screen keeps at most one showing, since the field is
		// shared.
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}

		waitDialog = new ProgressDialog(con);
		waitDialog.setMessage(context.getResources().getString(messageId));
		// Back and outside touches cannot close it, so the negative button is the only way out,
		// and that button tears down every thread through stop.
		waitDialog.setCancelable(false);
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, con.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Cleared so that a later hideProgressDialog does not dismiss the same
						// dialog again.
						waitDialog = null;
						stop();
					}
				});
		waitDialog.show();
	}

	/*
	 * プログレスの非表示
	 */
	private void hideProgressDialog() {

		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * 接続時のサーバースレッドスタート
	 */
	public synchronized void serverThreadStart() {

		// 念のため他のスレッドが走っていないか確認
		if (clientThread != null) {
			// Cancelling closes the thread's socket, which makes its blocking call fail and the
			// thread end.
			clientThread.cancel();
			clientThread = null;
		}

		if (serverThread != null) {
			serverThread.cancel();
			serverThread = null;
		}

		showProgressDialog(context, R.string.bluetooth_connecting_wait);

		// クライアントからの接続を待つスレッドを実行
		serverThread = new ServerThread();
		// ServerThread's constructor has already opened the listening socket; start() lets run
		// block in accept() off the caller's thread.
		serverThread.start();
	}

	/**
	 * 接続時のクライアントスレッドスタート
	 */
	public synchronized void clientThreadStart(BluetoothDevice device) {

		// 念のため他のスレッドが走っていないか確認
		if (serverThread != null) {
			serverThread.cancel();
			serverThread = null;
		}

		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		showProgressDialog(context, R.string.bluetooth_connecting);

		// サーバーへの接続を行うスレッドを実行
		clientThread = new ClientThread(device);
		// connect() blocks, so it runs on the new thread; on success that thread itself calls
		// connectedThreadStart.
		clientThread.start();
	}

	/**
	 * 接続された後のコネクトスレッドスタート
	 */
	public synchronized void connectedThreadStart(BluetoothSocket btSocket, BluetoothDevice device) {

		// This is called from the server or client worker thread, so the dialog is created on the
		// handler's thread instead.
		handler.post(new Runnable() {
			public void run() {
				showProgressDialog(context, R.string.bluetooth_communication);
			}
		});
		// 引数のソケットを使って接続中スレッドを実行
		connectedThread = new ConnectedThread(btSocket);
		// connectedThread now owns the caller's socket; stop, through the thread's cancel, closes
		// it.
		connectedThread.start();
	}

	public void hideStatusBar() {

		handler.post(new Runnable() {
			public void run() {
				// Adds the full-screen flag to the main tab activity's window; the work is posted
				// because callers include worker threads.
				MainTabActivity.getMainActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	/**
	 * 全てのスレッドを終了する。
	 */
	public synchronized void stop() {

		hideStatusBar();

		if (clientThread != null) {
			clientThread.cancel();
			clientThread = null;
		}

		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		if (serverThread != null) {
			serverThread.cancel();
			serverThread = null;
		}
	}

	/**
	 * 接続中スレッドのwriteメソッドを呼び、オブジェクトを送信する。
	 * 
	 * @param obj
	 *            送信するオブジェクト
	 */
	public void write(Object obj) {
		synchronized (this) {
			// Locks with stop and the start methods, so connectedThread is not swapped mid-write;
			// it must already be running, which holds when MSG_SEND comes from it.
			connectedThread.write(obj);
		}
	}

	/**
	 * サーバー用のスレッド bluetooth.listenUsingRfcommWithServiceRecordをコールして、サーバとなるスレッドの 指定のUUIDでのsocket接続要求を受け付ける
	 * acceptはブロッキングコールのため、別スレッドで動かす必要がある
	 */
	private class ServerThread extends Thread {

		/**
		 * Stays null when listening fails; run then logs and ends, and cancel skips the close.
		 */
		private final BluetoothServerSocket serverSocket;

		/**
		 * コンストラクタ このメソッドの呼び出し後、listenする。
		 */
		public ServerThread() {

			// BluetoothSocket取得
			BluetoothServerSocket tmpSocket = null;

			// Registers a service record named "GalcalShare" under MY_UUID, so a client using the
			// same UUID can find and reach this listener.
			try {

				// "MY_UUID"とマッチしたUUIDを持つクライアントからの接続を受け付けるようにする(サーバーと紐付かれるUUID)
				tmpSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord("GalcalShare",
						BluetoothCommonConsts.MY_UUID);
			} catch (IOException e) {
				Log.e("ServerThread", "listen() failed", e);
			}

			serverSocket = tmpSocket;
		}

		/**
		 * socketからの接続を待っている。 このメソッドからリターンした時は接続が確立した場合か、 close()によるioExceptionが発生した場合。
		 */
		public void run() {
			// 接続が確立したsocket
			BluetoothSocket btSocket = null;

			// Each shown path breaks out (listen failure, accept error, or an accepted socket);
			// the loop repeats only if accept returned null.
			while (true) {
				try {
					if (serverSocket == null) {

						Log.e("ServerThread", "listenUsingRfcommWithServiceRecord() failed");
						break;
					}

					// クライアントからの接続要求を待機
					btSocket = serverSocket.accept();
					hideStatusBar();
				} catch (IOException e) {
					// accept() also throws here when cancel closes the server socket, so a cancel
					// is reported to the handler as message 5 as well.
					Log.e("ServerThread", "accept() failed", e);
					hideProgressDialog();
					// 接続エラーを通知
					handler.obtainMessage(5, null).sendToTarget();
					break;
				}

				hideProgressDialog();
				if (btSocket != null) {

					// 接続が確立したので、connectedThread開始
					connectedThreadStart(btSocket, btSocket.getRemoteDevice());

					// 1回のみの接続
					try {
						// Closing the listener after the first accepted socket serves one client
						// per serverThreadStart; the accepted socket itself stays open.
						serverSocket.close();
					} catch (IOException e) {
						Log.e("ServerThread", "Could not close server socket", e);
					}
					break;
				}
			}
		}

		/**
		 * accept()をcloseさせ、returnさせる。 openしたserverSocketをclose()する。
		 */
		public void cancel() {
			try {
				// null when listening failed
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (IOException e) {
				Log.e("ServerThread", "close() of server failed", e);
			}
			hideProgressDialog();
		}
	}

	/**
	 * クライアント用のスレッド
	 */
	private class ClientThread extends Thread {

		private BluetoothDevice bluetoothDevice;
		private BluetoothSocket bluetoothSocket;

		// コンストラクタ
		public ClientThread(BluetoothDevice device) {

			// アドレスでDevice取得(このDeviceをサーバーとして接続するためのソケットを開く)
			bluetoothDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
			bluetoothSocket = null;

			// Creates an RFCOMM socket to the remote record for MY_UUID; if creation fails,
			// bluetoothSocket stays null.
			try {

				// "MY_UUID"とマッチしたUUIDを持つサーバーへの接続をするようにする(サーバーと紐付かれるUUID)
				bluetoothSocket = device.createRfcommSocketToServiceRecord(BluetoothCommonConsts.MY_UUID);
			} catch (IOException e) {
				Log.e("ClientThread", "create() failed", e);
			}
		}

		// socket接続の実行
		public void run() {

			// 検索中なら中止
			if (bluetoothAdapter.isDiscovering()) {
				// An active scan slows down or disrupts connect(), so it is stopped first.
				bluetoothAdapter.cancelDiscovery();
			}

			// socketを接続(サーバーとの接続もしくは接続が出来なくなるまでブロッキング)
			try {
				// Blocks until the server accepts, the attempt fails, or cancel closes the socket.
				bluetoothSocket.connect();
			} catch (IOException connectException) {

				try {
					bluetoothSocket.close();
				} catch (IOException closeException) {
					Log.e("ClientThread", "unable to close() socket during connection failure", closeException);
				}
				// On failure the dialog is hidden, message 5 is sent, and no connected thread is
				// started.
				hideProgressDialog();
				// 接続エラーを通知
				handler.obtainMessage(5, null).sendToTarget();
				return;
			}

			// 接続完了、connectedThreadスタート
			hideProgressDialog();
			// The dialog hidden just above lets the dialog posted by connectedThreadStart take its
			// place.
			connectedThreadStart(bluetoothSocket, bluetoothDevice);
		}

		// socketを閉じる
		public void cancel() {
			try {
				bluetoothSocket.close();
			} catch (IOException e) {
				Log.e("ClientThread", "close() of connect socket failed", e);
			}
			hideProgressDialog();
		}
	}

	/**
	 * データ送受信用のスレッド socketとの間でデータの送受信を行う。 このスレッドは1スレッドにつき1インスタンスである必要あり。
	 */
	private class ConnectedThread extends Thread {

		// socket接続完了後のソケット
		private BluetoothSocket connectedSocket;
		// socketのinputStream
		private InputStream inputStream;
		// socketのoutputStream
		private OutputStream outputStream;

		// readの際に使用する一時バッファ
		private static final int READ_BUFF = 1024;

		/**
		 * コンストラクタ
		 */
		public ConnectedThread(BluetoothSocket socket) {

			// Both streams come from the same socket; a failure here leaves them null and is only
			// logged.
			try {

				// 引数のsocketを保持
				connectedSocket = socket;

				// 入出力stream取得
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			} catch (IOException e) {
				Log.e("ConnectedThread", "InOut Stream get error.", e);
			}
		}

		/**
		 * クライアントの場合は送信を要求し、サーバーの場合はsocketからオブジェクトを読み込んでハンドラに渡す。
		 */
		public void run() {

			// The client only posts MSG_SEND, and BluetoothUtil's handler answers by calling write
			// with its transfer data, so the client writes once and the server reads once.
			if (bluetoothType.equals(BluetoothCommonConsts.BLUETOOTH_TYPE.BLUETOOTH_CLIENT)) {
				// 送信要求
				handler.obtainMessage(BluetoothCommonConsts.MSG_SEND, null).sendToTarget();

			} else {

				try {
					// Streamからオブジェクトデータを取得
					ObjectInputStream inObj = null;
					HashMap<String, Object> obj = new HashMap<String, Object>();

					// Only the shared classes are read; any other class in the stream is refused.
					inObj = new ObjectInputStream(inputStream) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							// desc.getName() yields binary names, so the byte array entry matches
							// "[B"; an unlisted class throws InvalidClassException, an IOException
							// caught below, and nothing reaches the handler.
							if (!SHARED_CLASSES.contains(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "not a shared class");
							}
							return super.resolveClass(desc);
						}
					};

					if (inObj != null) {
						// Exactly one object is read; a top-level object that is not a HashMap
						// fails the cast and is caught by the Exception branch.
						obj = (HashMap<String, Object>) inObj.readObject();
						// 受信データを通知
						handler.obtainMessage(BluetoothCommonConsts.MSG_RECEIVE, obj).sendToTarget();
					}

				} catch (IOException e) {
					Log.e("ConnectedThread", "ObjectInputStream get error.", e);
				} catch (Exception e) {
					Log.e("ConnectedThread", "ObjectInputStream get error.", e);
				}
			}
			// Reached after either branch, including after a caught read failure, so the server's
			// dialog is hidden once the read is over.
			hideProgressDialog();

		}

		/**
		 * 引数で渡されたオブジェクトを接続済みのsocket先に送信する。
		 * 
		 * @param obj
		 *            送信するobject
		 */
		public void write(Object obj) {
			try {
				// Each call builds a new ObjectOutputStream with its own stream header, matching
				// the single ObjectInputStream the server opens for its one readObject.
				ObjectOutputStream outObj = new ObjectOutputStream(outputStream);
				outObj.writeObject(obj);

			} catch (IOException e) {
				Log.e("ConnectedThread", "writeObject error.", e);
				// 接続エラーを通知
				handler.obtainMessage(5, null).sendToTarget();
			}
			hideProgressDialog();
		}

		/**
		 * 使用しているsocketを閉じる。
		 */
		public void cancel() {
			try {
				// Closing the streams and the socket makes any blocked read or write on this
				// socket fail, which ends run.
				inputStream.close();
				outputStream.close();
				connectedSocket.close();
			} catch (IOException e) {
				Log.e("ConnectedThread", "connectedSocket close error.", e);
			}
			hideProgressDialog();
		}
	}
}
