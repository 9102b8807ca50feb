/*
 * Receives the typed password, question index and answer, or nulls on cancel.
 */
package jp.co.jallevan.android.utility;

public interface PasswordDialogInterface
{
	/** 入力されたパスワードを呼び出し元に反映する */
	void onPasswordInput(String password, int questionIndex, String answer);
}
