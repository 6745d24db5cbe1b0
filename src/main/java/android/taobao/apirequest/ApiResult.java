package android.taobao.apirequest;

/**
 * 接口调用结果：resultCode 为 HTTP 式的状态(200 成功，-1000 无数据或解析失败)
 */
public class ApiResult {

	public int resultCode;
	public Object data;
	public String errCode;
	public String errInfo;

	public ApiResult(int resultCode) {
		this.resultCode = resultCode;
	}
}
