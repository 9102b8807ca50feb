/*
 * Asks the user to confirm leaving an edit in progress and, on yes, carries out the move named by
 * the TabType given at construction. For the four tab moves and home, yes dismisses the dialog,
 * fixes and clears the editor of the tab being left, then switches the tab host and records the
 * new tab name. Label and diary month moves call into the schedule and diary screens instead. No
 * simply cancels. Shared state comes from MainTabActivity's static accessors, fetched when
 * showDialog runs.
 */
package jp.co.jallevan.android.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.jallevan.android.activity.DiaryActivity;
import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.activity.ScheduleActivity;
import jp.co.jallevan.android.activity.SukeyaTabInfo;
import jp.co.jallevan.android.galcalFree.R;

public class CheckSaveStateDialog extends Dialog {
	/**
	 * Context
	 */
	private Context context;

	/**
	 * すけや、スケジュールデータのクラス
	 */
	private SukeyaTabInfo sukeyaTabInfo;
	/**
	 * すけやスケジュールのメインクラス
	 */
	private MainTabActivity mainActivity;

	/**
	 * The chosen destination; a value that matches none of the branches makes yes just close the
	 * dialog.
	 */
	private MainTabActivity.TabType tabtype;

	/**
	 * コンストラクタ
	 * @param con コンテキスト
	 * @param type 「はい」押下時の遷移先
	 */
	public CheckSaveStateDialog(Context con, MainTabActivity.TabType type) {
		super(con);

		this.context = con;
		this.tabtype = type;
	}

	/**
	 * ダイアログを表示する
	 */
	public void showDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        View dialogview = factory.inflate(R.layout.checksavedialog, null);

        setContentView(dialogview);
        LinearLayout linear = (LinearLayout)dialogview.findViewById(R.id.checksave_layout);
        CommonUtility.changeFont(getContext(), linear);

        // Taken when the dialog is shown; the click handlers below use these fields, so showDialog
        // must run before any click.
        sukeyaTabInfo = MainTabActivity.getSukeyaTabInfo();
        mainActivity = MainTabActivity.getMainActivity();
        // ダイアログの「はい」ボタンを押下
        Button finish = (Button)dialogview.findViewById(R.id.yes_btn);
        final CheckSaveStateDialog own = this;
        finish.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				own.dismiss();

				// changeTab runs before setCurrentTab, so it still sees the tab being left and
				// clears that editor, not the destination's.
				if ( tabtype == MainTabActivity.TabType.TAB_SCHEDULE) {
					//「スケジュールタブ」に変更ボタンを押した場合
					changeTab();
					mainActivity.getTabHost().setCurrentTab(MainTabActivity.TabType.TAB_SCHEDULE.getInteger());//スケジュールタブ
					sukeyaTabInfo.setCurrentTab("Schedule");

				} else if (tabtype == MainTabActivity.TabType.TAB_MEMO) {
					//「メモタブ」に変更ボタンを押した場合
					changeTab();
					mainActivity.getTabHost().setCurrentTab(MainTabActivity.TabType.TAB_MEMO.getInteger());//メモタブ
					sukeyaTabInfo.setCurrentTab("Memo");

				} else if (tabtype == MainTabActivity.TabType.TAB_DIARY) {
					//「日記タブ」に変更ボタンを押した場合
					changeTab();
					mainActivity.getTabHost().setCurrentTab(MainTabActivity.TabType.TAB_DIARY.getInteger());//日記タブ
					sukeyaTabInfo.setCurrentTab("Diary");

				} else if (tabtype == MainTabActivity.TabType.TAB_SETTING) {
					//「設定タブ」に変更ボタンを押した場合
					changeTab();
					mainActivity.getTabHost().setCurrentTab(MainTabActivity.TabType.TAB_SETTING.getInteger());//設定タブ
					sukeyaTabInfo.setCurrentTab("Setting");

				} else if (tabtype == MainTabActivity.TabType.TAB_LABEL) {
					//「ラベル設定」に変更ボタンを押した場合
					ScheduleActivity schedule = sukeyaTabInfo.getScheduleActivity();
					// Label creation is opened without changeTab, so the schedule editor keeps its
					// state.
					schedule.displayCreateLabel();

				} else if (tabtype == MainTabActivity.TabType.TAB_DIARIY_PRE) {
					//「前の月の日記」に変更ボタンを押した場合
					DiaryActivity diary = sukeyaTabInfo.getDiaryActivity();

					//作成途中に貼り付けた写真の削除
					diary.getDiaryCreate().deleteTempDiaryPhoto();

					// Temporary photos are deleted before the month changes, then the slide
					// animation plays in the same direction.
					diary.getDiaryCreate().changePrevCalendar();

					//アニメーション表示
					diary.slideAnimation(DiaryActivity.DIRECTION_PREV);

				} else if (tabtype == MainTabActivity.TabType.TAB_DIARY_NEXT) {
					//「次の月の日記」に変更ボタンを押した場合
					DiaryActivity diary = sukeyaTabInfo.getDiaryActivity();

					//作成途中に貼り付けた写真の削除
					diary.getDiaryCreate().deleteTempDiaryPhoto();

					diary.getDiaryCreate().changeNextCalendar();

					//アニメーション表示
					diary.slideAnimation(DiaryActivity.DIRECTION_NEXT);

				} else if (tabtype == MainTabActivity.TabType.TAB_HOME) {
					//「ホーム画面」に変更ボタンを押した場合
					changeTab();
					// ホーム画面
					mainActivity.visibleCtrlHomeScreen(true);
				}
			}
        });

        // ダイアログの「いいえ」ボタンを押下
        Button cancel = (Button)dialogview.findViewById(R.id.no_btn);
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses cancel rather than dismiss, so a cancel listener set on the dialog also
				// runs.
				own.cancel();
			}
        });
        show();
	}

	/**
	 * タブ変更処理
	 */
	private void changeTab(){

		boolean orgChangeFlg = false;

		//現在のタブの編集状態を確定にして入力内容を初期化する
		if ( sukeyaTabInfo.getCurrentTab().equals("Schedule") ) {
			// Each branch fixes the edit status before reinitialising the inputs; a current tab of
			// "Setting", or any other name, matches no branch and nothing is cleared.
			sukeyaTabInfo.getScheduleActivity().getScheduleCreate().setFixEditStatus(EditStatus.FIX);
			sukeyaTabInfo.getScheduleActivity().getScheduleCreate().initializeInputField();
		} else if ( sukeyaTabInfo.getCurrentTab().equals("Diary") ) {
			sukeyaTabInfo.getDiaryActivity().getDiaryCreate().setFixEditStatus(EditStatus.FIX);
			sukeyaTabInfo.getDiaryActivity().getDiaryCreate().initializeDiary(orgChangeFlg);
		} else if ( sukeyaTabInfo.getCurrentTab().equals("Memo") ) {
			sukeyaTabInfo.getMemoActivity().setFixEditStatus(EditStatus.FIX);
			sukeyaTabInfo.getMemoActivity().initializeInputField();
		}
	}
}
