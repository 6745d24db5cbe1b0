/*
 * Login choice screen with a three-page intro carousel paged by vertical flings and two buttons
 * that start Sina or Taobao login. mIndex is shared by init and onFling and selects the picture,
 * the message and the two indicator images. Each page change first sets animations for the
 * direction of travel, then swaps all four drawables. A successful login switches to panel 1 and
 * finishes this one, a failed one shows a toast, and the back key tears down every panel. An
 * intent extra can show an account-expired dialog before the carousel is set up.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.taobao.etaoshopping.account.AbstractAccount;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.LoginResultListener;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.account.SinaLogin;
import com.taobao.etaoshopping.account.TaobaoAccountProvider;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.customview.CustomDialog;
import com.taobao.etaoshopping.panel.PanelManager;

public class LoginSelectActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		ViewSwitcher.ViewFactory, LoginResultListener {

	/**
	 * Boolean extra, false by default; when true, the account-expired dialog is shown before init
	 * runs.
	 */
	public static String PARAM_SHOWDIALOG = "showdialog";
	
	private GestureDetector mGestureDetector;

	private ImageSwitcher mPicSwitcher, mIndicatorTopSwitcher,
			mIndicatorBottomSwitcher, mMsgSwitcher;

	/**
	 * Parallel arrays of three drawables, all read with mIndex; the two indicator arrays are read
	 * in opposite directions.
	 */
	private Drawable mPics[], mIndicatorUps[], mIndicatorDowns[], mMsgs[];

	/**
	 * Bottom margin in pixels for the picture views, computed once in init.
	 */
	private int mMarginBottom;

	private Animation mPicInUp, mPicOutUp, mPicInDown, mPicOutDown,
			mIndicatorInUp, mIndicatorOutUp, mIndicatorInDown, mIndicatorOutDown,
			mMsgIn, mMsgOut;

	/**
	 * Current page, kept in the range 0 to mPics.length - 1 by the clamps in onFling.
	 */
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginselect);

		Intent in = getIntent();

		if (in != null) {
			boolean showDialog = in.getBooleanExtra(PARAM_SHOWDIALOG, false);
			if (showDialog == true) {
				final CustomDialog dialog = new CustomDialog(this);
				dialog.setTitle("提示");
				dialog.setMessage("您的账号已经过期，请重新登录");
				dialog.setOkListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}

		init();
	}

	private void init() {
		// Converts 50dp to pixels for the current screen; at a density of 2.0 this gives 100.
		mMarginBottom = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());

		findViewById(R.id.sinalogin).setOnClickListener(this);
		findViewById(R.id.taobaologin).setOnClickListener(this);

		Resources res = this.getResources();
		mPics = new Drawable[] {
				res.getDrawable(R.drawable.intro_pic1),
				res.getDrawable(R.drawable.intro_pic2),
				res.getDrawable(R.drawable.intro_pic3)
		};

		// Entry 0 is null, so the top indicator switcher shows no image on the first page.
		mIndicatorUps = new Drawable[] {
				null,
				res.getDrawable(R.drawable.intro_indicator_up1),
				res.getDrawable(R.drawable.intro_indicator_up2)
		};

		// Read back to front: page i shows entry length - 1 - i, so page 0 shows
		// intro_indicator_up2 and page 2 shows intro_indicator_down0.
		mIndicatorDowns = new Drawable[] {
				res.getDrawable(R.drawable.intro_indicator_down0),
				res.getDrawable(R.drawable.intro_indicator_up1),
				res.getDrawable(R.drawable.intro_indicator_up2)
		};

		mMsgs = new Drawable[] {
				res.getDrawable(R.drawable.intro_msg1),
				res.getDrawable(R.drawable.intro_msg2),
				res.getDrawable(R.drawable.intro_msg3)
		};


		// The detector reports to this activity's gesture callbacks and is fed from onTouchEvent.
		mGestureDetector = new GestureDetector(this);

		mPicSwitcher = (ImageSwitcher) findViewById(R.id.pic_switcher);
		// Each switcher needs its factory before setImageDrawable is called, since the switcher
		// builds its child views from it; the picture views fill the parent above mMarginBottom.
		mPicSwitcher.setFactory(
				new ViewSwitcher.ViewFactory() {
					@Override
					public View makeView() {
						ImageView i = new ImageView(LoginSelectActivity.this);
						i.setScaleType(ImageView.ScaleType.FIT_CENTER);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT);
						lp.gravity = Gravity.CENTER;
						lp.setMargins(0, 0, 0, mMarginBottom);
						i.setLayoutParams(lp);
						return i;
					}
				});

		mIndicatorTopSwitcher = (ImageSwitcher) findViewById(R.id.indicator_top_switcher);
		// The indicator and message switchers use this activity's makeView, which gives centered
		// wrap-content views.
		mIndicatorTopSwitcher.setFactory(this);

		mIndicatorBottomSwitcher = (ImageSwitcher) findViewById(R.id.indicator_bottom_switcher);
		mIndicatorBottomSwitcher.setFactory(this);

		mMsgSwitcher = (ImageSwitcher) findViewById(R.id.msg_switcher);
		mMsgSwitcher.setFactory(this);

		mPicInUp = AnimationUtils.loadAnimation(this, R.anim.pic_in_up);
		mPicOutUp = AnimationUtils.loadAnimation(this, R.anim.pic_out_up);
		mPicInDown = AnimationUtils.loadAnimation(this, R.anim.pic_in_down);
		mPicOutDown = AnimationUtils.loadAnimation(this, R.anim.pic_out_down);

		mIndicatorInUp = AnimationUtils.loadAnimation(this, R.anim.indicator_in_up);
		mIndicatorOutUp = AnimationUtils.loadAnimation(this, R.anim.indicator_out_up);
		mIndicatorInDown = AnimationUtils.loadAnimation(this, R.anim.indicator_in_down);
		mIndicatorOutDown = AnimationUtils.loadAnimation(this, R.anim.indicator_out_down);

		mMsgIn = AnimationUtils.loadAnimation(this, R.anim.msg_in);
		mMsgOut = AnimationUtils.loadAnimation(this, R.anim.msg_out);

		// The initial images are set before any in or out animation is attached, so the first page
		// appears without a transition.
		mPicSwitcher.setImageDrawable(mPics[mIndex]);
		mIndicatorTopSwitcher.setImageDrawable(mIndicatorUps[mIndex]);
		mIndicatorBottomSwitcher.setImageDrawable(mIndicatorDowns[mIndicatorDowns.length - 1 - mIndex]);
		mMsgSwitcher.setImageDrawable(mMsgs[mIndex]);

		// The message switcher keeps this single pair of animations for both directions; only the
		// picture and indicator switchers change them per fling.
		mMsgSwitcher.setInAnimation(mMsgIn);
		mMsgSwitcher.setOutAnimation(mMsgOut);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		// Every animation and drawable field is used here without a null check, so init must have
		// run, which onCreate always does.
		mPicInUp.reset();
		mPicInUp = null;
		mPicOutUp.reset();
		mPicOutUp = null;
		mPicInDown.reset();
		mPicInDown = null;
		mPicOutDown.reset();
		mPicOutDown = null;

		mIndicatorInUp.reset();
		mIndicatorInUp = null;
		mIndicatorOutUp.reset();
		mIndicatorOutUp = null;
		mIndicatorInDown.reset();
		mIndicatorInDown = null;
		mIndicatorOutDown.reset();
		mIndicatorOutDown = null;

		mMsgIn.reset();
		mMsgIn = null;
		mMsgOut.reset();
		mMsgOut = null;

		for(int i=0; i<mPics.length; i++) {
			mPics[i] = null;
		}
		
		for(int i=0; i<mIndicatorUps.length; i++) {
			mIndicatorUps[i] = null;
		}
		
		for(int i=0; i<mIndicatorDowns.length; i++) {
			mIndicatorDowns[i] = null;
		}
		
		for(int i=0; i<mMsgs.length; i++) {
			mMsgs[i] = null;
		}
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every activity result is passed on to SinaLogin; requestCode is not filtered here.
		SinaLogin.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back removes every panel and destroys the PanelManager, and the key is consumed; other
		// keys pass through unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			PanelManager.getInstance().removeAllPanels();
			PanelManager.getInstance().destroy();
			isConsumed = true;
		}
		
		return isConsumed;
	}

	@Override
	public int getPanelID() {
		return 27;
	}

	@Override
	public void onClick(View v) {
		// Both logins report to onLoginResult on this activity.
		if (v.getId() == R.id.sinalogin) {
			AccountManager.getInstance().login(SinaAccount.class, this, this);
		} else if (v.getId() == R.id.taobaologin) {
			AccountManager.getInstance().login(TaobaoAccountProvider.class, this, this);
		}
	}

	@Override
	public void onLoginResult(
			Class<? extends AbstractAccount> accountProviderClass,
			LoginResult loginResult) {
		// Results other than SUCCESS and FAIL are ignored.
		if (loginResult == LoginResult.SUCCESS) {
			// open the home feed panel and close this one
			PanelManager.getInstance().switchPanelWithFinish(1, (Bundle) null);
		} else if (loginResult == LoginResult.FAIL) {
			ToastUtil.showRightOrWrongToast(TaoApplication.context, "登录失败", false);
		}
	}

	@Override
	public View makeView() {
		// Builds the child views for the top indicator, bottom indicator and message switchers.
		ImageView i = new ImageView(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		i.setLayoutParams(lp);
		return i;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gesture detector sees each touch first, and default handling runs only if the
		// detector did not handle it.
		boolean ret = mGestureDetector.onTouchEvent(ev);
		return (ret ? ret : super.onTouchEvent(ev));
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning false only marks the down event as unhandled; the detector keeps tracking it,
		// so the fling is still reported when the finger lifts.
		return false;
	}

	/**
	 * Pages the carousel on a fling whose slope |dy/dx| exceeds 1. For example, dy = -300 and dx =
	 * 100 gives 3 and passes, while dy = 50 and dx = 200 gives 0.25 and is rejected. With dx = 0
	 * the float division yields infinity and the fling passes, while dx = dy = 0 yields NaN and it
	 * is rejected.
	 */
	@Override
	public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX,
			float velocityY) {

		// only mostly vertical flings switch pages
		if (!(Math.abs((finish.getY() - start.getY())/(finish.getX() - start.getX())) > 1)) 
			return false;
		
		// While the picture in-animation is still running, the fling is consumed and ignored, so
		// the page can't change mid-transition; before the first fling there is no in-animation
		// and this check passes.
		if (mPicSwitcher.getInAnimation() != null && !mPicSwitcher.getInAnimation().hasEnded())
			return true;

		// Screen y grows downwards, so a positive dy is a downward fling.
		if (finish.getY() - start.getY() > 0) {
			// fling downwards: previous page
			mIndex--;
			// On the first page the decrement is undone and the fling is consumed with no change.
			if (mIndex < 0) {
				mIndex = 0;
				return true;
			}
			
			// The direction-specific animations are attached before the drawables are swapped,
			// because the switcher plays whatever animations are set at the moment of the swap.
			mPicSwitcher.setInAnimation(mPicInDown);
			mPicSwitcher.setOutAnimation(mPicOutDown);
			mIndicatorTopSwitcher.setInAnimation(mIndicatorInDown);
			mIndicatorTopSwitcher.setOutAnimation(mIndicatorOutDown);
			mIndicatorBottomSwitcher.setInAnimation(mIndicatorInDown);
			mIndicatorBottomSwitcher.setOutAnimation(mIndicatorOutDown);

			
			mPicSwitcher.setImageDrawable(mPics[mIndex]);
			mIndicatorTopSwitcher.setImageDrawable(mIndicatorUps[mIndex]);
			// With mIndex 1 this reads entry 3 - 1 - 1 = 1.
			mIndicatorBottomSwitcher.setImageDrawable(mIndicatorDowns[mIndicatorDowns.length - 1 - mIndex]);
			mMsgSwitcher.setImageDrawable(mMsgs[mIndex]);
			
			return true;
		}
		else if (finish.getY() - start.getY() < 0) {
			// fling upwards: next page
			mIndex++;
			// On the last page the increment is clamped back, for example from 3 to 2, and the
			// fling is consumed with no change.
			if (mIndex > mPics.length - 1) {
				mIndex = mPics.length - 1;
				return true;
			}
			
			// Upward flings use the "up" animation set for the picture and both indicators.
			mPicSwitcher.setInAnimation(mPicInUp);
			mPicSwitcher.setOutAnimation(mPicOutUp);
			mIndicatorTopSwitcher.setInAnimation(mIndicatorInUp);
			mIndicatorTopSwitcher.setOutAnimation(mIndicatorOutUp);
			mIndicatorBottomSwitcher.setInAnimation(mIndicatorInUp);
			mIndicatorBottomSwitcher.setOutAnimation(mIndicatorOutUp);
			
			
			mPicSwitcher.setImageDrawable(mPics[mIndex]);
			mIndicatorTopSwitcher.setImageDrawable(mIndicatorUps[mIndex]);
			mIndicatorBottomSwitcher.setImageDrawable(mIndicatorDowns[mIndicatorDowns.length - 1 - mIndex]);
			mMsgSwitcher.setImageDrawable(mMsgs[mIndex]);
			
			return true;
		}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * Scrolls, taps and long presses are left unhandled, so only flings change the page.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
