/*
 * Shows one photo, lets the user apply one of twelve preset filters picked from a horizontal strip
 * of thumbnails, and returns the path of the saved result. onCreate loads the source from an
 * "image_path" extra, a shared stream Uri or a "uri" extra into mBitmap, which no filter touches;
 * resetEffect copies it into mBmpEffect, the bitmap every filter edits in place. A thumbnail tap
 * moves image_frame onto it and starts ImageEffectTask, which runs the filter numbered by the
 * view's tag on a worker thread and then shows mBmpEffect. While a task is busy, effect taps and
 * OK are ignored; OK writes mBmpEffect to mImagePath.
 */
package com.taobao.etaoshopping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taobao.etaoshopping.util.BitmapUtil;
import com.taobao.etaoshopping.util.StorageUtils;
import com.taobao.image.ImageProcess;

public class ImageFilterActivity extends Activity implements View.OnClickListener {

    /**
     * Decoded source image; it is never passed to a filter, so it can always rebuild the working
     * copy.
     */
    private Bitmap mBitmap = null;
    /**
     * Working copy that filters write into; shown after each task and saved on OK.
     */
    private Bitmap mBmpEffect = null;
    private ImageButton mCancelBtn;
    private ImageButton mOkBtn;
    private int mOrientation = 0;
    /**
     * Both where the image is read from and where the result is saved; a Uri source replaces it
     * with a newly generated .jpg path.
     */
    private String mImagePath;

    private RelativeLayout image_original_layout;

    private RelativeLayout image_effect1_layout;

    private RelativeLayout image_effect2_layout;

    private RelativeLayout image_effect3_layout;

    private RelativeLayout image_effect4_layout;

    private RelativeLayout image_effect5_layout;

    private RelativeLayout image_effect6_layout;

    private RelativeLayout image_effect7_layout;

    private RelativeLayout image_effect8_layout;

    private RelativeLayout image_effect9_layout;

    private RelativeLayout image_effect10_layout;

    private RelativeLayout image_effect11_layout;

    private RelativeLayout image_effect12_layout;

    private ProgressBar progressBar;
    private Animation animationIn, animationOut;

    private android.widget.HorizontalScrollView friendScrollView;
    /**
     * Tracks whether the thumbnail strip is shown; flipped by taps on the photo.
     */
    private boolean isDisplay = true;

    private ImageView photoView;
    private ImageView image_frame;

    private Handler mHandler = new Handler();
    /**
     * Current or last filter task; isTaskRunning reads its status to keep runs from overlapping.
     */
    private ImageEffectTask mTask = null;
    /**
     * Tag number of the layout that currently holds image_frame, 0 for the original layout; starts
     * at 0.
     */
    private int checkedNum;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    static final int BIGGER = 3;
    static final int SMALLER = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);

        mImagePath = getIntent().getStringExtra("image_path");
        mOrientation = getIntent().getIntExtra("image_orientation", 0);

        Uri imageUri = null;
        Intent itShare = getIntent();
        // A share intent carrying EXTRA_STREAM sets imageUri whatever its scheme, so the Uri
        // branch below loads it; a content or file scheme also gets a fresh .jpg path here.
        if (itShare != null && itShare.getAction() != null && itShare.getAction().equals(Intent.ACTION_SEND)) {
            Bundle b = itShare.getExtras();
            if (b.containsKey(Intent.EXTRA_STREAM)) {
                imageUri = (Uri) b.getParcelable(Intent.EXTRA_STREAM);
                String mime = imageUri.getScheme();
                if (mime.equals("content") || mime.equals("file")) {
                    if (imageUri != null) {
                        mImagePath = StorageUtils.generateFilePath(".jpg");
                    }
                }
            }
        }

        mCancelBtn = (ImageButton) findViewById(R.id.cancel_btn);
        mOkBtn = (ImageButton) findViewById(R.id.ok_btn);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        photoView = (ImageView) this.findViewById(R.id.camera_photo);

        // 加载图片
        if (!TextUtils.isEmpty(mImagePath)) {
            // A decode failure is only logged; mBitmap then stays null and the activity finishes
            // below unless a Uri source follows.
            try {
                mBitmap = BitmapUtil.decodeFile(mImagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Falls back to a "uri" extra when no shared stream was found.
        if (imageUri == null) {
            imageUri = getIntent().getParcelableExtra("uri");
        }

        if (imageUri != null) {
            // A Uri source gets a new .jpg path and is loaded through saveScaledImage with 307 by
            // 427 dip bounds and the orientation read from the Uri, replacing anything decoded
            // from the path extra.
            mImagePath = StorageUtils.generateFilePath(".jpg");
            mOrientation = BitmapUtil.getOrientation(null, this, imageUri);
            mBitmap = BitmapUtil.saveScaledImage(this, imageUri, BitmapUtil.dipToPx(this, 307.0F), BitmapUtil.dipToPx(this, 427.0F),
                    mImagePath, mOrientation);
        } else {
            // Only a path source is rotated here, by the "image_orientation" extra, and only when
            // that value is positive.
            if (mOrientation > 0) {
                mBitmap = BitmapUtil.rotateBitmap(mBitmap, mOrientation);
            }
        }
        if (mBitmap != null) {
            photoView.setImageBitmap(mBitmap);
            resetEffect();
        } else {
            // With no image the activity closes at once; returning early means none of the
            // controls below are looked up or given listeners.
            finish();
            return;
        }

        animationIn = AnimationUtils.loadAnimation(this, R.anim.menu_in);
        animationOut = AnimationUtils.loadAnimation(this, R.anim.menu_out);

        friendScrollView = (android.widget.HorizontalScrollView) findViewById(R.id.images_scrollview);
        photoView.setOnClickListener(this);
        image_frame = (ImageView) findViewById(R.id.image_frame);
        // Each layout's tag must be a numeric string matching its effect number, 0 for the
        // original up to 12, since frameAnimation and dealwithBimap parse it with Integer.valueOf.
        image_original_layout = (RelativeLayout) findViewById(R.id.image_original_layout);
        image_original_layout.setOnClickListener(this);
        image_effect1_layout = (RelativeLayout) findViewById(R.id.image_effect1_layout);
        image_effect1_layout.setOnClickListener(this);
        image_effect2_layout = (RelativeLayout) findViewById(R.id.image_effect2_layout);
        image_effect2_layout.setOnClickListener(this);
        image_effect3_layout = (RelativeLayout) findViewById(R.id.image_effect3_layout);
        image_effect3_layout.setOnClickListener(this);
        image_effect4_layout = (RelativeLayout) findViewById(R.id.image_effect4_layout);
        image_effect4_layout.setOnClickListener(this);
        image_effect5_layout = (RelativeLayout) findViewById(R.id.image_effect5_layout);
        image_effect5_layout.setOnClickListener(this);
        image_effect6_layout = (RelativeLayout) findViewById(R.id.image_effect6_layout);
        image_effect6_layout.setOnClickListener(this);
        image_effect7_layout = (RelativeLayout) findViewById(R.id.image_effect7_layout);
        image_effect7_layout.setOnClickListener(this);
        image_effect8_layout = (RelativeLayout) findViewById(R.id.image_effect8_layout);
        image_effect8_layout.setOnClickListener(this);
        image_effect9_layout = (RelativeLayout) findViewById(R.id.image_effect9_layout);
        image_effect9_layout.setOnClickListener(this);
        image_effect10_layout = (RelativeLayout) findViewById(R.id.image_effect10_layout);
        image_effect10_layout.setOnClickListener(this);
        image_effect11_layout = (RelativeLayout) findViewById(R.id.image_effect11_layout);
        image_effect11_layout.setOnClickListener(this);
        image_effect12_layout = (RelativeLayout) findViewById(R.id.image_effect12_layout);
        image_effect12_layout.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    /**
     * Rebuilds mBmpEffect as a fresh ARGB_8888 bitmap from mBitmap's pixels, so the next filter
     * starts from the unfiltered image.
     */
    private void resetEffect() {

        if (mBmpEffect != null) {
            // The old copy is detached from photoView first, so the view does not draw a bitmap
            // that is about to be recycled.
            photoView.setImageBitmap(null);
            mBmpEffect.recycle();
        }
        // retry a few times in case the copy runs out of memory
        for (int i = 0; i <= 3; i++) {
            // The loop allows up to four attempts, i from 0 to 3, and stops at the first success;
            // if all four throw, mBmpEffect keeps its previous reference.
            try {
                final int[] szColors = BitmapUtil.getPixels(mBitmap);
                mBmpEffect = Bitmap.createBitmap(szColors, mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pending or running counts as busy; a null task or a finished one does not.
     */
    private boolean isTaskRunning() {
        return mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Runs the filter named by the tapped view's tag. When resetOriginalBitmap is true the work
     * starts from a fresh copy of the original, so filters do not stack; false, used only for
     * effect 11, applies on top of whatever mBmpEffect already holds.
     */
    private void dealwithBimap(View view, boolean resetOriginalBitmap) {
        // While a task is busy the tap is dropped entirely and the frame stays where it is.
        if (isTaskRunning()) {
            return;
        }
        frameAnimation((ViewGroup) view);
        if (resetOriginalBitmap) {
            resetEffect();
        }
        // Reached only when any earlier task has finished, so this just drops the old reference;
        // an AsyncTask instance can be executed only once, hence the new one below.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        mTask = new ImageEffectTask(mHandler);
        // The tag string becomes the effect number, so tag "5" runs OldPhoto; the original is
        // shown while the task works, and onPostExecute swaps in mBmpEffect.
        mTask.execute(Integer.valueOf((String) view.getTag()));
        photoView.setImageBitmap(mBitmap);
    }

    /**
     * Moves the single image_frame view from the layout numbered checkedNum to the tapped one,
     * then records the new number; it is removed first because a View that has a parent cannot be
     * added to another. Example: frame on effect 3, tap on the layout tagged "7": it leaves
     * image_effect3_layout, joins the tapped layout, and checkedNum becomes 7.
     */
    private void frameAnimation(ViewGroup view) {
        switch (checkedNum) {
            case 0:
                image_original_layout.removeView(image_frame);
                break;
            case 1:
                image_effect1_layout.removeView(image_frame);
                break;
            case 2:
                image_effect2_layout.removeView(image_frame);
                break;
            case 3:
                image_effect3_layout.removeView(image_frame);
                break;
            case 4:
                image_effect4_layout.removeView(image_frame);
                break;
            case 5:
                image_effect5_layout.removeView(image_frame);
                break;
            case 6:
                image_effect6_layout.removeView(image_frame);
                break;
            case 7:
                image_effect7_layout.removeView(image_frame);
                break;
            case 8:
                image_effect8_layout.removeView(image_frame);
                break;
            case 9:
                image_effect9_layout.removeView(image_frame);
                break;
            case 10:
                image_effect10_layout.removeView(image_frame);
                break;
            case 11:
                image_effect11_layout.removeView(image_frame);
                break;
            case 12:
                image_effect12_layout.removeView(image_frame);
                break;

            default:
                break;
        }
        view.addView(image_frame);
        checkedNum = Integer.valueOf((String) view.getTag());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_photo:
                // Hides the strip with the out animation or shows it with the in animation,
                // flipping isDisplay to match.
                if (isDisplay) {
                    friendScrollView.startAnimation(animationOut);
                    isDisplay = false;
                    friendScrollView.setVisibility(View.GONE);
                } else {
                    isDisplay = true;
                    friendScrollView.setVisibility(View.VISIBLE);
                    friendScrollView.startAnimation(animationIn);
                }
                break;

            case R.id.image_original_layout:
                // Returns to the unfiltered image: the frame moves here, mBmpEffect is rebuilt
                // from mBitmap and the original is shown.
                frameAnimation((ViewGroup) v);
                resetEffect();
                photoView.setImageBitmap(mBitmap);
                break;
            case R.id.image_effect1_layout:
            case R.id.image_effect2_layout:
            case R.id.image_effect3_layout:
            case R.id.image_effect4_layout:
            case R.id.image_effect5_layout:
            case R.id.image_effect6_layout:
            case R.id.image_effect7_layout:
            case R.id.image_effect8_layout:
            case R.id.image_effect9_layout:
            case R.id.image_effect10_layout:
            case R.id.image_effect12_layout:
                dealwithBimap(v, true);
                break;
            // Effect 11 keeps the current working copy, so its vignette lands on top of any filter
            // already applied.
            case R.id.image_effect11_layout:
                dealwithBimap(v, false);
                break;

            case R.id.cancel_btn:
                finish();
                break;
            case R.id.ok_btn:
                // A tap while a filter is busy does nothing. If no filter was ever run, mBmpEffect
                // is the unfiltered copy made in onCreate, and that is what gets saved.
                if (isTaskRunning()) {
                    break;
                }
                // 保存所选图片
                BitmapUtil.saveBitmap(mImagePath, mBmpEffect);
                // The caller gets the saved path under the same "image_path" key this activity
                // reads its input from.
                Intent intent = new Intent();
                intent.putExtra("image_path", mImagePath);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyBackClick = false;
        // Back finishes without setResult, so the caller sees RESULT_CANCELED, as with the cancel
        // button, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            keyBackClick = true;
        } else {
            keyBackClick = super.onKeyDown(keyCode, event);
        }
        return keyBackClick;
    }

    /**
     * Runs one filter: the effect number goes in, applyEffect edits mBmpEffect on a worker thread,
     * and the UI-thread callbacks hide the progress bar and show mBmpEffect whether the task
     * completes or is cancelled.
     */
    public class ImageEffectTask extends AsyncTask<Integer, Object, Object> {

        Handler handler;

        @Override
        protected Object doInBackground(Integer... params) {
            return applyEffect(params);
        }

        public ImageEffectTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, so the spinner appears
            // right away.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            photoView.setImageBitmap(mBmpEffect);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task still shows mBmpEffect in whatever state the filter left it.
            progressBar.setVisibility(View.GONE);
            photoView.setImageBitmap(mBmpEffect);
        }

        /**
         * Applies effect number args[0], 1 to 12, to mBmpEffect in place and returns that number;
         * 0 or any other value leaves the bitmap as it is. A null mBmpEffect, which happens only
         * if resetEffect never produced a copy, skips the work.
         */
        protected Object applyEffect(Integer... args) {
            if (mBmpEffect == null) {
                return args[0];
            }

            // Any Throwable from a filter, OutOfMemoryError included, is logged and swallowed, so
            // the task still completes and onPostExecute still runs.
            try {
                switch (args[0]) {
                    // 应用效果
                    case 1:
                        ImageProcess.Earlybird(mBmpEffect);
                        break;
                    case 2:
                        ImageProcess.Portrait(mBmpEffect);
                        break;
                    case 3:
                        ImageProcess.InFection(mBmpEffect);
                        break;
                    case 4:
                        ImageProcess.Kelvin(mBmpEffect);
                        break;
                    case 5:
                        ImageProcess.OldPhoto(mBmpEffect);
                        break;
                    case 6:
                        ImageProcess.Sutro(mBmpEffect);
                        break;
                    case 7:
                        ImageProcess.XPro2(mBmpEffect);
                        break;
                    case 8:
                        ImageProcess.Toaster(mBmpEffect);
                        break;
                    case 9:
                        ImageProcess.Elegance(mBmpEffect);
                        break;
                    case 10:
                        ImageProcess.Inkwell(mBmpEffect);
                        break;
                    case 11:
                        // The vignette alone takes extra arguments, passed here as fixed values.
                        ImageProcess.Vignette(mBmpEffect, 10, 10, 50);
                        break;
                    case 12:
                        ImageProcess.Sketch(mBmpEffect);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return args[0];
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Status is captured before cancelling, so the check below knows whether a worker may
        // still be editing mBmpEffect; cancel(true) interrupts the worker but does not wait for it
        // to stop.
        boolean taskRunning = isTaskRunning();
        if (taskRunning) {
            mTask.cancel(true);
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        // mBmpEffect is recycled only when no task was running, since a cancelled worker may still
        // be writing to it.
        if (!taskRunning && mBmpEffect != null && !mBmpEffect.isRecycled()) {
            mBmpEffect.recycle();
        }
        super.onDestroy();
    }

    private void quit() {
    }

    @Override
    public void onBackPressed() {
        quit();
    }
}
