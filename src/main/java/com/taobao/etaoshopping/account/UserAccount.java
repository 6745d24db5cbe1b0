/*
 * Plain holder for a user's picture, id, description, nick and publish flag.
 */
package com.taobao.etaoshopping.account;

public class UserAccount {
	
	public String headPic;
	public String userId;
	public String description;
	public String nick;
	public boolean publishable;

}
