package jp.co.jallevan.android.activity;

/**
 * バーボタンの種類.
 */
public enum BarButtonType
{
	/** * なし */
	NONE_BAR,

	/** * プロフィール設定（付加）ボタン */
	SETTING_PROFILE_BAR,

	/** * プロフィール設定（変更）ボタン */
	SETTING_PROFILEFIX_BAR,

	/** * 月切り替えボタン */
	CALENDAR_MONTH_BAR,
	
	/** * 日付切り替えボタン */
	CALENDAR_DAY_BAR,
	
	/** * 切り替えボタン */
	CHANGE_BAR,

	/** * 編集ボタン */
	EDIT_BAR,
	
	/** * メモボタン連携用 */
	MEMO_BAR,
	/** * メモ編集ボタン連携用 */
	MEMO_EDIT_BAR,

	/** * 作成ボタン */
	CREATE_BAR,
	
	/** * スケジュール作成ボタン */
	CREATE_SCHEDULE_BAR,

	/** * 日記メインボタン */
	DIARY_MAIN_BAR,
	
	/** * 日記作成ボタン */
	DIARY_CREATE_BAR,
	
	/** * 戻るボタン */
	BACK_BAR,
}
