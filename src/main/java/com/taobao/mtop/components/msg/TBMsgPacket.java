package com.taobao.mtop.components.msg;

import com.taobao.mtop.components.security.TBSessionData;

/**
 * 传递给MTOP SDK的数据包
 */
public class TBMsgPacket {
	/**
	 * 目的模块
	 */
	private String dst = null;

	/**
	 * 组件运行过程需要的参数
	 */
	private Object param = null;

	/**
	 * 会话数据
	 */
	private TBSessionData session = null;

	/**
	 * 源模块
	 */
	private String src = null;

	/**
	 * Must be a registered service name, or authentication fails.
	 */
	public String getDst() {
		return dst;
	}

	/**
	 * 获取组件参数
	 * 
	 * @return 参数对象
	 */
	public Object getParam() {
		// Passed to the component's setParamsIn on start, or used as msg.obj for error messages.
		return param;
	}

	/**
	 * 获取会话内容
	 * 
	 * @return 会话内容
	 */
	public TBSessionData getSessionData() {
		return session;
	}

	/**
	 * May be null. If set, it must be a registered service name.
	 */
	public String getSrc() {
		return src;
	}

	/**
	 * 目的模块名称
	 * 
	 * @param dst
	 */
	public void setDst(String dst) {
		this.dst = dst;
	}

	/**
	 * 设置参数对象
	 * 
	 * @param param
	 */
	public void setParam(Object param) {
		this.param = param;
	}

	/**
	 * 设置会话内容
	 * 
	 * @param session
	 */
	public void setSessionData(TBSessionData session) {
		this.session = session;
	}

	/**
	 * 源模块名
	 * 
	 * @param src
	 */
	public void setSrc(String src) {
		this.src = src;
	}
}
