package com.taobao.etaoshopping.common;

import android.text.TextUtils;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.image.ImageUrlStrategy;

public class ImageUrlUtil {
	/**
	 * Build image url with specified cdn.
	 * 
	 * @param pic
	 *            Path of image.
	 * @param size
	 *            Size type.
	 * @param img01Cdn
	 *            Whether img01 cdn or img02.
	 * @return Built image url.
	 */
	public static String buildImageUrl(String pic, int size, boolean img01Cdn) {
		String imageUrl = null;

		// An empty path or the literal text "null" gives a null url.
		if (!TextUtils.isEmpty(pic) && !"null".equals(pic)) {
			if (img01Cdn) {
				imageUrl = buildCdnUrl(TaoApplication.context.getString(R.string.img01_cdn_url, pic), size);
			} else {
				imageUrl = buildCdnUrl(TaoApplication.context.getString(R.string.img02_cdn_url, pic), size);
			}
		}

		return imageUrl;
	}

	public static String buildCategoryImageUrl(String catpath, String color_path, int size) {
		String imageUrl = null;

		if (!TextUtils.isEmpty(catpath) && !"null".equals(catpath)) {
			// Only the first space-separated segment is used, e.g. "50 1201 3" gives "50".
			// color_path fills the second format argument.
			String[] catpaths = catpath.trim().split(" ");

			if (catpaths != null && catpaths.length > 0) {
				if (!TextUtils.isEmpty(catpaths[0]) && !"null".equals(catpaths[0])) {
					imageUrl = buildCdnUrl(TaoApplication.context.getString(R.string.cat_img_cdn_url,
							catpaths[0], color_path), size);
				}
			} else {
				if (!TextUtils.isEmpty(catpath.trim()) && !"null".equals(catpath.trim())) {
					imageUrl = buildCdnUrl(TaoApplication.context.getString(R.string.cat_img_cdn_url,
							catpath.trim(), color_path), size);
				}
			}
		}

		return imageUrl;
	}

	/**
	 * Build image url with specified size type.
	 * 
	 * @param url
	 *            Image url.
	 * @param size
	 *            Size type.
	 * @return Built image url.
	 */
	public static String buildCdnUrl(String url, int size) {
		// Every builder passes through here, so resizing by size type happens in one place.
		return ImageUrlStrategy.resizeUrl(url, size);
	}
}
