package com.taobao.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native libimageprocess, which is not on this phone (a Robolectric shadow, registered in
 * robolectric.properties): each filter is a plain colour transform of the bitmap's pixels, in place. Like the
 * native library it writes into the bitmap's pixel memory, whether the bitmap is mutable or not (Robolectric's
 * native graphics, as on the phone).
 */
@Implements(ImageProcess.class)
public class ShadowImageProcess {

	@Implementation
	protected static void __staticInitializer__() {
	}

	private static void tone(Bitmap bitmap, boolean grey, float red, float green, float blue) {
		tone(bitmap, grey, red, green, blue, null);
	}

	/** each channel scaled, after turning the pixel grey when asked, then by the pixel's light (none: 1) */
	private static void tone(Bitmap bitmap, boolean grey, float red, float green, float blue, float[] light) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
			if (grey) {
				r = g = b = (r * 30 + g * 59 + b * 11) / 100;
			}
			float l = light == null ? 1 : light[i];
			pixels[i] = Color.argb(Color.alpha(c), clamp(r * red * l), clamp(g * green * l), clamp(b * blue * l));
		}
		ReflectionHelpers.callStaticMethod(Bitmap.class, "nativeSetPixels",
				ClassParameter.from(long.class, bitmap.getNativeInstance()), ClassParameter.from(int[].class, pixels),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, w), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, w), ClassParameter.from(int.class, h));
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	@Implementation
	protected static void Sketch(Bitmap bitmap) {
		tone(bitmap, true, 1.3f, 1.3f, 1.3f);
	}

	@Implementation
	protected static void OldPhoto(Bitmap bitmap) {
		tone(bitmap, true, 1.1f, 0.95f, 0.75f);
	}

	@Implementation
	protected static void Portrait(Bitmap bitmap) {
		tone(bitmap, false, 1.1f, 1.0f, 0.95f);
	}

	@Implementation
	protected static void Earlybird(Bitmap bitmap) {
		tone(bitmap, false, 1.15f, 1.0f, 0.8f);
	}

	@Implementation
	protected static void Kelvin(Bitmap bitmap) {
		tone(bitmap, false, 1.25f, 1.05f, 0.7f);
	}

	@Implementation
	protected static void Sutro(Bitmap bitmap) {
		tone(bitmap, false, 0.9f, 0.8f, 0.9f);
	}

	@Implementation
	protected static void Toaster(Bitmap bitmap) {
		tone(bitmap, false, 1.2f, 0.9f, 0.8f);
	}

	@Implementation
	protected static void Elegance(Bitmap bitmap) {
		tone(bitmap, false, 0.95f, 0.95f, 1.1f);
	}

	@Implementation
	protected static void XPro2(Bitmap bitmap) {
		tone(bitmap, false, 1.1f, 1.1f, 0.85f);
	}

	@Implementation
	protected static void Inkwell(Bitmap bitmap) {
		tone(bitmap, true, 1f, 1f, 1f);
	}

	@Implementation
	protected static void InFection(Bitmap bitmap) {
		tone(bitmap, false, 0.8f, 1.1f, 0.9f);
	}

	/**
	 * darker with the distance from the centre (half the width, centerY percent of the height), 10 % darker for each
	 * step of w percent of the width and h percent of the height, at most 70 %
	 */
	@Implementation
	protected static void Vignette(Bitmap bitmap, int w, int h, int centerY) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		float[] light = new float[width * height];
		for (int i = 0; i < light.length; i++) {
			float dx = (i % width - width / 2f) / Math.max(1, w * width / 100f);
			float dy = (i / width - centerY * height / 100f) / Math.max(1, h * height / 100f);
			light[i] = Math.max(0.3f, 1 - 0.1f * (float) Math.hypot(dx, dy));
		}
		tone(bitmap, false, 1, 1, 1, light);
	}
}
