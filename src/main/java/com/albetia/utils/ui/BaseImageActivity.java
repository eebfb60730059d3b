/*
 * Lets a subclass get an image from the camera or from an in-app album picker, optionally crop it,
 * and receive the final path through onImageSelectFinish. A dialog or a bottom popup window offers
 * the choices. Its click listener records the crop flag in isCrop, closes the chooser and starts
 * the camera or BaseSelectPhotoActivity for a result. onActivityResult routes each request code:
 * camera and album results either finish directly or start a crop intent that writes to savePath,
 * and the crop result finishes with savePath. isCrop, savePath and the crop settings go through
 * instance state, so they are available again after the activity is recreated.
 */
package com.albetia.utils.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;

import java.io.File;

/**
 * (1)图片选择界面,可使用对话框的方式,也可以使用窗口的方式<br/>
 * (2)只包含拍照和裁剪以及从相册选取
 */
public abstract class BaseImageActivity extends BaseDataActivity {
	/**
	 * Request codes passed to startActivityForResult and matched in the switch in
	 * onActivityResult, so the three values must differ from one another.
	 */
	protected static final int GET_CAMERA_IMAGE = 1000;
	protected static final int GET_ALBUM_IMAGE = 1001;
	protected static final int GET_CROP_IMAGE = 1002;
	protected PopupWindow popupWindow;
	/**
	 * Each listener built for the chooser sets this when the chooser is shown, before the user
	 * picks anything. It is read when a camera or album result returns, to decide whether to crop.
	 */
	protected boolean isCrop = false;
	/**
	 * Destination for the camera capture and for any crop output. An empty value means it is
	 * unset, and getImageFromCamera then throws.
	 */
	protected String savePath = "";
	/**
	 * Built on the first showSelectPhotoDialog call and reused afterwards, together with the three
	 * dialog text views.
	 */
	protected Dialog photoDialog;
	private TextView cancelDialogTextView;
	private TextView cameraDialogTextView;
	private TextView albumDialogTextView;
	private TextView cancelWindowTextView;
	private TextView cameraWindowTextView;
	private TextView albumWindowTextView;
	// 裁剪的x轴比例
	private int aspectX = 1;
	// 剪裁的y轴比例
	private int aspectY = 1;
	// 裁剪之后的长度
	private int outX = 320;

	/**
	 * 获取摄像头图片,必须先调跳方法自己设置{@see savePath}
	 */
	protected void getImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The check runs before anything is started, so the camera is never launched with an empty
		// output path.
		if (TextUtils.isEmpty(savePath)) {
			throw new RuntimeException("savePath is null or empty.please set savePath first");
		}
		// The camera writes the image to this file instead of returning it in the result, which is
		// why onActivityResult uses savePath rather than data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
		startActivityForResult(intent, GET_CAMERA_IMAGE);
	}

	/**
	 * 获取相册图片
	 * 
	 * 直接使用{@link BaseSelectPhotoActivity}
	 */
	protected void getImageFromAlbum() {
		// An explicit intent to the in-app picker, which returns the chosen SystemPhotoModel under
		// the extra "model".
		Intent intent = new Intent(this, BaseSelectPhotoActivity.class);
		startActivityForResult(intent, GET_ALBUM_IMAGE);
	}

	/**
	 * 设置图片裁剪信息
	 * 
	 * @param aspectX
	 *            剪裁的x轴比例
	 * @param aspectY
	 *            剪裁的y轴比例
	 * @param outX
	 *            剪裁的长度(比例中的第一个值)
	 */
	protected void setCropInfo(int aspectX, int aspectY, int outX) {
		// If any value is zero or negative, the whole call is ignored and the previous settings
		// stay. This also keeps aspectX nonzero for the division in cropImage.
		if (aspectX > 0 && aspectY > 0 && outX > 0) {
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			this.outX = outX;
		}
	}

	/**
	 * 裁剪图片(saveFile为要保存的地址)
	 */
	protected void cropImage(Uri uri, File saveFile) {
		// An implicit crop action handled by whichever installed app supports it; its result comes
		// back under GET_CROP_IMAGE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outX);
		// The height is derived from the width and the ratio, with integer division. Defaults 1:1
		// and 320 give 320; setCropInfo(4, 3, 400) gives 400*3/4 = 300; setCropInfo(3, 2, 100)
		// gives 200/3 = 66.
		intent.putExtra("outputY", outX * aspectY / aspectX);
		// No bitmap is returned in the result; the cropped image goes only to saveFile.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
		startActivityForResult(intent, GET_CROP_IMAGE);
	}

	/**
	 * 显示dialog形式的头像选择框
	 * 
	 * @param cropImage
	 *            是否需要剪裁
	 */
	protected void showSelectPhotoDialog(boolean cropImage) {
		if (photoDialog == null) {
			// Resource ids are resolved from names through SystemUtils, so the app must provide
			// this style, layout and these view ids under exactly these names.
			int style_id = SystemUtils.getResourceID(context, "albetia_dialog", "style");
			int item_layout_id = SystemUtils.getResourceID(context, "dialog_select_photo", "layout");
			int camera_id = SystemUtils.getResourceID(context, "tv_dialog_camera", "id");
			int album_id = SystemUtils.getResourceID(context, "tv_dialog_album", "id");
			int cancel_id = SystemUtils.getResourceID(context, "tv_dialog_cancel", "id");
			photoDialog = new Dialog(context, style_id);
			View contentView = View.inflate(context, item_layout_id, null);
			cameraDialogTextView = (TextView) contentView.findViewById(camera_id);
			albumDialogTextView = (TextView) contentView.findViewById(album_id);
			cancelDialogTextView = (TextView) contentView.findViewById(cancel_id);
			photoDialog.setContentView(contentView);
			WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();
			lp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 40);
			photoDialog.getWindow().setAttributes(lp);
		}
		// A new listener is made on every call, so isCrop reflects the latest call. Passing a null
		// window means only the dialog gets dismissed.
		OnSelectPhotoItemClickListener listener = new OnSelectPhotoItemClickListener(cropImage, photoDialog, null);
		cameraDialogTextView.setOnClickListener(listener);
		albumDialogTextView.setOnClickListener(listener);
		cancelDialogTextView.setOnClickListener(listener);
		photoDialog.show();

	}

	/**
	 * 从窗体形式的popupWindow形式弹出头像选择框
	 * 
	 * @param isCrop
	 *            选择图片后是否需要剪裁
	 */
	protected void showSelectPhotoWindow(boolean isCrop) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);

			int anim_id = SystemUtils.getResourceID(context, "window_select_photo_amin", "style");
			int item_layout_id = SystemUtils.getResourceID(context, "window_select_photo", "layout");
			int camera_id = SystemUtils.getResourceID(context, "tv_window_camera", "id");
			int album_id = SystemUtils.getResourceID(context, "tv_window_album", "id");
			int cancel_id = SystemUtils.getResourceID(context, "tv_window_cancel", "id");
			View contentView = View.inflate(context, item_layout_id, null);
			cameraWindowTextView = (TextView) contentView.findViewById(camera_id);
			albumWindowTextView = (TextView) contentView.findViewById(album_id);
			cancelWindowTextView = (TextView) contentView.findViewById(cancel_id);

			// Zero is an UNSPECIFIED MeasureSpec, so the popup height becomes the layout's natural
			// content height.
			contentView.measure(0, 0);
			popupWindow.setHeight(contentView.getMeasuredHeight());
			popupWindow.setWidth(ScreenUtils.getScreenWidth(context));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(contentView);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Restores full opacity and no dim, undoing what is set just before showAtLocation
			// below.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = BaseImageActivity.this.getWindow().getAttributes();
					lp.alpha = 1;
					lp.dimAmount = 0;
					getWindow().setAttributes(lp);
				}
			});
			popupWindow.setAnimationStyle(anim_id);
		}
		//设置点击监听器
		OnSelectPhotoItemClickListener listener = new OnSelectPhotoItemClickListener(isCrop, null, popupWindow);

		cameraWindowTextView.setOnClickListener(listener);
		albumWindowTextView.setOnClickListener(listener);
		cancelWindowTextView.setOnClickListener(listener);
		// Half-dims the activity window while the popup is up; the dismiss listener undoes this.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("img_sel", "result code==" + resultCode);
		// Cancelled or failed results are ignored, and isCrop keeps the value set when the chooser
		// was shown.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_CAMERA_IMAGE:
				Log.i("img_sel", "GET_CAMERA_IMAGE savepath===" + savePath + "===" + isCrop);
				if (isCrop) {
					//先调用裁剪,然后裁剪成功后调用图片选择完成方法
					File file = new File(savePath);
					// The camera image is cropped in place: the same savePath file is both the
					// input and the output.
					cropImage(Uri.fromFile(file), file);
				} else {
					onImageSelectFinish(savePath, data);
				}
				break;
			case GET_ALBUM_IMAGE:
				Log.i("img_sel", "GET_ALBUM_IMAGE savepath===" + savePath + "===" + isCrop);
				// Reads the model that BaseSelectPhotoActivity puts in its result under "model".
				SystemPhotoModel photo = (SystemPhotoModel) data.getSerializableExtra("model");
				if (photo != null) {
					String path = photo.getFilePath();
					Log.i("img_sel_log", "ImageActivity显示的图片的路径是===" + path);
					if (isCrop) {
						//先裁剪,然后裁剪成功后调用方法
						File file = new File(path);
						// Crop output always goes to savePath, so savePath must be set before
						// cropping an album image too, even though picking from the album does not
						// need it.
						File saveFile = new File(savePath);
						cropImage(Uri.fromFile(file), saveFile);
					} else {
						// Without cropping, the photo's own file path is reported, not savePath.
						onImageSelectFinish(path, data);
					}
				} else {
					int failID = SystemUtils.getResourceID(context, "select_photo_failed", "string");
					showToast(failID);
				}
				break;
			case GET_CROP_IMAGE:
				Log.i("img_sel", "GET_CROP_IMAGE savepath===" + savePath + "===" + isCrop);
				// The crop app wrote its output to the savePath given in cropImage.
				onImageSelectFinish(savePath, data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 当选择完毕
	 * 
	 * @param path
	 *            选择或裁剪后的图片路径
	 */
	protected abstract void onImageSelectFinish(String path, Intent intent);

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putBoolean("crop", isCrop);
		outState.putString("path", savePath);
		outState.putInt("aspectX", aspectX);
		outState.putInt("aspectY", aspectY);
		outState.putInt("outX", outX);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The fallbacks match the field initializers; a missing "crop" key reads as false.
		isCrop = savedInstanceState.getBoolean("crop");
		aspectX = savedInstanceState.getInt("aspectX", 1);
		aspectY = savedInstanceState.getInt("aspectY", 1);
		outX = savedInstanceState.getInt("outX", 320);
		savePath = savedInstanceState.getString("path");
		// A missing key yields null. Resetting it to empty keeps the unset state that
		// getImageFromCamera checks for.
		if (savePath == null) {
			savePath = "";
		}
	}

	/**
	 * 选择头像对话框或窗口的点击监听器
	 * 
	 */
	private class OnSelectPhotoItemClickListener implements View.OnClickListener {
		private PopupWindow window;
		private Dialog dialog;

		/**
		 * 
		 * @param cropImage
		 *            是否需要裁剪
		 * @param dialog
		 *            若为window,则传递null
		 * @param window
		 *            {@see dialog}
		 */
		public OnSelectPhotoItemClickListener(boolean cropImage, Dialog dialog, PopupWindow window) {
			// Writes the outer activity's isCrop when the chooser is shown, not when an item is
			// clicked.
			isCrop = cropImage;
			this.dialog = dialog;
			this.window = window;
		}

		@Override
		public void onClick(View v) {
			// Runs for every click. A click on cancel matches no branch below, so it only closes
			// the chooser.
			dismisss();
			// Null checks are needed because only the views of the chooser style already shown
			// have been inflated.
			if (cameraDialogTextView != null && v.getId() == cameraDialogTextView.getId()) {
				getImageFromCamera();
			} else if (cameraWindowTextView != null && v.getId() == cameraWindowTextView.getId()) {
				getImageFromCamera();
			} else if (albumDialogTextView != null && v.getId() == albumDialogTextView.getId()) {
				getImageFromAlbum();
			} else if (albumWindowTextView != null && v.getId() == albumWindowTextView.getId()) {
				getImageFromAlbum();
			}
		}

		/**
		 * 散去界面
		 */
		private void dismisss() {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (window != null) {
				window.dismiss();
			}
		}
	}
}
