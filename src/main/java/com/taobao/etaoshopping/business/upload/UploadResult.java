package com.taobao.etaoshopping.business.upload;

import android.taobao.dataservice.ResultDataObject;

public class UploadResult extends ResultDataObject {
	private static final long serialVersionUID = 1L;

	// path of the uploaded picture
	public String imageUrl;
}
