/*
 * Runs the label editing screen inside ScheduleActivity. It lists labels from the shared
 * LabelManage and lets the user pick one into the text field. Buttons then add, rename or delete
 * labels. After each change redraw rereads and rebuilds the list and resets the selection to -1,
 * so update and delete need a fresh pick. Deleting also passes the removed id to ScheduleManage
 * and MemoManage, then reloads the memo and schedule screens when they exist.
 * initializeLabelCreate must run first, because it fills the label arrays that the handlers index
 * by selectedPosition.
 */
package jp.co.jallevan.android.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.jallevan.android.bean.LabelBean;
import jp.co.jallevan.android.db.LabelManage;
import jp.co.jallevan.android.db.MemoManage;
import jp.co.jallevan.android.db.ScheduleManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.ListViewAdapter;

public class LabelCreate {
    // 軸画面
    private ScheduleActivity parent;
    // ラベルマネージ
    private LabelManage labelManage = null;
    // 予定メモ連携
    private ScheduleManage scheduleManage = null;
    /**
     * Own schedule and memo managers, created and prepared in the constructor; here they are used
     * only for the follow-up work after a delete.
     */
    private MemoManage memoManage = null;
    // 選択位置
    private int selectedPosition;
    // 呼び出し直前画面
    private ScheduleActivity.SCHEDULE_SCREEN prevScreen;
    /**
     * labelItems holds the names shown in the list and labelListItems the beans. redraw refreshes
     * both, and the handlers use one selectedPosition to index both.
     */
    private String[] labelItems;
    private ArrayList<LabelBean> labelListItems;

    /**
     * The screen the back button returns to, passed on to backCreateSchedule.
     */
    public ScheduleActivity.SCHEDULE_SCREEN getPrevScreen(){
        return this.prevScreen;
    }
    public void setPrevScreen(ScheduleActivity.SCHEDULE_SCREEN prev){
        this.prevScreen = prev;
    }
    // ****************************************************************
    // * コンストラクタ
    // ****************************************************************
    public LabelCreate(ScheduleActivity activity){
        this.parent = activity;
        // The label manager comes from the shared tab info rather than being created here, so
        // label changes go through the same instance other screens use.
        this.labelManage = MainTabActivity.getSukeyaTabInfo().getLabelManage();
        // 予定メモ連携
        scheduleManage = new ScheduleManage(activity);
        // Each manager is prepared right after creation, before destoryLabelMainte can use it.
        scheduleManage.prepareScheduleManage();
        memoManage = new MemoManage(activity);
        memoManage.prepareMemoManage();
    }
    // ****************************************************************
    // * フォントセット
    // ****************************************************************
    public void setOriginalFont(){
        TextView txt = (TextView)parent.findViewById(R.id.label_create_label);
        CommonUtility.changeFont(this.parent, txt, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
        EditText edit = (EditText)parent.findViewById(R.id.create_label_edit);
        CommonUtility.changeFont(this.parent, edit, CommonUtility.FONT_TARGET.TARGET_EDITTEXT);
    }
    // ****************************************************************
    // * 画面更新
    // ****************************************************************
    private void redraw(){
        // ラベル読み込み直し
        this.labelManage.readLabels();
        // The names and beans are taken after readLabels, so the list reflects the last write or
        // delete.
        this.labelItems = this.labelManage.getLabelNameArray();
        this.labelListItems = this.labelManage.getLabelList();
        // 選択位置をリセット
        this.selectedPosition = -1;
        // リスト定義取得
        ListView lst = (ListView)this.parent.findViewById(R.id.create_label_list);
        // Clears any checked row left from before, since the selection is reset to -1 above.
        lst.clearChoices();
        // アダプタを取得してリストに設定する
        ListViewAdapter adapter = new ListViewAdapter(this.parent, this.labelItems, android.R.layout.simple_list_item_1);
        lst.setAdapter(adapter);
        lst.invalidate();
    }
    // ****************************************************************
    // * イベント登録
    // ****************************************************************
    public void setEvents(){
        // 追加
        Button addBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.create_add_btn);
        // A final alias so the anonymous listeners can reach this object's private methods and
        // fields.
        final LabelCreate create = this;
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addLabel ignores empty text, but redraw and clearing the field still run either
                // way.
                create.addLabel();
                create.redraw();
                create.initializeInputField();
            }
        });
        // 更新
        Button updateBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.create_update_btn);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means nothing has been picked since the last redraw, so the click does
                // nothing.
                if (create.selectedPosition != -1){
                    LabelBean selectBean = create.labelListItems.get(create.selectedPosition);
                    // デフォルトラベルは更新できない
                    if (selectBean.getDefaultFlag() != 1){
                        // A default label (flag 1) is not updated, but redraw and the field reset
                        // still run, so the selection is dropped.
                        create.updateLabel();
                    }
                    create.redraw();
                    create.initializeInputField();
                }
            }
        });
        // 削除
        Button deleteBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.create_destroy_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (create.selectedPosition != -1){
                    LabelBean selectBean = create.labelListItems.get(create.selectedPosition);
                    // デフォルトラベルは削除できない
                    if (selectBean.getDefaultFlag() != 1){
                        // ユーザー問い合わせ
                        CommonUtility.createConfirmDialog(create.parent, null,
                                create.parent.getString(R.string.label_delete_confirm),
                                new DialogInterface.OnClickListener() {
                                    // OK
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The id is read before destroyLabel and redraw, because
                                        // redraw rereads the list and resets selectedPosition to
                                        // -1. It is held in a final so the posted task can use it.
                                        final int labelId = create.labelListItems.get(create.selectedPosition).getLabId();
                                        create.destroyLabel();
                                        create.redraw();
                                        create.initializeInputField();
                                        // 予定メモ連携
                                        final Handler handler = new Handler();
                                        // The Handler is bound to the thread handling this click,
                                        // and the background thread only posts back to it.
                                        // destoryLabelMainte therefore runs on that same thread
                                        // after the current click handling returns.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        destoryLabelMainte(labelId);
                                                    }
                                                });
                                            }
                                        }
                                        ).start();
                                    }
                                },
                                // キャンセル
                                new DialogInterface.OnClickListener() {
                                    // Cancel leaves the label and the selection as they are.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }
                        ).show();
                    }
                }
            }
        });
        // 戻る
        Button backBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.create_back_btn);
        // Returns to whichever screen was stored through setPrevScreen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 元画面へ戻る
                parent.backCreateSchedule(create.prevScreen);
            }
        });
        // ラベルリストのクリックリスナー
        ListView lst = (ListView)parent.findViewById(R.id.create_label_list);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                             View view,
                                             int position,
                                             long id) {
                // The list position is stored and also indexes labelItems for the field text.
                create.setSelectedLabel(position);
            }
        });
    }
    // ****************************************************************
    // * 入力フィールド初期化
    // ****************************************************************
    private void initializeInputField(){
        EditText label = (EditText)parent.findViewById(R.id.create_label_edit);
        // Empties the field after each add, update or delete so the next entry starts blank.
        label.setText("");
    }
    // ****************************************************************
    // * 初期化
    // ****************************************************************
    public void initializeLabelCreate(){
        // 画面更新
        redraw();
        // イベント登録
        setEvents();
    }
    // ****************************************************************
    // * ラベルリスト選択ハンドリング
    // ****************************************************************
    private void setSelectedLabel(int position){
        this.selectedPosition = position;
        // 選択された文字をセット
        EditText edit = (EditText)this.parent.findViewById(R.id.create_label_edit);
        // Copies the chosen name into the field, so an update starts from the current name.
        edit.setText(this.labelItems[position]);
    }
    // ****************************************************************
    // * 入力値チェック
    // ****************************************************************
    private boolean inputCheck(String label){
        // True only for non-null, non-empty text. Whitespace such as " " passes.
        boolean ret = false;
        if (label != null){
            if (!label.equals("")){
                ret = true;
            }
        }
        return ret;
    }
    // ****************************************************************
    // * ラベルを追加
    // ****************************************************************
    private void addLabel(){
        EditText edit = (EditText)this.parent.findViewById(R.id.create_label_edit);
        CharSequence cs = edit.getText();
        String label = cs.toString();
        if (inputCheck(label)){
            // 保存用インスタンス
            LabelBean bean = new LabelBean();
            // インサートIDセット
            bean.setLabId(-1);
            // A new label always gets default flag 0, so it can later be updated and deleted.
            bean.setLabelName(label);
            bean.setDefaultFlag(0);
            // 保存
            this.labelManage.writeLabel(bean);
            // 画面表示用ラベルリスト再読み込み
            this.labelManage.readLabels();
        }
    }
    // ****************************************************************
    // * ラベル更新
    // ****************************************************************
    private void updateLabel(){
        EditText edit = (EditText)this.parent.findViewById(R.id.create_label_edit);
        CharSequence cs = edit.getText();
        String label = cs.toString();
        if (inputCheck(label)){
            // 保存用インスタンス
            LabelBean bean = new LabelBean();
            // Reuses the selected label's id, so writeLabel receives an existing id with the new
            // name.
            bean.setLabId(this.labelListItems.get(selectedPosition).getLabId());
            bean.setLabelName(label);
            // 保存
            this.labelManage.writeLabel(bean);
            // 画面表示用ラベルリスト再読み込み
            this.labelManage.readLabels();
        }
    }

    /**
     * 予定メモラベルメンテナンス。
     *
     * @param labelId 削除されるラベルID
     */
    private void destoryLabelMainte(int labelId) {
    	// Hands the removed id to the schedule and memo managers so their records can be adjusted
    	// for the deleted label.
    	scheduleManage.labelMantenanceSchedule(labelId);
    	memoManage.labelMantenanceMemo(labelId);
    	// メモ画面をリフレッシュ
    	MemoActivity memoActivity = MainTabActivity.getSukeyaTabInfo().getMemoActivity();
    	// Either screen may not have been created yet; a null one is skipped.
    	if (memoActivity != null) {
    		memoActivity.reLoad();
    	}
    	// 予定画面をリフレッシュ
    	ScheduleActivity scheduleActivity = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
    	if (scheduleActivity != null) {
    		scheduleActivity.reLoad();
    	}
    }
    /**
     * ラベルを削除。
     */
    private void destroyLabel() {
        // 削除用インスタンス
        LabelBean bean = new LabelBean();
        // Only the id of the selected bean is copied; that is all deleteLabel is given.
        bean.setLabId(this.labelListItems.get(this.selectedPosition).getLabId());
        // 削除
        this.labelManage.deleteLabel(bean);
        // 画面表示用ラベルリスト再読み込み
        this.labelManage.readLabels();
    }
}
