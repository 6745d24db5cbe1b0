/*
 * Serves DraftManager's drafts to the list data layer. There is no URL, and the raw bytes are
 * ignored. Each parse returns all drafts as one page, with totalNum set to the draft count and
 * errorCode "0". If reading throws, it returns errorCode "-1" with no items.
 */
package com.taobao.etaoshopping.draft;

import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

public class DraftPageHelper implements DLConnectorHelper{

	@Override
	public String getApiUrl() {
		return null;
	}

	@Override
	public Object syncPaser(byte[] data) {
		PageDataObject pageDO = new PageDataObject();
		try{
			pageDO.totalNum = DraftManager.getInstance().size();
			// items is null when there are no drafts, because getDrafts returns null then.
			pageDO.items = DraftManager.getInstance().getDrafts();
			pageDO.errorCode = "0";
			pageDO.errorMessage = null;
		}catch(Exception e){
			pageDO.totalNum = 0;
			pageDO.items = null;
			pageDO.errorCode = "-1";
		}
		
		return pageDO;
	}

	@Override
	public void setParameter(Parameter parameter) {
	}

}
