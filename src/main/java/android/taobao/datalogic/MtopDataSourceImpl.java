/*
 * Loads from the cache first and falls back to the network only when the cache returns null.
 */
package android.taobao.datalogic;

public class MtopDataSourceImpl extends DataSourceImpl {
    protected MtopDataSourceImpl() {
        super(null, 0, null, null);
    }

    @Override
    public Object  load(Parameter p) {
        Object obj = loadFromCache(p);
        if (null == obj) {
            obj = loadFromNetwork(p);
        }
        return obj;
    }
}
