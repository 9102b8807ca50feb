/*
 * Asks for a password in one of two modes chosen by showDialog. With isSecret true it sets a new
 * password: the user types it twice, picks a secret question from a spinner and gives an answer.
 * With false it checks the typed password against the one given to setExistingPassword and offers
 * a forgot-password button that opens PasswordSecretQuestionDialog. The layout is trimmed after
 * inflation to the views each mode uses, and later lookups follow the same flag. OK runs
 * getInputData, checkInputData and then the parent's onPasswordInput; Cancel reports null, -1 and
 * null instead.
 */
package jp.co.jallevan.android.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import jp.co.jallevan.android.activity.MainTabActivity;
import jp.co.jallevan.android.bean.SecretQuestionBean;
import jp.co.jallevan.android.galcalFree.R;

public class PasswordDialog extends Dialog
{
	/**
	 * 入力用データ
	 *
	 */
	private class InputData
	{
		/** パスワード */
		public String password;
		
		/** 確認 */
		public String confirm;
		
		/** 回答 */
		public String answer;
		
		/** 選択した質問番号 */
		public int questionIndex;
	}
	
	/** コールバック用Dialogアクティビティ */
	private Object callbackParent;

	/** 秘密の質問ダイアログ */
	private PasswordSecretQuestionDialog passwordSecretQuestionDialog;

	/**
	 * Passed on to PasswordSecretQuestionDialog when the forgot button is tapped; this dialog does
	 * not read its fields.
	 */
	private SecretQuestionBean secretQuestionBean;
	
	/** 表示時の既存パスワード */
	private String existingPassword;
	/**
	 * Must be set before OK is pressed in the non-secret mode, because checkInputData calls equals
	 * on it.
	 */
	public void setExistingPassword(String val) { existingPassword = val;}
	
	/** 秘密の質問が表示されているか否か */
	private boolean isVisibleSecret;
	
	/** 質問データ */
	public SecretQuestionBean getSecretQuestionBean()
	{
		return secretQuestionBean;
	}

	public void setSecretQuestionBean(SecretQuestionBean secretQuestionBean)
	{
		this.secretQuestionBean = secretQuestionBean;
	}

	/**
	 * The parent is cast to PasswordDialogInterface on OK and Cancel and is also given to
	 * PasswordSecretQuestionDialog, so in the non-secret mode it has to implement both interfaces
	 * to avoid a ClassCastException.
	 */
	public void setParent(Object obj)
	{
		callbackParent = obj;
	}

	// IDを持たせる
	public int getCallOfId()
	{
		return callOfId;
	}

	/**
	 * Stored for the caller and returned by getCallOfId; the dialog never reads it.
	 */
	public void setCallOfId(int id)
	{
		callOfId = id;
	}

	private int callOfId;

	public PasswordDialog(Context con)
	{
		super(con);
		context = con;
	}

	/**
	 * 表示します
	 * 
	 * @param isSecret
	 *            秘密の質問の表示フラグ
	 */
	public void showDialog(boolean isSecret)
	{
		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 秘密の質問の表示フラグ
		isVisibleSecret = isSecret;
		
		// バリューViewの生成
		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is edited before setContentView, so removed groups never appear and later
		// findViewById calls return null for them.
		View view = inflater.inflate(R.layout.password_dialog, null);
		
		// 英語ならテキストエリア行数変更
		if ( Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage()) )
		{
			// 確認メッセージエリア
			TextView confirm = (TextView) view.findViewById(R.id.password_confirm_text);
			// Only the language is compared, so any English default locale, whatever its country,
			// gets three-line message areas and the OK string on the save button.
			confirm.setLines(3);
			
			// 秘密の質問メッセージエリア
			TextView question = (TextView) view.findViewById(R.id.secret_question_text);
			question.setLines(3);
			
			Button btn = (Button) view.findViewById(R.id.password_save);
			btn.setText(context.getResources().getString(R.string.ok));
		}
		
		// 表示非表示
		if ( !isVisibleSecret )
		{
			// Entering an existing password needs no confirm field, question or answer, so those
			// groups and the question message are removed.
			LinearLayout v = (LinearLayout)view.findViewById(R.id.password_layout);
			v.removeView(view.findViewById(R.id.secret_question_group));
			v.removeView(view.findViewById(R.id.confirm_group));
			
			LinearLayout v2 = (LinearLayout)view.findViewById(R.id.secret_title);
			v2.removeView(view.findViewById(R.id.secret_question_text));
		}
		else
		{
			// Setting a new password leaves out the forgot-password button, which is why setEvents
			// wires it only in the other mode.
			LinearLayout v = (LinearLayout)view.findViewById(R.id.password_layout);
			v.removeView(view.findViewById(R.id.forgot_pqssword));
		}
		
		setContentView(view);
		
		if ( isVisibleSecret )
		{
			// 秘密の質問の設定
			String[] questionArray = MainTabActivity.getSukeyaTabInfo().getSecretManage().getQuestionArray();
			// Spinner positions match the indices of questionArray, and the selected position is
			// what reaches the parent as questionIndex.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 
					android.R.layout.simple_spinner_item);
			
			for (int i = 0 ; i < questionArray.length ; i++ )
			{
				adapter.add(questionArray[i]);
			}
			
			// リスト項目にセット
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			final Spinner spinner = (Spinner) findViewById(R.id.question_select);
			spinner.setAdapter(adapter);
		}
		
		setEvents();
		
		show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed so the dialog can only be left through OK or Cancel; every other key
		// returns false and is left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// パスワード入力中は戻るを押させない
			return true;
		}
		else
		{	
			return false;
		}
	}

	private void setEvents()
	{
		// okボタンタップ
		Button enterBtn = (Button) findViewById(R.id.password_save);
		enterBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onPasswordInput();
			}
		});

		// キャンセルボタンタップ
		Button cancelBtn = (Button) findViewById(R.id.password_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A null password, index -1 and a null answer tell the parent the input was
				// cancelled; a successful OK always passes a non-null password.
				cancel();
				
				// キャンセル処理
				((PasswordDialogInterface) callbackParent)
				.onPasswordInput(null, -1, null);
			}
		});
		
		final CheckBox checkBox = (CheckBox) findViewById(R.id.show_normal_checkbox);
		
		final EditText passEditText = (EditText) findViewById(R.id.input_password);
		final EditText confirmEditText = (EditText) findViewById(R.id.confirm_password);
		
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// チェックを外したらパスワードを隠す
				if ( checkBox.isChecked() )
				{
					// The checkbox switches the fields between visible and masked text; the
					// confirm field is null-checked because findViewById returns null when it is
					// not in the trimmed layout.
					passEditText.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
					
					if ( confirmEditText != null )
					{
						confirmEditText.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
					}
				}
				else
				{
					passEditText.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
					
					if ( confirmEditText != null )
					{
						confirmEditText.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
					}
				}
			}
		});

		// パスワードを忘れた場合
		if ( !isVisibleSecret )
		{
			Button forgotBtn = (Button) findViewById(R.id.forgot_pqssword);
			forgotBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A new question dialog is created only when none is showing, so repeated taps
					// do not stack them.
					if (passwordSecretQuestionDialog == null
							|| !passwordSecretQuestionDialog.isShowing())
					{
						passwordSecretQuestionDialog = new PasswordSecretQuestionDialog(context);

						// コールバック設定
						passwordSecretQuestionDialog.setParent(callbackParent);

						// 秘密の質問データ
						passwordSecretQuestionDialog.setSecretQuestionBean(secretQuestionBean);

						// 表示
						passwordSecretQuestionDialog.showDialog();
					}
				}
			});
		}
	}

	private void getInputData(InputData inputData)
	{
		EditText pass = (EditText) findViewById(R.id.input_password);
		inputData.password = pass.getText().toString();

		// Confirm, answer and question are read only in the secret mode; otherwise the answer is
		// "", the index -1, and confirm stays null, which the check never reads in that mode.
		if (isVisibleSecret)
		{
			// 確認
			EditText confirm = (EditText) findViewById(R.id.confirm_password);
			inputData.confirm = confirm.getText().toString();
			
			// 答え
			EditText answer = (EditText) findViewById(R.id.question_answer);
			inputData.answer = answer.getText().toString();
			
			Spinner spinner = (Spinner) findViewById(R.id.question_select);
			inputData.questionIndex = spinner.getSelectedItemPosition();
		}
		else
		{
			inputData.answer = "";
			inputData.questionIndex = -1;
		}
	}

	/**
	 * 入力チェック
	 * 
	 * @param inputData
	 *            編集データ
	 * @return true:正しい false:不正
	 */
	private boolean checkInputData(InputData inputData)
	{
		// Checks run in order and stop at the first failure, each with its own alert: empty
		// password first, then in the secret mode a confirm mismatch and an empty answer,
		// otherwise a mismatch with the existing password.
		boolean isCheckOK = true;

		if (inputData.password.equals(""))
		{
			// パスワードを入力してください
			final AlertDialog dlgAlert = CommonUtility.createConfirmDialog(
					(Activity) context, null,
					context.getString(R.string.warning_input_pssword),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					}, null);

			// The context is cast to Activity for every alert, so this dialog must be built with
			// an Activity context.
			dlgAlert.show();

			isCheckOK = false;
		}
		else
		{
			if ( isVisibleSecret )
			{
				// 最初の指定
				if ( !inputData.password.equals(inputData.confirm) )
				{
					// 異なるパスワードです。
					final AlertDialog dlgAlert = CommonUtility.createConfirmDialog(
							(Activity) context, null,
							context.getString(R.string.warning_diff_pssword),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}, null);
		
					dlgAlert.show();
					
					// Example: password abc with confirm abd shows the mismatch alert and returns
					// false here; the answer is checked only once both match.
					return false;
				}
				else
				{
					// 回答がない場合
					if (inputData.answer.equals(""))
					{
						// 回答が入力されていません
						final AlertDialog dlgAlert = CommonUtility.createConfirmDialog(
								(Activity) context, null,
								context.getString(R.string.warning_input_answer),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
									}
								}, null);
			
						dlgAlert.show();
						
						return false;
					}
				}
			}
			else
			{
				// The comparison is exact and case-sensitive.
				if ( !existingPassword.equals(inputData.password) )
				{
					// 前のパスワードと異なります。
					final AlertDialog dlgAlert = CommonUtility.createConfirmDialog(
							(Activity) context, null,
							context.getString(R.string.error_diff_pssword),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}, null);
		
					dlgAlert.show();
					
					return false;
				}
			}
			
		}

		return isCheckOK;
	}

	private void onPasswordInput()
	{
		InputData inputData = new InputData();
		getInputData(inputData);

		if (checkInputData(inputData))
		{
			// The dialog closes before the parent is called; in the non-secret mode the parent
			// gets the typed password with index -1 and an empty answer, which sets success apart
			// from Cancel's nulls.
			dismiss();
			((PasswordDialogInterface) callbackParent).onPasswordInput(
					inputData.password, inputData.questionIndex, inputData.answer);
		}
	}

	private Context context;
}
// end of class
