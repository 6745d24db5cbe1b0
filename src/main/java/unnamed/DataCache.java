/*
 * Holds one shared instance whose clear has an empty body, so calling it changes nothing.
 */
package unnamed;

/**
 * 列表数据的缓存：旧版本把关注的店铺和达人留在本机，关注变了就清掉。这一版的列表每次都从服务端取，
 * 本机不留，所以没有要清的
 */
public class DataCache {

	private static final DataCache instance = new DataCache();

	public static DataCache getInstance() {
		return instance;
	}

	public void clear() {
	}
}
