/*
 * Reads configuration values from string resources through TaoApplication.context, as raw text or
 * as a flag.
 */
package com.taobao.etaoshopping.image;

import com.taobao.etaoshopping.TaoApplication;

/**
 * <p>
 * 系统配置读取器
 *
 */
public class ConfigReader2 {
    
    /**
     * 读configresid资源对应的布尔值配置
     */    
    public static boolean readBooleanConfig(int configResid) {
        String value = TaoApplication.context.getString(configResid);
        // Only the exact text 0 gives false; any other value, such as false, gives true.
        return !"0".equals(value);
    }
        
    /**
     * 获取字符串配置
     */    
    public static String readStringConfig(int configResid) {
        String value = TaoApplication.context.getString(configResid);
        return value;
    }
}
