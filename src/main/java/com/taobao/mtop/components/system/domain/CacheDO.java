/*
 * Holds one cached picture record: the KEY_ constants name its storage columns, and the public
 * fields carry load time, file name, type and the picture both as a Bitmap and as raw bytes. The
 * accessors read and write those same public fields.
 */
package com.taobao.mtop.components.system.domain;

import android.graphics.Bitmap;

public class CacheDO {
	public static final String KEY_LASTLOADTIME = "last_load_time";
	public static final String KEY_FILE_NAME = "file_name";
	public static final String KEY_TYPE = "type";
	public static final String KEY_ID = "_id";
	public static final String KEY_PIC_DATA = "picData";
	
	public String last_load_time; 
	public String file_name;
	public int type;
	/**
	 * pic and picData are set separately, and nothing here keeps the Bitmap and the byte array in
	 * step.
	 */
	public Bitmap pic;
	public byte[] picData;
	

	public String getFile_name() {
		return file_name;
	}
	public String getLast_load_time() {
		return last_load_time;
	}
	public Bitmap getPic() {
		return pic;
	}
	
	public byte[] getPicData() {
		return picData;
	}
	
	
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	public void setLast_load_time(String lastLoadTime) {
		this.last_load_time = lastLoadTime;
	}
	public void setPic(Bitmap pic) {
		this.pic = pic;
	}
	

	public void setPicData(byte[] picData) {
		this.picData = picData;
	}
	
	
	
	
}
