package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.util.TaoLog;

public class ResNativer {
	
	public String localize(String htmlData, int types, Application context) {
		String[] urls = ResUtil.extractResUrls(htmlData, types);
		CacheMgr.init(context);
		if(urls != null) {
			for(int i=0; i < urls.length; ++i) {
				String locPath = CacheMgr.getLocalRes(urls[i]);
				if(locPath != null) {
					TaoLog.info("ResNativer", "localUrl:" + locPath);
					while(htmlData.contains(urls[i])) {
						htmlData = htmlData.replace(urls[i], "file://" + locPath);
					}
				}
			}
		}
		return htmlData;
	}
	
}
