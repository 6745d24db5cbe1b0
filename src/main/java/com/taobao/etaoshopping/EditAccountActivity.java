/*
 * Lets the signed-in user edit their nickname, description and head picture, then saves them to
 * the server. A picture comes either from the camera or from the gallery. A camera photo goes to
 * mTmpPath, and CropImageTask turns it into a crop request. Both routes crop into mImagePath,
 * which setupImage decodes into mBitmap. On save, a pending mBitmap is uploaded first, and the
 * returned URL is then sent with the text fields by updateAccountInfo. The two DataService
 * callbacks chain these steps, update the session info, and close the progress dialog that onClick
 * opened.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.BusinessStateListener;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.imagebinder.ImagePoolBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.TuituiUserInfo;
import com.taobao.etaoshopping.editaccount.EditAccountProvider;
import com.taobao.etaoshopping.business.upload.UploadImageBusiness;
import com.taobao.etaoshopping.business.upload.UploadResult;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.customview.CustomDialog;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.customview.TBProgressDialog;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.util.BitmapUtil;
import com.taobao.etaoshopping.util.StorageUtils;

import java.io.File;

public class EditAccountActivity extends BaseActivity implements
		BusinessStateListener, View.OnClickListener {

	/**
	 * Request code whose result means a cropped image is ready at mImagePath.
	 */
	private static final int CODE_CROP = 0;
	/**
	 * Request code whose result means the camera wrote a photo to mTmpPath, which still has to be
	 * cropped.
	 */
	private static final int CODE_CAMERA = 1;

	private EditText mNameEdit;
	private EditText mDescEdit;
	private ImageView mHeadIcon;
	private ImageBinder mImageBinder;

	/**
	 * Decoded picture waiting to be uploaded; when non-null, saving uploads it before updating the
	 * account.
	 */
	private Bitmap mBitmap;
	/**
	 * File the crop writes to and setupImage reads back.
	 */
	private String mImagePath;
	private TBProgressDialog mProgress;
	/**
	 * File the camera writes its full-size photo to.
	 */
	private String mTmpPath;
	/**
	 * URL returned by a successful upload; when non-empty it is sent as headPic and copied into
	 * the session.
	 */
	private String mUploadSuccessImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editaccount);
		DataService dataService = DataService.getInstance();
		// Registers this activity for business results; the callbacks below only act on results
		// whose extData is this activity.
		dataService.addListener(this);
		setupView();
	}

	private void setupView() {
		ETaoTitleView titleView = (ETaoTitleView) findViewById(R.id.title_view);
		titleView.setRightOnClickListener(this);
		findViewById(R.id.edit_headicon).setOnClickListener(this);
		mNameEdit = (EditText) findViewById(R.id.edit_nickname);
		mNameEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s){
				String editContent = mNameEdit.getText().toString();
				int len = editContent.length();
				if(30 < len){
					String subStr = editContent.substring(0, 30);
					mNameEdit.setText(subStr);
					// setText moves the cursor, so it is put back at the end of the 30 kept
					// characters.
					mNameEdit.setSelection(30);
					ToastUtil.showRightOrWrongToast(TaoApplication.context, "最多输入30个字", false);
				}else if(len <= 0){
					ToastUtil.showRightOrWrongToast(TaoApplication.context, "名字不能为空", false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
		});
		mDescEdit = (EditText) findViewById(R.id.edit_description);
		mDescEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s){
				String editContent = mDescEdit.getText().toString();
				int len = editContent.length();
				if(len > 50){
					String subStr = editContent.substring(0, 50);
					mDescEdit.setText(subStr);
					mDescEdit.setSelection(50);
					ToastUtil.showRightOrWrongToast(TaoApplication.context, "最多输入50个字", false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
		});
		// Prepares storage before chooseSharePicture calls generateFilePath.
		StorageUtils.init(this);
		mHeadIcon = (ImageView) findViewById(R.id.headicon);
		// The binder is created once and loads the session's current head picture at the small
		// size.
		if (mImageBinder == null) {
			mImageBinder = new ImagePoolBinder(R.anim.fade_in, "ImageBinder",
					getApplication(), 1, 2);
			mImageBinder.bindImage(ImageUrlUtil.buildImageUrl(AccountManager
					.getInstance().getSessionInfo().headPic,
					ImageUrlStrategy.imageSizeSmall, true), mHeadIcon);
		}
		// Prefills both fields from the session, so the user edits the stored values.
		mNameEdit.setText(AccountManager.getInstance().getSessionInfo().tuiUserNick);
		mDescEdit.setText(AccountManager.getInstance().getSessionInfo().description);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The binder is paused and resumed along with the activity.
		if (mImageBinder != null) {
			mImageBinder.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mImageBinder != null) {
			mImageBinder.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (mImageBinder != null) {
			mImageBinder.destroy();
		}
		// Releases the picked bitmap's pixel memory if it was never uploaded.
		if(null != mBitmap){
			mBitmap.recycle();
			mBitmap = null;
		}
		super.onDestroy();

	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 18;
	}

	@Override
	public void onClick(View v) {
		// Saving needs a non-empty nickname. The progress dialog stays up until onBusinessSuccess
		// or onBusinessFail dismisses it.
		switch (v.getId()) {
		case R.id.title_right: {
			String strA = mNameEdit.getText().toString();
			int len = strA.length();
			if (len > 0) {
				if(len > 50){
					strA = strA.substring(0, 50);
					mDescEdit.setText(strA);
					mDescEdit.setSelection(50);
					ToastUtil.showRightOrWrongToast(TaoApplication.context, "最多输入50个字", false);
				}else{
					mProgress = TBProgressDialog.show(this, "更新信息中...", true,
							false);
					// A picked picture must be uploaded first; updateAccountInfo then runs from
					// the upload's success callback.
					if (mBitmap != null) {
						UploadImageBusiness imageBusiness = (UploadImageBusiness) getBusinessProvider(UploadImageBusiness.class);
						imageBusiness.upload(mBitmap);
					} else {
						updateAccountInfo();
					}
				}
			} else {
				ToastUtil.showRightOrWrongToast(TaoApplication.context, "名字不能为空",
						false);
				// An empty name puts focus back on the nickname field.
				mNameEdit.setSelection(0);
				mNameEdit.requestFocus();
			}
		}
			break;
		case R.id.edit_headicon: {
			chooseSharePicture();
		}
			break;
		}
	}

	/**
	 * Sends the trimmed nickname and description, plus the session's tuiUserId, and includes
	 * headPic only after an upload succeeded. The result arrives in onBusinessSuccess or
	 * onBusinessFail as EditAccountProvider.
	 */
	private void updateAccountInfo() {
		Parameter param = new Parameter();
		param.putParam("description", mDescEdit.getEditableText().toString().trim());
		param.putParam("tuiUserNick", mNameEdit.getEditableText().toString().trim());
		if (!TextUtils.isEmpty(mUploadSuccessImageUrl)) {
			param.putParam("headPic",
					mUploadSuccessImageUrl);
		}
		param.putParam("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
		getBusinessProvider(EditAccountProvider.class).execute(param);
	}

	private void setupImage() {
		try {
			// Any exception is logged and leaves mBitmap and the shown icon unchanged; a null
			// decode also leaves the icon as it was.
			mBitmap = BitmapUtil.decodeFile(mImagePath);
			if (null != mBitmap) {
				mHeadIcon.setImageBitmap(mBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so a finished crop request always leads to setupImage, and a
		// finished camera request always starts the crop task.
		switch (requestCode) {
		case CODE_CROP:
			setupImage();
			break;
		case CODE_CAMERA: {
			CropImageTask mCropImageTask = new CropImageTask();
			mCropImageTask.execute(new Void[0]);
		}
			break;
		}
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> service,
			ResultDataObject value, Object extData) {
		// Clearing mBitmap after the upload means a retry after a failed account update sends the
		// stored URL instead of uploading again.
		if (service.equals(UploadImageBusiness.class) && this == extData) {
			mUploadSuccessImageUrl = ((UploadResult) value).imageUrl;
			mBitmap = null;
			updateAccountInfo();
		} else if (service.equals(EditAccountProvider.class) && this == extData) {
			// Mirrors the values just sent into the session info, using the same trimming as
			// updateAccountInfo.
			TuituiUserInfo tuiInfo = AccountManager.getInstance().getSessionInfo();
			tuiInfo.tuiUserNick = mNameEdit.getEditableText().toString()
					.trim();
			tuiInfo.description = mDescEdit.getEditableText().toString().trim();
			if (!TextUtils.isEmpty(mUploadSuccessImageUrl)) {
				tuiInfo.headPic = mUploadSuccessImageUrl;
			}
			mProgress.dismiss();
			mProgress = null;
			ToastUtil.showRightOrWrongToast(TaoApplication.context, "更新信息成功",
					true);
			PanelManager.getInstance().back2();
		}
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> service,
			ResultDataObject error, Object extData) {
		// A failure in either step closes the dialog and shows the server's message. The uploaded
		// URL and any pending bitmap are kept for the next save.
		if ((service.equals(UploadImageBusiness.class) || service
				.equals(EditAccountProvider.class)) && this == extData) {
			mProgress.dismiss();
			mProgress = null;
			ToastUtil.showRightOrWrongToast(TaoApplication.context,
					error.value, false);
		}
	}

	private void chooseSharePicture() {

		// Offers two choices: item 0 takes a photo, item 1 picks from the gallery.
		final CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle("请选择");
		customDialog.setItems(new String[] { "拍照", "相册" },
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to a freshly generated file; its result comes back
							// as CODE_CAMERA.
							mTmpPath = StorageUtils
									.generateFilePath(".jpg");
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(mTmpPath)));
							startActivityForResult(intent, CODE_CAMERA);
						} else if (position == 1) {
							// The gallery picker is asked to crop to 1:1, 300 by 300, as a JPEG in
							// mImagePath; its result goes straight to setupImage.
							mImagePath = StorageUtils
									.generateFilePath(".jpg");
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");

							intent.putExtra("crop", "true");

							// aspectX aspectY 是宽高的比例
							intent.putExtra("aspectX", 1);
							intent.putExtra("aspectY", 1);

							// outputX outputY 是裁剪图片宽高
							intent.putExtra("outputX", 300);
							intent.putExtra("outputY", 300);

							intent.putExtra("output",
									Uri.fromFile(new File(mImagePath)));
							intent.putExtra("outputFormat",
									"JPEG");
							startActivityForResult(intent, CODE_CROP);
						}
						customDialog.dismiss();
					}
				});
		customDialog.show();
	}

	/**
	 * Builds the crop request off the UI thread, because inserting the photo into the media store
	 * touches storage. onPostExecute then launches the crop on the UI thread.
	 */
	private class CropImageTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return buildCropIntent((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			startCrop((Intent) result);
		}

		protected Intent buildCropIntent(Void... params) {
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				// Copies the camera file into the media store and uses the returned content URI as
				// the image to crop.
				String url = MediaStore.Images.Media.insertImage(
						EditAccountActivity.this.getContentResolver(),
						mTmpPath, null, null);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				mImagePath = StorageUtils
						.generateFilePath(".jpg");
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				// The photo's rotation read from the media store is passed along with the crop
				// request.
				int mDegress = BitmapUtil.getOrientation(null,
						EditAccountActivity.this, uri);
				intent.putExtra("orientation", mDegress);
				intent.putExtra("output",
						Uri.fromFile(new File(mImagePath)));
				intent.putExtra("outputFormat", "JPEG");
				return intent;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void startCrop(Intent intent) {
			if (null != intent) {
				startActivityForResult(intent, CODE_CROP);
			}
		}

	}
}
