/*
 * Hands out instances of T, reusing idle ones before creating new ones with the class's
 * no-argument constructor, and takes them back on release; the synchronized public methods guard
 * both lists, and trimIdle runs only from release.
 */
package org.garnevio.android.library.pool;

import java.util.Vector;

/**
 * 对象池
 */
public class ObjectPool<T> {
	private Vector<T> inUse = new Vector<T>();
	private Vector<T> idle = new Vector<T>();
	private long lastTrimTime = 0;
	private Class<T> itemClass = null;

	public ObjectPool(Class<T> objectClass) {
		this.itemClass = objectClass;
		// A null class is reported by printing a stack trace rather than thrown, so acquire then
		// returns null whenever idle is empty.
		if (objectClass == null) {
			try {
				throw new PoolException();
			} catch (PoolException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized T acquire() {

		Object o_acquire = null;
		if (idle.size() > 0) {
			o_acquire = idle.elementAt(0);
			inUse.add((T) o_acquire);
			idle.remove(o_acquire);
		} else {
			if (itemClass != null) {
				o_acquire = null;
				try {
					o_acquire = itemClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (o_acquire != null) {
					inUse.add((T) o_acquire);
					return (T) o_acquire;
				}
			}
		}
		return (T) o_acquire;
	}

	public synchronized void release(T obj) {
		if (obj != null) {
			if (inUse.contains(obj)) {
				if (!idle.contains(obj)) {
					idle.add(obj);
				}
				inUse.remove(obj);
			}
			trimIdle();
		}
	}

	private void trimIdle() {
		long time = System.currentTimeMillis();
		if (time < lastTrimTime) {
			lastTrimTime = time;
		}
		// Example: with 12 idle and 4 in use, 12 exceeds 8, so 6 are dropped from the front;
		// lastTrimTime starts at 0 and is only moved when the clock reads earlier.
		if (idle.size() > 10 && time - lastTrimTime > 15 * 1000) {
			if (idle.size() > inUse.size() * 2) {
				int removed = idle.size() / 2;
				if (removed > 0) {
					for (int i = 0; i < removed; i++) {
						if (idle.size() > 0) {
							idle.remove(0);
						}
					}
				}
			}
		}
	}
}
