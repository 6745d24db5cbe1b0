/*
 * Fixes DataSourceImpl to PageDataObject results, the type ListDataLogic casts loads to; the
 * two-argument form passes save type 0.
 */
package android.taobao.datalogic;

import android.app.Application;

public class ListDataSource extends DataSourceImpl {
	public ListDataSource(DLConnectorHelper helper, Application application) {
		super(helper, 0, application, PageDataObject.class);
	}
	public ListDataSource(DLConnectorHelper helper, int saveType, Application application){
		super(helper, saveType, application, PageDataObject.class);
	}
}
