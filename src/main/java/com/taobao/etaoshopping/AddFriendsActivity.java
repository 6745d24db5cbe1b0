/*
 * Lists suggested friends for the signed-in user, loaded by FollowListSizedProvider from the
 * session's tuiUserId and a city. The list also has a header view and a search box that opens the
 * user-search panel on Enter. Tapping a row opens that user's panel by nick. Tapping a row's
 * follow button flips the item's followed flag at once, records the row position in mClickPosList
 * and sends a FollowTuiProvider request. onBusinessSuccess then adjusts the session's
 * followsCount. onBusinessFail flips the matching recorded item back and redraws the list.
 */
package com.taobao.etaoshopping;

import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.TuituiUserInfo;
import com.taobao.etaoshopping.addfriends.ListAddFriendsListAdapter;
import com.taobao.etaoshopping.business.follow.FollowTuiProvider;
import com.taobao.etaoshopping.business.follow.FollowTuiResult;
import com.taobao.etaoshopping.follow2.FollowListSizedProvider;
import com.taobao.etaoshopping.follow2.FriendItem;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.panel.PanelManager;

import java.util.HashSet;
import java.util.Iterator;

public class AddFriendsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText mEditText;
    private ImageView mClearEdit;

    private ListDataLogic mListDataLogic;
    private ListAddFriendsListAdapter mAdapter;
    // positions whose follow state was toggled, used to roll back on failure
    private HashSet<Integer> mClickPosList;

    private InputMethodManager mInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_addfriends);
        DataService.a().a(this);
        // Kept so switch2SearchUserActivity can hide the soft keyboard, and nulled in onDestroy.
        mInputMethodManager = ((InputMethodManager)getSystemService(BaseActivity.INPUT_METHOD_SERVICE));
        setupView();
    }

    @Override
    protected void onDestroy() {
        if (mClickPosList != null) {
            mClickPosList.clear();
        }
        mInputMethodManager = null;
        super.onDestroy();
    }

    private void setupView() {

        mClearEdit = (ImageView)findViewById(R.id.search_clear);
        mClearEdit.setOnClickListener(this);

        mEditText = (EditText)findViewById(R.id.search_edit);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The clear icon is visible only while the box holds text.
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    mClearEdit.setVisibility(View.VISIBLE);
                } else {
                    mClearEdit.setVisibility(View.GONE);
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Key code 66 is KeyEvent.KEYCODE_ENTER. Editor actions that arrive without a key
                // event are ignored, and returning false leaves the default handling in place.
                if (event != null && event.getKeyCode() == 66) {
                    switch2SearchUserActivity(mEditText.getText().toString());
                }
                return false;
            }
        });

        // Positions go into a HashSet, so tapping the same row twice records it once. Entries are
        // only dropped when onDestroy clears the set.
        mClickPosList = new HashSet<Integer>();
        View headview = getLayoutInflater().inflate(R.layout.activity_addfriends_headview, null);
        headview.setOnClickListener(this);
        ListRichView listRichView = (ListRichView)findViewById(R.id.add_friends_listview);

        FollowListSizedProvider business = (FollowListSizedProvider) getBusinessProvider(FollowListSizedProvider.class);

        mAdapter = new ListAddFriendsListAdapter(TaoApplication.context, R.layout.listaddfriendsitem);
        mAdapter.setOnClickListener(this);
        // The adapter is attached to the provider's data logic, which is then bound to the list
        // view. Row data is later read back through mListDataLogic.b.
        mListDataLogic = business.c();
        mListDataLogic.a(mAdapter);

        // The header is added as selectable, and its own clicks also go to onClick through the
        // listener set above.
        listRichView.addHeaderView(headview, null, true);
        listRichView.enablePageIndexTip(false);
        listRichView.enableDownRefresh(false, null, null, null);
        listRichView.bindDataLogic(mListDataLogic);
        listRichView.setOnItemClickListener(this);

        Parameter parameter = new Parameter();

        parameter.a("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);

        // Without a location the query uses "全国". Otherwise one trailing '市' is dropped, so for
        // example "杭州市" is sent as "杭州" and "杭州" stays unchanged.
        if (LocationState.locationInfo != null) {
            String city = LocationState.locationInfo.getCity();
            if (city.charAt(city.length() - 1) == '市') {
                city = city.substring(0, city.length() - 1);
            }
            parameter.a("city", city);
        } else {
            parameter.a("city", "全国");
        }
        business.a(parameter);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 30;
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long index) {
        // The id is used rather than the position, because position also counts the header row.
        // Header rows report an id of -1 through ListView's header adapter, so this check skips
        // taps on the header.
        if (index >= 0) {
            FriendItem data = (FriendItem)mListDataLogic.b((int)index);
            if (data != null) {
                switch2UserActivity(data.nick);
            }
        }
    }

    private void switch2UserActivity(String userNick) {
        Bundle bundle = new Bundle();
        bundle.putString("tuiUserNick", userNick);
        // Panel 16 receives only the nick under "tuiUserNick".
        PanelManager.getInstance().switchPanel2(16, bundle);
    }

    private void switch2SearchUserActivity(String keyword) {
        // An empty keyword shows a toast and stays on this panel. Otherwise the keyboard is hidden
        // before switching to panel 26 with the keyword and the attention flag set.
        if (!TextUtils.isEmpty(keyword)) {
            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            Bundle bundle = new Bundle();
            bundle.putString(SearchUserActivity.PARAM_KEYWORD, keyword);
            bundle.putBoolean(SearchUserActivity.PARAM_ISNEEDATTENTION, true);
            PanelManager.getInstance().switchPanel2(26, bundle);
        } else {
            ToastUtil.showRightOrWrongToast(TaoApplication.context, "亲，请输入搜索关键字", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear :
                mEditText.setText(null);
                break;
            case R.id.invite_sina :
                PanelManager.getInstance().switchPanel2(31, (Bundle)null);
                break;
            case R.id.follow_or_cancel :
                // The follow button's tag holds its row position as an Integer. That position
                // indexes the data logic directly, without the header offset used in onItemClick.
                int pos = (Integer)v.getTag();
                FriendItem data = (FriendItem)mListDataLogic.b(pos);

                mClickPosList.add(pos);
                Parameter parameter = new Parameter();
                parameter.a("followIds", data.userId);
                parameter.a("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
                parameter.a("origin", "3");
                // The flag is read before it is flipped: a followed user gets actionType "2" and
                // an unfollowed one gets "1". The flag flips before the request is sent, so the
                // row shows the new state at once.
                if (data.followed) {
                    parameter.a("actionType", "2");
                } else {
                    parameter.a("actionType", "1");
                }
                data.followed = !data.followed;
                getBusinessProvider(FollowTuiProvider.class).a(parameter);
                break;
        }
    }

    @Override
    public void onBusinessSuccess(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
        // The caller check counts only requests this activity issued. For example, 10 follows with
        // a result of actionType "1" becomes 11, and any other actionType becomes 9.
        if (className.equals(FollowTuiProvider.class) && this == caller) {
            FollowTuiResult result = (FollowTuiResult)data;
            TuituiUserInfo tuiData = AccountManager.getInstance().getSessionInfo();
            int followsCount = tuiData.followsCount;
            if ("1".equals(result.actionType)) {
                followsCount++;
            } else {
                followsCount--;
            }
            tuiData.followsCount = followsCount;
        }
    }

    @Override
    public void onBusinessFail(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
        if (className.equals(FollowTuiProvider.class) && this == caller) {
            FollowTuiResult result = (FollowTuiResult)data;
            // The recorded positions are scanned for the item whose userId equals the result's
            // followIds. Only the first match is flipped back and marked changed. Positions stay
            // in the set after either outcome.
            Iterator<Integer> it = mClickPosList.iterator();
            while (it.hasNext()) {
                FriendItem item = (FriendItem)mListDataLogic.b((Integer)it.next());
                if (item.userId.equals(result.followIds)) {
                    item.followed = !(item.followed);
                    item.setChanged(true);
                    break;
                }
            }
            // The whole list is redrawn after a failure from this activity, whether or not a
            // matching item was found.
            mAdapter.notifyDataSetChanged();
        }
    }
}
