/*
 * Shows a live camera preview on a SurfaceView and, on request, takes one photo, saves it to the
 * media store and hands its URI back to the hosting CameraPreviewActivity. The surface callbacks
 * own the camera's lifetime: surfaceCreated opens it and sets portrait display, surfaceChanged
 * picks the sizes and starts the preview, and surfaceDestroyed stops and releases it. takePicture
 * runs autofocus and then the capture. The picture callback downsamples and rotates the JPEG,
 * inserts it, and then either finishes the activity with the result or alerts and restarts the
 * preview. The callback casts the context, so the view must be hosted by a CameraPreviewActivity.
 */
package jp.co.jallevan.android.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import jp.co.jallevan.android.activity.CameraPreviewActivity;
import jp.co.jallevan.android.galcalFree.R;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Set only between surfaceCreated and surfaceDestroyed; takePicture and the callbacks assume
	 * the surface exists when they use it.
	 */
	private Camera camera;
	private Context parent;

	/**
	 * 保存ファイル名
	 */
	private String saveFileName;

	/**
	 * 保存ファイル名を返す
	 * @return 保存ファイル名
	 */
	public String getSaveFileName() {
		return saveFileName;
	}

	private Camera.ShutterCallback shutterListener = new Camera.ShutterCallback(){
		@Override
		public void onShutter() {
		}
	};

	/**
	 * Runs after capture with the JPEG bytes. Each exit path clears the activity's shutter flag,
	 * and each failure path restarts the preview, because the camera stops previewing after
	 * takePicture.
	 */
	private Camera.PictureCallback pictureListener = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			//プレビューを再開しないとフリーズします
			Activity parentActivity = (Activity)parent;
			String errMessage = parent.getString(R.string.camera_error);

			if( data == null ) {
				//画像取得時のエラー
				CommonUtility.alert(parentActivity, errMessage);
				CameraView.this.camera.startPreview();
				((CameraPreviewActivity)parent).setShutter(false);
			}
			else {
				try {
					//時刻から名前を作成
					saveFileName = createGallaryName(System.currentTimeMillis()) + ".jpg";

					//Bitmapを取得する
					//JPEGバイト配列をBitmapに変換
					Bitmap bm = null;
					BitmapFactory.Options option = new BitmapFactory.Options();

					//Bitmapのサイズを指定する
					option.inJustDecodeBounds = true;

					// With inJustDecodeBounds set, this pass returns no bitmap and only fills
					// outWidth and outHeight, which size the real decode below.
					bm = BitmapFactory.decodeByteArray(data, 0, data.length, option);

					// Picks a power-of-two sample size so the longer side ends near or below 1024.
					// For example, 3000x2000 gives 3000/1024+1 = 3, the loop raises scale from 2
					// to 4, and the image decodes at about 750x500.
					if (1024 < Math
							.max(option.outWidth, option.outHeight)) {
						//何分の１に縮小するか
						int imageScale = Math.max(option.outWidth,
								option.outHeight)
								/ 1024 + 1;
						int scale = 2;
						while (true) {
							if (imageScale <= scale) {
								break;
							}
							scale *= 2;
						}
						option.inSampleSize = scale;
					}

					//Bitmapを生成
					option.inJustDecodeBounds = false;
					// RGB_565 uses two bytes per pixel instead of four, which halves the memory of
					// the full decode.
					option.inPreferredConfig = Bitmap.Config.RGB_565;
					// Makes up to five attempts, doubling the sample size after each
					// OutOfMemoryError; if all of them fail, bm stays null and the save is
					// reported as an error.
					for (int i = 0; i < 5; i++) {
						try {
							bm = BitmapFactory.decodeByteArray(data, 0,
									data.length, option);
							break;
						} catch (OutOfMemoryError e) {
							option.inSampleSize *= 2;
							bm = null;
						}
					}


					Uri uri = null;
					if (bm != null) {
						//角度をセットする
						Matrix mat = new Matrix();
						// Rotates by ROTATE_ANGLE to match the 90-degree portrait display
						// orientation set in surfaceCreated.
						mat.setRotate(ROTATE_ANGLE);

						//Bitmapを回転状態で再生成
						Bitmap rotateBitmap = null;
						try
						{
							rotateBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, false);
						}
						catch(OutOfMemoryError e)
						{
							rotateBitmap = null;
						}
						// On success the source is recycled at once to free memory. If the rotated
						// copy could not be made, the unrotated bitmap is saved instead and the
						// user is told it was not rotated.
						if (null != rotateBitmap) {
							bm.recycle();
						} else {
							rotateBitmap = bm;
							//回転エラーの時のアラート
							CommonUtility.alert(parentActivity,
									parent.getString(R.string.camera_rotate));
						}

						if (null != rotateBitmap) {
							// The returned string is the content URI of the stored image and
							// becomes the PhotoName extra; the bitmap is recycled right after,
							// once insertImage has written it.
							String urlString = MediaStore.Images.Media.insertImage(parent
									.getContentResolver(), rotateBitmap, saveFileName, null);
							rotateBitmap.recycle();
							uri = Uri.parse(urlString);
						}
					}

					//Intentで返す
					if( null != uri ) {
						String fileName = "";
						if( null != uri) {
							fileName = uri.toString();
						}

						CameraPreviewActivity activity = (CameraPreviewActivity)parent;
						Intent intent = new Intent();
						// The caller reads the content URI string from the PhotoName extra of a
						// RESULT_OK result.
						intent.putExtra("PhotoName",fileName);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
						((CameraPreviewActivity)parent).setShutter(false);
					}
					else {
						CommonUtility.alert(parentActivity, errMessage);
						CameraView.this.camera.startPreview();
						((CameraPreviewActivity)parent).setShutter(false);
					}
				}
				catch( Exception e) {
					CommonUtility.alert(parentActivity, errMessage);
					CameraView.this.camera.startPreview();
					((CameraPreviewActivity)parent).setShutter(false);
				}
			}
		}
	};

	private void prepareCameraView()
    {
        SurfaceHolder surfaceholder=getHolder();
        //SurfaceViewにコールバックを指定します
        //サーフェスが作成された、変更された、
        //破棄されたときにコールバックが呼び出されます
        surfaceholder.addCallback(this);
        //自分で独自のバッファを持ちSurfaceFlingerでバッファの合成をする為の設定です。
        surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public CameraView(Context context) {
        super(context);
        parent=context;
        prepareCameraView();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parent=context;
        prepareCameraView();
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parent=context;
        prepareCameraView();
    }

    //SurfaceViewのイベント処理のoverride
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
        //デフォルトパラメータ取得
        Camera.Parameters param= camera.getParameters();

        //プレビューフレームレートはそのままで、
        //プレビューサイズだけを変更
        List<Camera.Size> sizeList = param.getSupportedPreviewSizes();
        // The first supported preview size is used as it is, and its width/height ratio guides the
        // picture size choice below, so photos keep the preview's shape.
        float previewRatio = 0;
        if (sizeList != null && sizeList.size() > 0) {
        	param.setPreviewSize(sizeList.get(0).width, sizeList.get(0).height);
        	previewRatio = (float) sizeList.get(0).width / sizeList.get(0).height;
        } else {
        	//サポートされたサイズ指定値が見つからない場合は画面サイズを設定
        	param.setPreviewSize(width, height);
        	previewRatio = (float) width / height;
        }

        sizeList = param.getSupportedPictureSizes();
        if (sizeList != null && sizeList.size() > 0) {
	        // Picks the supported picture size whose ratio is closest to the preview's; the strict
	        // comparison keeps the earliest size on ties. For example, preview 640x480 (1.333)
	        // prefers 2048x1536 (1.333) over 1920x1080 (1.778).
	        float minDefferenceRatio = Float.MAX_VALUE - previewRatio;
			int minRatioIndex = 0;
	        for (int i = 0; i < sizeList.size(); i++) {
	        	float pictureRatio = (float) (sizeList.get(i).width) / sizeList.get(i).height;
	        	if (minDefferenceRatio > Math.abs(pictureRatio - previewRatio)) {
	        		minDefferenceRatio = Math.abs(pictureRatio - previewRatio);
	        		minRatioIndex = i;
	        	}
	        }

        	param.setPictureSize(sizeList.get(minRatioIndex).width, sizeList.get(minRatioIndex).height);
        } else {
        	//サポートされたサイズ指定値が見つからない場合は画面サイズを設定
        	param.setPictureSize(width, height);
        }

        //設定したプレビューサイズを反映
        try {
        	// A rejected parameter set is ignored, so the preview still starts with the camera's
        	// previous parameters.
        	camera.setParameters(param);
        }
        catch(Exception e) {
        }
        //プレビュー開始
        camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        // Opens the default camera; surfaceChanged and takePicture depend on this having happened
        // first.
        camera=Camera.open();//カメラを開く
        try {
        	//ポートレート動作(縦方向)にする
        	if (Build.VERSION.SDK_INT <= 7) {
	        	//OS2.1対応表示調整
	        	Camera.Parameters param= camera.getParameters();
	        	// API level 7 and lower lack setDisplayOrientation, so portrait is requested
	        	// through the raw orientation parameter.
	        	param.set("orientation","portrait");
	        	camera.setParameters(param);
        	} else {
        		camera.setDisplayOrientation(90);
        	}

        	// カメラプレビューで表示するホルダーを指定
        	camera.setPreviewDisplay(holder);

        } catch (IOException e) {
        	Log.e(getClass().getName(),e.getMessage());
        }
	}

	//SurfaceViewのイベント処理のoverride
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        //プレビューを止めてカメラ解放
		camera.cancelAutoFocus();
        // Pending autofocus is cancelled before the preview stops and the camera is released; the
        // field is then nulled so the released camera is not used again.
        camera.stopPreview();
        camera.release();
        camera = null;
	}

	/**
	 * 撮影時刻から保存ファイル名を作成する
	 * @param dateTaken 撮影時刻
	 * @return 保存ファイル名(拡張子なし)
	 */
	private String createGallaryName(long dateTaken)
	{
        // Builds the name from the capture time at one-second resolution; the caller appends .jpg.
        return DateFormat.format("yyyy-MM-dd_kk.mm.ss", dateTaken).toString();
    }

	/**
	 * If autoFocus throws, the picture is taken straight away; otherwise the autofocus callback
	 * below takes it whether or not focus succeeded.
	 */
	public void takePicture(){
		try {
			camera.autoFocus(autofocusListener); // オートフォーカス
		} catch (Exception e) {
			camera.takePicture(shutterListener, null, pictureListener);
		}
	}

	private Camera.AutoFocusCallback autofocusListener = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        	CameraView.this.camera.takePicture(shutterListener, null, pictureListener);
        }
    };

    /**
     * Degrees applied to each saved photo, matching the 90-degree display orientation.
     */
    private static final float ROTATE_ANGLE = 90;
}
