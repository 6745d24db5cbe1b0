/*
 * Lazily created singleton that shows a two-item dialog: take a photo or choose one from the
 * album. It keeps the camera's output path so getImagePath can return it later.
 */
package com.taobao.etaoshopping.util;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.etaoshopping.customview.CustomDialog;

public class ImagePicker {
	private static ImagePicker instance;
	private String imagePath = new String();
	/**
	 * 单例模式，获取ImagePicker实例.
	 * 
	 * @return ImagePicker实例
	 */
	public static ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	private ImagePicker() {
	}

	/**
	 * 图片选择器
	 * @param activity
	 */
	public void showPickerDialog(final Activity activity) {
		// Cleared on each show, so getImagePath returns null after the album is chosen or before
		// any choice is made.
		imagePath = null;
		final CustomDialog mTBDialog = new CustomDialog(activity);
		mTBDialog.setTitle("请选择");
		final String[] mAddPhoto = new String[] { "拍照","相册"};
		mTBDialog.setItems(mAddPhoto, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					// Request code 10 is for the camera and 11 for the album; the activity's
					// result handling must use these same codes.
					imagePath = ImageIntents.capturePhoto(activity, 10);
				} else if (position == 1) {
					ImageIntents.startAlbum(activity, 11);
				} 
				mTBDialog.dismiss();
			}
		});
		mTBDialog.show();
	}
	
	/**
	 * Holds a path only after the camera item was chosen, and the file may not exist until the
	 * camera result returns.
	 */
	public String getImagePath(){
		return imagePath;
	}
}
