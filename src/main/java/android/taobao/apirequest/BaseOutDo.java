package android.taobao.apirequest;

/**
 * MTOP 应答对象的基类，子类加上 data 的字段后由 fastjson 填充
 */
public class BaseOutDo {

	private String[] ret;

	public String[] getRet() {
		return ret;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}
}
