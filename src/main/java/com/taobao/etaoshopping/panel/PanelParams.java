/*
 * Holds a mutable map from string keys to arbitrary objects, filled by putParam, read by getParam
 * and emptied by clearParams.
 */
package com.taobao.etaoshopping.panel;

import java.util.HashMap;

public class PanelParams {

    private HashMap<String, Object> params = new HashMap<String, Object>();

    public PanelParams() {
    }

    public void putParam(String key, Object value) {
        this.params.put(key, value);
    }

    /**
     * Returns null both when the key is absent and when null was stored under it.
     */
    public Object getParam(String key) {
        return this.params.get(key);
    }

    public void clearParams() {
        params.clear();
    }

}
