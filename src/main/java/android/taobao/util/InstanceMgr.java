/*
 * Caches one object per name; the first request for a name creates it through the subclass's
 * openTable.
 */
package android.taobao.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字打开实例(如数据表)的管理者
 */
public abstract class InstanceMgr {

	private final Map<String, Object> instances = new HashMap<String, Object>();

	protected abstract Object openTable(String name, Object creatorContext);

	/** 名字对应的实例：第一次用 openTable 打开，之后给出同一个 */
	public synchronized Object getInstance(String name, Object creatorContext) {
		Object instance = instances.get(name);
		if (instance == null) {
			instance = openTable(name, creatorContext);
			// A null from openTable is not cached, so the next call for that name tries to open it
			// again.
			if (instance != null) {
				instances.put(name, instance);
			}
		}
		return instance;
	}

}
