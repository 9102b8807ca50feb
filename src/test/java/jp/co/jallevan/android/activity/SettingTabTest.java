package jp.co.jallevan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.CardBean;
import jp.co.jallevan.android.bean.DesignBean;
import jp.co.jallevan.android.bean.ProfileBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.db.CardManage;
import jp.co.jallevan.android.db.DesignTable.DesignType;
import jp.co.jallevan.android.db.ProfileManage;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.db.ScheduleTable;
import jp.co.jallevan.android.db.SettingManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.ResourceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

	private MainTabActivity main;

	private SettingActivity openSettings() {
		main = AppHost.start().get();
		main.getTabHost().getTabWidget().getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		SettingActivity setting = MainTabActivity.getSukeyaTabInfo().getSettingActivity();
		assertNotNull(setting);
		return setting;
	}

	private void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	private void clickBar(int id) {
		click(main.findViewById(id));
	}

	private static void itemClick(AdapterView<?> v, int pos) {
		v.performItemClick(null, pos, pos);
		ShadowLooper.idleMainLooper();
	}

	private static void okAlert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void fling(SettingActivity s, boolean toLeft) {
		long t = SystemClock.uptimeMillis();
		float x0 = toLeft ? 400 : 50, x1 = toLeft ? 50 : 400;
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, 300, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void doubleTap(SettingActivity s) {
		long t = SystemClock.uptimeMillis();
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 200, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 200, 300, 0));
		ShadowLooper.idleMainLooper();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static SettingBean setting() {
		return MainTabActivity.getSukeyaTabInfo().getSettingManage().getData(0);
	}

	@Test
	public void profile() {
		SettingActivity s = openSettings();
		click(s.findViewById(R.id.setting_profile_btn));
		((EditText) s.findViewById(R.id.txt_nicname)).setText("Hanako");
		click(s.findViewById(R.id.rdb_women));
		((EditText) s.findViewById(R.id.txt_mail)).setText("h@example.com");
		((EditText) s.findViewById(R.id.txt_free1)).setText("f1");
		((EditText) s.findViewById(R.id.txt_free2)).setText("f2");
		((EditText) s.findViewById(R.id.txt_free3)).setText("f3");
		clickBar(R.id.profile_save_btn);
		ProfileBean p = s.getProfileManage().getProfileTable().getProfile(1).get(0);
		assertEquals("Hanako", p.getProName());
		assertEquals("h@example.com", p.getProMail());
		assertEquals("f3", p.getProItem3());
		assertEquals(0, p.getProSex());
		assertEquals("Hanako", text(s.getWindow().getDecorView(), R.id.txt_nicname));
		// edit it
		clickBar(R.id.profile_rewrite_btn);
		assertEquals("Hanako", text(s.getWindow().getDecorView(), R.id.txt_nicname));
		((EditText) s.findViewById(R.id.txt_nicname)).setText("Taro");
		click(s.findViewById(R.id.rdb_man));
		clickBar(R.id.profile_save_btn);
		assertEquals(1, s.getProfileManage().getProfileTable().getProfile(1).size());
		p = s.getProfileManage().getProfileTable().getProfile(1).get(0);
		assertEquals("Taro", p.getProName());
		assertEquals(1, p.getProSex());
	}

	@Test
	public void profileCard() {
		SettingActivity s = openSettings();
		click(s.findViewById(R.id.setting_profile_btn));
		((EditText) s.findViewById(R.id.txt_nicname)).setText("Hanako");
		click(s.findViewById(R.id.card_btn));
		android.widget.GridView grid = (android.widget.GridView) s.findViewById(R.id.gridview);
		System.out.println("card grid count " + grid.getAdapter().getCount());
		itemClick(grid, 1);
		okAlert();
		clickBar(R.id.profile_save_btn);
		ProfileBean p = s.getProfileManage().getProfileTable().getProfile(1).get(0);
		System.out.println("card id " + p.getCardId());
		// preview
		clickBar(R.id.profile_rewrite_btn);
		click(s.findViewById(R.id.card_btn));
		clickBar(R.id.detail_btn);
		fling(s, true);
		System.out.println("smp " + s.getSmpCurrentDesign());
		doubleTap(s);
		okAlert();
		clickBar(R.id.profile_save_btn);
		p = s.getProfileManage().getProfileTable().getProfile(1).get(0);
		System.out.println("card id after preview " + p.getCardId());
	}

	@Test
	public void cardFolder() throws Exception {
		SettingActivity s = openSettings();
		// what a Bluetooth receive writes
		Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(ResourceUtility.getLocalDataFolder(s) + ResourceUtility.getCardFolder() + "recv.png"));
		DesignBean d = new DesignBean();
		d.setDesignId(-1);
		d.setBackgroundName("recv.png");
		d.setForegroundName("");
		d.setType(2);
		MainTabActivity.getSukeyaTabInfo().getDesignManage(DesignType.ALL).writeDesign(d);
		CardBean c = new CardBean();
		c.setCardId(-1);
		c.setDesignId(7);
		new CardManage(s).writeCard(c);
		ProfileBean p = new ProfileBean();
		p.setProId(-1);
		p.setProName("Jiro");
		p.setProSex(1);
		p.setProBirth("");
		p.setProMail("j@example.com");
		p.setProItem1("i1");
		p.setProItem2("");
		p.setProItem3("");
		p.setProFlag(0);
		p.setCardId(3);
		s.getProfileManage().writeProfile(p);

		click(s.findViewById(R.id.setting_card_btn));
		ListView list = (ListView) s.findViewById(R.id.card_listview);
		assertEquals(1, list.getAdapter().getCount());
		itemClick(list, 0);
		assertEquals("Jiro", text(s.getWindow().getDecorView(), R.id.txt_nicname));
		assertNotNull(((ImageView) s.findViewById(R.id.cardview)).getDrawable());
		clickBar(R.id.list_btn);
		clickBar(R.id.detail_btn);
		assertEquals("Jiro", text(s.getWindow().getDecorView(), R.id.txt_nicname));
	}

	@Test
	public void background() {
		SettingActivity s = openSettings();
		click(s.findViewById(R.id.setting_change_btn));
		android.widget.GridView grid = (android.widget.GridView) s.findViewById(R.id.gridview);
		System.out.println("bg grid count " + grid.getAdapter().getCount());
		ImageView bg = (ImageView) main.findViewById(R.id.background_image);
		Object before = bg.getDrawable();
		itemClick(grid, 1);
		assertNotSame(before, bg.getDrawable());
		System.out.println("des id " + setting().getDesignId());
		clickBar(R.id.detail_btn);
		fling(s, true);
		System.out.println("smp " + s.getSmpCurrentDesign());
		doubleTap(s);
		System.out.println("des id after preview " + setting().getDesignId());
		main = AppHost.start().get();
		System.out.println("after restart " + ((ImageView) main.findViewById(R.id.background_image)).getDrawable());
	}

	@Test
	public void labelFilter() {
		SettingActivity s = openSettings();
		click(s.findViewById(R.id.setting_label_btn));
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.MultiSelectListView);
		lv.setItemChecked(1, true);
		click(d.findViewById(R.id.select_ok));
		System.out.println("cond " + new jp.co.jallevan.android.utility.PreferencesLabel(s).getLabelCondition());
	}

	@Test
	public void passwordUnpaid() {
		SettingActivity s = openSettings();
		assertFalse(s.findViewById(R.id.setting_password).isEnabled());
		assertFalse(s.findViewById(R.id.setting_lock_enable).isEnabled());
	}

	@Test
	public void password() {
		main = AppHost.start().get();
		SettingBean b = setting();
		b.setPasswordLockParchase(1);
		MainTabActivity.getSukeyaTabInfo().getSettingManage().writeSetting(b);
		main.getTabHost().getTabWidget().getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		SettingActivity s = MainTabActivity.getSukeyaTabInfo().getSettingActivity();
		click(s.findViewById(R.id.setting_lock_enable));
		click(s.findViewById(R.id.setting_password));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.input_password)).setText("pw1");
		((EditText) d.findViewById(R.id.confirm_password)).setText("pw1");
		((android.widget.Spinner) d.findViewById(R.id.question_select)).setSelection(2);
		((EditText) d.findViewById(R.id.question_answer)).setText("Osaka");
		click(d.findViewById(R.id.password_save));
		b = setting();
		System.out.println("lock " + b.getPasswordLock() + " pw " + b.getPassword() + " q " + b.getSeqretQuestionId());
		main = AppHost.start().get();
		d = ShadowDialog.getLatestDialog();
		System.out.println("dialog at start " + d + " " + d.isShowing());
		((EditText) d.findViewById(R.id.input_password)).setText("bad");
		click(d.findViewById(R.id.password_save));
		System.out.println("alert " + ShadowAlertDialog.getLatestAlertDialog());
		click(d.findViewById(R.id.forgot_pqssword));
		Dialog q = ShadowDialog.getLatestDialog();
		System.out.println("question " + text(q.getWindow().getDecorView(), R.id.question_text));
		((EditText) q.findViewById(R.id.question_answer)).setText("Osaka");
		click(q.findViewById(R.id.password_save));
		b = setting();
		System.out.println("after reset lock " + b.getPasswordLock() + " pw " + b.getPassword() + " q " + b.getSeqretQuestionId());
	}

	@Test
	public void deleteAll() {
		SettingActivity s = openSettings();
		ScheduleBean sb = new ScheduleBean();
		sb.setId(-1);
		sb.setDate(SQLiteHelper.datetimeToString(new Date()));
		sb.setContents("x");
		new ScheduleTable(s).writeSchedule(sb);
		click(s.findViewById(R.id.setting_delete_btn));
		okAlert();
		System.out.println("left " + new ScheduleTable(s).getSchedule(new Date(), "").size());
	}
}
