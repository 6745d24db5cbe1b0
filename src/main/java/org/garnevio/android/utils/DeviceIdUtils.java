/*
 * Reads the telephony service's device and subscriber ids, replacing any id that is missing,
 * empty, made only of up to 15 spaces, zeros or dashes, or containing a '|' with a generated id.
 * getImei and getImsi run the same checks, and getUniqueId always returns a fresh generated id.
 */
package org.garnevio.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdUtils {
   
    /**
     * Used with matches(), so the whole value must fit: "000000000000000" and "--- ---" match, but
     * a 16-character run of zeros does not.
     */
    private static final Pattern invalidPattern = Pattern.compile("[\\s0-]{0,15}");
    
    private static final String generateId() {
        String t = Long.toString(System.currentTimeMillis());
       
        Random random = new Random();
  
        // nextInt(899999) yields 0..899998, so the suffix is always six digits, 100000..999998.
        // Each call differs, so repeated calls do not return the same id.
        return String.format("%s%s%s", "UTGENERATE" , t, 100000 + random.nextInt(999999 - 100000));
    }

    public static final String getUniqueId() {
        String id = generateId();

        return id;
    }

    public static String getImei(Context ctx) {
        String ret = null;
        if (ctx != null) {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                ret = tm.getDeviceId();
            }
        }
        // Covers a null context, a missing service and a null id from the service alike.
        if (StringUtils2.isEmpty(ret)) {
            ret = generateId();
        }
        else{
            Matcher matcher = invalidPattern.matcher(ret);
            
            if(matcher.matches()){
                ret = generateId();
            }
            else if(ret.contains("|")){
                ret = generateId();
            }
        }
        
        return ret;
    }

    public static String getImsi(Context ctx) {
        String ret = null;

        if (ctx != null) {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                ret = tm.getSubscriberId();
            }
        }

        if (StringUtils2.isEmpty(ret)) {
            ret = generateId();
        }
        else{
            Matcher matcher = invalidPattern.matcher(ret);
            
            if(matcher.matches()){
                ret = generateId();
            }
            else if(ret.contains("|")){
                ret = generateId();
            }
        }

        return ret;
    }
}
