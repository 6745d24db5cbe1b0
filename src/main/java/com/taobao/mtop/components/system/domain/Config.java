/*
 * Mutable holder for the settings that ConfigReader reads and writes; every String starts null,
 * pay_flow starts at 0 and recommand starts false.
 */
package com.taobao.mtop.components.system.domain;

public class Config {
	
	public String URL_MOBILE = null;
	public String URL_UNICOM = null;
	public String URL_TELCOM = null;
	public String GOODSPID = null;
	public String SHOPSPID = null;
	public int pay_flow = 0;
	public boolean recommand = false;
	
	public String TBS_INTERVAL = null;
	public String LBS_INTERVAL = null;
	public String TBS_SWITCHER = null;
	public String LBS_SWITCHER = null;
	public String TBS_UPSIZE = null;
	
}
