/*
 * Plugs WebpDecoder into the IBitmapHelper interface, forwarding the support check to isWebp and
 * decoding to decodeWebp, which may return null.
 */
package com.taobao.etaoshopping.image;

import android.graphics.Bitmap;

import com.taobao.tao.util.IBitmapHelper;

public class WebpBitmapHelper implements IBitmapHelper {

    @Override
    public Bitmap Bytes2Bimap(byte[] data, String url) {

       return WebpDecoder.decodeWebp(data);
    }

    @Override
    public boolean isSupport(byte[] data, String url ) {
        return WebpDecoder.isWebp(data, url);
    }

}
