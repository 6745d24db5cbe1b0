/*
 * Loads data for a Parameter from the cache first and falls back to a network request only when
 * the cache gives null. save writes data back under the parameter's toString() key. A cacheType of
 * 0 selects the shared cache and any other value selects the local cache, the same for reads,
 * writes and clears. Keys written through save are tracked, so clear removes only those entries.
 * The constructor initializes Cache with the Application and wraps the helper in one ApiConnector.
 */
package android.taobao.datalogic;

import android.app.Application;
import android.taobao.cache.Cache;
import android.taobao.connector.ApiConnector;

import java.util.concurrent.CopyOnWriteArrayList;

public class DataSourceImpl implements DataSource {

	protected DLConnectorHelper connectorHelper;
	private CopyOnWriteArrayList<String> keys;
	private ApiConnector apiConnector;
	private int cacheType;
	private Class<?> dataClass;

	/**
	 * @param connectorHelper
	 * @param cacheType
	 *            为0时使用共享缓存，否则使用本地缓存
	 * @param app
	 */
	public DataSourceImpl(DLConnectorHelper connectorHelper, int cacheType,
			Application app, Class<?> dataClass) {
		this.connectorHelper = connectorHelper;
		this.cacheType = cacheType;
		this.dataClass = dataClass;
		Cache.init(app);
		apiConnector = new ApiConnector(app, null, connectorHelper, null);
		keys = new CopyOnWriteArrayList<String>();
	}

	@Override
	public void clear() {
		int length = keys.size();
		if (this.cacheType == 0) {
			for (int i = 0; i < length; i++) {
				Cache.removeShared(keys.get(i));
			}
		} else {
			for (int i = 0; i < length; i++) {
				Cache.removeLocal(keys.get(i));
			}
		}
		keys.clear();
	}

	@Override
	public Object load(Parameter parameter) {
		Object o = loadFromCache(parameter);
		if (o == null) {
			o = loadFromNetwork(parameter);
		}
		return o;
	}

	public Object loadFromCache(Parameter parameter) {
		Object o = null;
		if (parameter != null) {
			// Parameters whose toString() values are equal share one cache entry. A null parameter
			// skips the cache and goes to the network.
			String key = parameter.toString();
			try {
				if (this.cacheType == 0) {
					o = Cache.getShared(key, dataClass);
				} else {
					o = Cache.getLocal(key, dataClass);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return o;
	}

	protected Object loadFromNetwork(Parameter parameter) {
		connectorHelper.setParameter(parameter);
		return apiConnector.request((byte[]) null);
	}

	@Override
	public boolean save(Parameter parameter, Object data) {
		String key = parameter.toString();
		// The duplicate check means each key appears once in keys, so clear removes each entry one
		// time.
		if (!keys.contains(key)) {
			keys.add(key);
		}
		
		if (this.cacheType == 0) {
			return Cache.putShared(key, data, dataClass);
		} else {
			return Cache.putLocal(key, data, dataClass);
		}
	}

}
