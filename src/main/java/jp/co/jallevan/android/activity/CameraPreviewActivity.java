/*
 * Shows a full-screen camera preview with a shutter button and a back button laid over it.
 * onCreate inflates a frame layout, adds a CameraView, then adds the button row on top. The
 * isShutter flag starts false and is set by the first shutter tap, so takePicture runs once until
 * something calls setShutter(false). The back button ends the activity with RESULT_CANCELED and a
 * null photo name under PHOTO_NAME.
 */
package jp.co.jallevan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.co.jallevan.android.galcalFree.R;

import jp.co.jallevan.android.utility.CameraView;

/**
 * カメラプレビューアクティビティ.
 */
public class CameraPreviewActivity extends Activity
{
	////////////////////////////////////////////////////////////////////////////
	// Const
	////////////////////////////////////////////////////////////////////////////
	/** * フォトネーム */
	public final static String PHOTO_NAME = "PhotoName";

	////////////////////////////////////////////////////////////////////////////
	// Private
	////////////////////////////////////////////////////////////////////////////
	/** * カメラビュー */
	private CameraView cameraView;
	/** * シャッター押下フラグ */
	private boolean isShutter;
	/** * 写真ファイル名 */
	private String photoFileName;


	/**
	 * シャッター押下.
	 * 
	 * @return シャッター押下：true シャッター未押下：false
	 */
	public boolean isShutter()
	{
		return isShutter;
	}

	/**
	 * シャッター押下をセット.
	 * 
	 * @param isFlag
	 */
	public void setShutter(boolean isFlag)
	{
		isShutter = isFlag;
	}

	/**
	 * アクティビティ生成.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.camera_preview, null, false);
		// Reset before the shutter listener is wired, so a recreated activity never starts with
		// the shutter locked.
		isShutter = false;
		cameraView = new CameraView(this);
		layout.addView(cameraView);
		LinearLayout upperLayout = (LinearLayout)inflater.inflate(R.layout.camera_button_layout, null, false);
		ImageButton shutterBtn = (ImageButton)upperLayout.findViewById(R.id.camera_shutter_btn);
		// シャッター押下
		shutterBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Taps while a picture is already being taken do nothing, because the flag stays
				// true until setShutter clears it.
				if(!isShutter)
				{
					isShutter = true;
					cameraView.takePicture();
				}
			}
		});
		ImageButton cancelBtn = (ImageButton)upperLayout.findViewById(R.id.camera_back_btn);
		// 取消押下
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					// Camera Intentにフォトファイル名を返す。
					photoFileName = null;
					Intent intent = new Intent();
					intent.putExtra(PHOTO_NAME, photoFileName);
					setResult(RESULT_CANCELED, intent);
					finish();
			}
		});
		// Added after the camera view, so in the FrameLayout the buttons are drawn above the
		// preview.
		layout.addView(upperLayout, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		setContentView(layout);
	}

	/**
	 * レジューム処理.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

	}

	/**
	 * 停止処理.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * 廃棄処理.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
