/*
 * Loads the app's bundled seed data from CSV files under the assets data folder and turns each row
 * into a bean: labels, categories, emoji, designs, settings, cards, secret questions and purchase
 * items. Each getter opens one asset, skips its header row, parses fields by the column constants
 * below and returns a new list. The getters share no state beyond the Context, so they can be
 * called in any order. Label and secret-question files are chosen by the device language, and
 * label files are read as UTF-8 while the rest are read as Shift_JIS.
 */
package jp.co.jallevan.android.db;

import android.content.Context;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.jallevan.android.bean.CardBean;
import jp.co.jallevan.android.bean.CategoryBean;
import jp.co.jallevan.android.bean.DesignBean;
import jp.co.jallevan.android.bean.EmojiBean;
import jp.co.jallevan.android.bean.LabelBean;
import jp.co.jallevan.android.bean.PurchaseBean;
import jp.co.jallevan.android.bean.SecretQuestionBean;
import jp.co.jallevan.android.bean.SettingBean;

/**
 * アセットIDデータを読み込む
 *
 */
public class AssetImportData {
	/**
	 * Used only to reach the AssetManager, through which every getter opens its file.
	 */
	private Context context;
	
	/**
	 * Prefix joined to every file name, so all files are read from data/ inside the app's assets.
	 */
	static final String DATA_FOLDER = "data/";
	/**
	 * Column 0 holds the row id in every file read here. The other constants are positions within
	 * one specific file, so the same number means different things per table: 1 is the label name
	 * in the label file but the question in the secret-question file.
	 */
	static final int	DATA_ID = 0;
	static final int	DATA_LABEL_NAME = 1;
	static final int	DATA_LABEL_FLAG = 2;
	static final int	DATA_LABEL_EMOID = 3;
	static final int	DATA_SEQRETQUESTION_QUESTION = 1;
	static final int	DATA_SEQRETQUESTION_ANSWER = 2;
	static final int	DATA_CATEGORY_NAME = 1;
	static final int	DATA_EMO_NAME = 1;
	static final int	DATA_EMO_CATID = 2;
	static final int	DATA_EMO_PURCHASE_FLG = 3;
	static final int	DATA_EMO_PAYMENT_FLG = 4;
	static final int	DATA_EMO_PURCHASE_ITEM_ID = 5;
	static final int	DATA_DESIGN_BG = 1;
	static final int	DATA_DESIGN_FG = 2;
	static final int	DATA_DESIGN_COLPAT = 3;
	static final int	DATA_DESIGN_DEFFLG = 4;
	static final int	DATA_DESIGN_BUYFLG = 5;
	static final int	DATA_DESIGN_PAYFLG = 6;
	static final int	DATA_DESIGN_TYPE = 7;
	static final int	DATA_DESIGN_PURCHASE_ITEM_ID = 8;
	static final int	DATA_PURCHASE_ITEM_ID = 1;
	static final int	DATA_PURCHASE_ITEM_TITLE = 2;
	static final int	DATA_PURCHASE_ITEM_TYPE = 3;
	static final int	DATA_PURCHASE_ITEM_EXPLAIN = 4;
	static final int	DATA_PURCHASE_STATUS = 5;
	static final int	DATA_PURCHASE_TIME = 6;
	static final int	DATA_SETTING_DESIGN_ID = 1;
	static final int	DATA_SETTING_PASSWORDLOCK = 2;
	static final int	DATA_SETTING_PASSWORD = 3;
	static final int	DATA_SETTING_SEQRET_ID = 4;
	static final int	DATA_SETTING_ADMOB_PURCHASE = 5;
	static final int	DATA_SETTING_PASSWORDLOCK_PURCHASE = 6;
	static final int	DATA_SETTING_MEMO_PURCHASE = 7;
	static final int	DATA_SETTING_LABEL_PURCHASE = 8;
	/**
	 * Used by getCardData as the column of card.csv that holds each card's design id.
	 */
	static final int	DATA_SETTING_CARD_ID = 1;

	public AssetImportData(Context con) {
		context = con;
	}
	
	/**
	 * Picks the label file by the default locale's language: Japanese gives label.csv, Chinese
	 * gives label_zn.csv and every other language gives label_en.csv. For example, a device set to
	 * French reads label_en.csv. Returns one LabelBean per data row, in file order.
	 */
	public ArrayList<LabelBean> getLabelData() {
		ArrayList<LabelBean> examArray = new ArrayList<LabelBean>();
		try {
			InputStream input;
			String fname;
			if(Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
				fname = "label.csv";
			}else if(Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())){ 
				fname = "label_zn.csv";
			}else{
				fname = "label_en.csv";
			}
			input = context.getAssets().open(DATA_FOLDER+fname);
			// The label files are decoded as UTF-8, unlike the other assets here, which are read
			// as Shift_JIS; a file's bytes must match its charset or names come out garbled.
			InputStreamReader ireader = new InputStreamReader(input,"UTF-8");

			// The arguments are separator, quote character and lines to skip; the 1 drops the
			// header row, so the first row returned is the first data row.
			CSVReader reader = new CSVReader(ireader,',','"',1);
			String[] nextLine;
			// readNext returns null at end of file, which ends the loop. A non-numeric id, flag or
			// emoji column makes Integer.parseInt throw NumberFormatException, which is not caught
			// here and leaves the method.
			while ((nextLine = reader.readNext()) != null) {
				LabelBean exam = new LabelBean();
				exam.setLabId(Integer.parseInt(nextLine[DATA_ID]));
				exam.setLabelName(nextLine[DATA_LABEL_NAME]);
				exam.setDefaultFlag(Integer.parseInt(nextLine[DATA_LABEL_FLAG]));
				exam.setEmoId(Integer.parseInt(nextLine[DATA_LABEL_EMOID]));
				examArray.add(exam);
			} 
			reader.close();

		} catch (IOException e) {
		}
		// An IOException, such as a missing asset, is swallowed, so callers get an empty list, or
		// the rows read before the failure, rather than an error.
		return examArray;
	}
	
	/**
	 * Reads category.csv as id and name pairs, in file order.
	 */
	public ArrayList<CategoryBean> getCategoryData() {
		ArrayList<CategoryBean> examArray = new ArrayList<CategoryBean>();
		try {
			InputStream input;
			input = context.getAssets().open(DATA_FOLDER+"category.csv");
			InputStreamReader ireader = new InputStreamReader(input,"SJIS");
			CSVReader reader = new CSVReader(ireader,',','"',1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				CategoryBean exam = new CategoryBean();
				exam.setCatId(Integer.parseInt(nextLine[DATA_ID]));
				exam.setCatName(nextLine[DATA_CATEGORY_NAME]);
				examArray.add(exam);
			} 
			reader.close();

		} catch (IOException e) {
		}
		return examArray;
	}
	
	/**
	 * Each emoji row links to a category through the id in column 2, carries two integer flags in
	 * columns 3 and 4, and keeps the purchase item id in column 5 as a string.
	 */
	public ArrayList<EmojiBean> getEmojiData() {
		ArrayList<EmojiBean> examArray = new ArrayList<EmojiBean>();
		try {
			InputStream input;
			input = context.getAssets().open(DATA_FOLDER+"emoji.csv");
			InputStreamReader ireader = new InputStreamReader(input,"SJIS");
			CSVReader reader = new CSVReader(ireader,',','"',1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				EmojiBean exam = new EmojiBean();
				exam.setEmoId(Integer.parseInt(nextLine[DATA_ID]));
				exam.setEmoName(nextLine[DATA_EMO_NAME]);
				exam.setCatId(Integer.parseInt(nextLine[DATA_EMO_CATID]));
				exam.setPurchase(Integer.parseInt(nextLine[DATA_EMO_PURCHASE_FLG]));
				exam.setPayment(Integer.parseInt(nextLine[DATA_EMO_PAYMENT_FLG]));
				exam.setItemId(nextLine[DATA_EMO_PURCHASE_ITEM_ID]);
				examArray.add(exam);
			} 
			reader.close();

		} catch (IOException e) {
		}
		return examArray;
	}
	
	/**
	 * Columns 1 and 2 of design.csv are kept as strings, columns 0 and 3 to 7 are parsed as
	 * integers, and column 8 stays a string item id.
	 */
	public ArrayList<DesignBean> getDesignData() {
		ArrayList<DesignBean> examArray = new ArrayList<DesignBean>();
		try {
			InputStream input;
			input = context.getAssets().open(DATA_FOLDER+"design.csv");
			InputStreamReader ireader = new InputStreamReader(input,"SJIS");
			CSVReader reader = new CSVReader(ireader,',','"',1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				DesignBean exam = new DesignBean();
				exam.setDesignId(Integer.parseInt(nextLine[DATA_ID]));
				exam.setBackgroundName(nextLine[DATA_DESIGN_BG]);
				exam.setForegroundName(nextLine[DATA_DESIGN_FG]);
				exam.setColorScheme(Integer.parseInt(nextLine[DATA_DESIGN_COLPAT]));
				exam.setDefault(Integer.parseInt(nextLine[DATA_DESIGN_DEFFLG])); 
				exam.setPurchase(Integer.parseInt(nextLine[DATA_DESIGN_BUYFLG]));
				exam.setPayment(Integer.parseInt(nextLine[DATA_DESIGN_PAYFLG]));
				exam.setType(Integer.parseInt(nextLine[DATA_DESIGN_TYPE]));
				exam.setItemId(nextLine[DATA_DESIGN_PURCHASE_ITEM_ID]);
				examArray.add(exam);
			} 
			reader.close();

		} catch (IOException e) { 
		}
		return examArray; 
	}
	
	/**
	 * The stored password in column 3 is kept as a string; every other column of setting.csv is
	 * parsed as an integer.
	 */
	public ArrayList<SettingBean> getSettingData() {
		ArrayList<SettingBean> examArray = new ArrayList<SettingBean>();
		try {
			InputStream input;
			input = context.getAssets().open(DATA_FOLDER+"setting.csv");
			InputStreamReader ireader = new InputStreamReader(input,"SJIS");
			CSVReader reader = new CSVReader(ireader,',','"',1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				SettingBean exam = new SettingBean();
				exam.setSettingId(Integer.parseInt(nextLine[DATA_ID]));
				exam.setDesignId(Integer.parseInt(nextLine[DATA_SETTING_DESIGN_ID]));
				exam.setPasswordLock(Integer.parseInt(nextLine[DATA_SETTING_PASSWORDLOCK]));
				exam.setPassword(nextLine[DATA_SETTING_PASSWORD]);
				exam.setSeqretQuestionId(Integer.parseInt(nextLine[DATA_SETTING_SEQRET_ID]));
				exam.setAdmobCancel(Integer.parseInt(nextLine[DATA_SETTING_ADMOB_PURCHASE]));
				exam.setPasswordLockParchase(Integer.parseInt(nextLine[DATA_SETTING_PASSWORDLOCK_PURCHASE]));
				exam.setMmeoParchase(Integer.parseInt(nextLine[DATA_SETTING_MEMO_PURCHASE]));
				exam.setLabelParchase(Integer.parseInt(nextLine[DATA_SETTING_LABEL_PURCHASE]));
				examArray.add(exam);
			} 
			reader.close();

		} catch (IOException e) {
		}
		return examArray;
	}
	/**
	 * Pairs each card id with the design id from column 1 of card.csv.
	 */
	public ArrayList<CardBean> getCardData() {
		ArrayList<CardBean> examArray = new ArrayList<CardBean>();
		try {
			InputStream input;
			input = context.getAssets().open(DATA_FOLDER+"card.csv");
			InputStreamReader ireader = new InputStreamReader(input,"SJIS");
			CSVReader reader = new CSVReader(ireader,',','"',1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				CardBean exam = new CardBean();
				exam.setCardId(Integer.parseInt(nextLine[DATA_ID]));
				exam.setDesignId(Integer.parseInt(nextLine[DATA_SETTING_CARD_ID]));
				examArray.add(exam);
			} 
			reader.close();

		} catch (IOException e) {
		}
		return examArray;
	}
	
	/**
	 * Only Japanese picks secretquestion.csv; every other language, Chinese included, reads
	 * secretquestion_en.csv, and both are decoded as Shift_JIS.
	 */
	public ArrayList<SecretQuestionBean> getSecretQuestionData() {
		ArrayList<SecretQuestionBean> examArray = new ArrayList<SecretQuestionBean>();
		try {
			InputStream input;
			String fname;
			if(Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
				fname = "secretquestion.csv";
			}else{
				fname = "secretquestion_en.csv";
			}
			input = context.getAssets().open(DATA_FOLDER+fname);
			InputStreamReader ireader = new InputStreamReader(input,"SJIS");
			CSVReader reader = new CSVReader(ireader,',','"',1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				SecretQuestionBean exam = new SecretQuestionBean();
				exam.setSeqretId(Integer.parseInt(nextLine[DATA_ID]));
				exam.setQuestion(nextLine[DATA_SEQRETQUESTION_QUESTION]);
				exam.setAnswer(nextLine[DATA_SEQRETQUESTION_ANSWER]);
				examArray.add(exam);
			} 
			reader.close();

		} catch (IOException e) {
		}
		return examArray;
	}
	
	/**
	 * The item id, title, explanation and time columns stay strings, while the id, type and status
	 * columns are parsed as integers.
	 */
	public ArrayList<PurchaseBean> getPurchaseItemData() {
		ArrayList<PurchaseBean> examArray = new ArrayList<PurchaseBean>();
		try {
			InputStream input;
			input = context.getAssets().open(DATA_FOLDER+"purchase.csv");
			InputStreamReader ireader = new InputStreamReader(input,"SJIS");
			CSVReader reader = new CSVReader(ireader,',','"',1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				PurchaseBean exam = new PurchaseBean();
				exam.setProductId(Integer.parseInt(nextLine[DATA_ID]));
				exam.setItemId(nextLine[DATA_PURCHASE_ITEM_ID]);
				exam.setItemTitle(nextLine[DATA_PURCHASE_ITEM_TITLE]);
				exam.setPurchaseType(Integer.parseInt(nextLine[DATA_PURCHASE_ITEM_TYPE]));
				exam.setPurchaseExplain(nextLine[DATA_PURCHASE_ITEM_EXPLAIN]);
				exam.setPurchaseStatus(Integer.parseInt(nextLine[DATA_PURCHASE_STATUS]));
				exam.setPurchaseTime(nextLine[DATA_PURCHASE_TIME]);
				examArray.add(exam);
			} 
			reader.close();

		} catch (IOException e) {
		}
		return examArray;
	}
}
