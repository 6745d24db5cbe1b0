/*
 * Resolves a component from a class name, caching each instance under the class name joined with
 * the session's hash code. On a cache miss it loads the class by reflection and calls the class's
 * declared getInstance(TBSessionData). Only results that are TBBaseComp are cached and returned,
 * and an empty name or any reflection failure yields null.
 */
package com.taobao.mtop.components.comp;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.util.TBStringUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Mtop
 * 组件工厂<br>
 * 
 */
public final class TBCompFactory{
	private static HashMap<String, TBBaseComp> classMap = new HashMap<String, TBBaseComp>();

	/**
	 * 取得指定类型的mtop组件
	 * @param compName
	 * @param sessionData
	 * @return
	 */
	public static TBBaseComp getComp(String compName,TBSessionData sessionData) {
		if (!TBStringUtils.isEmpty(compName)) {
			return getCompByClassName(compName,sessionData);
		}
		return null;
	}

	private static TBBaseComp getCompByClassName(String className,TBSessionData sessionData) {
		// Key example: class name a.B with a session hash of 42 gives the key a.B42. A null
		// sessionData throws NullPointerException here.
		return 	classMap.get(className+sessionData.hashCode()) != null ? 
				classMap.get(className+sessionData.hashCode()) : getCompByReflection(className,sessionData);	
	}
	private static TBBaseComp getCompByReflection(String className,TBSessionData sessionData){
		TBBaseComp retComp = null;
		try {
			Class clazz = Class.forName(className);

			Method methods = clazz.getDeclaredMethod("getInstance", TBSessionData.class);
			
			// For a static getInstance the receiver argument is ignored, so passing clazz has no
			// effect on the call.
			Object classObject = methods.invoke(clazz,sessionData);
			if(classObject instanceof TBBaseComp) {
				retComp = (TBBaseComp) classObject;
			
				if(clazz != null)
					classMap.put(className+sessionData.hashCode(), retComp);
			}

		} catch(Exception e) {
			// Exceptions are only printed, so callers see a null component and no error.
			e.printStackTrace();
		}
		return retComp;
	}
}
