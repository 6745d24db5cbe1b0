/*
 * Plain record of a user name, numeric id and last load time, with their column-name constants.
 */
package com.taobao.mtop.components.system.domain;

public class UserInfoDO {
	
	public static final String KEY_LASTLOADTIME = "last_load_time";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_ID = "_id";
	
	public String lastLoadTime;
	public String userName;
	public int id;
	

}
