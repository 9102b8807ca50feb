/*
 * Shared file work for photos, images, emoticons and paid content. Diary photos are copied into
 * "galcal/photo" under external storage or the app's files folder with a millisecond-time name,
 * and read back downsampled to a target height. Images are looked up by name in the files folder,
 * then in its "card/" folder, then in assets "images/", and the search is repeated with ".png"
 * added. Content zips are copied from assets "contents" to "contents-temp/", skipping those
 * flagged in PurchaseContentsUnZip, and unpacked only while every entry stays inside the target
 * folder.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ファイル、画像、絵文字、課金コンテンツの共通処理クラス
 */
public class ResourceUtility {

	/** 本文中の絵文字コード "[ファイル名]" */
	public static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[([A-Za-z0-9_]+\\.gif)\\]");

	/** 同梱画像（背景、カード、絵文字）のassetsフォルダ */
	private static final String IMAGES_FOLDER = "images/";

	/** 同梱の課金コンテンツ（zip）のassetsフォルダ */
	private static final String CONTENTS_FOLDER = "contents";

	/**
	 * 日記写真フォルダ（SDカード、アプリフォルダからの相対パス）
	 */
	public static String getDiaryPhotoFolder() {
		// Has no trailing slash; writeImageFile appends it to a root that already ends in "/".
		return "galcal/photo";
	}

	/**
	 * SDカードがマウントされているか
	 */
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 写真をSDカードの日記写真フォルダにコピーします
	 * @param src コピー元（ギャラリーのUri、日記写真ならファイルパス）
	 * @param srcIsDiaryFile コピー元が日記写真フォルダのファイルか
	 * @return コピー先のパス（失敗時null）
	 */
	public static String writeImageFileToSDCard(Context ctx, Uri src, boolean srcIsDiaryFile) {
		return writeImageFile(ctx, src, srcIsDiaryFile,
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
	}

	/**
	 * 写真をアプリフォルダの日記写真フォルダにコピーします
	 * @param src コピー元（ギャラリーのUri、日記写真ならファイルパス）
	 * @param srcIsDiaryFile コピー元が日記写真フォルダのファイルか
	 * @return コピー先のパス（失敗時null）
	 */
	public static String writeImageFileToAppFolder(Context ctx, Uri src, boolean srcIsDiaryFile) {
		return writeImageFile(ctx, src, srcIsDiaryFile, getLocalDataFolder(ctx));
	}

	/**
	 * 日記写真フォルダへ新しいファイル名でコピーします（コピー元は呼び出し元で削除されることがある）
	 */
	private static String writeImageFile(Context ctx, Uri src, boolean srcIsFile, String root) {
		File folder = new File(root + getDiaryPhotoFolder());
		folder.mkdirs();
		// The destination name is System.currentTimeMillis() plus ".jpg" and does not depend on
		// the source's name.
		File dest = new File(folder, System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = openSource(ctx, src, srcIsFile);
			OutputStream out = new FileOutputStream(dest);
			copy(in, out);
			out.close();
			in.close();
		} catch (IOException e) {
			// Any IOException, including one from opening the source, gives null and no path.
			return null;
		}
		return dest.getAbsolutePath();
	}

	/**
	 * 日記写真フォルダの写真を縮小して読み込みます（失敗時null）
	 * @param fileUri 写真のファイルパス
	 * @param height 表示する高さ(px)
	 */
	public static Bitmap getThumbnailGallaryImageFromLocalFolder(Context ctx, Uri fileUri, int height) {
		return getThumbnail(ctx, fileUri, true, height);
	}

	/**
	 * ギャラリーの写真を縮小して読み込みます（失敗時null）
	 * @param contentUri 写真のUri
	 * @param height 表示する高さ(px)
	 */
	public static Bitmap getThumbnailGallaryImage(Context ctx, Uri contentUri, int height) {
		return getThumbnail(ctx, contentUri, false, height);
	}

	/**
	 * 高さに合わせて間引いて読み込みます
	 */
	private static Bitmap getThumbnail(Context ctx, Uri uri, boolean isFile, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass decodes only the size into options.outHeight and loads no pixels;
			// that stream is used up, so it is closed and the source is opened again for the real
			// decode.
			options.inJustDecodeBounds = true;
			InputStream in = openSource(ctx, uri, isFile);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			options.inJustDecodeBounds = false;
			// The sample size is the integer ratio of the image height to the target height, and
			// at least 1: a 3000 px image shown at 400 gives 7, which the decoder rounds down to
			// the power of two 4. A height of 0 throws ArithmeticException, which is not caught.
			options.inSampleSize = Math.max(1, options.outHeight / height);
			in = openSource(ctx, uri, isFile);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 写真を開きます（ファイルパスかコンテンツUri）
	 */
	private static InputStream openSource(Context ctx, Uri uri, boolean isFile) throws IOException {
		if (isFile) {
			return new FileInputStream(uri.toString());
		}
		return ctx.getContentResolver().openInputStream(uri);
	}

	/**
	 * 絵文字コードをカーソル位置に挿入し、絵文字を表示します
	 * @param emojiFileName 絵文字のファイル名
	 */
	public static void emoticonInsertToEditText(Context ctx, EmojiEditText edit, String emojiFileName) {
		// A negative selection (no cursor) counts as position 0, and the two ends are ordered so
		// that a backwards selection is still replaced. The inserted "[name]" matches
		// EMOTICON_PATTERN only when the name is letters, digits and underscores ending in ".gif".
		int start = Math.max(edit.getSelectionStart(), 0);
		int end = Math.max(edit.getSelectionEnd(), 0);
		edit.getText().replace(Math.min(start, end), Math.max(start, end), "[" + emojiFileName + "]");
		edit.exchangeEmoticon();
	}

	/**
	 * 未展開の課金コンテンツ（assets/contents の zip）を一時フォルダにコピーします
	 * @param unzip 展開済みの記録
	 * @return コピーしたzipのファイル名
	 */
	public static String[] copyContentsFiles(Context ctx, PurchaseContentsUnZip unzip) {
		List<String> copied = new ArrayList<String>();
		File temp = new File(getLocalDataFolder(ctx) + getContentsTempFolder());
		temp.mkdirs();
		try {
			// Each zip's flag key is its name up to the first dot, so "pack01.zip" is checked as
			// "pack01".
			for (String name : ctx.getAssets().list(CONTENTS_FOLDER)) {
				// 展開済みのものはコピーしない
				if (unzip.getStatusXmlGraphTarget(name.substring(0, name.indexOf(".")))) {
					continue;
				}
				InputStream in = ctx.getAssets().open(CONTENTS_FOLDER + "/" + name);
				OutputStream out = new FileOutputStream(new File(temp, name));
				copy(in, out);
				out.close();
				in.close();
				// A name is added only after its copy finishes; an IOException ends the loop, and
				// the names copied before it are still returned.
				copied.add(name);
			}
		} catch (IOException e) {
			// コピーできたものだけ返す
		}
		return copied.toArray(new String[copied.size()]);
	}

	/**
	 * zipを展開します
	 * @param zipPath zipファイルのパス
	 * @param outFolder 展開先フォルダ
	 * @param deployList 展開したファイル名を追加するリスト
	 * @return 成功したか
	 */
	public static boolean unzipFile(String zipPath, String outFolder, List<String> deployList) {
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
			try {
				// base ends in a separator, so a sibling such as "out2" does not pass the prefix
				// test for "out". An entry like "../x" resolves outside base and makes the whole
				// call return false, and files already written stay where they are.
				String base = new File(outFolder).getCanonicalPath() + File.separator;
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					File file = new File(outFolder, entry.getName());
					// 展開先フォルダの外に出る名前は展開しない
					if (!file.getCanonicalPath().startsWith(base)) {
						return false;
					}
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					// Parent folders are made for every file entry because a zip need not list its
					// directories before their files.
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					// ZipInputStream returns -1 at the end of the current entry, so copy writes
					// just this entry and the stream stays usable for getNextEntry.
					copy(zip, out);
					out.close();
					// Only file entries are listed, by their names inside the zip, relative to
					// outFolder.
					deployList.add(entry.getName());
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * 分割ファイル（assets/folder/parts）を結合して filesDir/folder/outName を作ります
	 */
	public static void joinDividedFiles(Context ctx, String folder, String outName, String[] parts) {
		File dir = new File(ctx.getFilesDir(), folder);
		dir.mkdirs();
		File outFile = new File(dir, outName);
		try {
			OutputStream out = new FileOutputStream(outFile);
			try {
				// Parts are appended in array order into one output, so the array must list them
				// in their split order.
				for (String part : parts) {
					InputStream in = ctx.getAssets().open(folder + "/" + part);
					copy(in, out);
					in.close();
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// 途中までのファイルは残さない（次回起動時に再生成）
			outFile.delete();
		}
	}

	/**
	 * 背景・カード画像を取得します（見つからなければnull）
	 * @param name 画像名（拡張子なしは ".png" を補う）
	 * @param type 画像の種別（受信カードもカードとして渡されるため検索先は共通）
	 * @param isDetail 詳細画面での表示か（読み込む画像は同じ）
	 */
	public static Drawable getBackgroundImage(Context ctx, String name, DesignAdapter.DESIGN_TYPE type,
			boolean isDetail) {
		Bitmap bitmap = decodeImage(ctx, name);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(ctx.getResources(), bitmap);
	}

	/**
	 * 絵文字の画像を取得します（見つからなければnull）
	 */
	public static Bitmap getEmojiBitmap(Context ctx, String emojiFileName) {
		return decodeImage(ctx, emojiFileName);
	}

	/**
	 * 絵文字のGIFを開きます（見つからなければnull）
	 */
	public static InputStream getEmojiInputStream(Context ctx, String emojiFileName) {
		return openImage(ctx, emojiFileName);
	}

	/**
	 * 画像を読み込みます（見つからなければnull）
	 */
	private static Bitmap decodeImage(Context ctx, String name) {
		InputStream in = openImage(ctx, name);
		if (in == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
			// 読み込み済み
		}
		return bitmap;
	}

	/**
	 * 画像を開きます。ローカルデータフォルダ（展開したコンテンツ）、カードフォルダ（受信カード）、
	 * 同梱画像の順に、name、name + ".png" で探します（見つからなければnull）
	 */
	private static InputStream openImage(Context ctx, String name) {
		// For name "bg01" the order is files/bg01, files/card/bg01, assets images/bg01, then the
		// same three with "bg01.png". The first found is returned open, and the caller must close
		// it. A failed assets open moves on to the ".png" name.
		String[] folders = { getLocalDataFolder(ctx), getLocalDataFolder(ctx) + getCardFolder() };
		for (String fileName : new String[] { name, name + ".png" }) {
			try {
				for (String folder : folders) {
					File file = new File(folder + fileName);
					if (file.isFile()) {
						return new FileInputStream(file);
					}
				}
				return ctx.getAssets().open(IMAGES_FOLDER + fileName);
			} catch (IOException e) {
				// 次の名前で探す
			}
		}
		return null;
	}

	/**
	 * 入力を最後まで出力に書き込みます（クローズは呼び出し元）
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
	}

	/**
	 * ローカルデータフォルダ（"/"で終わる）
	 */
	public static String getLocalDataFolder(Context ctx) {
		// The trailing "/" lets callers append relative folders such as getCardFolder() directly.
		return ctx.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * 受信カードのフォルダ（ローカルデータフォルダからの相対、"/"で終わる）
	 */
	public static String getCardFolder() {
		return "card/";
	}

	/**
	 * 課金コンテンツzipの一時フォルダ（ローカルデータフォルダからの相対、"/"で終わる）
	 */
	public static String getContentsTempFolder() {
		return "contents-temp/";
	}
}
