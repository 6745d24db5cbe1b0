/*
 * Lets the user tick several followed users in a checkable list and returns their nicks to the
 * caller as one string under the "userlist" extra. init binds the list to AllFollowProvider's data
 * logic through ListFollowAllAdapter and starts the load with the session's tuiUserId. Typing
 * filters that adapter locally, while pressing Enter opens a search panel whose reply is passed
 * straight back as this panel's result. The title's right button turns the checked rows into
 * "@nick " tokens, records each one in FollowHistory and leaves through PanelManager.back2.
 * Nothing in this class makes suggestList visible; back, the title's left button and typing each
 * set it invisible.
 */
package com.taobao.etaoshopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.ListBusinessProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaocommon.customview.AlphabetView;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.follow.AllFollowItem;
import com.taobao.etaoshopping.follow.AllFollowProvider;
import com.taobao.etaoshopping.follow.FollowHistory;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.listfollowall.ui.ListFollowAllAdapter;
import com.taobao.etaoshopping.panel.PanelManager;

public class FriendSelectActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AlphabetView.AlphabetListener {

    private ListRichView suggestList;
    private AlphabetView alphabetView;
    private ListRichView friendList;

    private ImageView searchSeggestDelete;
    private EditText editText;

    /**
     * Shared by the data logic, the text filter, the selection code and the alphabet jump; checked
     * ids from friendList are read back as positions in this adapter.
     */
    private ListFollowAllAdapter friendListAdapter;

    /**
     * Passed to switchPanelForResult and matched again in onActivityResult.
     */
    private static final int REQUESTCODE_SEARCHUSER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendselect);
        init();
    }

    private void init() {

        ((ETaoTitleView) findViewById(R.id.title_view)).setLeftOnClickListener(this);
        ((ETaoTitleView) findViewById(R.id.title_view)).setRightOnClickListener(this);

        editText = (EditText) findViewById(R.id.search_edit);
        searchSeggestDelete = (ImageView) findViewById(R.id.search_clear);
        suggestList = (ListRichView) findViewById(R.id.searchsuggest_list);
        friendList = (ListRichView) findViewById(R.id.friendlist);
        alphabetView = (AlphabetView) findViewById(R.id.AlphabetView);

        editText.addTextChangedListener(this);
        searchSeggestDelete.setOnClickListener(this);
        suggestList.setOnItemClickListener(this);
        friendList.setOnItemClickListener(this);
        alphabetView.setAlphabetListener(this);

        // Multiple choice lets getCheckedItemIds report every ticked row; rows whose children
        // could take focus would not receive the row clicks that toggle checks.
        friendList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        friendList.setItemsCanFocus(false);
        friendList.enablePageIndexTip(false);

        friendListAdapter = new ListFollowAllAdapter(TaoApplication.context, R.layout.listfollowallitem);
        ListBusinessProvider friendListBusiness = (ListBusinessProvider) getBusinessProvider(AllFollowProvider.class);
        // The adapter is attached before the list is bound and the request is executed, so loaded
        // rows go into friendListAdapter, which the rest of the class reads.
        friendListBusiness.getDataLogic().setAdapter(friendListAdapter);
        friendList.bindDataLogic(friendListBusiness.getDataLogic());
        Parameter parameter = new Parameter();
        // The load is keyed by the current session's tuiUserId, read from AccountManager without a
        // null check, so a session is expected to exist when this panel opens.
        parameter.putParam("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
        friendListBusiness.execute(parameter);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real Enter key-down is handled; editor actions delivered with a null
                // event are ignored, and returning false leaves the event unconsumed in every
                // case.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    String text = editText.getText().toString();
                    if (!StringUtils2.isEmpty(text)) {
                        // The keyboard is hidden before switching panels; an empty query shows a
                        // toast instead and stays on this panel.
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        Bundle data = new Bundle();
                        data.putString(SearchUserActivity.PARAM_KEYWORD, text);
                        data.putBoolean(SearchUserActivity.PARAM_ISNEEDATTENTION, false);
                        // The search panel's "userlist" reply comes back through onActivityResult
                        // under REQUESTCODE_SEARCHUSER.
                        PanelManager.getInstance().switchPanelForResult(26, data, REQUESTCODE_SEARCHUSER);
                    } else {
                        ToastUtil.showRightOrWrongToast(TaoApplication.context, "亲，请输入搜索关键字", false);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_SEARCHUSER:
                // A successful search reply is forwarded unchanged as this panel's own result and
                // the panel closes; a cancel or missing data leaves this panel open.
                if (resultCode == RESULT_OK && data != null) {
                    String nicks = data.getStringExtra("userlist");
                    Intent intent = new Intent();
                    intent.putExtra("userlist", nicks);
                    setResult(RESULT_OK, intent);
                    PanelManager.getInstance().back2();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        // Back first hides a visible suggestList and consumes the key; otherwise it returns false
        // and the key is not consumed here.
        if (suggestList.getVisibility() == View.VISIBLE) {
            suggestList.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public int getPanelID() {
        return 25;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                if (suggestList.getVisibility() == View.VISIBLE) {
                    suggestList.setVisibility(View.INVISIBLE);
                } else {
                    PanelManager.getInstance().back2();
                }
                break;
            case R.id.title_right:
                // Each checked id is cast to int and used as an adapter position; ids at or past
                // the adapter's count are skipped. Example: ids {0, 2} over rows with nicks a, b,
                // c build "@a @c " with its trailing space, and both items are marked
                // STATUS_SELECTED and added to FollowHistory's recents.
                long[] ids = friendList.getCheckedItemIds();
                String userList = "";
                if (ids.length > 0) {
                    for (long id : ids) {
                        if ((int) id < friendListAdapter.getCount()) {
                            AllFollowItem item = (AllFollowItem) friendListAdapter.getItem((int) id);
                            userList += "@" + item.nick + " ";
                            item.status = AllFollowItem.STATUS_SELECTED;
                            FollowHistory.getInstance().addRecent(item);
                        }

                    }
                    Intent intent = new Intent();
                    intent.putExtra("userlist", userList);
                    setResult(RESULT_OK, intent);
                } else {
                    // With nothing checked the caller gets RESULT_CANCELED and no extra, but the
                    // panel still closes.
                    setResult(RESULT_CANCELED);
                }
                PanelManager.getInstance().back2();
                break;
            case R.id.search_clear:
                // Clearing the text fires afterTextChanged, which refilters the list and hides the
                // clear icon.
                editText.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0 == suggestList) {

        }

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Empty-state text for when the local filter matches nothing; it prompts the user to
        // search the network instead.
        friendList.setEmptyStr("本地无结果，点击进行网络搜索");
        friendListAdapter.getFilter().filter(s);

        // The clear icon shows only while there is text; suggestList is hidden in both branches.
        if (!StringUtils2.isEmpty(editText.getText().toString())) {
            searchSeggestDelete.setVisibility(View.VISIBLE);
            suggestList.setVisibility(View.INVISIBLE);
        } else {
            searchSeggestDelete.setVisibility(View.INVISIBLE);
            suggestList.setVisibility(View.INVISIBLE);
        }

        friendList.dataReceived();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTouchAlphabet(String alphabet) {
        // After jumping to the top for "*", the loop below still runs.
        if (alphabet.equals("*")) {
            friendList.setSelection(0);
        }

        // Scans from the top for the first STATUS_NORMAL item whose initials start with the
        // touched letter, ignoring case, and scrolls there; selected items are skipped and no
        // match leaves the position unchanged. Example: initials "AL", "BW" and a touched "b"
        // select position 1. Every scanned item needs non-empty initials for substring(0, 1).
        for (int i = 0; i < friendListAdapter.getCount(); i++) {
            AllFollowItem item = (AllFollowItem) friendListAdapter.getItem(i);
            if (item.status.equals(AllFollowItem.STATUS_NORMAL)) {
                if (item.initials.substring(0, 1).equalsIgnoreCase(alphabet)) {
                    friendList.setSelection(i);
                    break;
                }
            }

        }
    }
}
