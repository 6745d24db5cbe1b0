/*
 * Lists saved drafts from DraftListProvider in a ListRichView and lets the user reopen or delete
 * them. A tap sends the draft, stamped with its list position as draftIndex, to panel 20. A long
 * press asks for confirmation, then removes the draft at that position from both DraftManager and
 * the displayed list. A PublishFeedProvider success that reaches this listener with a non-negative
 * draftIndex removes the matching draft the same way, so positions in the list and in DraftManager
 * have to stay aligned.
 */
package com.taobao.etaoshopping;

import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.etaoshopping.customview.CustomDialog;
import com.taobao.etaoshopping.draft.DraftListProvider;
import com.taobao.etaoshopping.draft.DraftManager;
import com.taobao.etaoshopping.publish.PublishFeedData;
import com.taobao.etaoshopping.publish.PublishFeedProvider;
import com.taobao.etaoshopping.drafts.ListDraftsAdapter;
import com.taobao.etaoshopping.panel.PanelManager;

public class DraftsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private ListRichView listView;
	private ListDraftsAdapter adapter;
	private ListBusinessProvider businessProvider;
	private ListDataLogic dataLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drafts);
		
		listView = (ListRichView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.enablePageIndexTip(false);
		
		businessProvider = (ListBusinessProvider) getBusinessProvider(DraftListProvider.class);
		adapter = new ListDraftsAdapter(this, R.layout.listdraftsitem);
		dataLogic = businessProvider.getDataLogic();
		dataLogic.setAdapter(adapter);
		listView.bindDataLogic(dataLogic);
		// Loads the drafts right away with an empty parameter.
		businessProvider.execute(new Parameter());
		
		// 注册异步消息监听器
		DataService.getInstance().addListener(this);
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 36;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		PublishFeedData data = (PublishFeedData)businessProvider.getItem(position);
		// Records the position so a later publish success can find and remove this draft.
		data.draftIndex = position;
		Bundle bundle = new Bundle();
		bundle.putSerializable(PublishFeedActivity.PARAM_PUBLISHFEEDDATAOBJECT, data);
		PanelManager.getInstance().switchPanel2(20, bundle);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		CustomDialog dialog = new CustomDialog(DraftsActivity.this);

		dialog.setTitle(TaoApplication.resources.getString(R.string.promptingtext));
		dialog.setMessage(TaoApplication.resources.getString(R.string.draftsconfirm));
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublishFeedData data = (PublishFeedData)businessProvider.getItem(position);
				// Removes the same index from storage and from the shown list, keeping the two in
				// step.
				DraftManager.getInstance().removeDraft(position);
				dataLogic.removeItem(position);
			}
		});
		dialog.setCancelButtonListener((View.OnClickListener) null);
		dialog.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;

	}

	@Override
	public void onBusinessSuccess(
			Class<? extends BusinessProvider> businessProviderClass,
			ResultDataObject object, Object originalRequest) {
		if (businessProviderClass.equals(PublishFeedProvider.class)) {
			PublishFeedData data = (PublishFeedData)object;
			// Only a non-negative draftIndex, such as one set in onItemClick, removes an entry.
			if (data.draftIndex >= 0) {
				DraftManager.getInstance().removeDraft(data.draftIndex);
				dataLogic.removeItem(data.draftIndex);
			}
		}
	}

	@Override
	public void onBusinessFail(
			Class<? extends BusinessProvider> businessProviderClass,
			ResultDataObject object, Object originalRequest) {
		
	}
}
