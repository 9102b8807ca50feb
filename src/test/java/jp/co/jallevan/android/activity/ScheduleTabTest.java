package jp.co.jallevan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.galcalFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTabTest {
	MainTabActivity main;
	ScheduleActivity sa;

	void idle() { AppHost.idleUntil(() -> true); }
	void click(View v) { v.performClick(); idle(); }

	@Test
	public void probe() throws Exception {
		main = AppHost.start().get();
		sa = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
		click(main.findViewById(R.id.home_schedule_month_btn));
		TextView header = (TextView) sa.findViewById(R.id.calendar_date);
		System.out.println("header " + header.getText());
		click(sa.findViewById(R.id.next_month));
		System.out.println("header after next " + header.getText());
		click(sa.findViewById(R.id.prev_month));
		System.out.println("header after prev " + header.getText());
		click(main.findViewById(R.id.day_btn));
		System.out.println("screen " + sa.getCurrentScreen() + " " + ((TextView) sa.findViewById(R.id.calendar_day_date)).getText());
		click(sa.findViewById(R.id.next_day));
		System.out.println("day " + ((TextView) sa.findViewById(R.id.calendar_day_date)).getText());
		click(sa.findViewById(R.id.create_schedule));
		System.out.println("screen " + sa.getCurrentScreen());
		click(sa.findViewById(R.id.time_btn));
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(9, 5);
		click(tp.getButton(DialogInterface.BUTTON_POSITIVE));
		System.out.println("time " + ((TextView) sa.findViewById(R.id.time_text)).getText());
		click(sa.findViewById(R.id.schedule_icon_btn));
		Dialog ed = ShadowDialog.getLatestDialog();
		System.out.println("emoji dialog " + ed);
		GridView grid = (GridView) ed.findViewById(R.id.emojiGridView);
		System.out.println("grid count " + grid.getAdapter().getCount());
		grid.performItemClick(null, 2, grid.getAdapter().getItemId(2));
		idle();
		click(sa.findViewById(R.id.emoji_btn));
		ed = ShadowDialog.getLatestDialog();
		grid = (GridView) ed.findViewById(R.id.emojiGridView);
		grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
		idle();
		EditText edit = (EditText) sa.findViewById(R.id.schedule_create_edit);
		edit.append("meeting");
		System.out.println("text " + edit.getText());
		click(sa.findViewById(R.id.label_select_btn));
		Dialog ld = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) ld.findViewById(R.id.ListView);
		System.out.println("labels " + lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		idle();
		System.out.println("label " + ((TextView) sa.findViewById(R.id.label_select_btn)).getText() + " enabled labelcreate " + sa.findViewById(R.id.create_label_btn).isEnabled());
		click(main.findViewById(R.id.cresche_save_btn));
		System.out.println("screen " + sa.getCurrentScreen());
		for (android.database.Cursor c = new jp.co.jallevan.android.db.SQLiteHelper(sa).select("SELECT * FROM SCHEDULE"); c.moveToNext();) System.out.println("db " + c.getString(1)+" "+c.getString(2)+" emo "+c.getInt(3)+" lab "+c.getInt(4));
		sa.getScheduleManage().readSchedule(main.getCalendar().getTime());
		System.out.println("rows " + sa.getScheduleManage().getScheduleList().size());
		for (String s : sa.getScheduleManage().getScheduleArray()) System.out.println(" row " + s);
		click(sa.findViewById(R.id.detail_schedule));
		ld = ShadowDialog.getLatestDialog();
		lv = (ListView) ld.findViewById(R.id.ListView);
		System.out.println("detail count " + lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		idle();
		System.out.println("screen " + sa.getCurrentScreen() + " text " + ((EditText) sa.findViewById(R.id.schedule_create_edit)).getText());
		click(main.findViewById(R.id.cresche_destroy_btn));
		AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("dialog showing " + ad.isShowing() + " prev " + sa.getScheduleCreate().getPrevScreen());
		click(ad.getButton(DialogInterface.BUTTON_POSITIVE));
		System.out.println("dialog showing " + ad.isShowing() + " screen " + sa.getCurrentScreen());
		sa.getScheduleManage().readSchedule(main.getCalendar().getTime());
		System.out.println("after delete rows " + sa.getScheduleManage().getScheduleList().size() + " screen " + sa.getCurrentScreen());
		click(main.findViewById(R.id.month_btn));
		System.out.println("screen " + sa.getCurrentScreen());
	}
}
