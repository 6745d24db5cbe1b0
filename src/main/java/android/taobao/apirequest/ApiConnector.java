/*
 * Pairs a target URL with its ApiProperty; the constructor stores both unchanged.
 */
package android.taobao.apirequest;

/**
 * 到一个地址的连接：地址和属性
 */
public class ApiConnector {

	protected String url;
	protected ApiProperty property;

	public ApiConnector(String url, ApiProperty property) {
		this.url = url;
		this.property = property;
	}
}
