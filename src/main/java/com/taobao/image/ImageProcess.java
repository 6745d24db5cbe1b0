/*
 * Declares native image filters that each work on a Bitmap passed in; the static block loads the
 * imageprocess library when the class is first initialized, so a missing library makes the first
 * use of any method fail.
 */
package com.taobao.image;

import android.graphics.Bitmap;

public class ImageProcess {
	static {
		System.loadLibrary("imageprocess");
	}

	public native static void Sketch(Bitmap bitmap);

	public native static void OldPhoto(Bitmap bitmap);

	public native static void Portrait(Bitmap bitmap);

	public native static void Earlybird(Bitmap bitmap);

	public native static void Kelvin(Bitmap bitmap);

	public native static void Sutro(Bitmap bitmap);

	public native static void Toaster(Bitmap bitmap);

	public native static void Elegance(Bitmap bitmap);

	public native static void XPro2(Bitmap bitmap);

	public native static void Inkwell(Bitmap bitmap);
    
	public native static void InFection(Bitmap bitmap);
	
	public native static void Vignette(Bitmap bitmap, int w, int h,int centerY);
	   
 

}
