package jp.co.jallevan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;

import java.io.File;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.galcalFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private MainTabActivity main;

	@After
	public void resetStore() {
		MarketBillingService.paid = false;
		MarketBillingService.bought.clear();
	}

	private SettingActivity openSettings() {
		main = AppHost.start().get();
		main.getTabHost().getTabWidget().getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		return MainTabActivity.getSukeyaTabInfo().getSettingActivity();
	}

	private void click(View v) {
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Opens the purchase menu, then one category, and presses the buy button of its first row. */
	private void buy(SettingActivity s, int category) {
		click(s.findViewById(R.id.setting_buy_btn));
		click(s.findViewById(category));
		ListView list = (ListView) s.findViewById(R.id.purchase_listview);
		click(list.getChildAt(0).findViewById(R.id.purchase_btn));
	}

	/** The rows of a query as text: columns joined by ",", rows ended by ";". */
	private static String rows(String sql, String... args) {
		SQLiteHelper helper = new SQLiteHelper(RuntimeEnvironment.getApplication());
		Cursor c = helper.getReadableDatabase().rawQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
			}
		}
		c.close();
		helper.close();
		return sb.toString();
	}

	/** Every purchase flag the app keeps. */
	private static String flags() {
		return rows("SELECT ADMOB_PURCHASE, PASSWORDLOCK_PURCHASE, MEMO_PURCHASE, LABEL_PURCHASE FROM SETTING")
				+ rows("SELECT PURCHASE_ITEM_ID, PURCHASE_STATUS FROM PURCHASE")
				+ rows("SELECT DES_ID, PURCHASE_FLAG, PAYMENT_FLAG FROM DESIGN")
				+ rows("SELECT EMO_ID, PURCHASE_FLAG, PAYMENT_FLAG FROM EMOJI");
	}

	/** The request reaches the store, which answers unpaid (a user cancel): nothing changes, no error shows. */
	@Test
	public void buyUnpaidChangesNothing() {
		SettingActivity s = openSettings();
		String before = flags();
		buy(s, R.id.purchase_background);
		ListView list = (ListView) s.findViewById(R.id.purchase_listview);
		assertEquals("Background pack",
				((TextView) list.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
		assertEquals(before, flags());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// the answer stops the restore polling that the request started
		AppHost.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof SettingActivity.Roop && t.isAlive()));
	}

	/** A paid answer writes the rows; the background grid offers the design; the category is then empty. */
	@Test
	public void buyPaidBackgroundIsOffered() {
		MarketBillingService.paid = true;
		SettingActivity s = openSettings();
		buy(s, R.id.purchase_background);
		assertEquals("1;", rows("SELECT PURCHASE_STATUS FROM PURCHASE WHERE PURCHASE_ITEM_ID = ?", "purchase_background01"));
		assertEquals("1,1;", rows("SELECT PURCHASE_FLAG, PAYMENT_FLAG FROM DESIGN WHERE PURCHASE_ITEM_ID = ?", "purchase_background01"));
		// back to the categories: the bought category has nothing left
		click(main.findViewById(R.id.purchase_back_btn));
		click(s.findViewById(R.id.purchase_background));
		assertEquals("No items in this category.", ShadowToast.getTextOfLatestToast());
		// back to the main settings, then the background grid
		click(main.findViewById(R.id.purchase_back_btn));
		click(s.findViewById(R.id.setting_change_btn));
		Adapter grid = ((GridView) s.findViewById(R.id.gridview)).getAdapter();
		boolean offered = false;
		for (int i = 0; i < grid.getCount(); i++) {
			offered |= "background02".equals(String.valueOf(grid.getItem(i)));
		}
		assertTrue(offered);
	}

	/** The password lock bought with a paid answer enables the lock on the settings screen. */
	@Test
	public void buyPaidPasswordLockEnablesIt() {
		MarketBillingService.paid = true;
		SettingActivity s = openSettings();
		assertFalse(s.findViewById(R.id.setting_lock_enable).isEnabled());
		buy(s, R.id.purchase_password);
		assertEquals("1;", rows("SELECT PASSWORDLOCK_PURCHASE FROM SETTING"));
		click(main.findViewById(R.id.purchase_back_btn));
		assertNull(s.findViewById(R.id.purchase_password));
		click(main.findViewById(R.id.purchase_back_btn));
		assertTrue(s.findViewById(R.id.setting_lock_enable).isEnabled());
	}

	/** The first start restores what the store has on record, once per install. */
	@Test
	public void restoreAtFirstStartOnly() {
		MarketBillingService.paid = true;
		MarketBillingService.bought.add("purchase_passwordlock");
		MarketBillingService.bought.add("purchase_remove_ads");
		MarketBillingService.bought.add("purchase_designset01");
		main = AppHost.start().get();
		assertEquals("1,1;", rows("SELECT ADMOB_PURCHASE, PASSWORDLOCK_PURCHASE FROM SETTING"));
		assertEquals("1,1;", rows("SELECT PURCHASE_FLAG, PAYMENT_FLAG FROM DESIGN WHERE PURCHASE_ITEM_ID = ?", "purchase_designset01"));
		assertEquals("1,1;", rows("SELECT PURCHASE_FLAG, PAYMENT_FLAG FROM EMOJI WHERE PURCHASE_ITEM_ID = ?", "purchase_designset01"));
		assertEquals("0;1;5;", rows("SELECT PURCHASE_PRODUCT_ID FROM PURCHASE WHERE PURCHASE_STATUS = 1 ORDER BY 1"));
		assertNull(main.findViewById(R.id.AdFrameView));
		// a later start does not ask the store again
		MarketBillingService.bought.add("purchase_emoji01");
		main = AppHost.start().get();
		assertEquals("0,0;", rows("SELECT PURCHASE_FLAG, PAYMENT_FLAG FROM EMOJI WHERE PURCHASE_ITEM_ID = ?", "purchase_emoji01"));
	}

	/** The content pack among the app's content files is unpacked at start, and not again. */
	@Test
	public void contentPackUnpackedOnce() {
		main = AppHost.start().get();
		File dir = main.getFilesDir();
		File image = new File(dir, "background03.png");
		assertTrue(image.isFile());
		assertFalse(new File(dir, "contents-temp/contents01.zip").exists());
		assertTrue(image.delete());
		main = AppHost.start().get();
		assertFalse(image.exists());
		assertFalse(new File(dir, "contents-temp/contents01.zip").exists());
	}
}
