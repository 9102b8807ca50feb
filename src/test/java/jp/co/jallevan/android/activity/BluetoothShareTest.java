package jp.co.jallevan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.BluetoothCommonConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BluetoothShareTest {

	@Test
	public void explore() throws Exception {
		MainTabActivity main = AppHost.start().get();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice peer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(peer).setName("peer");
		shadowOf(peer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(peer));

		main.findViewById(R.id.home_schedule_day_btn).performClick();
		ShadowLooper.idleMainLooper();
		ScheduleActivity sa = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
		ScheduleBean b = new ScheduleBean();
		b.setId(-1);
		b.setContents("lunch");
		Date d = main.getCalendar().getTime();
		d.setHours(12); d.setMinutes(30);
		b.setDate(SQLiteHelper.datetimeToString(d));
		sa.getScheduleManage().writeSchedule(b);
		main.findViewById(R.id.day_btn).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println("EXPLORE screen=" + sa.getCurrentScreen());
		System.out.println("EXPLORE click=" + sa.findViewById(R.id.share_schedule).performClick() + " shown=" + sa.findViewById(R.id.share_schedule).isShown());
		System.out.println("EXPLORE dialogs=" + ShadowDialog.getShownDialogs());
		ShadowLooper.idleMainLooper();
		Dialog dlg = ShadowDialog.getLatestDialog();
		System.out.println("EXPLORE dlg=" + dlg + " shown=" + (dlg==null?null:dlg.isShowing()) + " btn=" + sa.findViewById(R.id.share_schedule).isEnabled()+ " " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		if (dlg instanceof android.app.AlertDialog) System.out.println("EXPLORE msg=" + shadowOf((android.app.AlertDialog) dlg).getMessage());
		ListView lv = dlg.findViewById(R.id.ListView);
		System.out.println("EXPLORE rows=" + lv.getCount() + " " + lv.getItemAtPosition(0));
		shadowOf(lv).performItemClick(0);
		ShadowLooper.idleMainLooper();
		Dialog dev = ShadowDialog.getLatestDialog();
		System.out.println("EXPLORE dev=" + dev);
		ListView dl = dev.findViewById(R.id.ListView);
		System.out.println("EXPLORE devrows=" + dl.getCount() + " " + dl.getItemAtPosition(0));
		BluetoothSocket sock = peer.createRfcommSocketToServiceRecord(BluetoothCommonConsts.MY_UUID);
		AtomicReference<Object> got = new AtomicReference<>();
		Thread reader = new Thread(() -> {
			try {
				got.set(new ObjectInputStream(shadowOf(sock).getOutputStreamSink()).readObject());
			} catch (Exception e) { e.printStackTrace(); }
		});
		reader.start();
		shadowOf(dl).performItemClick(0);
		AppHost.idleUntil(() -> got.get() != null);
		System.out.println("EXPLORE got=" + got.get());
	}
}
