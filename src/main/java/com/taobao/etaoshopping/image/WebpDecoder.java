/*
 * Loads a bundled native WebP decoder once, when the class is initialised, and uses it to decode
 * WebP bytes into Android bitmaps. The static block extracts the CPU-specific libwebp.so from
 * assets when soPath is absent, loads it with System.load and probes it with a null decode.
 * webpReady records that loading worked; webpUsable records that the probe threw an ordinary
 * Exception. decodeWebp and decodeWebpCenterCrop return null when the library is not loaded, the
 * data is null or decoding fails, and the second crops the result to a centred square.
 */
package com.taobao.etaoshopping.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.taobao.util.BitmapHelper;
import android.taobao.util.TaoLog;

import com.google.webp.libwebp;
import com.taobao.etaoshopping.util.FileUtils;
import com.taobao.etaoshopping.TaoApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public class WebpDecoder {

    /**
     * Set only when System.load succeeds; both decode methods test this flag before calling native
     * code.
     */
    static boolean webpReady = false;
    static boolean webpUsable = false;
    private static String soDir = null;
    private static String soPath = null;
    
    static {
        // The block runs once per class load. If TaoApplication.context is still null at that
        // moment, nothing is loaded, both flags stay false and there is no retry.
        Context context = TaoApplication.context;
        if (context != null) {
            soDir = "/data/data/" + context.getPackageName() + "/files";
            soPath = soDir + "/libwebp.so";
            
            boolean initSo = false;
            File soFile = new File(soPath);
            // An existing file at soPath is loaded as it is; extraction happens only when the file
            // is missing.
            if(!soFile.exists()){
                initSo = extractSo(context);
            }else{
                initSo = true;
            }
            
            if(true == initSo){
                try {
                    TaoLog.a("TaoSdk.ImgPool","init webp libray");
                    System.load(soPath);
                    webpReady = true;
                } catch (Exception e) {
                    webpReady = false;
                    TaoLog.b("TaoSdk.ImgPool","init webp failed:" + e.getMessage());
                    e.printStackTrace();
                }catch (UnsatisfiedLinkError e){
                    webpReady = false;
                    TaoLog.b("TaoSdk.ImgPool","init webp failed(UnsatisfiedLinkError):" + e.getMessage());
                    e.printStackTrace();
                }catch (Error e){
                    webpReady = false;
                    e.printStackTrace();
                }
                // a null call throws an Exception only when the native code is linked
                if(webpReady){
                    try {
                        libwebp.WebPDecodeARGB(null,0,null,null);
                    } catch (Exception e) {
                        webpUsable = true;
                        TaoLog.d("TaoSdk.ImgPool","init webp successed");
                    } catch (UnsatisfiedLinkError e){
                        webpUsable = false;
                    } catch (Error e){
                        webpUsable = false;
                    }
                }
            }
        }
           
    }
    /**
     * For a static field like CPU_ABI, Field.get ignores buildObj. A missing field, or a null
     * value whose toString throws, is swallowed and gives "Unknown".
     */
    private static String getBuildField(Build buildObj,String fieldName) {
        String result = "Unknown";
        try {
            Field fieldInfo = Build.class.getField(fieldName);
            result = fieldInfo.get(buildObj).toString();
        }
        catch (Exception ignored) {
        }
        return result;
    }

    private static boolean extractSo(Context context) {
        boolean unZipSuccess = false;
        
        // read Build.CPU_ABI by reflection
        String mCpuAbi = getBuildField(new Build(), "CPU_ABI");
        
        String soName = "libwebp.so";
        
        // Without a readable ABI, the armeabi build is assumed.
        if (mCpuAbi == null || mCpuAbi.length() == 0 || mCpuAbi.equals("Unknown")) {
            mCpuAbi = "armeabi";
        }
        mCpuAbi = mCpuAbi.toLowerCase();
                
        TaoLog.a("TaoSdk.ImgPool","initial webp.so cpu is " + mCpuAbi);
               
        byte[] sodata = null;
        // Matching is exact after lowercasing: "X86" picks the x86 copy, while values such as
        // armeabi-v7a, or any other unmatched ABI, fall back to the armeabi copy.
        if(mCpuAbi.equals("mips")) {
            sodata = FileUtils.readAsset(context, "so/mips/" + soName);
        } else if(mCpuAbi.equals("x86")) {
            sodata = FileUtils.readAsset(context, "so/x86/" + soName);
        } else { 
            sodata = FileUtils.readAsset(context, "so/armeabi/" + soName);
        }
        
        // A null read from FileUtils.readAsset makes extraction report false, and the static block
        // then skips System.load.
        if(sodata != null){
            unZipSuccess = FileUtils.saveFile(context, soName, sodata);
        }else{
            TaoLog.b("TaoSdk.ImgPool","init webp.so failed cpu is " + mCpuAbi);
            unZipSuccess = false;
        }
        
        return unZipSuccess;
    }   
    /**
     * 判断webp是否可用
     */
    public static boolean isWebpUsable() {
        return webpUsable;
    }

    /**
     * Requires a non-null URL ending in ".webp" and BitmapHelper.c(data) returning false. The
     * suffix test is case-sensitive, so img.webp passes and img.WEBP does not.
     */
    public static boolean isWebp(byte[] data,String url) {
        if (url != null && !BitmapHelper.c(data) && url.endsWith(".webp")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 解码webp
     */

    public static Bitmap decodeWebp(byte[] data) {

        Bitmap bitmap = null;

        if (!webpReady) {
            return bitmap;
        }

        if (data == null) {
            return bitmap;
        }

        // If the native call returns null, pix.length throws a NullPointerException, which is
        // caught here and gives a null bitmap.
        try {
            int[] pWidth = {0};
            int[] pHeight = {0};

            byte[] pix = libwebp.WebPDecodeARGB(data, data.length, pWidth, pHeight);

            // At four bytes per pixel, a 100×50 image yields 20,000 bytes, and so 5,000 ints.
            int[] colors = new int[pix.length / 4]; // argb->int32
            // ByteBuffer reads big-endian by default, so each group of four bytes becomes one int
            // with its first byte in the high bits.
            ByteBuffer.wrap(pix).asIntBuffer().get(colors);

            // RGB_565 has no alpha channel, so any transparency in the source is lost in the
            // returned bitmap.
            bitmap = Bitmap.createBitmap(colors, pWidth[0], pHeight[0], Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 解码webp(中心裁剪)
     */
    public static Bitmap decodeWebpCenterCrop(byte[] data) {

        Bitmap bitmap = null;

        if (!webpReady) {
            return bitmap;
        }

        if (data == null) {
            return bitmap;
        }

        try {
            int[] pWidth = {0};
            int[] pHeight = {0};

            byte[] pix = libwebp.WebPDecodeARGB( data, data.length, pWidth, pHeight);

            int[] colors = new int[pix.length / 4]; // argb->int32
            ByteBuffer.wrap(pix).asIntBuffer().get(colors);

            Bitmap bitmap_temp = Bitmap.createBitmap(colors, pWidth[0], pHeight[0], Bitmap.Config.RGB_565);
            // 中心裁剪
            int pheight = bitmap_temp.getHeight();
            int pwidth = bitmap_temp.getWidth();
            // The side of the square is the shorter edge of the decoded image.
            int length = pheight > pwidth ? pwidth : pheight;
            // 裁剪
            bitmap = Bitmap.createBitmap(length, length, Bitmap.Config.RGB_565);
            Canvas c_temp = new Canvas(bitmap);
            // Negative offsets shift the image so that its middle lands in the square. For
            // example, 400×300 gives length 300 and offsets (−50, 0), trimming 50 pixels from each
            // side.
            c_temp.drawBitmap(bitmap_temp, (length - pwidth) / 2, (length - pheight) / 2, null);

            // The full-size bitmap is recycled once it has been drawn, since only the cropped copy
            // is returned.
            bitmap_temp.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null on failure ensures that a partly built crop is never returned.
            bitmap = null;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

}
