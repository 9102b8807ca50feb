package jp.co.jallevan.android.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.activity.SettingActivity;
import jp.co.jallevan.android.db.DiaryManage;
import jp.co.jallevan.android.db.MemoManage;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.db.ScheduleManage;
import jp.co.jallevan.android.galcalFree.R;

/**
 * バックアップ機能
 *
 */
public class BackupDbUtility {

	/** ConText */
	private Context parent;

	/** バックアップ本体作成ディレクトリ */
	private static final String BACKUP_FOLDERNAME = "galcal/backup/";

	/** バックアップダイアログ */
	private BackupDialig backupDialig;

	/** バックアップ写真保存ディレクトリ */
	private static final String BACKUP_PHOTO_FOLDERNAME = "photo/";

	/** バックアップ対応versionチェック用格納ディレクトリ */
	private static final String DB_VERSION_FOLDER = "dbversion/";

	/** バックアップ対応versionチェック用ファイル名 */
	private static final String DB_VERSION_FILE = "version.csv";

	/** スケジュールバックアップファイル名 */
	private static final String BACKUP_FILENAME_SCHEDULE = "bkschedule.csv";

	/** 日記バックアップファイル名 */
	private static final String BACKUP_FILENAME_DIARY = "bkdiary.csv";

	/** メモバックアップファイル名 */
	private static final String BACKUP_FILENAME_MEMO = "bkmemo.csv";

	/** 復元対応Version */
	private int DBVERSION_OK = 5;

	/** 復元完了ダイアログ */
	private StatusBackupDialig statusDialig;

	/** 写真保存用変数 */
	private String[] photoNameList;

	/** Backup and restore run on a worker thread; their dialogs are shown through this UI thread handler. */
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	/** Set when a step of the running backup fails, so that no completion is reported. */
	private boolean backupFailed;

	/** Dbバージョン取得保存用Enum */
	private enum Place {
		LOCAL, // アセット内
		SDCAED // 外部ストレージ内
	};

	/** バックアップ対象SQL用Enum */
	private enum Table {
		SCEDULE, // スケジュール
		DIARY, // 日記
		MEMO// メモ
	}

	/** ダイアログ表示場面分け用Enum */
	public enum Scene {
		/** 最初の復元確認ダイアログ */
		STARAT_RESTORE,
		/** データを削除しても良いか確認ダイアログ */
		NOT_BACKUP,
		/** 復元完了ダイアログ */
		DELETE_DATA
	}

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            依存しているコンテキスト
	 */
	public BackupDbUtility(Context context) {
		this.parent = context;
	}

	/**
	 * SDCARDが利用可能か確認する
	 *
	 * @return true:利用可能,false:利用不可
	 */
	public static boolean isSdCardMounted() {
		return getMount_sd() != null;
	}

	/**
	 * バックアップファルダ名取得
	 *
	 * @return バックアップファルダ名
	 */
	public static String getBackupFolderName() {
		return BACKUP_FOLDERNAME;
	}

	/**
	 * バックアップ写真フォルダ名取得
	 *
	 * @return　バックアップ写真フォルダ名
	 */
	public static String getBackupPhotoFolderName() {
		return BACKUP_PHOTO_FOLDERNAME;
	}

	/**
	 * TYPE_EXTERNAL_STORAGEのルートパスにファイル名を加えたパスを取得する
	 *
	 * @param fileName
	 *            ファイル名
	 * @return 取得したパス文字列
	 */
	public static String getFilePath(String fileName) {
		String backupFileName;

		// Ensures exactly one slash at the join: "galcal/backup/" with mount
		// "/mnt/sdcard/external_sd" gives "/mnt/sdcard/external_sd/galcal/backup/".
		if (!fileName.startsWith("/")) {
			fileName = "/" + fileName;
		}

		// SDCARDパス
		backupFileName = getMount_sd();
		// null means no mounted removable storage was found, so the primary external storage is
		// used.
		if (backupFileName != null) {
			backupFileName = backupFileName + fileName;
		} else {
			backupFileName = Environment.getExternalStorageDirectory()
					+ fileName;
		}

		return backupFileName;
	}

	/**
	 * バックアップフォルダの絶対パスを取得する
	 *
	 * @return バックアップ用フォルダのパス
	 */
	public static String getBackupFolder() {
		return getFilePath(BACKUP_FOLDERNAME);
	}

	/**
	 * バックアップフォルダの絶対パス（TYPE_EXTERNAL_STORAGE）を取得する
	 *
	 * @return バックアップ本体用フォルダのパス
	 */
	public static String getEnvBackupFolder() {
		// Always the primary external storage; restore falls back to it when the backup is not
		// under getBackupFolder().
		String backupFileName = Environment.getExternalStorageDirectory()
				+ "/" + BACKUP_FOLDERNAME;
		return backupFileName;
	}

	/**
	 * バックアップ画像フォルダの絶対パスを取得する
	 *
	 * @return バックアップ用画像フォルダのパス
	 */
	public static String getBackupPhotoFolder() {
		return getFilePath(BACKUP_FOLDERNAME + BACKUP_PHOTO_FOLDERNAME);
	}

	/**
	 * バックアップ画像フォルダの絶対パス（TYPE_EXTERNAL_STORAGE）を取得する
	 *
	 * @return バックアップ本体用画像フォルダのパス
	 */
	public static String getEnvBackupPhotoFolder() {
		String backupFileName = Environment.getExternalStorageDirectory()
				+ "/" + BACKUP_FOLDERNAME + BACKUP_PHOTO_FOLDERNAME;
		return backupFileName;
	}

	/**
	 * DBのバックアップをSDCARDに保存する
	 *
	 * @param backphotostatus
	 *            写真バックアップするかどうか
	 *            true:写真バックアップする、false：写真バックアップしない
	 */
	public void saveBackupDbToSd(boolean backphotostatus) {

		backupFailed = false;
		// FileOutputStream does not create parent folders, so the folder must exist before
		// writeDbVersion and the table files are written.
		File savedBackupFolder = new File(getBackupFolder());
		if (!savedBackupFolder.exists()) {
			savedBackupFolder.mkdirs();
		}
		// バージョン書き込み
		writeDbVersion();

		if (backphotostatus) {
			// Same rule for the photo folder, which must exist before getBackupPhoto copies into
			// it.
			File savedBackupPhotoFolder = new File(getBackupPhotoFolder());
			if (!savedBackupPhotoFolder.exists()) {
				savedBackupPhotoFolder.mkdirs();
			}
			getBackupPhoto();
		}
		// スケジュールバックアップ
		getBackup(Table.SCEDULE);
		// 日記バックアップ
		getBackup(Table.DIARY);
		// メモバックアップ
		getBackup(Table.MEMO);
	}

	/**
	 * リストア状態確認
	 *
	 */
	public void checkRestore() {

		// getDbVersion returns 0 when the file can't be read; then no dialog is shown.
		int verLocal = getDbVersion(Place.LOCAL);
		if (verLocal != 0) {
			int verBackup = getDbVersion(Place.SDCAED);
			if (verBackup != 0) {
				// Only a backup newer than DBVERSION_OK is refused; an equal or older one goes on
				// to the confirmation.
				if (DBVERSION_OK < verBackup) {
					// 作成したバージョンが異なります.ダイアログ表示
					new BackupDialig(parent).showDialog(R.string.backup_version);

				} else {
					// 復元してもよいでしょうかスタートダイアログ表示(OK,CANCEL)
					StatusBackupDialig diaRestore = new StatusBackupDialig(parent);
					// バックアップ表示
					diaRestore.showDialog(R.string.caution_restore,
							Scene.STARAT_RESTORE);
				}
			}
		}

	}

	/**
	 * 復元処理
	 *
	 * @param context
	 *            Activity
	 */
	public void startRestore(final Context context) {
		final ProgressDialog waitDialog = new ProgressDialog(context);
		waitDialog.setMessage(context.getResources().getString(
				R.string.restoring));
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.setCancelable(false);
		waitDialog.show();

		// 全ての現在のデータを破棄
		SettingActivity settingActivity = MainTabActivity.getSukeyaTabInfo().getSettingActivity();
		// Current data is deleted before either backup folder is checked; this reloads the screens,
		// so it stays on the UI thread.
		settingActivity.allDelete();

		// The Handler is bound to the calling (UI) thread's Looper: the worker copies the files and
		// writes the DB, and posts only the spinner's dismissal back to it.
		final Handler handler = new Handler();
		Thread th = new Thread(new Runnable() {
			public void run() {

				File savedBackupPhotoFolder = new File(
						getBackupPhotoFolder());
				File saveBackupFolder = new File(getBackupFolder());

				// Photos are restored before the DB, each from the selected storage first,
				// else from primary storage.
				if (savedBackupPhotoFolder.exists()) {
					// 写真復元処理実装
					restorePhoto();
				} else {
					// 標準ストレージ内チェック
					savedBackupPhotoFolder = new File(
							getEnvBackupPhotoFolder());
					if (savedBackupPhotoFolder.exists()) {
						// 写真復元処理実装
						restorePhoto();
					}
				}

				if (saveBackupFolder.exists()) {
					// DB復元実装
					restoreDb(context);
				} else {
					// 標準ストレージ内チェック
					saveBackupFolder = new File(getEnvBackupFolder());
					if (saveBackupFolder.exists()) {
						// DB復元実装
						restoreDb(context);
					}
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Dismissed only after both restore steps have returned.
						waitDialog.dismiss();
					}
				});
			}
		});
		th.start();

	}

	/**
	 * 各スケジュールもしくは日記、メモをバックアップ
	 *
	 * @param table
	 *            対象テーブル
	 */
	public void getBackup(Table table) {
		OutputStream os = null;

		String saveBackupFile = null;
		if (table.equals(Table.SCEDULE)) {
			saveBackupFile = getBackupFolder() + BACKUP_FILENAME_SCHEDULE;
		} else if (table.equals(Table.DIARY)) {
			saveBackupFile = getBackupFolder() + BACKUP_FILENAME_DIARY;
		} else {
			saveBackupFile = getBackupFolder() + BACKUP_FILENAME_MEMO;
		}
		try {

			// false overwrites any earlier backup file of this table.
			os = new FileOutputStream(saveBackupFile, false);

			byte[] data = getTableBackupData(table);
			os.write(data);
		} catch (IOException e) {
			showBackupDialog(R.string.backup_no);
			backupFailed = true;

		} finally {
			if (null != os) {
				try {
					os.close();
				} catch (IOException e) {
					// 処理なし
				}
			}
		}

		// Called once per table; the completion is reported after the last one (memo), unless a
		// step of this backup failed, and a completion dialog still showing is reused.
		if (backupFailed || !table.equals(Table.MEMO)) {
			return;
		}
		uiHandler.post(new Runnable() {
			public void run() {
				if (backupDialig == null) {
					backupDialig = new BackupDialig(parent);
					backupDialig.showDialog(R.string.backup_fix);
				} else {
					if (!backupDialig.isShowing()) {
						backupDialig = new BackupDialig(parent);
						backupDialig.showDialog(R.string.backup_fix);
					}
				}
			}
		});
	}

	/**
	 * Shows a BackupDialig with the text on the UI thread, from the worker thread too.
	 *
	 * @param textid
	 *            表示する文言
	 */
	private void showBackupDialog(final int textid) {
		uiHandler.post(new Runnable() {
			public void run() {
				new BackupDialig(parent).showDialog(textid);
			}
		});
	}

	/**
	 * バックアップじ記述向けJSONデータを作成して読込
	 *
	 * @param table
	 *            対象テーブル
	 * @return JSONデータ
	 */
	public byte[] getTableBackupData(Table table) {

		ScheduleManage scheduleManage = new ScheduleManage(parent);

		DiaryManage diaryManage = new DiaryManage(parent);

		MemoManage memoManage = new MemoManage(parent);

		String readData;

		if (table.equals(Table.SCEDULE)) {
			readData = scheduleManage.readSchedule().toString();
		} else if (table.equals(Table.DIARY)) {
			readData = diaryManage.readDiary().toString();
		} else {
			readData = memoManage.readMemo().toString();
		}
		byte[] backupData = null;
		try {
			// Written as UTF-8; on failure localdb_no is shown and null is returned.
			backupData = readData.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			showBackupDialog(R.string.localdb_no);
		}
		return backupData;
	}

	/**
	 * バックアップ用写真データ作成
	 *
	 */
	private void getBackupPhoto() {

		String[] path = null;

		// When the DB holds no photo names, the gallery paths are used instead.
		if (getPhotoFileName().length == 0) {
			// 既に削除されている写真登録の場合、DBから保存された写真はギャラリーへのURIとなるためパス取得不可

			// ギャラリー内コンテントプロバイダ不能のためパスによってアクセス可能か否か判定
			path = CommonUtility.getPath(parent,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		} else {
			path = getPhotoFileName();
		}

		if (path == null) {
			// 権限無しエラー: the gallery is read only when no diary row exists, so there is no
			// photo to copy. (No dialog is made here: this runs on the backup's worker thread.)
			return;
		}

		int i;
		int k;
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		// Overwrites the field with a fresh read from the DB.
		photoNameList = getPhotoFileName();

		// null以外のパスのみ切り出し
		int count = 0;
		// Two passes, count then fill, so the array has no gaps; null entries and the literal
		// string "null" are skipped.
		for (i = 0; i < photoNameList.length; i++) {
			if (photoNameList[i] != null) {
				if (!photoNameList[i].equals("null")) {
					count++;
				}
			}
		}

		String[] strPhotoNameList = new String[count];
		int j = 0;
		for (i = 0; i < photoNameList.length; i++) {
			if (photoNameList[i] != null) {
				if (!photoNameList[i].equals("null")) {
					strPhotoNameList[j] = photoNameList[i];
					j++;
				}
			}
		}

		for (i = 0; i < strPhotoNameList.length; i++) {

			String[] conPhotoNameList;
			if (getPhotoFileName().length == 0) {
				// URIからパス取得
				conPhotoNameList = CommonUtility.getPath(parent,
						Uri.parse(strPhotoNameList[i]));
			} else {
				conPhotoNameList = strPhotoNameList;
			}
			// ギャラリー内検索
			for (k = 0; k < path.length; k++) {

				if (conPhotoNameList[i].equals(path[k])) {

					// Only the last path segment is kept, so files with the same name overwrite
					// each other in the backup folder.
					String[] filename = path[k].split("/", 0);

					File backupFile = new File(filename[filename.length - 1]);

					try {
						inChannel = (new FileInputStream(path[k]))
								.getChannel();
						outChannel = (new FileOutputStream(
								getBackupPhotoFolder() + backupFile))
								.getChannel();

						// Copies the whole file, from position 0 to its size.
						outChannel.transferFrom(inChannel, 0,
								inChannel.size());
					} catch (IOException e) {
						showBackupDialog(R.string.backup_no);
						backupFailed = true;
					} finally {
						if (inChannel != null) {
							try {
								inChannel.close();
							} catch (IOException e) {
								// 処理なし
							}
						}

						if (outChannel != null) {
							try {
								outChannel.close();
							} catch (IOException e) {
								// 処理なし
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 指定フォルダ内にある全ファイル名を取得
	 *
	 * @param path
	 *            フォルダ名
	 * @return 返り値ファイル名配列
	 */
	public String[] getFileNameInFolder(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		// listFiles gives null when the path is not a readable folder; the result holds bare
		// names, not full paths.
		if (files == null) {
			return null;
		}
		String[] strItems = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			strItems[i] = file.getName();
		}
		return strItems;
	}

	/**
	 * DB復元
	 *
	 * @param context
	 *            Activity
	 */
	private void restoreDb(final Context context) {

		// 復元書き込み
		SQLiteHelper sql = new SQLiteHelper(context);
		// Data is written before reloadData so the settings screen shows the restored rows.
		sql.insertBackup();

		// The screens and the dialog are touched on the UI thread; this runs on the restore's worker.
		uiHandler.post(new Runnable() {
			public void run() {
				// 再読み込み
				SettingActivity settingActivity = MainTabActivity.getSukeyaTabInfo().getSettingActivity();
				settingActivity.reloadData();

				// At most one completion dialog is shown at a time.
				if (statusDialig == null || !statusDialig.isShowing()) {
					statusDialig = new StatusBackupDialig(context);
					statusDialig.showDialog(R.string.fix_restore, Scene.DELETE_DATA);
				}
			}
		});
	}

	/**
	 * 写真復元
	 *
	 */
	private void restorePhoto() {

		String filePath;
		String[] filename;
		String[] files;

		files = getFileNameInFolder(getBackupPhotoFolder());

		// Falls back to primary storage only when the selected folder can't be listed.
		if (files == null) {
			//標準ストレージ内チェック
			files = getFileNameInFolder(getEnvBackupPhotoFolder());
		}

		for (int i = 0; i < files.length; i++) {

			filePath = getBackupPhotoFolder() + files[i];
			File fSrc = new File(filePath);
			// Each file is looked up in the selected folder first, then under primary storage.
			if (fSrc.exists()) {
				//フォルダそのまま利用
			} else {
				//標準ストレージ内チェック
				filePath = getEnvBackupPhotoFolder() + files[i];
			}
			
			filename = files[i].split("/", 0);

			FileChannel iChannel = null;
			FileChannel oChannel = null;

			// Runs on every pass; mkdirs is only needed on the first one.
			File photoFolder = new File(
					getFilePath("/" + ResourceUtility.getDiaryPhotoFolder()));
			if (!photoFolder.exists()) {
				photoFolder.mkdirs();
			}

			File backupFile = new File(photoFolder + "/"
					+ filename[filename.length - 1]);

			// A file is skipped when any gallery image has the same name; only names are compared.
			boolean isExsitStatus = chkExsitFile(backupFile.getName());
			if (!isExsitStatus) {

				try {
					iChannel = (new FileInputStream(filePath)).getChannel();
					oChannel = (new FileOutputStream(backupFile)).getChannel();

					long fileSize = iChannel.size();
					iChannel.transferTo(0, fileSize, oChannel);
				} catch (IOException e) {
					showBackupDialog(R.string.restore_no);
				} finally {
					if (iChannel != null) {
						try {
							iChannel.close();
						} catch (IOException e) {
							// 処理なし
						}
					}
					if (oChannel != null) {
						try {
							oChannel.close();
						} catch (IOException e) {
							// 処理なし
						}
					}
				}
			}
		}
	}

	/**
	 * DBの写真情報を取得
	 * 
	 * @return 写真パス
	 */
	private String[] getPhotoFileName() {

		DiaryManage diaryManage = new DiaryManage(parent);

		photoNameList = diaryManage.getPhotoName();

		return photoNameList;
	}

	/**
	 * Version取得
	 *
	 * @param place
	 *            Version取得場所
	 * @return バージョン情報
	 */
	private int getDbVersion(Place place) {
		int version = 0;

		AssetManager assets = parent.getResources().getAssets();
		InputStream inputStream = null;
		BufferedReader br = null;

		try {
			if (place == Place.LOCAL) {
				// Read from the app's assets; checkRestore only checks it for non-zero.
				inputStream = assets.open(DB_VERSION_FOLDER + DB_VERSION_FILE);
			} else {
				String filePath = getBackupFolder() + DB_VERSION_FILE;
				File fSrc = new File(filePath);
				// Uses the selected storage when version.csv is there, else primary storage.
				if (fSrc.exists()) {
					//フォルダそのまま利用
				} else {
					//標準ストレージ内チェック
					filePath = getEnvBackupFolder() + DB_VERSION_FILE;
				}
				inputStream = new FileInputStream(filePath);
			}
			br = new BufferedReader(new InputStreamReader(inputStream));
			// Only the first line is read: writeDbVersion writes e.g. "5" with no newline, which
			// readLine returns as "5".
			String line = br.readLine();
			version = Integer.parseInt(line);
		} catch (IOException | NumberFormatException e) {
			// On IOException or a file that holds no number (e.g. empty) the version stays 0, which
			// checkRestore treats as no backup.
			new BackupDialig(parent).showDialog(R.string.dbversion_no);
		} finally {
			try {
				if (br != null) {
					br.close();
					inputStream.close();
				}
			} catch (IOException e) {
				// 処理なし
			}
		}
		return version;
	}

	/**
	 * Version書き込み
	 *
	 */
	private void writeDbVersion() {

		// Written as plain decimal digits, the format getDbVersion parses.
		String strVerDb = Integer.toString(DBVERSION_OK);
		// ファイル出力ストリーム (closed by the try, also when the write throws)
		try (FileOutputStream fos = new FileOutputStream(getBackupFolder() + DB_VERSION_FILE)) {
			// 書き込み
			fos.write(strVerDb.getBytes());
		} catch (Exception e) {
			showBackupDialog(R.string.dbversion_no);
			backupFailed = true;
		}

	}

	/**
	 * ギャラリーにファイルが存在するかチェック
	 *
	 * @param fname
	 *            検索対象ファイル名
	 * @return boolean
	 */
	private boolean chkExsitFile(String fname) {
		boolean isExistFileStatus = false;
		String[] path = null;
		String[] filename;
		File galleryFile;

		path = CommonUtility.getPath(parent,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		int i;
		// Compares the last path segment of each gallery path; the first match ends the loop. No
		// gallery paths (null: no permission) means no match.
		for (i = 0; path != null && i < path.length; i++) {

			filename = path[i].split("/", 0);

			galleryFile = new File(filename[filename.length - 1]);

			if (fname.equals(galleryFile.getName())) {
				isExistFileStatus = true;
				break;
			} else {
				isExistFileStatus = false;
			}
		}
		return isExistFileStatus;
	}

	/**
	 * 外部保存デバイスのパスを取得
	 *
	 * @return パス文字列
	 */
	public static String getMount_sd() {
		List<String> mMounts = new ArrayList<String>();
		final Scanner scanner;
		try {
			// Without vold.fstab no removable card can be found: null, as isSdCardMounted and
			// getFilePath expect.
			scanner = new Scanner(new FileInputStream("/system/etc/vold.fstab"));
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			while (scanner.hasNextLine()) {
				final String line = scanner.nextLine();
				// Tabs become spaces before splitting; in "dev_mount sdcard /mnt/sdcard auto ..."
				// fields[2] is "/mnt/sdcard".
				if (line.startsWith("dev_mount")
						|| line.startsWith("fuse_mount")) {
					final String[] fields = line.replaceAll("\t", " ").split(
							" ");
					String mountPoint = fields[2];
					// The same mount point listed twice is kept once.
					if (!mMounts.contains(mountPoint)) {
						mMounts.add(mountPoint);
					}
				}
			}
		} finally {
			scanner.close();
		}
		// 取り外し不可の標準ストレージを除外
		if (Build.VERSION.SDK_INT >= 9) {
			if (!Environment.isExternalStorageRemovable()) {
				mMounts.remove(Environment.getExternalStorageDirectory()
						.getPath());
			}
		}
		// マウントされていないパスを除外
		for (int i = 0; i < mMounts.size(); i++) {
			if (!isMounted(mMounts.get(i))) {
				// i-- keeps the next element, which shifts into slot i, from being skipped.
				mMounts.remove(i--);
			}
		}
		String strItem = null;
		// The first remaining mount point wins; null when none are left.
		if (mMounts.size() > 0) {
			strItem = mMounts.get(0);
		}
		return strItem;
	}

	/**
	 * 外部保存デバイスがマウント済かをチェック
	 *
	 * @return True:マウント済,false:マウント未
	 */
	private static boolean isMounted(String mountPoint) {
		final Scanner scanner;
		boolean isMounted = false;
		try {
			scanner = new Scanner(new FileInputStream("/proc/mounts"));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
		try {
			while (scanner.hasNextLine()) {
				final String line = scanner.nextLine();
				// The second field of a /proc/mounts line is its mount point, matched whole:
				// "/mnt/sdcard" does not match a line for "/mnt/sdcard/external_sd".
				if (line.split(" ")[1].equals(mountPoint)) {
					isMounted = true;
					break;
				}
			}
			return isMounted;
		} finally {
			scanner.close();
		}
	}

}
