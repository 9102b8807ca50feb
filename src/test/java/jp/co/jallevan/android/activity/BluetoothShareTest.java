/*
 * Tests the app's Bluetooth sharing by playing the other phone under Robolectric. Each test calls
 * start first, because it sets the four fields every helper uses. Then click and pick open the
 * share menu from the day view or the profile screen, and answer replies to the system request the
 * app made through the tab host. sendToPeer reads the map the app writes to a shadow client
 * socket. receiveFromPeer connects to the app's listening server socket, writes a map, and idles
 * until a check passes. A schedule travels under key "1" and a profile card list under key "2".
 */
package jp.co.jallevan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.DesignBean;
import jp.co.jallevan.android.bean.ProfileBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.db.CardManage;
import jp.co.jallevan.android.db.DesignManage;
import jp.co.jallevan.android.db.ProfileTable;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.BluetoothCommonConsts;
import jp.co.jallevan.android.utility.BluetoothUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Bluetooth share of schedules (schedule tab, day view) and profile cards (settings tab, profile
 * screen). The other phone is the test: it takes what the app's client socket writes, and it
 * connects to the app's server socket and writes a map there, as the other phone's app would.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothShareTest {

	/**
	 * Kept so leavingTheAppStopsListening can drive the host through pause, stop and destroy.
	 */
	private ActivityController<MainTabActivity> controller;
	private MainTabActivity main;
	/**
	 * Null when Bluetooth is marked unsupported; peer then stays null too.
	 */
	private BluetoothAdapter adapter;
	private BluetoothDevice peer;

	@After
	public void tearDown() {
		// The unsupported flag is set through a static method, so it is reset here to keep it from
		// reaching later tests.
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
	}

	/**
	 * With bluetoothOn false, every share first goes through the enable request; with true, send
	 * needs no request and receive only the discoverable one.
	 */
	private void start(boolean bluetoothOn) {
		// A finger on the screen: out of touch mode a ListView selects its first row by itself,
		// which the dialogs here take as the user's pick.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		controller = AppHost.start();
		main = controller.get();
		adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter gives null after setIsBluetoothSupported(false), so the peer setup is
		// skipped in noBluetoothAdapter.
		if (adapter != null) {
			shadowOf(adapter).setEnabled(bluetoothOn);
			peer = adapter.getRemoteDevice("00:11:22:33:44:55");
			shadowOf(peer).setName("peer");
			shadowOf(peer).setBondState(BluetoothDevice.BOND_BONDED);
			// The peer is the only bonded device, so the app's device list has one row and pick(0)
			// in sendToPeer chooses it.
			shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
		}
	}

	private static void click(android.view.View v) {
		// performClick returns true only if a click listener ran, so the assert catches a button
		// with no handler; idling then runs the work the handler posted.
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Picks a row of the list dialog showing last (share menu, device list). */
	private static void pick(int pos) {
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.ListView);
		shadowOf(list).performItemClick(pos);
		ShadowLooper.idleMainLooper();
	}

	private static String latestAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert is showing, so an idleUntil that compares this with an expected
		// message stays false until that alert is up.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * The system's answer to the request that a tab's activity made (through the tab host), with
	 * the adapter's state after it. ActivityThread delivers it to the host's dispatchActivityResult
	 * with the tab's id, which ActivityGroup hands on to the tab; ShadowActivity.receiveResult
	 * calls another overload, which skips ActivityGroup's.
	 */
	private void answer(Activity tab, String action, int result) {
		// The request is recorded on the host activity, not on the tab that made it.
		ShadowActivity.IntentForResult request = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		// Sets the adapter as the system would after the user's answer: an accepted enable turns
		// it on.
		if (action.equals(BluetoothAdapter.ACTION_REQUEST_ENABLE)) {
			shadowOf(adapter).setEnabled(result == Activity.RESULT_OK);
		} else if (result > 0) {
			shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		}
		// Called by reflection because this overload is not public; mEmbeddedID is the tab's id
		// within the host, which routes the result to the tab.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(tab, "mEmbeddedID")),
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(int.class, result),
				ClassParameter.from(Intent.class, null), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		ShadowLooper.idleMainLooper();
	}

	/** Picks the peer in the device list and returns what the app writes to it. */
	private HashMap<?, ?> sendToPeer() throws Exception {
		// The socket the app uses for this device and UUID; refusedRequestsAndFailedConnection
		// closes it so that the app's connect fails.
		BluetoothSocket socket = peer.createRfcommSocketToServiceRecord(BluetoothCommonConsts.MY_UUID);
		AtomicReference<Object> got = new AtomicReference<>();
		// Read on another thread: the pipe holds 1 KB, the app writes on the main thread.
		Thread peerSide = new Thread(() -> {
			try {
				// Reads the stream header and then the single map the app writes.
				got.set(new ObjectInputStream(shadowOf(socket).getOutputStreamSink()).readObject());
			} catch (Exception e) {
				// A failure is stored too, so idleUntil still ends and the cast below fails with a
				// ClassCastException instead of the test hanging.
				got.set(e);
			}
		});
		peerSide.start();
		pick(0);
		// Runs the main looper, where the app writes, until the reader thread has stored
		// something.
		AppHost.idleUntil(() -> got.get() != null);
		return (HashMap<?, ?>) got.get();
	}

	/** The peer connects to the app's listening socket and writes the map, as its app sends it. */
	private void receiveFromPeer(BluetoothUtil util, HashMap<String, Object> map, BooleanSupplier shown) {
		// The listening thread and its socket exist only after the discoverable request was
		// answered, so this must follow answer.
		Object serverThread = ReflectionHelpers.getField(util.getService(), "serverThread");
		BluetoothServerSocket server = ReflectionHelpers.getField(serverThread, "serverSocket");
		// Makes the server socket's accept return a socket connected to the peer.
		BluetoothSocket socket = shadowOf(server).deviceConnected(peer);
		new Thread(() -> {
			try {
				// Written on its own thread so the main looper can keep running; a failure is
				// thrown on that thread only, and then shown never becomes true.
				new ObjectOutputStream(shadowOf(socket).getInputStreamFeeder()).writeObject(map);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}).start();
		AppHost.idleUntil(shown);
	}

	private Date today(int hour) {
		// Calendar.getTime returns a new Date, so setting the time here leaves the app's calendar
		// unchanged; today(12) gives 12:30:00 on the app's current day.
		Date date = main.getCalendar().getTime();
		date.setHours(hour);
		date.setMinutes(30);
		date.setSeconds(0);
		return date;
	}

	/** Home → day view, with an entry at 12:30 today written first if given. */
	private ScheduleActivity dayView(String entry) {
		if (entry != null) {
			ScheduleBean bean = new ScheduleBean();
			bean.setId(-1);
			bean.setContents(entry);
			bean.setDate(SQLiteHelper.datetimeToString(today(12)));
			// Written to the table before the day view opens, so the entry is listed there.
			new jp.co.jallevan.android.db.ScheduleTable(main).writeSchedule(bean);
		}
		click(main.findViewById(R.id.home_schedule_day_btn));
		return MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
	}

	/** Settings → profile: a new own profile saved, which opens the profile screen. */
	private SettingActivity profileScreen() {
		// Tab 3 is the settings tab.
		click(main.getTabHost().getTabWidget().getChildAt(3));
		SettingActivity setting = MainTabActivity.getSukeyaTabInfo().getSettingActivity();
		click(setting.findViewById(R.id.setting_profile_btn));
		((EditText) setting.findViewById(R.id.txt_nicname)).setText("Hanako");
		((EditText) setting.findViewById(R.id.txt_mail)).setText("h@example.com");
		// Saving the new profile opens the profile screen, which holds the share button.
		click(main.findViewById(R.id.profile_save_btn));
		return setting;
	}

	/**
	 * Resolves a string resource so the alert text can be compared with the app's message.
	 */
	private String text(int id) {
		return main.getString(id);
	}

	@Test
	public void sendSchedule() throws Exception {
		start(false);
		ScheduleActivity schedule = dayView("lunch");
		click(schedule.findViewById(R.id.share_schedule));
		pick(0);
		// Bluetooth starts off, so the app asks to enable it first; after RESULT_OK the device
		// list appears.
		answer(schedule, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_OK);

		ScheduleBean sent = (ScheduleBean) sendToPeer().get("1");
		assertEquals("lunch", sent.getContents());
		assertEquals(SQLiteHelper.datetimeToString(today(12)), sent.getDate());
	}

	@Test
	public void receiveSchedule() {
		start(true);
		ScheduleActivity schedule = dayView(null);
		ScheduleBean bean = new ScheduleBean();
		bean.setId(7);
		bean.setContents("party");
		bean.setDate(SQLiteHelper.datetimeToString(today(18)));
		// Ids of 999 are sent, and the assertions below expect them to be stored as 0.
		bean.setLabelId(999);
		bean.setEmojiId(999);
		HashMap<String, Object> map = new HashMap<>();
		map.put("1", bean);

		click(schedule.findViewById(R.id.share_schedule));
		pick(0); // the only row: receive
		answer(schedule, BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, 300);
		receiveFromPeer(schedule.getBluetoothUtil(), map,
				() -> ((LinearLayout) schedule.findViewById(R.id.schedule_day_contents)).getChildCount() == 1);
		ScheduleBean stored = schedule.getScheduleManage().getScheduleTable().getSchedule(today(18));
		assertEquals("party", stored.getContents());
		assertEquals(0, stored.getLabelId());
		assertEquals(0, stored.getEmojiId());
		LinearLayout row = (LinearLayout) ((LinearLayout) schedule.findViewById(R.id.schedule_day_contents)).getChildAt(0);
		assertEquals("party", ((TextView) row.findViewById(R.id.contents)).getText().toString());

		// The same entry again (now discoverable, no request): only the message.
		click(schedule.findViewById(R.id.share_schedule));
		// Receive is the second row of the menu this time.
		pick(1);
		// The adapter is already discoverable, so the app makes no new request.
		assertNull(shadowOf((Activity) main).getNextStartedActivityForResult());
		receiveFromPeer(schedule.getBluetoothUtil(), map, () -> text(R.string.share_schedule_exist).equals(latestAlert()));
		// The repeated entry adds no second row at 18:30.
		assertEquals(1, schedule.getScheduleManage().getScheduleTable().getSchedule(today(18), null).size());
	}

	@Test
	public void sendProfileCard() throws Exception {
		start(false);
		SettingActivity setting = profileScreen();
		click(setting.findViewById(R.id.profilefix_share_btn));
		pick(0); // send
		answer(setting, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_OK);

		// The card list holds the profile, the image bytes and the background name, in that order.
		List<?> sent = (List<?>) sendToPeer().get("2");
		assertEquals("Hanako", ((ProfileBean) sent.get(0)).getProName());
		byte[] image = (byte[]) sent.get(1);
		assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
		assertEquals("card_background01.png", sent.get(2));
	}

	@Test
	public void receiveProfileCard() {
		start(true);
		SettingActivity setting = profileScreen();
		// The profile screen's util is read from a private field.
		BluetoothUtil util = ReflectionHelpers.getField(setting, "bluetoothUtil");
		File cardFolder = new File(main.getFilesDir(), "card");
		ProfileBean card = new ProfileBean();
		card.setProId(5);
		card.setProName("Taro");
		card.setProMail("t@example.com");
		card.setProFlag(1);
		card.setCardId(3);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 25 image, so the size of the shown drawable at the end proves it is the received
		// one.
		Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HashMap<String, Object> map = new HashMap<>();
		map.put("2", new ArrayList<Object>(Arrays.asList(card, png.toByteArray(), "taro.png")));

		click(setting.findViewById(R.id.profilefix_share_btn));
		pick(1); // receive
		answer(setting, BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, 300);
		// Waits until the received card is in the profile table.
		receiveFromPeer(util, map, () -> new ProfileTable(main).getProfile("Taro") != null);
		assertTrue(new File(cardFolder, "taro.png").isFile());
		ProfileBean stored = new ProfileTable(main).getProfile("Taro");
		// A flag of 1 is sent and 0 is stored.
		assertEquals(0, stored.getProFlag());
		DesignManage designs = new DesignManage(main);
		designs.prepareDesignManage();
		int designId = new CardManage(main).getDesignId(stored.getCardId());
		DesignBean design = designs.getDesignbeanList().get(designs.getDesignIndex(designId));
		assertEquals("taro.png", design.getBackgroundName());
		assertEquals(2, design.getType());

		// A name that leaves the card folder writes nothing; the same card again only gives the message.
		ProfileBean other = new ProfileBean();
		other.setProName("Jiro");
		other.setProMail("j@example.com");
		map.put("2", new ArrayList<Object>(Arrays.asList(other, png.toByteArray(), "../jiro.png")));
		click(setting.findViewById(R.id.profilefix_share_btn));
		pick(1);
		// No message is expected, so the wait is for the listener to clear its server thread after
		// handling the map.
		receiveFromPeer(util, map, () -> ReflectionHelpers.getField(util.getService(), "serverThread") == null);
		// "../jiro.png" resolved against the card folder would be jiro.png directly in the files
		// folder.
		assertFalse(new File(main.getFilesDir(), "jiro.png").exists());
		assertNull(new ProfileTable(main).getProfile("Jiro"));
		// A card sent without its image (the sender had no image file) writes nothing either.
		map.put("2", new ArrayList<Object>(Arrays.asList(other, null, "jiro.png")));
		click(setting.findViewById(R.id.profilefix_share_btn));
		pick(1);
		receiveFromPeer(util, map, () -> ReflectionHelpers.getField(util.getService(), "serverThread") == null);
		assertNull(new ProfileTable(main).getProfile("Jiro"));
		// Taro's card again, which the app already has.
		map.put("2", new ArrayList<Object>(Arrays.asList(card, png.toByteArray(), "taro.png")));
		click(setting.findViewById(R.id.profilefix_share_btn));
		pick(1);
		receiveFromPeer(util, map, () -> text(R.string.share_card_exist).equals(latestAlert()));
		// The repeated card adds no row.
		assertEquals(1, new ProfileTable(main).getProfile(0).size());

		// It shows in the card folder, with its image.
		click(main.findViewById(R.id.profilefix_back_btn));
		click(setting.findViewById(R.id.setting_card_btn));
		ListView folder = setting.findViewById(R.id.card_listview);
		assertEquals(1, folder.getCount());
		assertEquals("Taro", folder.getItemAtPosition(0));
		shadowOf(folder).performItemClick(0);
		ShadowLooper.idleMainLooper();
		Drawable shown = ((ImageView) setting.findViewById(R.id.cardview)).getDrawable();
		assertEquals(40, shown.getIntrinsicWidth()); // the received image
		assertEquals(25, shown.getIntrinsicHeight());
	}

	@Test
	public void noBluetoothAdapter() {
		// Set before start, so getDefaultAdapter returns null.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		start(false);
		click(dayView("lunch").findViewById(R.id.share_schedule));
		assertEquals(text(R.string.bluetooth_notsupport), latestAlert());
		// The first alert is dismissed before moving on to the profile screen.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(profileScreen().findViewById(R.id.profilefix_share_btn));
		assertEquals(text(R.string.bluetooth_notsupport), latestAlert());
		// Neither share makes a system request without an adapter.
		assertNull(shadowOf((Activity) main).getNextStartedActivityForResult());
	}

	@Test
	public void refusedRequestsAndFailedConnection() throws Exception {
		start(false);
		SettingActivity setting = profileScreen();
		click(setting.findViewById(R.id.profilefix_share_btn));
		pick(0);
		// A refused enable ends the share with the canceled message; a refused discoverable
		// request does the same below.
		answer(setting, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_CANCELED);
		assertEquals(text(R.string.share_canceled), latestAlert());
		click(setting.findViewById(R.id.profilefix_share_btn));
		pick(1);
		answer(setting, BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, Activity.RESULT_CANCELED);
		assertEquals(text(R.string.share_canceled), latestAlert());

		click(setting.findViewById(R.id.profilefix_share_btn));
		pick(0);
		answer(setting, BluetoothAdapter.ACTION_REQUEST_ENABLE, Activity.RESULT_OK);
		peer.createRfcommSocketToServiceRecord(BluetoothCommonConsts.MY_UUID).close(); // the peer is gone
		// Picks the peer, whose socket is closed, so the app's connect fails and shows the connect
		// error.
		pick(0);
		AppHost.idleUntil(() -> text(R.string.share_connect_error).equals(latestAlert()));
	}

	@Test
	public void leavingTheAppStopsListening() {
		start(true);
		ScheduleActivity schedule = dayView(null);
		click(schedule.findViewById(R.id.share_schedule));
		pick(0);
		answer(schedule, BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, 300);
		// Taken while the app is listening after the discoverable answer.
		Object serverThread = ReflectionHelpers.getField(schedule.getBluetoothUtil().getService(), "serverThread");
		BluetoothServerSocket server = ReflectionHelpers.getField(serverThread, "serverSocket");

		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		// The shadow server socket's private closed flag shows that destroying the host closed the
		// listening socket.
		assertTrue((Boolean) ReflectionHelpers.getField(shadowOf(server), "closed"));
	}
}
