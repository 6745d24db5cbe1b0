package com.taobao.business.common;

/**
 * 交易和详情接口的设置
 */
public class Constants {

	/** 接口地址(MTOP api3)：同应用的设置一样，指向本机的服务端 */
	public static String Api3BaseUrl = "http://127.0.0.1:8080/rest/api3.do?";
}
