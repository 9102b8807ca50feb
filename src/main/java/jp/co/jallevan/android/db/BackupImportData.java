/*
 * Reads schedule, diary and memo rows back from backup CSV files on external storage and turns
 * each row into a bean, leaving its id unset. Each getter first tries the path from
 * BackupDbUtility.getBackupFolder and, if no file is there, the backup folder name under the
 * external storage root. It then decodes the file as UTF-8, skips the header row, and closes the
 * stream and reader in finally. Label ids from schedules and memos are passed through
 * checkLabelType.
 */
package jp.co.jallevan.android.db;

import android.content.Context;
import android.os.Environment;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import jp.co.jallevan.android.bean.DiaryBean;
import jp.co.jallevan.android.bean.MemoBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.utility.BackupDbUtility;

/**
 * SDカード資源データを読み込む
 *
 */
public class BackupImportData { 
	private Context context;
	/**
	 * Highest label id kept on import; checkLabelType maps larger ids to 0.
	 */
	private static final int DEFAULT_LABEL_ID = 5;
	
	public BackupImportData(Context con) {
		context = con;
	}
	
	public ArrayList<ScheduleBean> getBackupScheduleData() {
		
		InputStream input = null;
		CSVReader reader = null;
		ArrayList<ScheduleBean> examArray = new ArrayList<ScheduleBean>();
		
		String fname = "bkschedule.csv";
		String path = BackupDbUtility.getBackupFolder() + fname;
		File file = new File(path);
		
		// Fallback path used when the first location has no file. If neither location has it,
		// FileInputStream throws FileNotFoundException, which is caught below, and an empty list
		// is returned.
		if (file.exists() == false) {
			path = Environment.getExternalStorageDirectory() + "/" + BackupDbUtility.getBackupFolderName() + fname;
		}
		 
		try {
			input = new FileInputStream(path);

			InputStreamReader ireader = new InputStreamReader(input, "UTF-8");
			reader = new CSVReader(ireader, ',', '"', 1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				ScheduleBean exam = new ScheduleBean();
				//Idはスキップ数データ分を差し引けばよいのでここでは入れない
				exam.setDate(nextLine[1]);
				exam.setContents(nextLine[2]);
				// Schedule columns are 1 date, 2 contents, 3 emoji id and 4 label id, with column
				// 0 ignored. A stored label id of 7 is imported as 0, while 5 is kept.
				int labeiId = checkLabelType(Integer.parseInt(nextLine[4]));
				exam.setLabelId(labeiId);
				exam.setEmojiId(Integer.parseInt(nextLine[3]));
				examArray.add(exam);
			}

		} catch (IOException e) {
			
		}finally {
			// Both are null-checked because an exception while opening the file leaves the reader,
			// and possibly the stream, unassigned. Errors from close are ignored.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		
		return examArray;
	}
	
	public ArrayList<DiaryBean> getBackupDiaryData() {
		
		InputStream input = null;
		CSVReader reader = null;
		ArrayList<DiaryBean> examArray = new ArrayList<DiaryBean>();
		
		String fname = "bkdiary.csv";
		String path = BackupDbUtility.getBackupFolder() + fname;
		File file = new File(path);
		
		if (file.exists() == false) {
			path = Environment.getExternalStorageDirectory() + "/" + BackupDbUtility.getBackupFolderName() + fname;
		}
		
		try {
			input = new FileInputStream(path);
			
			InputStreamReader ireader = new InputStreamReader(input, "UTF-8");
			reader = new CSVReader(ireader, ',', '"', 1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				
				// Only rows with exactly four fields (id, date, contents, photo name) are
				// imported; rows of any other length are skipped without error.
				if(nextLine.length-1 == 3){
				    //Idはスキップ数データ分を差し引けばよいのでここでは入れない
					DiaryBean exam = new DiaryBean();
					exam.setCalDate(nextLine[1]);
					
					exam.setCalContents(nextLine[2]);
					exam.setPhotoName(nextLine[3]);
					examArray.add(exam);
				}
			}
			
		} catch (IOException e) {
			
		}
		finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return examArray;
	}
	
	public ArrayList<MemoBean> getBackupMemoData() {
		
		InputStream input = null;
		CSVReader reader = null;
		ArrayList<MemoBean> examArray = new ArrayList<MemoBean>();
		
		String fname = "bkmemo.csv";
		String path = BackupDbUtility.getBackupFolder() + fname;
		File file = new File(path);
		
		if (file.exists() == false) {
			path = Environment.getExternalStorageDirectory() + "/" + BackupDbUtility.getBackupFolderName() + fname;
		}
		
		try {
			input = new FileInputStream(path);
			
			InputStreamReader ireader = new InputStreamReader(input, "UTF-8");
			reader = new CSVReader(ireader, ',', '"', 1);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				MemoBean exam = new MemoBean();
				//Idはスキップ数データ分を差し引けばよいのでここでは入れない
				// The export writes a memo without a date as "null", which is read back as no date.
				exam.setMemoDate("null".equals(nextLine[1]) ? null : nextLine[1]);
				exam.setMemoContents(nextLine[2]);
				// Memo columns 3 and 4 hold the label id and the fix flag, and the label id goes
				// through the same mapping as schedules.
				int labeiId = checkLabelType(Integer.parseInt(nextLine[3]));
				exam.setMemoLabelId(labeiId);
				exam.setMemoFixFlag(Integer.parseInt(nextLine[4]));
				examArray.add(exam);
			}
			
			
		} catch (IOException e) {
			
		}finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		
		return examArray;
	}	
	
	/**
	 * Worked case: 6 returns 0 and 5 returns 5. Zero and negative ids come back unchanged because
	 * only the upper bound is checked.
	 */
	public int checkLabelType(int labelid) {
		
		// ラベルIDは５つまでと決まってしまったのでそれ以外はデフォルトラベルにする
		if (labelid > DEFAULT_LABEL_ID) {
			labelid = 0;
		}
		
		return labelid;
	}
}
