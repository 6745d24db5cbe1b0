/*
 * A dialog whose whole content is one list of tappable text rows.
 */
package com.taobao.mtop.components.system.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taobao.mtop.components.util.TBResUtils;

/**
 * 选择对话框：标题与一列可点的条目
 */
public class TBDialog extends Dialog {

    private ListView list;

    public TBDialog(Activity activity) {
        // The theme is looked up by its resource name at run time.
        super(activity, TBResUtils.getStyleResId(activity, "TBDialog"));
        list = new ListView(activity);
        setContentView(list);
    }

    /**
     * Each call replaces both the rows and the click listener; rows appear in array order.
     */
    public void setItems(String[] items, AdapterView.OnItemClickListener listener) {
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(listener);
    }
}
