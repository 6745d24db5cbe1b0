package com.taobao.mtop.components.msg;

/**
 * 服务
 */
public class TBService {
	/**
	 * 类名
	 */
	private String srvClass = null;

	/**
	 * 服务名
	 */
	private String srvName = null;

	/**
	 * 参数列表
	 */
	private Object srvParams = null;

	/**
	 * 创建一个不带参数的服务
	 * 
	 * @param srvId
	 * @param srvClass
	 */
	public TBService(String srvId, String srvClass) {
		// Same as the three-argument constructor with null params.
		this(srvId, srvClass, null);
	}

	/**
	 * 
	 * @param srvId
	 *            服务ID
	 * @param srvClass
	 *            服务类型
	 * @param params
	 */
	public TBService(String srvId, String srvClass, Object params) {
		// srvName is the key in TBMsgMgr's registry. srvClass is the class name handed to
		// TBCompFactory.getComp.
		this.srvName = srvId;
		this.srvClass = srvClass;
		srvParams = params;
	}

	/**
	 * 服务类名
	 * 
	 * @return
	 */
	public String getSrvClass() {
		return srvClass;
	}

	/**
	 * 获取服务名称
	 * 
	 * @return
	 */
	public String getSrvName() {
		return srvName;
	}

	/**
	 * 获取服务参数
	 * 
	 * @return
	 */
	public Object getSrvParams() {
		return srvParams;
	}

}
