/*
 * Manages the app's local SQLite database through Android's SQLiteOpenHelper. On first creation it
 * runs every statement in CommonConsts.CREATE_TABLE_SQL and fills the master tables (labels,
 * emoji, categories, designs, settings, cards, secret questions, purchase items) from
 * AssetImportData. On upgrade it runs each version step in order inside one transaction,
 * rebuilding tables and reseeding rows from the same assets. The public insert, update, delete,
 * select and backup-import methods get a database from the helper on each call, and most close it
 * before returning. The static helpers convert between Date and the "yyyy-MM-dd HH:mm:ss" text
 * used in the DATE columns.
 */
package jp.co.jallevan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.jallevan.android.bean.CardBean;
import jp.co.jallevan.android.bean.CategoryBean;
import jp.co.jallevan.android.bean.DesignBean;
import jp.co.jallevan.android.bean.DiaryBean;
import jp.co.jallevan.android.bean.EmojiBean;
import jp.co.jallevan.android.bean.LabelBean;
import jp.co.jallevan.android.bean.MemoBean;
import jp.co.jallevan.android.bean.PurchaseBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.bean.SecretQuestionBean;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.BackupDbUtility;
import jp.co.jallevan.android.utility.CommonConsts;

/**
 * The version constants below are the targets the onUpgrade loop switches on, and LOCAL_DB_VER is
 * the version handed to SQLiteOpenHelper, so raising it means adding a matching case to the
 * switch.
 */
public class SQLiteHelper extends SQLiteOpenHelper
{

    /**
     * Kept because the create and upgrade steps build AssetImportData and BackupImportData from it
     * and read the app_name string resource through it.
     */
    private Context context;

    // データベースファイルの保管場所「標準のパス+パッケージ名」
    static final String LOCAL_DB_PATH = "/data/data/jp.co.jallevan.android.sukeya/databases/";
    /** データベース名 */
    public static final String LOCAL_DB = "Sukeya.db";
    /**
     * Public time-of-day bounds: put after the same date, START and END cover one whole day, from
     * its first second to its last.
     */
    public static final String DATE_RANGE_START = "00:00:00";
    public static final String DATE_RANGE_END = "23:59:59";

    /** 日時format */
    private static final String DB_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 日付format */
    private static final String DB_DATE_FORMAT = "yyyy-MM-dd 00:00:00";

    /** データベースバージョンコード100用 */
    static final int LOCAL_DB_VER100 = 1;

    /** データベースバージョンコード110用 */
    static final int LOCAL_DB_VER110 = 2;

    /** データベースバージョンコード200用 */
    static final int LOCAL_DB_VER200 = 3;

    /** データベースバージョンコード210用 */
    static final int LOCAL_DB_VER210 = 4;

    /** 現在のデータベースバージョン */
    public static final int LOCAL_DB_VER = 5;

    public SQLiteHelper(Context con)
    {
        // The helper is bound to the file LOCAL_DB at version LOCAL_DB_VER. A null CursorFactory
        // gives the default cursors. On the first getReadableDatabase or getWritableDatabase call,
        // the framework compares the stored version with LOCAL_DB_VER and calls onCreate or
        // onUpgrade.
        super(con, LOCAL_DB, null, LOCAL_DB_VER);
        context = con;

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Called by the framework only when the database file has no stored version yet, so tables
        // are created and seeded here exactly once per install.
        this.createTable(db);
        Log.d(this.getClass().getName(), "table create");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 古バージョンと新バージョンが違う時
        if (oldVersion != newVersion) {
            // トランザクションの設定
            db.beginTransaction();
            // The framework already wraps onUpgrade in its own transaction, so this one nests
            // inside it. If it ends without being marked successful, the whole upgrade is rolled
            // back and the stored version stays at oldVersion.
            try {
                // 保存済みバージョンの次から各バージョンの更新処理を順に実行
                for (int old = oldVersion + 1; old <= newVersion; old++) {
                    // Each pass runs the step for one version. For example, oldVersion 2 and
                    // newVersion 5 runs cases 3, 4 and 5 in that order, so every step may assume
                    // the steps before it have already run.
                    switch (old) {
                        // バージョンコード100用
                        case LOCAL_DB_VER100:
                            break;

                        // バージョンコード110用
                        case LOCAL_DB_VER110:
                            // Creates CREATE_TABLE_SQL[9] and [10] and seeds CARD and
                            // SEQRETQUESTION. Any exception here is caught and ignored, so the
                            // table rebuild below still runs.
                            try {
                                // These indices point into the same array createTable runs in
                                // full, so new statements have to be appended to that array to
                                // keep these positions valid.
                                db.execSQL(CommonConsts.CREATE_TABLE_SQL[9]);
                                db.execSQL(CommonConsts.CREATE_TABLE_SQL[10]);

                                AssetImportData data = new AssetImportData(context);

                                // プロフィールカード(デフォルトデータ)
                                ArrayList<CardBean> mData = data.getCardData();
                                for (int i = 0; i < mData.size(); i++) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("CARD_ID", mData.get(i).getCardId());
                                    cv.put("DES_ID", mData.get(i).getDesignId());
                                    db.insert("CARD", null, cv);
                                }

                                // シークレットクエスチョン(デフォルトデータ)
                                ArrayList<SecretQuestionBean> sqData = data.getSecretQuestionData();
                                for (int i = 0; i < sqData.size(); i++) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("SEQRET_ID", sqData.get(i).getSecretId());
                                    cv.put("QUESTION", sqData.get(i).getQuestion());
                                    cv.put("ANSWER", sqData.get(i).getAnswer());
                                    db.insert("SEQRETQUESTION", null, cv);
                                }
                            } catch (Exception e) {

                            }
                            // Each listed table is rebuilt with its current CREATE statement while
                            // its data is kept. Columns that exist in both the old and new layout
                            // are copied; new columns start empty and are filled in later by
                            // addColumnInitializeTable.
                            try {
                                // 変更・追加された項目のみ差し替え
                                // ・削除はなし
                                String[] upaddTable = {"DESIGN", "PROFILE", "EMOJI", "LABEL", "SETTING"};
                                for (String targetTable : upaddTable) {
                                    // The old column list must be read before the rename, because
                                    // afterwards the table name refers to the freshly created
                                    // table.
                                    List<String> columns = getColumns(db, targetTable);
                                    // 変更前のテーブルをRENAME
                                    db.execSQL("ALTER TABLE " + targetTable + " RENAME TO " + "temp_"
                                            + targetTable);
                                    // 新しくテーブルを作成
                                    reCreateTable(db, targetTable);
                                    // 新テーブルのカラムを取得
                                    List<String> newColumns = getColumns(db, targetTable);
                                    // 共通カラムを取得
                                    columns.retainAll(newColumns);
                                    // 共通カラムでselect
                                    String cols = join(columns, ",");
                                    // Worked case: old DESIGN has (DES_ID, BACKGROUND_NAME) and
                                    // new DESIGN has (DES_ID, BACKGROUND_NAME, TYPE). retainAll
                                    // leaves DES_ID,BACKGROUND_NAME, and the statement becomes
                                    // INSERT INTO DESIGN (DES_ID,BACKGROUND_NAME) SELECT
                                    // DES_ID,BACKGROUND_NAME from temp_DESIGN.
                                    db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s",
                                            targetTable, cols, cols, targetTable));
                                    // rename前のテーブルを削除
                                    db.execSQL("DROP TABLE " + "temp_" + targetTable);
                                }
                                // データ初期化
                                addColumnInitializeTable(db);
                                // Runs after addColumnInitializeTable. It deletes every DESIGN
                                // row, including the ones just copied, and reloads the full design
                                // list from the assets.
                                addDesignNewRecord(db);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Rethrowing here passes the error to the outer catch, which skips
                                // setTransactionSuccessful, so the renames, creates and drops
                                // above are all rolled back.
                                throw e;
                            }
                            break;

                        // バージョンコード200用
                        case LOCAL_DB_VER200:
                            // Adds the asset designs, emoji, purchase items and cards to the
                            // existing rows. Each insert has its own try, and
                            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint
                            // conflict, so a row that cannot be added is skipped and the rest
                            // still go in.
                            try {
                                AssetImportData data = new AssetImportData(context);
                                ArrayList<DesignBean> dData = data.getDesignData();
                                for (int i = 0; i < dData.size(); i++) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("DES_ID", dData.get(i).getDesignId());
                                    cv.put("BACKGROUND_NAME", dData.get(i).getBackgroundName());
                                    cv.put("FOREGROUND_NAME", dData.get(i).getForegroundName());
                                    cv.put("COLOR_SCHEME", dData.get(i).getColorScheme());
                                    cv.put("DEFAULT_FLAG", dData.get(i).getDefault());
                                    cv.put("PURCHASE_FLAG", dData.get(i).getPurchase());
                                    cv.put("PAYMENT_FLAG", dData.get(i).getPayment());
                                    cv.put("TYPE", dData.get(i).getType());
                                    cv.put("PURCHASE_ITEM_ID", dData.get(i).getItemId());
                                    try {
                                        db.insert("DESIGN", null, cv);
                                    } catch (Exception e) {

                                    }
                                }
                                // 絵文字
                                ArrayList<EmojiBean> eData = data.getEmojiData();
                                for (int i = 0; i < eData.size(); i++) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("EMO_ID", eData.get(i).getEmoId());
                                    cv.put("NAME", eData.get(i).getEmoName());
                                    cv.put("CAT_ID", eData.get(i).getCatId());
                                    cv.put("PURCHASE_FLAG", eData.get(i).getPurchase());
                                    cv.put("PAYMENT_FLAG", eData.get(i).getPayment());
                                    cv.put("PURCHASE_ITEM_ID", eData.get(i).getItemId());
                                    try {
                                        db.insert("EMOJI", null, cv);
                                    } catch (Exception e) {

                                    }
                                }
                                // PURCHASE
                                ArrayList<PurchaseBean> pData = data.getPurchaseItemData();
                                for (int i = 0; i < pData.size(); i++) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("PURCHASE_PRODUCT_ID", pData.get(i).getProductId());
                                    cv.put("PURCHASE_ITEM_ID", pData.get(i).getItemId());
                                    cv.put("PURCHASE_ITEM_TITLE", pData.get(i).getItemTitle());
                                    cv.put("PURCHASE_ITEM_TYPE", pData.get(i).getPurchaseType());
                                    cv.put("PURCHASE_ITEM_EXPLAIN", pData.get(i).getPurchaseExplain());
                                    cv.put("PURCHASE_STATUS", pData.get(i).getPurchaseStatus());
                                    cv.put("PURCHASE_TIME", pData.get(i).getPurchaseTime());
                                    try {
                                        db.insert("PURCHASE", null, cv);
                                    } catch (Exception e) {

                                    }
                                }
                                // プロフィールカード
                                ArrayList<CardBean> mData = data.getCardData();
                                for (int i = 0; i < mData.size(); i++) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("CARD_ID", mData.get(i).getCardId());
                                    cv.put("DES_ID", mData.get(i).getDesignId());
                                    try {
                                        db.insert("CARD", null, cv);
                                    } catch (Exception e) {

                                    }
                                }
                            } catch (Exception e) {

                            }
                            break;

                        // バージョンコード210用
                        case LOCAL_DB_VER210:
                            try {
                                // This step only renames purchase item ids, and only when the app
                                // name marks the free build. Any failure is logged and the upgrade
                                // goes on.
                                updatePurchaseItemId(db);
                            } catch (Exception e) {
                                // Only the exception message is logged, so the stack trace of a
                                // failed rename does not appear.
                                if (e != null)
                                    Log.d("update", e.getMessage());
                            }
                            break;

                        // 現在のバージョン用
                        case LOCAL_DB_VER:
                            try {
                                // Creates the table at CREATE_TABLE_SQL[11]. It then resets the
                                // password fields in SETTING, replaces CATEGORY, EMOJI and DESIGN
                                // with the asset contents, and appends the asset purchase items.
                                db.execSQL(CommonConsts.CREATE_TABLE_SQL[11]);
                                updateColumnTable(db);
                                addDesignNewRecord(db);
                                // PURCHASE
                                AssetImportData datas = new AssetImportData(context);
                                ArrayList<PurchaseBean> pData = datas.getPurchaseItemData();
                                for (int i = 0; i < pData.size(); i++) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("PURCHASE_PRODUCT_ID", pData.get(i).getProductId());
                                    cv.put("PURCHASE_ITEM_ID", pData.get(i).getItemId());
                                    cv.put("PURCHASE_ITEM_TITLE", pData.get(i).getItemTitle());
                                    cv.put("PURCHASE_ITEM_TYPE", pData.get(i).getPurchaseType());
                                    cv.put("PURCHASE_ITEM_EXPLAIN", pData.get(i).getPurchaseExplain());
                                    cv.put("PURCHASE_STATUS", pData.get(i).getPurchaseStatus());
                                    cv.put("PURCHASE_TIME", pData.get(i).getPurchaseTime());
                                    db.insert("PURCHASE", null, cv);
                                }
                            } catch (Exception e) {

                            }
                            break;
                    }
                }
                // Reached only if no step rethrew. Steps whose own catch ignored an error still
                // count as done, and the new version is stored.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // 例外時は残りの更新を中断し、ロールバックして呼び出し元へ伝える(次回のオープンで再実行)
                throw e;
            } finally {
                // Commits the upgrade if it was marked successful above; otherwise it rolls back
                // everything done since beginTransaction.
                db.endTransaction();
            }
        }
    }

    /**
     * テーブル作成メソッドです。
     * 
     * @param db
     */
    private void createTable(SQLiteDatabase db)
    {
        // テーブル作成
        final int LEN = CommonConsts.CREATE_TABLE_SQL.length;
        // テーブル作成
        for (int i = 0; i < LEN; i++)
        {
            // Statements run in array order, so a table must appear after any table its statement
            // depends on. reCreateTable and the upgrade steps look up entries in this same array.
            db.execSQL(CommonConsts.CREATE_TABLE_SQL[i]);
        }

        // インポートデータインスタンス作成
        AssetImportData data = new AssetImportData(context);

        // ラベル
        ArrayList<LabelBean> qData = data.getLabelData();
        // Seeding uses each bean's own ids (LAB_ID, EMO_ID, CAT_ID, DES_ID and so on), so the
        // asset data fixes the keys that other tables, such as LABEL.EMO_ID, refer to.
        for (int i = 0; i < qData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("LAB_ID", qData.get(i).getLabId());
            cv.put("NAME", qData.get(i).getLabelName());
            cv.put("DEFAULT_FLAG", qData.get(i).getDefaultFlag());
            cv.put("EMO_ID", qData.get(i).getEmoId());
            db.insert("LABEL", null, cv);
        }

        // 絵文字
        ArrayList<EmojiBean> eData = data.getEmojiData();
        for (int i = 0; i < eData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("EMO_ID", eData.get(i).getEmoId());
            cv.put("NAME", eData.get(i).getEmoName());
            cv.put("CAT_ID", eData.get(i).getCatId());
            cv.put("PURCHASE_FLAG", eData.get(i).getPurchase());
            cv.put("PAYMENT_FLAG", eData.get(i).getPayment());
            cv.put("PURCHASE_ITEM_ID", eData.get(i).getItemId());
            db.insert("EMOJI", null, cv);
        }

        // カテゴリ
        ArrayList<CategoryBean> cData = data.getCategoryData();
        for (int i = 0; i < cData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("CAT_ID", cData.get(i).getCatId());
            cv.put("NAME", cData.get(i).getCatName());
            db.insert("CATEGORY", null, cv);
        }

        // デザイン

        ArrayList<DesignBean> dData = data.getDesignData();
        for (int i = 0; i < dData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("DES_ID", dData.get(i).getDesignId());
            cv.put("BACKGROUND_NAME", dData.get(i).getBackgroundName());
            cv.put("FOREGROUND_NAME", dData.get(i).getForegroundName());
            cv.put("COLOR_SCHEME", dData.get(i).getColorScheme());
            cv.put("DEFAULT_FLAG", dData.get(i).getDefault());
            cv.put("PURCHASE_FLAG", dData.get(i).getPurchase());
            cv.put("PAYMENT_FLAG", dData.get(i).getPayment());
            cv.put("TYPE", dData.get(i).getType());
            cv.put("PURCHASE_ITEM_ID", dData.get(i).getItemId());
            db.insert("DESIGN", null, cv);
        }

        // 設定
        ArrayList<SettingBean> sData = data.getSettingData();
        // SETTING rows come from the assets as well. Password, lock and purchase flags start at
        // whatever values the asset data holds, and the upgrade steps later overwrite some of
        // them.
        for (int i = 0; i < sData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("SET_ID", sData.get(i).getSettingId());
            cv.put("DES_ID", sData.get(i).getDesignId());
            cv.put("PASSWORDLOCK", sData.get(i).getPasswordLock());
            cv.put("PASSWORD", sData.get(i).getPassword());
            cv.put("SEQRET_ID", sData.get(i).getSeqretQuestionId());

            cv.put("ADMOB_PURCHASE", sData.get(i).getAdmobCancel());
            cv.put("PASSWORDLOCK_PURCHASE", sData.get(i).getPasswordLockParchase());
            cv.put("MEMO_PURCHASE", sData.get(i).getMemoParchase());
            cv.put("LABEL_PURCHASE", sData.get(i).getLabelParchase());
            db.insert("SETTING", null, cv);
        }

        // プロフィールカード(デフォルトデータ)
        ArrayList<CardBean> mData = data.getCardData();
        for (int i = 0; i < mData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("CARD_ID", mData.get(i).getCardId());
            cv.put("DES_ID", mData.get(i).getDesignId());
            db.insert("CARD", null, cv);
        }

        // シークレットクエスチョン(デフォルトデータ)
        ArrayList<SecretQuestionBean> sqData = data.getSecretQuestionData();
        for (int i = 0; i < sqData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("SEQRET_ID", sqData.get(i).getSecretId());
            cv.put("QUESTION", sqData.get(i).getQuestion());
            cv.put("ANSWER", sqData.get(i).getAnswer());
            db.insert("SEQRETQUESTION", null, cv);
        }

        // 課金(デフォルトデータ)
        ArrayList<PurchaseBean> pData = data.getPurchaseItemData();
        for (int i = 0; i < pData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("PURCHASE_PRODUCT_ID", pData.get(i).getProductId());
            cv.put("PURCHASE_ITEM_ID", pData.get(i).getItemId());
            cv.put("PURCHASE_ITEM_TITLE", pData.get(i).getItemTitle());
            cv.put("PURCHASE_ITEM_TYPE", pData.get(i).getPurchaseType());
            cv.put("PURCHASE_ITEM_EXPLAIN", pData.get(i).getPurchaseExplain());
            cv.put("PURCHASE_STATUS", pData.get(i).getPurchaseStatus());
            cv.put("PURCHASE_TIME", pData.get(i).getPurchaseTime());
            // Unlike the purchase inserts in the upgrade steps, the initial seed also stores the
            // design each purchase item belongs to.
            cv.put("DES_ID", pData.get(i).getDesignId());
            db.insert("PURCHASE", null, cv);
        }

    }

    /**
     * PurachseItemID一括変更
     * 
     * @param db
     */
    private void updatePurchaseItemId(SQLiteDatabase db)
    {

        // app名称を取得
        String appName = context.getResources().getString(R.string.app_name);
        // A name is renamed only if it is longer than 4 characters and contains "Free" anywhere,
        // case-sensitive. For example, "My Calendar Free" qualifies, while "Free" alone (exactly 4
        // characters) and "free app" do not.
        if (appName.length() > 4 && -1 != appName.indexOf("Free"))
        {
            //フリー版に変更
            ContentValues cv = new ContentValues();
            cv.put("PURCHASE_ITEM_ID", "atgs_purchase_free_designset5");
            // The same single-column ContentValues is reused for all three tables. Only rows whose
            // PURCHASE_ITEM_ID equals the literal in the where clause change; other ids are left
            // as they are.
            db.update("DESIGN", cv,
                    "PURCHASE_ITEM_ID = 'atgs_purchase_designset5'", null);

            db.update("EMOJI", cv,
                    "PURCHASE_ITEM_ID = 'atgs_purchase_designset5'", null);

            db.update("PURCHASE", cv,
                    "PURCHASE_ITEM_ID = 'atgs_purchase_designset5'", null);
        }
    }

    /**
     * テーブルの新規作成をします。
     * 
     * @param db
     * @param targetTable
     */
    private void reCreateTable(SQLiteDatabase db, String targetTable)
    {
        final int LEN = CommonConsts.CREATE_TABLE_SQL.length;
        // テーブル作成
        for (int i = 0; i < LEN; i++)
        {
            // The table name is taken as the third space-separated token. For example, "CREATE
            // TABLE DESIGN (..." yields DESIGN. A statement written as "CREATE TABLE IF NOT EXISTS
            // DESIGN" or "CREATE TABLE DESIGN(" yields a different token and never matches, and
            // one with fewer than three tokens throws ArrayIndexOutOfBoundsException.
            String creTable = CommonConsts.CREATE_TABLE_SQL[i].split(" ", 0)[2];
            if (targetTable.equals(creTable))
            {
                db.execSQL(CommonConsts.CREATE_TABLE_SQL[i]);
                // Only the first matching statement runs. If none matches, no table is created,
                // and the getColumns call that follows in onUpgrade throws for the missing table.
                break;
            }
        }
    }

    /**
     * 新規カラム追加しないテーブルを初期化します。
     * 
     * @param db
     */
    private void updateColumnTable(SQLiteDatabase db)
    {

        // With a null where clause, the update applies to every SETTING row. Each one gets an
        // empty password and SEQRET_ID -1.
        ContentValues cv = new ContentValues();
        cv.put("PASSWORD", "");
        cv.put("SEQRET_ID", -1);
        db.update("SETTING", cv, null, null);

        // CATEGORY and EMOJI are each emptied and refilled from the assets, so after this call
        // their rows exactly match the asset lists, whatever they held before.
        AssetImportData data = new AssetImportData(context);
        // カテゴリ
        db.delete("CATEGORY", null, null);
        ArrayList<CategoryBean> cData = data.getCategoryData();
        for (int i = 0; i < cData.size(); i++)
        {
            ContentValues cv1 = new ContentValues();
            cv1.put("CAT_ID", cData.get(i).getCatId());
            cv1.put("NAME", cData.get(i).getCatName());
            db.insert("CATEGORY", null, cv1);
        }

        // 絵文字
        db.delete("EMOJI", null, null);
        ArrayList<EmojiBean> eData = data.getEmojiData();
        for (int i = 0; i < eData.size(); i++)
        {
            ContentValues cv1 = new ContentValues();
            cv1.put("EMO_ID", eData.get(i).getEmoId());
            cv1.put("NAME", eData.get(i).getEmoName());
            cv1.put("CAT_ID", eData.get(i).getCatId());
            cv1.put("PURCHASE_FLAG", eData.get(i).getPurchase());
            cv1.put("PAYMENT_FLAG", eData.get(i).getPayment());
            cv1.put("PURCHASE_ITEM_ID", eData.get(i).getItemId());
            db.insert("EMOJI", null, cv1);
        }

    }

    /**
     * 新カラムを追加したテーブルを初期化します。
     * 
     * @param db
     */
    private void addColumnInitializeTable(SQLiteDatabase db)
    {

        // ラベル
        ContentValues cv = new ContentValues();
        // A null where clause resets every LABEL row's EMO_ID to 0 after the rebuild copy, so
        // labels no longer point at any previous emoji.
        cv.put("EMO_ID", 0);
        db.update("LABEL", cv, null, null);

        // 絵文字
        ContentValues cv1 = new ContentValues();
        // Every EMOJI row is set to unpurchased and unpaid, with PURCHASE_ITEM_ID 0, across the
        // whole table.
        cv1.put("PURCHASE_FLAG", 0);
        cv1.put("PAYMENT_FLAG", 0);
        cv1.put("PURCHASE_ITEM_ID", 0);
        db.update("EMOJI", cv1, null, null);

        // デザイン
        ContentValues cv2 = new ContentValues();
        // Sets TYPE to 0 for every DESIGN row. These rows are replaced right afterwards by
        // addDesignNewRecord in the same upgrade step.
        cv2.put("TYPE", 0);
        db.update("DESIGN", cv2, null, null);

        // プロフィールカード
        ContentValues cv3 = new ContentValues();
        // Sets CARD_ID to 0 for every PROFILE row, linking each profile to card 0.
        cv3.put("CARD_ID", 0);
        db.update("PROFILE", cv3, null, null);

        // パスワードロック
        ContentValues cv4 = new ContentValues();
        // Password lock is switched off and the password and secret question are cleared for every
        // SETTING row. The purchase flags are added below.
        cv4.put("PASSWORDLOCK", 0);
        cv4.put("PASSWORD", "");
        cv4.put("SEQRET_ID", -1);

        // Only the length of the name matters. A 5-character name gives 0 for all four purchase
        // flags, and a 4-character name gives 1 for all four.
        String appName = context.getResources().getString(R.string.app_name);

        // app名称の長さで購入フラグの初期値を切り替える
        if (appName.length() > 4)
        {
            cv4.put("ADMOB_PURCHASE", 0);
            cv4.put("PASSWORDLOCK_PURCHASE", 0);
            cv4.put("MEMO_PURCHASE", 0);
            cv4.put("LABEL_PURCHASE", 0);
        }
        else
        {
            cv4.put("ADMOB_PURCHASE", 1);
            cv4.put("PASSWORDLOCK_PURCHASE", 1);
            cv4.put("MEMO_PURCHASE", 1);
            cv4.put("LABEL_PURCHASE", 1);
        }
        // One update writes the lock reset and the chosen flags to every SETTING row together.
        db.update("SETTING", cv4, null, null);
    }

    /**
     * デザインデータを全て新規に更新します。
     * 
     * @param db
     */
    private void addDesignNewRecord(SQLiteDatabase db)
    {
        // Deletes all designs and reloads the asset list, so any DESIGN row not in the assets is
        // removed. Both the version-2 step and the final step call this.
        AssetImportData data = new AssetImportData(context);
        // デザイン
        db.delete("DESIGN", null, null);
        ArrayList<DesignBean> dData = data.getDesignData();
        for (int i = 0; i < dData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("DES_ID", dData.get(i).getDesignId());
            cv.put("BACKGROUND_NAME", dData.get(i).getBackgroundName());
            cv.put("FOREGROUND_NAME", dData.get(i).getForegroundName());
            cv.put("COLOR_SCHEME", dData.get(i).getColorScheme());
            cv.put("DEFAULT_FLAG", dData.get(i).getDefault());
            cv.put("PURCHASE_FLAG", dData.get(i).getPurchase());
            cv.put("PAYMENT_FLAG", dData.get(i).getPayment());
            cv.put("TYPE", dData.get(i).getType());
            cv.put("PURCHASE_ITEM_ID", dData.get(i).getItemId());
            db.insert("DESIGN", null, cv);
        }
    }

    /**
     * バックアップインポート時に使用します。
     */
    public void insertBackup()
    {
        // The backup rows are appended to what the tables already hold. Existing SCHEDULE, DIARY
        // and MEMO rows stay unless deleteDB was called first.
        SQLiteDatabase db = getReadableDatabase();

        // BackupImportData supplies the schedule, diary and memo lists parsed from the backup.
        BackupImportData data = new BackupImportData(context);

        // スケジュール
        ArrayList<ScheduleBean> sData = data.getBackupScheduleData();
        for (int i = 0; i < sData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("DATE", sData.get(i).getDate());
            cv.put("CONTENTS", sData.get(i).getContents());
            cv.put("LAB_ID", sData.get(i).getLabelId());
            cv.put("EMO_ID", sData.get(i).getEmojiId());
            db.insert("SCHEDULE", null, cv);
        }

        // 日記
        ArrayList<DiaryBean> dData = data.getBackupDiaryData();
        for (int i = 0; i < dData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("DATE", dData.get(i).getCalDate());
            cv.put("CONTENTS", dData.get(i).getCalContents());

            // URIからフォルダ名、ファイル名をSQLiteへ登録します。
            String[] photonamePath = dData.get(i).getPhotoName().split("/");
            // Counts the path segments, which decides below whether a photo name can be rebuilt.
            int length = photonamePath.length;
            // "x/a/b/c.jpg" splits into 4 parts and keeps "a/b/c.jpg". Any leading directories are
            // dropped before the path is rebuilt through BackupDbUtility. A diary without a photo
            // (written as "null") has fewer than three segments and keeps NAME NULL.
            if (length >= 3) {
                String photoname = photonamePath[length - 3] + "/" + photonamePath[length - 2] + "/"
                        + photonamePath[length - 1];
                // The last three segments are joined with a leading slash, and BackupDbUtility
                // turns that into the stored NAME value.
                cv.put("NAME", BackupDbUtility.getFilePath("/" + photoname));
            }
            db.insert("DIARY", null, cv);
        }

        // メモ
        ArrayList<MemoBean> mData = data.getBackupMemoData();
        for (int i = 0; i < mData.size(); i++)
        {
            ContentValues cv = new ContentValues();
            cv.put("DATE", mData.get(i).getMemoDate());
            cv.put("CONTENTS", mData.get(i).getMemoContents());
            cv.put("LAB_ID", mData.get(i).getMemoLabelId());
            cv.put("MEMO_FIX_FLAG", mData.get(i).getMemoFixFlag());
            db.insert("MEMO", null, cv);
        }
        // The database is closed after the three imports, so later calls open it again.
        db.close();

    }

    /**
     * SQLを実行します。
     * 
     * @param sql
     * @return
     */
    public Cursor select(String sql)
    {
        // The returned Cursor stays open and the database is not closed here, so the caller must
        // close the Cursor once it is done reading.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = select(db, sql);
        return cur;
    }

    /**
     * 登録をします。
     * 
     * @param table
     *            テーブル名
     * @param cv
     *            カラムとデータマップクラス
     * @return long
     */
    public long insert(String table, ContentValues cv)
    {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the new row id, or -1 if SQLiteDatabase.insert could not add the row.
        long value = db.insert(table, null, cv);
        // The database is closed after every single insert, so each call opens and closes it once.
        db.close();
        return value;
    }

    /**
     * 更新をします。
     * 
     * @param tbName
     *            テーブル名
     * @param cv
     *            カラムとデータマップクラス
     * @param where
     *            条件文
     */
    public void update(String tbName, ContentValues cv, String where)
    {
        SQLiteDatabase db = getWritableDatabase();
        // The where clause is passed as raw text with no bind arguments, and a null where updates
        // every row of the table.
        db.update(tbName, cv, where, null);
        db.close();
    }

    /**
     * 削除をします。
     * 
     * @param tbName
     *            テーブル名
     * @param where
     *            条件文
     */
    public void delete(String tbName, String where)
    {
        SQLiteDatabase db = getWritableDatabase();
        // As with update, a null where clause deletes every row of the table.
        db.delete(tbName, where, null);
        db.close();
    }

    @Override
    public void close()
    {
        // Gets the writable database, opening it if needed (which may run onCreate or onUpgrade
        // first), and then closes it.
        SQLiteDatabase db = getWritableDatabase();
        db.close();
    }

    /**
     * SQL実行、データを取得します。
     * 
     * @param db
     * @param sql
     * @return
     */
    public Cursor select(SQLiteDatabase db, String sql)
    {
        // The SQL text runs exactly as given, with no bind arguments, so any values must already
        // be written into it.
        Cursor c = db.rawQuery(sql, null);
        return c;
    }

    /**
     * Date型を文字型に変換する時に使用します。
     * 
     * @param date
     * @return
     */
    public static String datetimeToString(Date date)
    {
        // A new formatter is made on each call, using the default locale and time zone. HH is
        // 24-hour, so a time of 3 pm is written with hour 15.
        SimpleDateFormat sdf = new SimpleDateFormat(DB_DATETIME_FORMAT);
        return sdf.format(date);
    }

    /**
     * 文字型をDate型に変換する時に使用します。
     * 
     * @param val
     * @return
     */
    public static Date stringToDatetime(String val)
    {
        // Parses the same "yyyy-MM-dd HH:mm:ss" layout that datetimeToString writes.
        SimpleDateFormat sdf = new SimpleDateFormat(DB_DATETIME_FORMAT);
        Date date = null;
        try
        {
            date = sdf.parse(val);
        } catch (ParseException e)
        {
            // An unparseable string is ignored here, so the method returns null and callers must
            // check for it.
            ;
        }
        return date;
    }

    /**
     * Date型を文字型に変換する時に使用します。
     * 
     * @param date
     * @return
     */
    public static String dateToString(Date date)
    {
        // In this pattern the digits and colons are not pattern letters and are copied literally.
        // Every result therefore ends in " 00:00:00", whatever time the Date holds.
        SimpleDateFormat sdf = new SimpleDateFormat(DB_DATE_FORMAT);
        return sdf.format(date);
    }

    /**
     * バックアップCSVの1項目を囲み文字付きにします。
     * 
     * @param val
     * @return
     */
    static String csvField(String val)
    {
        // The restore's CSVReader takes '"' as the quote and '\' as its escape, so quotes are
        // doubled and backslashes escaped; commas and line breaks then stay inside the field.
        return "\"" + String.valueOf(val).replace("\\", "\\\\").replace("\"", "\"\"") + "\"";
    }

    /**
     * 文字型をDate型に変換する時に使用します。
     * 
     * @param val
     * @return
     */
    public static Date stringToDate(String val)
    {
        // For parsing, the " 00:00:00" part must appear literally. A value ending in "12:30:00"
        // fails to parse and the method returns null.
        SimpleDateFormat sdf = new SimpleDateFormat(DB_DATE_FORMAT);
        Date date = null;
        try
        {
            date = sdf.parse(val);
        } catch (ParseException e)
        {
            ;
        }
        return date;
    }

    /**
     * カテゴリの絵文字を1件取得する処理です。
     * 
     * @param category
     * @return
     */
    public EmojiBean getCALENDER(int category)
    {
        EmojiBean bean = null;
        SQLiteDatabase db = getReadableDatabase();
        // The int is written straight into the SQL, so the query always matches on a numeric
        // CAT_ID.
        String sql = "select * from EMOJI where CAT_ID=" + category;
        Cursor cur = select(db, sql);
        // Only the first matching row is read. If the category has no emoji, the method returns
        // null.
        if (cur.moveToFirst())
        {
            bean = new EmojiBean();
            // Columns are read by position, so this relies on EMO_ID, NAME and CAT_ID being the
            // first three columns of the EMOJI table definition.
            bean.setEmoId(cur.getInt(0));
            bean.setEmoName(cur.getString(1));
            bean.setCatId(cur.getInt(2));
        }
        cur.close();
        db.close();
        return bean;
    }

    /**
     * DB テーブルの中身を削除します。
     */
    public void deleteDB()
    {
        // Clears only the schedule, diary and memo tables. The master tables seeded at creation
        // (labels, emoji, designs, settings and the rest) are left untouched.
        SQLiteDatabase db = getWritableDatabase();
        db.delete("SCHEDULE", null, null);
        db.delete("DIARY", null, null);
        db.delete("MEMO", null, null);
        db.close();
    }

    // カラムの取得
    private static List<String> getColumns(SQLiteDatabase db, String tableName)
    {
        List<String> ar = null;
        Cursor c = null;
        try
        {
            // LIMIT 1 is enough because a cursor's column names are available even when the table
            // has no rows.
            c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
            if (c != null)
            {
                // The names are copied into an ArrayList because onUpgrade calls retainAll on the
                // result, and a list from Arrays.asList has a fixed size and cannot drop elements.
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        // Returns null only if rawQuery returned no cursor; a missing table makes rawQuery throw
        // instead.
        return ar;
    }

    // カラムのjoin
    private static String join(List<String> list, String delim)
    {
        StringBuilder buf = new StringBuilder();
        int num = list.size();
        for (int i = 0; i < num; i++)
        {
            // The delimiter goes only between items: ["A","B","C"] with "," gives "A,B,C", and an
            // empty list gives an empty string.
            if (i != 0)
            {
                buf.append(delim);
            }
            buf.append(list.get(i));
        }
        return buf.toString();
    }
}
