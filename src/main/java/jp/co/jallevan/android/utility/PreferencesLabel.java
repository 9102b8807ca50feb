/*
 * Stores the label filter for the schedule and memo lists as one comma-separated string of label
 * IDs. writeXmlLabel builds that string from list positions, getLabelCondition turns it into an
 * SQL condition, and getStatusXmlLabel maps it back to one SelectLabel per label, in list order.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.jallevan.android.bean.LabelBean;

/**
 * ラベル絞り込み設定（スケジュール、メモの一覧で使う）
 */
public class PreferencesLabel {
	/** 選択されたラベルID（カンマ区切り、空は全ラベル） */
	private static final String KEY_LABEL_IDS = "label_ids";

	private SharedPreferences preferences;

	public PreferencesLabel(Context ctx) {
		preferences = ctx.getSharedPreferences("PreferencesLabel", Context.MODE_PRIVATE);
	}

	/**
	 * LAB_IDの抽出条件を取得します
	 * @return 例 "LAB_ID IN (1,3)"。選択なしは ""（全ラベル）
	 */
	public String getLabelCondition() {
		String ids = preferences.getString(KEY_LABEL_IDS, "");
		if ("".equals(ids)) {
			return "";
		}
		// The stored IDs go into the SQL text as they are; "1,3" gives "LAB_ID IN (1,3)".
		return "LAB_ID IN (" + ids + ")";
	}

	/**
	 * 前回の選択状態をラベル一覧と同じ並びで取得します
	 */
	public ArrayList<SelectLabel> getStatusXmlLabel(ArrayList<LabelBean> labels) {
		List<String> ids = Arrays.asList(preferences.getString(KEY_LABEL_IDS, "").split(","));
		ArrayList<SelectLabel> list = new ArrayList<SelectLabel>();
		for (LabelBean label : labels) {
			// Matching compares whole strings: with "1,3" stored, label 3 is selected but label 13
			// is not. An empty store splits to [""], which matches no ID.
			list.add(new SelectLabel(ids.contains(String.valueOf(label.getLabId()))));
		}
		return list;
	}

	/**
	 * 選択されたラベルを保存します
	 * @param labels ラベル一覧
	 * @param selectedPositions 一覧中の選択位置
	 */
	public void writeXmlLabel(ArrayList<LabelBean> labels, int[] selectedPositions) {
		StringBuilder ids = new StringBuilder();
		for (int pos : selectedPositions) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			// Positions index into labels; positions {0,2} over labels with IDs 5, 6, 7 store
			// "5,7", and no positions store "", which means all labels.
			ids.append(labels.get(pos).getLabId());
		}
		preferences.edit().putString(KEY_LABEL_IDS, ids.toString()).commit();
	}
}
