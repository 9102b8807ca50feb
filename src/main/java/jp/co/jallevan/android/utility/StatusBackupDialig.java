/*
 * A title-less dialog for the restore flow. showDialog stores the scene, sets the message, hides
 * the No button for DELETE_DATA, wires the buttons and shows itself. Yes dismisses and, in any
 * scene other than DELETE_DATA, starts the restore through the SettingActivity held in
 * MainTabActivity's tab info; No only dismisses.
 */
package jp.co.jallevan.android.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.galcalFree.R;

/**
 * 復元 確認、完了ダイアログ
 */
public class StatusBackupDialig extends Dialog
{
	/** ConText */
	private Context context;
	
	/** 表示場面 */
	private BackupDbUtility.Scene scene;
	
	public StatusBackupDialig(Context con)
	{
		super(con);
		this.context = con;
	}
	
	/**
	 * ダイアログを表示します
	 * 
	 * @param textid
	 *            表示する文言
	 * @param scene
	 *            表示場面(確認:OK,CANCEL 完了:OKのみ)
	 */
	public void showDialog(int textid, BackupDbUtility.Scene scene)
	{
		// Kept in a field because the Yes listener runs later and needs it to tell a confirmation
		// from a completion notice.
		this.scene = scene;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View inputView = inflater.inflate(R.layout.statusbackdialog, null);
		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature because the platform rejects window features requested
		// once content has been set.
		setContentView(inputView);
		
		TextView viText = (TextView) findViewById(R.id.status_restore);
		viText.setText(textid);
		
		// 復元完了はOKのみ
		if (scene == BackupDbUtility.Scene.DELETE_DATA)
		{
			findViewById(R.id.img_no_btn).setVisibility(View.GONE);
		}
		
		setEvents();
		show();
	}
	
	/**
	 * ボタン操作を設定する
	 */
	private void setEvents()
	{
		Button yesBtn = (Button) findViewById(R.id.img_yes_btn);
		yesBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				if (scene != BackupDbUtility.Scene.DELETE_DATA)
				{
					// 復元開始
					MainTabActivity.getSukeyaTabInfo().getSettingActivity().getBackupDbUtility().startRestore(context);
				}
			}
		});
		
		Button noBtn = (Button) findViewById(R.id.img_no_btn);
		noBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
}
// end of class
