/*
 * Loads ndkutils at class load, ignoring failure, and declares native Compress.
 */
package org.garnevio.android.utils;

public class NDKUtils {
    static {
        try{
            System.loadLibrary("ndkutils");
        }catch (Throwable e){

        }
    }

    public static native byte[] Compress(byte[] buffer, int offset, int length, int level);
}
