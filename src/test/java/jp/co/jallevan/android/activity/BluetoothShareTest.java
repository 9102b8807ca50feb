package jp.co.jallevan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.ProfileBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.BluetoothCommonConsts;
import jp.co.jallevan.android.utility.BluetoothUtil;
import jp.co.jallevan.android.utility.ListViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothShareTest {

	private MainTabActivity main;
	private BluetoothAdapter adapter;
	private BluetoothDevice peer;

	private void start(boolean on) {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		main = AppHost.start().get();
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(on);
		peer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(peer).setName("peer");
		shadowOf(peer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
	}

	private void pick(int pos) {
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.ListView);
		shadowOf(lv).performItemClick(pos);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Answers the request a tab's activity made through the tab host, as ActivityThread delivers it:
	 * to the host's dispatchActivityResult with the child's id, which ActivityGroup hands on.
	 * (ShadowActivity.receiveResult takes another overload that skips ActivityGroup's.)
	 */
	private void answer(Activity child, int result) {
		ShadowActivity.IntentForResult req = shadowOf((Activity) main).getNextStartedActivityForResult();
		System.out.println("EXPLORE request=" + req.intent + " code=" + req.requestCode);
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(child, "mEmbeddedID")),
				ClassParameter.from(int.class, req.requestCode), ClassParameter.from(int.class, result),
				ClassParameter.from(Intent.class, null), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		ShadowLooper.idleMainLooper();
	}

	private Object sent(Runnable go) throws Exception {
		BluetoothSocket sock = peer.createRfcommSocketToServiceRecord(BluetoothCommonConsts.MY_UUID);
		AtomicReference<Object> got = new AtomicReference<>();
		Thread reader = new Thread(() -> {
			try {
				got.set(new ObjectInputStream(shadowOf(sock).getOutputStreamSink()).readObject());
			} catch (Exception e) { e.printStackTrace(); }
		});
		reader.start();
		go.run();
		AppHost.idleUntil(() -> got.get() != null);
		return got.get();
	}

	private void receive(BluetoothUtil util, HashMap<String, Object> map) throws Exception {
		Object thread = ReflectionHelpers.getField(util.getService(), "serverThread");
		BluetoothServerSocket server = ReflectionHelpers.getField(thread, "serverSocket");
		BluetoothSocket sock = shadowOf(server).deviceConnected(peer);
		Thread writer = new Thread(() -> {
			try {
				ObjectOutputStream out = new ObjectOutputStream(shadowOf(sock).getInputStreamFeeder());
				out.writeObject(map);
				out.flush();
			} catch (Exception e) { e.printStackTrace(); }
		});
		writer.start();
		AppHost.idleUntil(() -> ReflectionHelpers.getField(util.getService(), "connectedThread") == null);
	}

	private ScheduleActivity dayWith(String contents) {
		main.findViewById(R.id.home_schedule_day_btn).performClick();
		ShadowLooper.idleMainLooper();
		ScheduleActivity sa = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
		if (contents != null) {
			ScheduleBean b = new ScheduleBean();
			b.setId(-1);
			b.setContents(contents);
			b.setDate(SQLiteHelper.datetimeToString(at(12)));
			sa.getScheduleManage().writeSchedule(b);
			main.findViewById(R.id.day_btn).performClick();
			ShadowLooper.idleMainLooper();
		}
		return sa;
	}

	private Date at(int hour) {
		Date d = main.getCalendar().getTime();
		d.setHours(hour); d.setMinutes(30); d.setSeconds(0);
		return d;
	}

	@Test
	public void sendScheduleOff() throws Exception {
		start(false);
		ScheduleActivity sa = dayWith("lunch");
		sa.findViewById(R.id.share_schedule).performClick();
		ShadowLooper.idleMainLooper();
		pick(0);
		answer(sa, Activity.RESULT_OK);
		Object got = sent(() -> pick(0));
		System.out.println("EXPLORE got=" + got + " " + ((ScheduleBean)((HashMap)got).get("1")).getContents());
	}

	@Test
	public void receiveScheduleNotDiscoverable() throws Exception {
		start(true);
		ScheduleActivity sa = dayWith(null);
		sa.findViewById(R.id.share_schedule).performClick();
		ShadowLooper.idleMainLooper();
		pick(0);
		answer(sa, 300);
		ScheduleBean b = new ScheduleBean();
		b.setId(7);
		b.setContents("party");
		b.setDate(SQLiteHelper.datetimeToString(at(18)));
		b.setLabelId(999);
		b.setEmojiId(999);
		HashMap<String, Object> map = new HashMap<>();
		map.put("1", b);
		receive(sa.getBluetoothUtil(), map);
		ScheduleBean s = sa.getScheduleManage().getScheduleTable().getSchedule(at(18));
		System.out.println("EXPLORE stored=" + s + " " + (s == null ? "" : s.getContents() + " " + s.getLabelId() + " " + s.getEmojiId() + " " + s.getId()));
		System.out.println("EXPLORE list=" + Arrays.toString(sa.getScheduleManage().getScheduleArray()));
		android.widget.LinearLayout l = sa.findViewById(R.id.schedule_day_contents);
		System.out.println("EXPLORE rows=" + l.getChildCount());
	}

	private SettingActivity profileFix() {
		main.getTabHost().getTabWidget().getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		SettingActivity s = MainTabActivity.getSukeyaTabInfo().getSettingActivity();
		s.findViewById(R.id.setting_profile_btn).performClick();
		ShadowLooper.idleMainLooper();
		((android.widget.EditText) s.findViewById(R.id.txt_nicname)).setText("Hanako");
		((android.widget.EditText) s.findViewById(R.id.txt_mail)).setText("h@example.com");
		main.findViewById(R.id.profile_save_btn).performClick();
		ShadowLooper.idleMainLooper();
		return s;
	}

	@Test
	public void sendCardOff() throws Exception {
		start(false);
		SettingActivity s = profileFix();
		s.findViewById(R.id.profilefix_share_btn).performClick();
		ShadowLooper.idleMainLooper();
		pick(0);
		answer(s, Activity.RESULT_OK);
		Object got = sent(() -> pick(0));
		List<?> l = (List<?>) ((HashMap) got).get("2");
		System.out.println("EXPLORE card=" + ((ProfileBean) l.get(0)).getProName() + " bytes=" + (l.get(1) == null ? null : ((byte[]) l.get(1)).length) + " name=" + l.get(2));
	}

	@Test
	public void receiveCardNotDiscoverable() throws Exception {
		start(true);
		SettingActivity s = profileFix();
		s.findViewById(R.id.profilefix_share_btn).performClick();
		ShadowLooper.idleMainLooper();
		pick(1);
		answer(s, 300);
		ProfileBean p = new ProfileBean();
		p.setProId(5);
		p.setProName("Taro");
		p.setProMail("t@example.com");
		p.setProFlag(1);
		p.setCardId(3);
		Bitmap bm = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, png);
		HashMap<String, Object> map = new HashMap<>();
		map.put("2", new ArrayList<Object>(Arrays.asList(p, png.toByteArray(), "taro_card.png")));
		receive((BluetoothUtil) ReflectionHelpers.getField(s, "bluetoothUtil"), map);
		File f = new File(main.getFilesDir(), "card");
		System.out.println("EXPLORE files=" + Arrays.toString(main.getFilesDir().list()) + " " + Arrays.toString(f.list()));
		System.out.println("EXPLORE dialog=" + ShadowAlertDialog.getLatestAlertDialog());
		main.findViewById(R.id.profilefix_back_btn).performClick();
		ShadowLooper.idleMainLooper();
		s.findViewById(R.id.setting_card_btn).performClick();
		ShadowLooper.idleMainLooper();
		ListView lv = s.findViewById(R.id.card_listview);
		System.out.println("EXPLORE folder=" + lv.getCount() + " " + (lv.getCount() > 0 ? lv.getItemAtPosition(0) : ""));
	}
}
