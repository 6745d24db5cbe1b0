/*
 * Shows the signed-in user's messages in a pull-down-refresh ListRichView backed by a
 * MessageListProvider, and turns taps into panel switches. setupView wires the adapter, the list
 * view and the provider's data logic together, then hands the provider a Parameter built from the
 * session's tuiUserId; onRefresh repeats only that last step. Tapping a row looks the item up by
 * its id and, depending on messageType, opens a user panel keyed by nick or a feed-detail panel
 * keyed by a feed id and its owner id. Tapping a row's icon opens the user panel with the nick
 * held in that view's tag.
 */
package com.taobao.etaoshopping;

import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.DownRefreshControler;
import android.taobao.datalogic.listview.ListRichView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.message.MessageItem;
import com.taobao.etaoshopping.message.MessageListProvider;
import com.taobao.etaoshopping.messages.ListMsgListAdapter;
import com.taobao.etaoshopping.panel.PanelManager;

public class MessageActivity extends BaseActivity implements DownRefreshControler.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in setupView; onItemClick and onRefresh both use it, so they rely on setupView having
     * run from onCreate.
     */
    private MessageListProvider mBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setupView();
    }

    private void setupView() {
        ListRichView listView = (ListRichView) findViewById(R.id.messages_listview);

        mBusiness = (MessageListProvider) getBusinessProvider(MessageListProvider.class);
        ListMsgListAdapter adapter = new ListMsgListAdapter(TaoApplication.context, R.layout.listmsgitem);
        // Clicks on the adapter's child views come back to this activity's onClick, which reacts
        // only to views whose id is R.id.icon.
        adapter.setOnClickListener(this);

        ListDataLogic dataLogic = mBusiness.getDataLogic();
        dataLogic.a(adapter);
        listView.enablePageIndexTip(false);
        listView.enableDownRefresh(true, TaoApplication.resources.getDrawable(R.drawable.arrow),
                (ProgressBar) LayoutInflater.from(TaoApplication.context).inflate(R.layout.downrefresh_progress, null),
                TaoApplication.resources.getDrawable(R.drawable.logo_refresh));
        listView.setonRefreshListener(this);
        listView.bindDataLogic(dataLogic);
        listView.setEmptyStr(getString(R.string.no_msg));
        listView.setOnItemClickListener(this);

        // Built only after the list view is bound to the data logic; onRefresh builds the same
        // tuiUserId parameter from the current session.
        Parameter parameter = new Parameter();
        parameter.a("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
        mBusiness.a(parameter);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 32;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative id is ignored; any other id is narrowed to int and used as the lookup index
        // into the provider.
        if (id >= 0) {
            MessageItem item = (MessageItem) mBusiness.getItem((int) id);
            if (item != null) {
                // Type 6 goes straight to the user panel by nick; every other type falls through
                // to the feed lookup below.
                if (6 == item.messageType) {
                    switch2UserActivity(item.nick);
                } else {
                    // Both stay null for a type not listed in the switch, or when the attribute
                    // map lacks the key, and then the tap does nothing.
                    String feed_id = null, feed_owner_id = null;
                    switch (item.messageType) {
                    case 1:
                        // 转发消息的feedid是被转发的feed的id
                        feed_id = item.attributes.get("forward_feed_id");
                        feed_owner_id = item.attributes.get("forward_user_id");
                        break;
                    case 2:
                        feed_id = item.attributes.get("feed_id");
                        // For type 2 the owner is the current session user rather than a value
                        // from the message attributes.
                        feed_owner_id = AccountManager.getInstance().getSessionInfo().tuiUserId;
                        break;
                    case 3:
                    case 4:
                        feed_id = item.attributes.get("feed_id");
                        feed_owner_id = item.attributes.get("feed_owner_id");
                        break;
                    case 9:
                        // Type 9 reads the camel-case keys feedId and feedCreatorId instead of the
                        // underscore keys used by types 2 to 4.
                        feed_id = item.attributes.get("feedId");
                        feed_owner_id = item.attributes.get("feedCreatorId");
                        break;
                    }
                    if (feed_id != null && feed_owner_id != null) {
                        switch2FeedDetailActivity(feed_id, feed_owner_id);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.icon == v.getId()) {
            // The nick comes from the clicked view's tag and is cast to String.
            switch2UserActivity((String) v.getTag());
        }
    }

    private void switch2UserActivity(String nick) {
        Bundle data = new Bundle();
        data.putString("tuiUserNick", nick);
        PanelManager.getInstance().switchPanel2(16, data);
    }

    private void switch2FeedDetailActivity(String feed_id, String feed_owner_id) {
        Bundle bundle = new Bundle();
        bundle.putString("key_feed_id", feed_id);
        bundle.putString("key_feed_ownerid", feed_owner_id);
        PanelManager.getInstance().switchPanel2(23, bundle);
    }

    @Override
    public void onRefresh() {
        Parameter parameter = new Parameter();
        parameter.a("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
        mBusiness.a(parameter);
    }

}
