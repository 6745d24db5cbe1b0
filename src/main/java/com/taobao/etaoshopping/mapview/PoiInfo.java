/*
 * Serializable record of one point of interest: its id, title, snippet, longitude and latitude.
 */
package com.taobao.etaoshopping.mapview;

import java.io.Serializable;

public class PoiInfo implements Serializable{

	public String id;
	public String title;
	public String snippet;
	public double longitude;
	public double latitude;
	
}
