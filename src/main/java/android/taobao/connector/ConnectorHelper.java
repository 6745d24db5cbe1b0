package android.taobao.connector;

public interface ConnectorHelper {

	/**
	 * 同步解析连接器得到的返回数据
	 * 
	 * @param data
	 *            连接器得到的返回数据
	 * @return 解析后的数据
	 */
	public Object syncPaser(byte[] data);

	public interface AsyncDataListener {
	}

	public interface MultiAsyncDataListener {
	}

	/**
	 * 得到请求的url
	 * 
	 * @return 请求的url
	 */
	public String getApiUrl();

}
