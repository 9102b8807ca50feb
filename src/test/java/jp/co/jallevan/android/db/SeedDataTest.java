/*
 * Checks the database seeded on first start through the managers that SukeyaTabInfo holds, and
 * checks that an upgrade from version 2 keeps profile data. Both tests start the app through
 * AppHost before they touch the database. The first test reads the rows through the managers and
 * cross-checks the CARD table with a raw query. The second test writes a profile, rewinds the
 * stored schema version and reopens the file.
 */
package jp.co.jallevan.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.activity.SukeyaTabInfo;
import jp.co.jallevan.android.bean.DesignBean;
import jp.co.jallevan.android.bean.ProfileBean;
import jp.co.jallevan.android.bean.PurchaseBean;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.db.DesignTable.DesignType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A first start creates Sukeya.db from the shipped assets, and the managers that SukeyaTabInfo
 * prepares load the rows the jobs read.
 */
@RunWith(RobolectricTestRunner.class)
public class SeedDataTest {

	@Test
	public void firstStartSeedsTheDatabaseThatTheManagersLoad() {
		// Starting the activity creates Sukeya.db and fills SukeyaTabInfo, so both must happen
		// before the static getter below is called.
		MainTabActivity activity = AppHost.start().get();
		assertTrue(activity.getDatabasePath(SQLiteHelper.LOCAL_DB).exists());
		SukeyaTabInfo info = MainTabActivity.getSukeyaTabInfo();

		// setting row 0: a background design, nothing bought, no lock
		SettingBean setting = info.getSettingManage().getData(0);
		assertEquals(0, setting.getSettingId());
		assertEquals(0, setting.getAdmobCancel());
		assertEquals(0, setting.getPasswordLockParchase());
		assertEquals(0, setting.getMemoParchase());
		assertEquals(0, setting.getLabelParchase());
		assertEquals(0, setting.getPasswordLock());
		assertEquals(-1, setting.getSeqretQuestionId());
		DesignManage backgrounds = info.getDesignManage(DesignType.BACKGROUND_IMAGE);
		// The setting's design id must resolve to a name among the background designs, not among
		// any other design type.
		assertNotNull(backgrounds.getDesignName(setting.getDesignId()));
		for (DesignBean bean : backgrounds.getDesignbeanList()) {
			// The enum holds an Integer and the bean an int, so unboxing keeps the comparison
			// numeric.
			assertEquals(DesignType.BACKGROUND_IMAGE.getInteger().intValue(), bean.getType());
		}

		// label 0 is the default label; emoji 0 and its image load
		assertEquals(0, info.getLabelManage().getLabelId(0));
		assertEquals(1, info.getLabelManage().getLabelList().get(0).getDefaultFlag());
		assertFalse(info.getLabelManage().getLabelName(0).isEmpty());
		assertEquals(0, info.getEmojiManage().getEmojiId(0));
		assertNotNull(info.getEmojiManage().getEmojiBitmap(0));
		assertFalse(info.getEmojiManage().getCategoryList().isEmpty());

		// card designs come first (ids from 0) and each card row points at its own design
		Set<Integer> cardDesigns = new HashSet<Integer>();
		for (DesignBean bean : info.getDesignManage(DesignType.CARD_IMAGE).getDesignbeanList()) {
			cardDesigns.add(bean.getDesignId());
		}
		assertTrue(cardDesigns.contains(0));
		// A second helper on the same file sees exactly what the app wrote, bypassing the
		// managers.
		SQLiteDatabase db = new SQLiteHelper(activity).getReadableDatabase();
		Cursor cards = db.rawQuery("SELECT CARD_ID, DES_ID FROM CARD", null);
		assertTrue(cards.getCount() > 0);
		while (cards.moveToNext()) {
			// A card whose id is 3 must have DES_ID 3, and that id must also be a loaded card
			// design.
			assertEquals(cards.getInt(0), cards.getInt(1));
			assertTrue(cardDesigns.contains(cards.getInt(1)));
		}
		cards.close();

		// secret questions, and the password-lock and ad-removal products, not bought
		assertTrue(info.getSecretManage().getQuestionArray().length > 0);
		// Product ids 0 and 1 are the two products named above, checked in turn.
		for (int product = 0; product <= 1; product++) {
			PurchaseBean bean = info.getPurchaseManage().getPurchaseBeanFromProductId(product);
			assertFalse(bean.getItemId().isEmpty());
			assertEquals(0, bean.getPurchaseStatus());
		}
	}

	@Test
	public void upgradeFromVersionTwoKeepsTheProfileCards() {
		MainTabActivity activity = AppHost.start().get();
		ProfileBean profile = new ProfileBean();
		profile.setProId(-1);
		profile.setProName("Ann");
		profile.setCardId(2);
		new ProfileTable(activity).writeProfile(profile);
		// A version 2 database: PURCHASE comes with version 5
		SQLiteDatabase db = new SQLiteHelper(activity).getWritableDatabase();
		// The upgrade path must create PURCHASE again, so a version 2 file must not already have
		// it.
		db.execSQL("DROP TABLE PURCHASE");
		db.setVersion(2);
		// Closing forces the next helper to reopen the file and compare the stored version 2 with
		// its own.
		db.close();

		db = new SQLiteHelper(activity).getReadableDatabase();
		// Reaching LOCAL_DB_VER proves the upgrade ran to the end, and the profile written before
		// it must still be found by card id 2.
		assertEquals(SQLiteHelper.LOCAL_DB_VER, db.getVersion());
		assertEquals("Ann", new ProfileTable(activity).getProfileFromCardId(2).getProName());
	}
}
