/*
 * Shows a list of image URLs full-size in a dialog gallery, with a strip of colored bars that
 * marks the current page. The constructor builds the dialog, the gallery and its adapter once.
 * setImageUrls refills the shared URL list, creates the image binder on first use and rebuilds the
 * bars. show displays the dialog and resumes loading. Any dismissal, including a single tap,
 * pauses loading. The inner adapter reads the same list, and its getItemId also moves the
 * highlighted bar. release frees the binder and drops the adapter and context, so the object
 * cannot be used afterwards.
 */
package com.taobao.etaoshopping.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.imagebinder.ImagePoolBinder;
import android.taobao.util.BitmapHelper;
import android.taobao.util.TaoLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.etaocommon.oom.Dialog;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.common.LocationState;

import java.util.ArrayList;

/**
 * Shows images in a dialog gallery, with a page indicator when there is more
 * than one image.
 */
public class ETImageScrollerView {
	
	private Dialog dialog;
	private SlowGallery gallery;
	/**
	 * Shared with the adapter, which reads the count and the URLs from it; setImageUrls refills it
	 * in place instead of replacing it.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private Context context;
	private ImagePoolBinder imageBinder = null;
	private bigGalleryImageAdapter galleryAdapter = null;
	private LinearLayout indexLayout = null;
	/**
	 * Index of the bar currently highlighted; getItemId moves the highlight from this index to the
	 * requested one.
	 */
	private int selectedIndex = 0;
	private int normalColor;
	private int selectedColor;

	public ETImageScrollerView(Context con) {
		context = con;
		normalColor = context.getResources().getColor(R.color.B_black);
		selectedColor = context.getResources().getColor(R.color.A_orange);
		if (dialog == null) {
			View dlg_view = LayoutInflater.from(
					context.getApplicationContext()).inflate(
					R.layout.etimagescrollerview, null);
			dialog = new Dialog(con, R.style.TBDialog);
			indexLayout = (LinearLayout) dlg_view
					.findViewById(R.id.big_gallery_index);
			gallery = (SlowGallery) dlg_view.findViewById(R.id.big_gallery);
			galleryAdapter = new bigGalleryImageAdapter();
			gallery.setAdapter(galleryAdapter);
			// A single tap anywhere on the gallery closes the dialog.
			gallery.setOnSingleTapListener(new SlowGallery.OnSingleTapListener() {

				@Override
				public void onSingleTap() {
					dialog.dismiss();
				}
			});
			// Every dismissal pauses image loading, and show resumes it, so images load only while
			// the dialog is visible.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					pauseImageLoading();
				}
			});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LocationState.latitudeIndex, LocationState.cellId
							- LocationState.updateCount);
			dialog.setContentView(dlg_view, lp);
		}
	}

	public void setImageUrls(String[] imageurl) {
		imageUrls.clear();
		if (imageurl != null) {
			for (String img : imageurl) {
				imageUrls.add(img);
			}
		}
		// The binder is created on the first non-empty list and reused after that. While a big
		// image downloads, its progress maker draws a placeholder showing the load percentage.
		if (imageurl != null && imageurl.length > 0 && imageBinder == null) {
			imageBinder = new ImagePoolBinder(R.anim.fade_in, "Big_ImageBinder",
					TaoApplication.context,1,2);
			imageBinder.a(true);
			imageBinder.a(new ImageBinder.ProgressImageMaker() {
				@Override
				public Drawable makeProgress(int percent, String arg1) {
					TaoLog.a("yp", "percent:" + percent);
					return BitmapHelper.a(
							context.getResources().getDrawable(
									R.drawable.picture_load), context
									.getResources().getDimensionPixelSize(
											R.dimen.progress_font_size),
							context.getResources().getColor(
									R.color.progress_dark_backgroud), context
									.getResources().getColor(
											R.color.progress_dark_foregroud),
							LocationState.accuracy, percent);
				}
			});
		}
		// The bars are built only for two or more images, one equal-weight bar per image. The
		// first bar starts highlighted to match selection 0.
		if (imageurl != null && 2 <= imageurl.length) {
				indexLayout.removeAllViews();
				for (int x = 0; x < imageurl.length; x++) {
					ImageView imageView = new ImageView(context);
					imageView.setBackgroundColor(normalColor);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					lp.weight = 1;
					indexLayout.addView(imageView, lp);
				}
				((ImageView)indexLayout.getChildAt(0)).setBackgroundColor(selectedColor);
				indexLayout.setVisibility(View.VISIBLE);
			
		} else {
			indexLayout.setVisibility(View.GONE);
		}
		// Selection and highlight are reset together, so the bars and the gallery agree before the
		// adapter reloads.
		selectedIndex = 0;
		gallery.setSelection(0);
		galleryAdapter.notifyDataSetChanged();
	}

	public void show() {
		// Any exception from showing the dialog is swallowed, and in that case loading is not
		// resumed.
		if (!dialog.isShowing()) {
			try {
				dialog.show();
				resumeImageLoading();
			} catch (Exception e) {

			}
		}
	}

	private void pauseImageLoading() {
		if (imageBinder != null)
			imageBinder.b();
	}

	private void resumeImageLoading() {
		if (imageBinder != null)
			imageBinder.c();
	}

	/**
	 * After release the adapter and context are null, so setImageUrls and show must not be called
	 * again. The adapter's getView then returns convertView without loading an image.
	 */
	public void release() {
		if (imageBinder != null)
			imageBinder.f();
		imageUrls.clear();
		if (dialog != null)
			dialog.setOnDismissListener(null);
		galleryAdapter = null;
		context = null;
	}

	/**
	 * Supplies the gallery with one full-size ImageView per URL, reusing convertView when one is
	 * given.
	 */
	public class bigGalleryImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public String getItem(int position) {
			return imageUrls.get(position);
		}

		// also moves the page indicator to the requested position
		@Override
		public long getItemId(int position) {
			// Example: with three bars and selectedIndex 0, a call for position 2 highlights bar
			// 2, resets bar 0 and stores 2; a repeat call for 2 changes nothing. Bars are
			// recolored only while the strip is visible, but the index is stored either way.
			if (selectedIndex != -1 && selectedIndex != position) {
				if (indexLayout != null
						&& indexLayout.getVisibility() == View.VISIBLE) {
					if ((ImageView) indexLayout.getChildAt(position) != null) {
						((ImageView) indexLayout.getChildAt(position))
								.setBackgroundColor(selectedColor);
					}
					if ((ImageView) indexLayout.getChildAt(selectedIndex) != null) {
						((ImageView) indexLayout.getChildAt(selectedIndex))
								.setBackgroundColor(normalColor);
					}
				}
				selectedIndex = position;
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (context != null) {
				if (convertView == null) {
					ImageView iv = new ImageView(context.getApplicationContext());
					iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
							Gallery.LayoutParams.FILL_PARENT));
					convertView = iv;
				}
				((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_CENTER);
				// This relies on imageBinder existing; getCount is zero until setImageUrls adds
				// URLs, and that call creates the binder.
				imageBinder.a(getItem(position),
							(ImageView) convertView);
			}
			return convertView;
		}
	}
}
