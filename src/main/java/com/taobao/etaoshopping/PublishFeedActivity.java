/*
 * Lets a user write a post of up to 140 characters with up to three photos, an optional shop and a
 * sync switch, then submits it. onCreate reads a PublishFeedData from the intent and init fills
 * the views from it. That object is shared state: onClick and onActivityResult keep writing into
 * it, and the title's right button copies the text, picture paths and location into it before
 * passing it to the provider for PublishFeedProvider. Photos go through ImageFilterActivity with
 * request code 1004, and the returned path is placed in a slot by setupImage.
 */
package com.taobao.etaoshopping;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaocommon.util.PreferenceUtil;
import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.account.AbstractAccount;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.LoginResultListener;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.publish.PublishFeedData;
import com.taobao.etaoshopping.publish.PublishFeedProvider;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.customview.CustomDialog;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.util.BitmapUtil;
import com.taobao.etaoshopping.util.ImagePicker;
import com.taobao.etaoshopping.util.StorageUtils;
import com.taobao.etaoshopping.notice.NotificationPoster;
import com.taobao.etaoshopping.notice.PublishingNotice;
import com.taobao.etaoshopping.panel.PanelManager;

public class PublishFeedActivity extends BaseActivity implements TextWatcher, View.OnClickListener
{

	/** 去商铺 */
	private static final int REQUESTCODE_SHOPSELECT = 13;
	/** 去选择好友 */
	private static final int REQUESTCODE_FRIENDSELECT = 14;
	/**
	 * Codes 103 and 104 make init hide the shop, picture and sync controls, and choosing a shop in
	 * onActivityResult sets the type to 102.
	 */
	public final static String TYPE_PUBLISH_TUI = "100";// 首次锄推荐
	public final static String TYPE_PUBLISH_SHOP = "102";// 首次锄买手店
	public final static String TYPE_REPUBLISH_TUI = "103";// 再次锄推荐
	public final static String TYPE_REPUBLISH_SHOP = "104";// 再次锄买手店
	/**
	 * Intent extra key under which onCreate expects the serialized PublishFeedData.
	 */
	public static String PARAM_PUBLISHFEEDDATAOBJECT = "publishFeedDataObject";

	/**
	 * Not null-checked anywhere, so the intent must carry this extra or init fails on its first
	 * field read.
	 */
	private PublishFeedData publishFeedDataObject;
	private EditText editText;
	private TextView number;
	private ImageView delete;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private TextView shopName;
	private String mImagePath;
	/**
	 * Limit enforced by onTextChanged, which also shows the remaining count in the number view.
	 */
	private static int MAXLENGHT = 140;
	/**
	 * Three photo paths, where index i belongs to image(i+1) and null marks a free slot;
	 * deleteImage and setupImage keep this in step with the views' visibility.
	 */
	private String[] imageList;

	private boolean isSyncSina;
	private ImageView syncsina;

	@Override
	public int getPanelID()
	{
		return 20;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishfeed);
		setFingBackEnable(false);
		Intent intent = getIntent();
		if (intent != null)
		{
			publishFeedDataObject = (PublishFeedData) intent.getSerializableExtra(PARAM_PUBLISHFEEDDATAOBJECT);
		}
		init();
	}

	private void init()
	{
		ETaoTitleView titleView = (ETaoTitleView) findViewById(R.id.title_view);
		titleView.setRightOnClickListener(this);
		StorageUtils.init(this);
		imageList = new String[3];
		editText = (EditText) findViewById(R.id.edittext);
		number = (TextView) findViewById(R.id.number);
		delete = (ImageView) findViewById(R.id.delete);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		shopName = (TextView) findViewById(R.id.shopname);

		syncsina = (ImageView) findViewById(R.id.syncsina);
		syncsina.setOnClickListener(this);
		// Each path between ";" separators fills the next hidden thumbnail; empty pieces are
		// skipped by setupImage, and pieces beyond the third are decoded and then recycled.
		if(!TextUtils.isEmpty(publishFeedDataObject.pics))
		{
			String[] temp = StringUtils2.split(publishFeedDataObject.pics, ";");
			for (String element : temp)
			{
				setupImage(element);
			}
		}
		
		if(!TextUtils.isEmpty(publishFeedDataObject.shopName))
		{
			shopName.setText(publishFeedDataObject.shopName);
		}

		// The sync switch starts from the saved preference under MoreActivity.SYNC_SINA.
		if (PreferenceUtil.getBoolean(TaoApplication.context, MoreActivity.SYNC_SINA))
		{
			syncsina.setImageDrawable(TaoApplication.resources.getDrawable(R.drawable.switch_on));
			isSyncSina = true;
		}
		else
		{
			syncsina.setImageDrawable(TaoApplication.resources.getDrawable(R.drawable.switch_off));
			isSyncSina = false;
		}

		// This runs after the preference check, so republishing always turns sync off whatever was
		// saved.
		if (PublishFeedActivity.TYPE_REPUBLISH_SHOP.equals(publishFeedDataObject.type) || PublishFeedActivity.TYPE_REPUBLISH_TUI.equals(publishFeedDataObject.type))
		{
			findViewById(R.id.shoplayout).setVisibility(View.GONE);
			findViewById(R.id.pictureselect).setVisibility(View.GONE);
			syncsina.setVisibility(View.GONE);
			this.isSyncSina = false;
		}
		
		// The text is set before the watcher is attached on the next step, so this prefill does
		// not pass through onTextChanged.
		if(!TextUtils.isEmpty(publishFeedDataObject.content))
		{
			editText.setText(publishFeedDataObject.content);
		}

		editText.addTextChangedListener(this);
		delete.setOnClickListener(this);
		findViewById(R.id.pictureselect).setOnClickListener(this);
		findViewById(R.id.userselect).setOnClickListener(this);
		findViewById(R.id.shoplayout).setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Places the cursor after any prefilled text and toggles the soft keyboard.
		editText.setSelection(editText.getEditableText().length());
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_right:
			// Whitespace-only text is rejected with a toast before any field of the shared object
			// changes.
			if (StringUtils2.isEmpty(editText.getText().toString().trim()))
			{
				ToastUtil.showRightOrWrongToast(TaoApplication.context, "内容不能为空", false);
				return ;
			}
			// 文字内容
			publishFeedDataObject.content = editText.getText().toString().trim();
			publishFeedDataObject.syncSina = isSyncSina;
			if(imageList!=null)
			{
				// Each non-null path is put in front of the string built so far, so slots a, null,
				// c give "c;a;", with a trailing separator.
				String pics = "";
				for(String temp : imageList)
				{
					if(temp!=null)
					{
						pics = temp+";"+pics;
					}
				}
				publishFeedDataObject.pics = pics;
			}

			// 位置信息
			if(LocationState.locationInfo!=null)
			{
				double longitude = LocationState.locationInfo.getLongitude();
				if(Double.isNaN(longitude))
				{
					longitude = LocationState.locationInfo.getBackupLongitude();
				}
				double latitude = LocationState.locationInfo.getLatitude();
				if(Double.isNaN(latitude))
				{
					latitude = LocationState.locationInfo.getBackupLatitude();
				}
				
				String city = LocationState.locationInfo.getCityName();
				
				// If the name contains 市 anywhere, its final character is dropped; for a name
				// ending in 市 this removes that suffix.
				if(city.contains("市"))
				{
					city = city.substring(0, city.length()-1);
				}
				
				publishFeedDataObject.latitude = String.valueOf(latitude);
				publishFeedDataObject.longitude = String.valueOf(longitude);
				publishFeedDataObject.city = city;
				// Dashes in the address become ";" separators.
				publishFeedDataObject.address = LocationState.locationInfo.getAddress().replace("-", ";");
			}
			
			// The filled object is wrapped in a Parameter for the provider looked up by
			// PublishFeedProvider.class.
			Parameter parameter = new Parameter();
			parameter.setValue(publishFeedDataObject);
			BusinessProvider provider = DataService.a().a(PublishFeedProvider.class, this);
			provider.a(parameter);

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			PublishingNotice publishFeedingNotify = new PublishingNotice();
			NotificationPoster posster = new NotificationPoster(this, mNotificationManager, publishFeedingNotify, 40);
			posster.show();

			PanelManager.getInstance().back2();

			break;
		case R.id.delete:
			editText.setText("");
			break;
		case R.id.shoplayout:
			PanelManager.getInstance().switchPanelForResult(19, null, REQUESTCODE_SHOPSELECT);
			break;
		case R.id.userselect:
			PanelManager.getInstance().switchPanelForResult(25, null, REQUESTCODE_FRIENDSELECT);
			break;
		case R.id.pictureselect:
			// The picker opens only while at least one slot is free; when all three hold a path, a
			// toast is shown instead.
			if(imageList[0]==null||imageList[1]==null||imageList[2]==null)
				ImagePicker.getInstance().showPickerDialog(this);
			else
			{
				ToastUtil.showRightOrWrongToast(TaoApplication.context, "最多拍摄3张照片", false);
			}
			break;
		case R.id.image1:
			// Tapping a thumbnail offers to delete it; the index is 1-based.
			deleteImage(1);
			break;
		case R.id.image2:
			deleteImage(2);
			break;
		case R.id.image3:
			deleteImage(3);
			break;
		case R.id.syncsina:
			// Turning sync on requires a SinaAccount login. If a login is needed and its result is
			// not SUCCESS, the switch stays off.
			if (isSyncSina)
			{
				isSyncSina = false;
				publishFeedDataObject.syncSina = false;
				syncsina.setImageDrawable(TaoApplication.resources.getDrawable(R.drawable.switch_off));
			}
			else
			{
				if (!AccountManager.getInstance().isLoggedIn(SinaAccount.class))
				{
					AccountManager.getInstance().login(SinaAccount.class, PublishFeedActivity.this, new LoginResultListener()
					{

						@Override
						public void onLoginResult(Class<? extends AbstractAccount> className, LoginResult result)
						{
							if (result == LoginResult.SUCCESS)
							{
								isSyncSina = true;
								publishFeedDataObject.syncSina = true;
								syncsina.setImageDrawable(TaoApplication.resources.getDrawable(R.drawable.switch_on));
							}

						}
					});
				}
				else
				{
					isSyncSina = true;
					publishFeedDataObject.syncSina = true;
					syncsina.setImageDrawable(TaoApplication.resources.getDrawable(R.drawable.switch_on));
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Code 10 takes the path from ImagePicker. The screen-sized bitmaps are recycled at once,
		// so only the path and EXIF orientation go on to ImageFilterActivity.
		case 10:
			mImagePath = ImagePicker.getInstance().getImagePath();
			if (!TextUtils.isEmpty(mImagePath))
			{
				int x = getResources().getDisplayMetrics().widthPixels;
				int y = getResources().getDisplayMetrics().heightPixels;
				Bitmap bitmap = BitmapUtil.loadScaledBitmap(mImagePath, x, y);

				if (bitmap != null)
				{
					bitmap.recycle();
				}
			}

			if (!TextUtils.isEmpty(mImagePath))
			{
				int mOrientation = BitmapUtil.getOrientation(mImagePath, null, null);
				int x = getResources().getDisplayMetrics().widthPixels;
				int y = getResources().getDisplayMetrics().heightPixels;
				Bitmap bitmap = BitmapUtil.loadScaledBitmap(mImagePath, x, y);

				if (bitmap != null)
				{
					bitmap.recycle();
				}

				Intent intent = new Intent(this, ImageFilterActivity.class);
				intent.putExtra("image_path", mImagePath);
				intent.putExtra("image_orientation", mOrientation);
				startActivityForResult(intent, 1004);
			}
			break;
		// Code 11 takes a content URI from the result. A scaled copy is saved to a new .jpg path
		// within a 307×427 dp box using the URI's orientation, then that path is filtered.
		case 11:

			if (data != null)
			{
				Uri uri = data.getData();

				if (uri != null)
				{
					mImagePath = StorageUtils.generateFilePath(".jpg");
					int mOrientation = BitmapUtil.getOrientation(null, this, uri);
					BitmapUtil.saveScaledImage(this, uri, BitmapUtil.dipToPx(this, 307.0F), BitmapUtil.dipToPx(this, 427.0F), mImagePath, mOrientation);
					Intent intent = new Intent(this, ImageFilterActivity.class);
					intent.putExtra("image_path", mImagePath);
					intent.putExtra("uri", uri);

					startActivityForResult(intent, 1004);
				}
			}
			break;

		default:
			break;

		// The chosen shop replaces itemId and shopName and switches the type to 102, so a type 100
		// post becomes a shop post.
		case REQUESTCODE_SHOPSELECT:
			if (data != null)
			{

				publishFeedDataObject.itemId = data.getStringExtra(ShopSelectActivity.PARAM_SHOPID);
				publishFeedDataObject.shopName = data.getStringExtra(ShopSelectActivity.PARAM_SHOPNAME);
				publishFeedDataObject.type = TYPE_PUBLISH_SHOP;
				shopName.setText(publishFeedDataObject.shopName);
			}
			break;

		// Selected nicks are appended to the text, which passes through onTextChanged, so the
		// 140-character cut also applies to them.
		case REQUESTCODE_FRIENDSELECT:
			if (resultCode == Activity.RESULT_OK)
			{
				if (data != null)
				{
					String nicks = data.getStringExtra("userlist");
					if (!TextUtils.isEmpty(nicks))
					{
						editText.setText((editText.getText().toString() + nicks));
					}
				}
			}

			break;
		// The filtered path enters the first free slot; if all three are full, setupImage recycles
		// the bitmap and the path is lost.
		case 1004:
			if (data != null)
			{
				mImagePath = data.getStringExtra("image_path");
				setupImage(mImagePath);
			}
			break;
		}
	}

	/**
	 * Only the dialog's OK clears anything. The slot becomes null and its view GONE, so setupImage
	 * can refill that same position.
	 */
	private void deleteImage(final int index)
	{
		final CustomDialog mTBDialog = new CustomDialog(this, TaoApplication.resources.getString(R.string.promptingtext), "确定要删除该照片");
		mTBDialog.setOkListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (index)
				{
				case 1:
					imageList[0] = null;
					image1.setImageDrawable(null);
					image1.setVisibility(View.GONE);
					break;
				case 2:
					imageList[1] = null;
					image2.setImageDrawable(null);
					image2.setVisibility(View.GONE);
					break;
				case 3:
					imageList[2] = null;
					image3.setImageDrawable(null);
					image3.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		});

		mTBDialog.setCancelButtonListener((View.OnClickListener) null);
		mTBDialog.show();
	}

	/**
	 * The slot is chosen by view visibility, not by imageList. A failed decode or an exception
	 * leaves every slot unchanged and only prints the stack trace.
	 */
	private void setupImage(String element)
	{
		if (!StringUtils2.isEmpty(element))
		{
			try
			{
				Bitmap bitMap = BitmapUtil.decodeFile(element);
				if (bitMap != null)
				{

					if (image1.getVisibility() == View.GONE)
					{
						image1.setVisibility(View.VISIBLE);
						image1.setImageBitmap(bitMap);
						imageList[0] = element;
					}
					else if (image2.getVisibility() == View.GONE)
					{
						image2.setVisibility(View.VISIBLE);
						image2.setImageBitmap(bitMap);
						imageList[1] = element;
					}
					else if (image3.getVisibility() == View.GONE)
					{
						image3.setVisibility(View.VISIBLE);
						image3.setImageBitmap(bitMap);
						imageList[2] = element;
					}
					else
					{
						bitMap.recycle();
					}

				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}

		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	/**
	 * Truncation calls setText, which re-enters this method; the text is then exactly 140 long, so
	 * the second pass only sets the counter. Example: pasting up to 150 characters cuts the text
	 * to 140 and shows 0.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		String content = editText.getText().toString();
		if (content.length() > MAXLENGHT)
		{
			content = content.substring(0, MAXLENGHT);
			editText.setText(content);
			editText.setSelection(MAXLENGHT);
		}
		// 计算剩余字数，更新剩余字数提示
		int last = MAXLENGHT - content.length();
		number.setText(String.valueOf(last));

	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

}
