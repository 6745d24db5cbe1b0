/*
 * One factory method returning a TBPage for an application, page name and Bundle.
 */
package android.taobao.page;

import android.app.Application;
import android.os.Bundle;

/**
 * 按名字创建页
 */
public interface IPageFactory {
	public TBPage createPage(Application context, String pageName, Bundle bundle);
}
