/*
 * Shows one message from a string resource in a title-less dialog whose only button closes it.
 * Callers construct it with a context and then call showDialog with the text id; that call
 * inflates the layout, fills the text view, wires the button and shows the dialog.
 */
package jp.co.jallevan.android.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import jp.co.jallevan.android.galcalFree.R;

/**
 * バックアップ、復元 完了ダイアログ
 *
 */
public class BackupDialig extends Dialog {

	/** ConText */
	private Context context;

	/**
	 * コンストラクタ
	 *
	 */
	public BackupDialig(Context con) {
		super(con);
		this.context = con;
	}

	/**
	 * ダイアログを表示します
	 */
	public void showDialog(int textid) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View inputView = inflater.inflate(R.layout.backupdialog, null);
		// The no-title feature must be requested before setContentView, since Android rejects
		// window features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(inputView);

		TextView viText = (TextView) findViewById(R.id.txt_backup);
		viText.setText(textid);

		setEvents();
		show();
	}

	/**
	 * ボタン操作を設定する
	 */
	private void setEvents() {
		Button yesBtn = (Button) findViewById(R.id.img_yes_btn);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackupDialig.this.dismiss();
			}
		});

	}
}
