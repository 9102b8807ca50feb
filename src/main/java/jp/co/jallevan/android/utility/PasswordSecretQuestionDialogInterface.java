/*
 * Called with true once the secret-question answer has been accepted.
 */
package jp.co.jallevan.android.utility;

public interface PasswordSecretQuestionDialogInterface
{
	/** パスワードのリセットを呼び出し元に反映する */
	void onPasswordReset(boolean isChecked);
}
