/*
 * Claims support by URL and turns downloaded bytes into a Bitmap, WebP data through WebpDecoder's
 * center-crop decoder and other data through BitmapHelper.b.
 */
package com.taobao.etaoshopping.image;

import android.graphics.Bitmap;
import android.taobao.util.BitmapHelper;

import com.taobao.tao.util.IBitmapHelper;

public class ImageBitmapHelper implements IBitmapHelper{

	@Override
	public boolean isSupport(byte[] data, String url) {
		// The byte data is ignored; only a fixed host string in the URL decides support.
		if(url!=null && url.contains("img01.imagecdn.example")){
			return true;
		}
		return false;
	}

	@Override
	public Bitmap Bytes2Bimap(byte[] data,	String url) {
		if (data == null) {
			return null;
		}
		if (WebpDecoder.isWebp(data, url)) {
			return WebpDecoder.decodeWebpCenterCrop(data);
		} else {
			return BitmapHelper.b(data);
		}
	}

}
