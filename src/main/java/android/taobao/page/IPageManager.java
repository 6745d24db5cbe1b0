/*
 * Contract for a navigator of named pages: switch by name with a direction and optional Bundle,
 * share key-value context, and drive pause, resume, back and destroy.
 */
package android.taobao.page;

import android.os.Bundle;

public interface IPageManager {
	public enum PAGE_VISIBLE{
		VISIBLE,
		INVISIBLE
	};
	
	public enum PAGE_DIRECT{
		BACKWARD,
		FORWARD
	};

	public void switchPage(String pageName,PAGE_DIRECT direat,Bundle bundle);
	
	public boolean contains(String pageName);

	public void setPublicContext(String attribute,Object value);
	
	public Object getPublicContext(String attribute);

	public void destroy();
	
	public int count();
	
	public void pause();
	
	public void resume();
	
	public boolean back();
	
	public TBPage current();
	
	public TBPage get(String pageName);
}
