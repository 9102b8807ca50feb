/*
 * Asks for the answer to the stored secret question and tells the parent a reset may proceed when
 * it matches. showDialog shows the question from the bean given to setSecretQuestionBean and wires
 * OK and Cancel. OK reads the answer, checks it, and on success dismisses the dialog and calls the
 * parent's onPasswordReset with true. Cancel only closes the dialog, so the parent hears nothing.
 */
package jp.co.jallevan.android.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.jallevan.android.bean.SecretQuestionBean;
import jp.co.jallevan.android.galcalFree.R;

public class PasswordSecretQuestionDialog extends Dialog
{
	/**
	 * 入力用データ
	 *
	 */
	private class InputData
	{
		/** 回答 */
		public String answer;
	}
	
	/** コールバック用Dialogアクティビティ */
	private Object callbackParent;

	/** 秘密の質問 */
	private SecretQuestionBean secretQuestionBean;
	
	/** 質問データ */
	public SecretQuestionBean getSecretQuestionBean()
	{
		return secretQuestionBean;
	}

	public void setSecretQuestionBean(SecretQuestionBean secretQuestionBean)
	{
		this.secretQuestionBean = secretQuestionBean;
	}

	public void setParent(Object obj)
	{
		callbackParent = obj;
	}
	
	/** 緊急用コード */
	private static final String  UNLOCK_CODE = "UNLOCK_CODE_PLACEHOLDER";

	public PasswordSecretQuestionDialog(Context con)
	{
		super(con);
		context = con;
	}

	/**
	 * 表示します
	 */
	public void showDialog()
	{
		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// バリューViewの生成
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.password_secretquestion_dialog, null);
		setContentView(view);
		
		// Listeners are attached after setContentView because the buttons come from that layout.
		setEvents();
		
		// 質問設定
		TextView question = (TextView) findViewById(R.id.question_text);
		
		// Without a bean the question text keeps its layout default, and OK with a non-empty
		// answer then fails, since the check reads the bean's answer.
		if ( secretQuestionBean != null )
		{
			question.setText(secretQuestionBean.getQuestion());
		}
		
		show();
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
				onPasswordReset();
			}
		});

		// キャンセルボタンタップ
		Button cancelBtn = (Button) findViewById(R.id.password_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel sends no callback.
				cancel();
			}
		});
	}

	private void getInputData(InputData inputData)
	{
		EditText answer = (EditText) findViewById(R.id.question_answer);
		inputData.answer = answer.getText().toString();
	}

	/**
	 * 入力チェック
	 * @param inputData 編集データ
	 * @return true:正しい false:不正
	 */
	private boolean checkInputData(InputData inputData)
	{
		boolean isCheckOK = true;
		
		// An empty answer only raises an alert; it is never compared with the stored answer or the
		// day code.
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
			
			isCheckOK = false;
		}
		else
		{
			// The answer must equal the stored one exactly; otherwise a second comparison is made
			// against UNLOCK_CODE followed by the current day.
			if ( !inputData.answer.equals(secretQuestionBean.getAnswer()) )
			{
				// 緊急措置の場合は本日の日付のみ
				Calendar cal = Calendar.getInstance();
				// Calendar.MONTH counts from 0, hence the + 1, so month index 0 becomes 01. The
				// pattern gives four digits of year, two of month, two of day and a trailing #, so
				// the accepted code changes at midnight in the device's default time zone.
				String date = String.format("%04d%02d%02d#",
						cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1,
						cal.get(Calendar.DAY_OF_MONTH));

				String unlockCode = UNLOCK_CODE + date;
				
				if ( !inputData.answer.equals(unlockCode) )
				{
					// 異なる回答です。
					final AlertDialog dlgAlert = CommonUtility.createConfirmDialog(
							(Activity) context, null,
							context.getString(R.string.error_diff_answer),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
								}
							}, null);
		
					dlgAlert.show();
					
					isCheckOK = false;
				}
			}
		}

		return isCheckOK;
	}

	private void onPasswordReset()
	{
		InputData inputData = new InputData();
		getInputData(inputData);

		if (checkInputData(inputData))
		{
			// The parent must implement PasswordSecretQuestionDialogInterface; it is called with
			// true only after a passed check, while a failed check leaves the dialog open for
			// another try.
			dismiss();
			((PasswordSecretQuestionDialogInterface) callbackParent)
			.onPasswordReset(true);
		}
	}

	private Context context;
}
// end of class
