/*
 * Shows the locally stored drafts as a paged list. The data source's helper is a DraftPageHelper,
 * which reads from DraftManager instead of the network, and ListDataLogic pages the results with
 * an image binder for the "drafts" pool.
 */
package com.taobao.etaoshopping.draft;

import android.taobao.datalogic.DataSource;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.imagebinder.ImagePoolBinder;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

public class DraftListProvider  extends ListBusinessProvider{

    public DraftListProvider()
    {
        DataSource localDataSource = new ListDataSource(new DraftPageHelper(), 1, TaoApplication.context);
        dataLogic = new ListDataLogic(null, localDataSource, 1, new ImagePoolBinder(R.anim.fade_in, "drafts", TaoApplication.context, 1, 1));
    }

    @Override
    public void execute(Parameter parameter) {
        // reset comes before setParameter and nextPage, so each execute reloads from the first
        // page instead of appending to earlier results.
        dataLogic.reset();
        dataLogic.setParameter(parameter);
        dataLogic.nextPage();
    }
}
