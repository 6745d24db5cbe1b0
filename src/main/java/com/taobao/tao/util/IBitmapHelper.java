/*
 * Both methods get the raw bytes together with the url they came from.
 */
package com.taobao.tao.util;

import android.graphics.Bitmap;

/**
 * 图片解码插件：能解码的格式由 isSupport 判断
 */
public interface IBitmapHelper {

	boolean isSupport(byte[] data, String url);

	Bitmap Bytes2Bimap(byte[] data, String url);

}
