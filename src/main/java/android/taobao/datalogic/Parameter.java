/*
 * Holds request arguments as a string map plus one free object value; page builders write their
 * keys into the map.
 */
package android.taobao.datalogic;

import java.util.HashMap;
import java.util.Map;

public class Parameter {
    private Map<String, String> params = new HashMap<String, String>();
    private Object value;
    
    public void setValue(Object v) {
        value = v;
    }
    public Object getValue2() {
        return value;
    }
    
    public void putParam(String p1, String p2) {
        params.put(p1, p2);
    }
    
    public Map<String, String> getParams(){
        return params;
    }

    public void clearParams(){
        params.clear();
    }
	
    // the names the app uses: a(k, v) = putParam, b() = getParams, c() = clearParams, a() = getValue2
    public void a(String p1, String p2) { putParam(p1, p2); }
    public Map<String, String> b() { return getParams(); }
    public void c() { clearParams(); }
    public Object a() { return getValue2(); }

	/**
	 * Joins each key directly to its value with no separators, in HashMap order: page=2 and n=10
	 * give page2n10 or n10page2.
	 */
	public String toString(){
		StringBuilder pInfor = new StringBuilder();
		Object[] allParas = params.entrySet().toArray();
		for(int m=0; m<allParas.length; m++){ 
			pInfor.append(((Map.Entry<String, String>) allParas[m]).getKey());
			pInfor.append(((Map.Entry<String, String>) allParas[m]).getValue());
		}
		return pInfor.toString();
	}
}
