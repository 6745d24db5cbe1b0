package com.google.webp;

/**
 * Stand-in for the WebP decoder's Java binding. Its native library is not on this device, so the call fails with
 * UnsatisfiedLinkError and the app's probe falls back to JPEG.
 */
public class libwebp {

	public static native byte[] WebPDecodeARGB(byte[] data, long dataSize, int[] width, int[] height);
}
