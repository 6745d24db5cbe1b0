/*
 * Rewrites image URLs of the form base_WIDTHxHEIGHT.ext so a size suited to screen width, network
 * and quality mode is fetched. parseImageInfo splits such a URL, buildUrl joins the parts again,
 * and nearestCdnSize snaps computed sizes onto cdnSizes. b picks the target size, a picks the
 * closest larger variant from a file list, c strips the size suffix; in mode 0 all three return
 * their input.
 */
package com.taobao.etaoshopping.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.taobao.util.TaoLog;

import com.taobao.tao.imagepool.IImageQualityStrategy;
import com.taobao.tao.imagepool.ImagePool;

public class ImageUrlStrategy implements IImageQualityStrategy {
	
	public static int imageSizeLarge = 570;
	public static int imageSizeMedium = 430;
	public static int imageSizeSmall = 60;
	public static int imageSizeThumb = 40;
	/** CDN支持的图片尺寸 */
	private static int[] cdnSizes = new int[] { 24, 30, 40, 60, 64, 70, 80, 90,
			100, 110, 120, 128, 160, 170, 250, 310, 430, 570, 670 };
	private static int wifiScaleNum = 2;
	private static int lowNetScaleNum = 3;
	private static int lowNetScaleDen = 4;
	private static int midNetScaleNum = 3;
	private static int midNetScaleDen = 2;
	private static int highNetScaleNum = 3;
	private static int highNetScaleDen = 2;
	/**
	 * 0 leaves URLs untouched; in b, 3 takes the wifi sizing on every screen class and 2 the
	 * non-wifi sizing on high and low resolution screens, while the webp suffix follows the real
	 * network.
	 */
	private int qualityMode = 1;
	private Context context;
	private int screenWidth;
	private int screenHeight;

	public ImageUrlStrategy(Context context, int screenWidth, int screenHeight) {
		super();
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public void a(int mode) {
		qualityMode = mode;
		ImagePool.a().b();
	}

	/** 从图片url中解析出的文件名、尺寸和扩展名 */
	static class ImageInfo {
		String extension;
		String basePath;
		int width;
		int height;
	}

	/**
	 * Base a/p, 120, 120 and .jpg give a/p_120x120.jpg; the extension keeps its leading dot.
	 */
	static String buildUrl(ImageInfo info) {
		StringBuilder buffer = new StringBuilder("");
		buffer.append(info.basePath);
		buffer.append('_');
		buffer.append(info.width);
		buffer.append('x');
		buffer.append(info.height);
		buffer.append(info.extension);

		return buffer.toString();
	}

	public static String resizeUrl(String urlString, int size) {
		String srcUrl = urlString;
		String retUrl = srcUrl;
		if (-1 != size && srcUrl != null && srcUrl.indexOf("shopmall") != -1) {
			// 解析url中的尺寸信息，然后根据新的大小重新组合成新的url
			ImageInfo info = parseImageInfo(srcUrl);
			// With no parsable size suffix the whole URL becomes the base, so p.png with size 100
			// becomes p.png_100x100.jpg.
			if (info == null) {
				info = new ImageInfo();
				int index = srcUrl.lastIndexOf('.');
				if (index < 0) {
					return retUrl;
				}
				info.extension = ".jpg";
				info.basePath = srcUrl;
				info.width = size;// 定长
				info.height = size;// 定长
			} else {
				info.height = size;// 定长
				info.width = size;// 定长
			}

			retUrl = buildUrl(info);
		}
		return retUrl;
	}

	static ImageInfo parseImageInfo(String url) {
		ImageInfo imgInfo = new ImageInfo();
		// Parsing walks backwards from the last dot, then the last x, then the last underscore:
		// a/p_60x80.jpg gives base a/p, width 60, height 80, extension .jpg.
		int start = url.lastIndexOf('.');
		if (start < 0) {
			return null;
		}
		imgInfo.extension = url.substring(start);

		int pos = url.lastIndexOf('x', start - 1);
		if (pos < 0) {
			return null;
		}
		int height = 0;
		// A non-digit between x and the dot makes the result null; an empty run leaves the value
		// 0.
		for (int i = pos + 1; i < start; i++) {
			char c = url.charAt(i);
			if (c >= '0' && c <= '9') {
				height = height * 10 + (c - '0');
			} else {
				return null;
			}
		}
		start = pos;
		pos = url.lastIndexOf('_', start - 1);
		if (pos < 0) {
			return null;
		}
		imgInfo.basePath = url.substring(0, pos);
		int width = 0;
		for (int i = pos + 1; i < start; i++) {
			char c = url.charAt(i);
			if (c >= '0' && c <= '9') {
				width = width * 10 + (c - '0');
			} else {
				return null;
			}
		}

		imgInfo.width = width;
		imgInfo.height = height;

		return imgInfo;
	}

	/** 查找与origin最接近的cdn尺寸 */
	static int nearestCdnSize(int origin, boolean greatthanOrEqual) {
		int index = findNearestIndex(cdnSizes, origin, greatthanOrEqual);

		return cdnSizes[index];
	}

	/** 二分查找算法，返回当前或最接近的下标 */
	static int findNearestIndex(int[] srcArray, int key, boolean greatthanOrEqual) {
	    
		int low = 0;
		int high = srcArray.length - 1;
		while (low <= high) {
			int mid = (low + high) / 2;
			int midVal = srcArray[mid];
			if (key == midVal) {
				return mid;
			} else if (key < midVal) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		// cdnSizes must stay sorted for this search; an absent key leaves high on the largest
		// entry below it, or -1 below every entry, which returns the first index.
		if (high < 0) {
			return 0;
		}
		// Rounding up steps one higher unless at the last entry, so 65 gives 70 and anything above
		// 670 gives 670; rounding down keeps high, so 65 gives 64.
		if (greatthanOrEqual) {
			if (key > srcArray[high]) {
				if (high + 1 <= srcArray.length - 1) {
					high = high + 1;
				}
			}
		} else {
			if (key < srcArray[high]) {
				if (high - 1 >= 0) {
					high = high - 1;
				}
			}
		}

		return high;
	}

	/** 判断输入值是否是cdn的尺寸 */
	private boolean isCdnSize(int size) {
		for (int i = 0; i < cdnSizes.length; i++) {
			if (cdnSizes[i] == size)
				return true;
		}

		return false;
	}

	@Override
	public String b(String srcUrl) {
		if (this.qualityMode == 0) {
			// 质量模式为0时不改变url
		} else if (srcUrl == null) {
			TaoLog.e("TaoSdk.ImgPool", "null pointer originUrl");
		} else if (srcUrl.indexOf("shopmall") != -1) {

			String returnUrl = srcUrl;
			ImageInfo info = parseImageInfo(srcUrl);
			if (info == null) {
				return srcUrl;
			}

			if (isCdnSize(info.width) == false) {
				TaoLog.e("Shopmall", "the url size is not a cdn size url:"
						+ srcUrl);
			}

			boolean isWifi = isWifi();
			// Screens at least 640 wide scale up: 60x60 becomes 120x120 on wifi and 90x90 off it.
			if (isHighResScreen()) {
				// 高分辨率
				if(isWifi && this.qualityMode != 2 || this.qualityMode == 3){
				returnUrl = info.basePath
						+ "_"
						+ nearestCdnSize(info.width * wifiScaleNum, true)
						+ "x"
						+ nearestCdnSize(info.height * wifiScaleNum, true)
						+ info.extension;
				
				}else if(!isWifi && this.qualityMode != 3 || this.qualityMode == 2){
					returnUrl = info.basePath
							+ "_"
							+ nearestCdnSize(info.width * highNetScaleNum/highNetScaleDen, true)
							+ "x"
							+ nearestCdnSize(info.height * highNetScaleNum/highNetScaleDen, true)
							+ info.extension;
				}
			} else if (isLowResScreen()) {
				// 小分辨率
				if(!isWifi && this.qualityMode != 3 || this.qualityMode == 2){
				// Under 480 wide the size drops to three quarters, rounded down to a CDN size and
				// capped at 310: 430 gives 322, which snaps to 310.
				int targeImageWidth =nearestCdnSize(info.width * lowNetScaleNum / lowNetScaleDen, false);
				targeImageWidth = targeImageWidth > 310 ? 310 : targeImageWidth;
				int targetImageHeight =nearestCdnSize(info.height * lowNetScaleNum / lowNetScaleDen, false);
				targetImageHeight = targetImageHeight > 310 ? 310 : targetImageHeight;
				returnUrl = info.basePath
						+  "_"
						+ targeImageWidth
						+ "x"
						+ targetImageHeight
						+ info.extension;
				}
			} else {
				// 正常分辨率
				if(isWifi || this.qualityMode == 3){
				// Other screens scale by 3/2 rounded up, capped at 430: 310 gives 465, snaps to
				// 570, capped to 430.
				int targeImageWidth =nearestCdnSize(info.width * midNetScaleNum / midNetScaleDen, true);
				targeImageWidth = targeImageWidth > 430 ? 430 : targeImageWidth;
				int targetImageHeight =nearestCdnSize(info.height * midNetScaleNum / midNetScaleDen, true);
				targetImageHeight = targetImageHeight > 430 ? 430 : targetImageHeight;
				returnUrl = info.basePath
						+  "_"
						+ targeImageWidth
						+ "x"
						+ targetImageHeight
						+ info.extension;
				}
			}
			// Added whenever WebP is usable off wifi, even when no branch changed the size.
			if((WebpDecoder.isWebpUsable() && !isWifi)){
				returnUrl = returnUrl+"_.webp";
			}
			
			TaoLog.d("TaoSdk.ImgPool", "decideUrl ImageStrategy: "
					+ returnUrl);
			return returnUrl;
		}
		return srcUrl;
	}

	private boolean isHighResScreen() {
		return screenWidth >= 640;
	}

	private boolean isLowResScreen() {
		return screenWidth < 480;
	}

	boolean isWifi() {
		boolean isWifi = false;
		String network = "NO";
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The first network in CONNECTED or CONNECTING state decides; with none the name stays NO
		// and the result is false.
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i] != null) {
					NetworkInfo.State tem = info[i].getState();
					if (tem == NetworkInfo.State.CONNECTED || tem == NetworkInfo.State.CONNECTING) {
						network = info[i].getTypeName();
						break;
					}
				}
			}
		}

		if (network.equalsIgnoreCase("WIFI")) {
			isWifi = true;
		}

		return isWifi;

	}

	@Override
	public String a(String originUrl, String[] filesUrl) {
		if (this.qualityMode == 0) {
			return originUrl;
		}
		String retUrl = originUrl;
		ImageInfo info = parseImageInfo(originUrl);
		if (info != null && filesUrl != null) {
			ImageInfo targetfile = null;
			for (int i = 0; i < filesUrl.length; i++) {
				String file = filesUrl[i];
				ImageInfo infofile = parseImageInfo(file);
				if (infofile == null) {
					continue;
				}
				// Keeps the narrowest file at least as wide as the original, later files winning
				// ties: original 120 with files 100, 160 and 250 picks 160.
				if (infofile.width >= info.width) {
					if ((targetfile == null)
							|| (targetfile.width >= infofile.width)) {
						targetfile = infofile;
					}
				}
			}

			if (targetfile != null) {
				retUrl = buildUrl(targetfile);
			}
		}

		return retUrl;
	}

	@Override
	public String c(String src) {
		if(this.qualityMode == 0){
			return src;
		}
		ImageInfo info = parseImageInfo(src);
		if (info != null) {
			// a/p_60x60.jpg gives a/p.
			return info.basePath;
		}
		return src;
	}
}
