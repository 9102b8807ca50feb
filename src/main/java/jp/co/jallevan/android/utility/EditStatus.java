package jp.co.jallevan.android.utility;

/**
 * 入力画面の編集状態
 */
public enum EditStatus {
	/** 編集中（未保存の入力あり） */
	EDIT,
	/** 確定（保存済み、または入力なし） */
	FIX
}
