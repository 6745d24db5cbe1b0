/*
 * Searches users by nickname and lists them. The isNeedAttention extra selects one of two modes.
 * When it is false, tapping a row returns an @-mention of that user to the caller and goes back.
 * When it is true, row clicks are not wired, and the adapter's follow buttons call onClick, which
 * flips the follow state at once and sends a FollowTuiProvider request. A success adjusts the
 * session's follows count, and a failure restores the state of the recorded item. mClickPosList
 * links onClick to onBusinessFail by recording the clicked positions.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.TuituiUserInfo;
import com.taobao.etaoshopping.business.follow.FollowTuiProvider;
import com.taobao.etaoshopping.business.follow.FollowTuiResult;
import com.taobao.etaoshopping.search.user.SearchUserItem;
import com.taobao.etaoshopping.search.user.UserSearchProvider;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.searchuser.ui.SearchUserListAdapter;

import java.util.HashSet;
import java.util.Iterator;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener , android.widget.AdapterView.OnItemClickListener{
    public static String PARAM_KEYWORD="keyword";
    public static String PARAM_ISNEEDATTENTION="isNeedAttention";
    
    private ListRichView list;
    private SearchUserListAdapter adapter;
    private ListBusinessProvider listBusinessProvider;
    private String keyword;
    /**
     * Positions whose follow button was pressed. The HashSet keeps repeats only once; entries are
     * read only on failure and cleared in onDestroy.
     */
    private HashSet<Integer> mClickPosList;
    private boolean isNeedAttention;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchuser);
        Intent it = getIntent();
        if(it != null){
            keyword = it.getStringExtra(PARAM_KEYWORD);
            isNeedAttention = it.getBooleanExtra(PARAM_ISNEEDATTENTION, false);
        }
        mClickPosList = new HashSet<Integer>();
        DataService.getInstance().addListener(this);
        
        list = (ListRichView)findViewById(R.id.list);
        list.setEmptyStr(getString(R.string.emptytext_usersearch));
        list.setEmptyDrawable(getResources().getDrawable(R.drawable.icon_wrong));
        // Row clicks are wired only in picker mode, when no follow buttons are needed.
        if(!isNeedAttention){
            list.setOnItemClickListener(this);
        }
        list.enablePageIndexTip(false);
        // The adapter gets the same mode flag and this activity as click listener, so follow
        // buttons land in onClick.
        adapter = new SearchUserListAdapter(TaoApplication.context, R.layout.searchuseritem, isNeedAttention);
        adapter.setOnClickListener(this);
        listBusinessProvider = (ListBusinessProvider)getBusinessProvider(UserSearchProvider.class);
        listBusinessProvider.getDataLogic().setAdapter(adapter);
        list.bindDataLogic(listBusinessProvider.getDataLogic());
        
        // The search runs once at creation, with the nickname query and the viewer id.
        Parameter para = new Parameter();
        para.putParam("tui_user_nick_q", keyword);
        para.putParam("viewer_id", AccountManager.getInstance().getSessionInfo().tuiUserId);
        listBusinessProvider.execute(para);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 26;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUserItem item=(SearchUserItem) listBusinessProvider.getItem(position);
        Intent it = new Intent();
        // For nick abc, the caller receives "@abc " under the key "userlist".
        it.putExtra("userlist", "@"+item.tuiUserNick+" ");
        setResult(RESULT_OK, it);
        PanelManager.getInstance().back2();
    }
    
    @Override
    protected void onDestroy() {
        if(null != mClickPosList) mClickPosList.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.follow_or_cancel){
            // Expects the button's tag to hold its row position as an Integer; the position is
            // recorded so that a failure can find the item again.
            int clickPos = (Integer)v.getTag();
            SearchUserItem item = (SearchUserItem)listBusinessProvider.getItem(clickPos);
            mClickPosList.add(clickPos);
            Parameter mfollowparam = new Parameter();
            mfollowparam.putParam("followIds",item.tuiUserId);
            mfollowparam.putParam("tuiUserId",
                    AccountManager.getInstance().getSessionInfo().tuiUserId);
            mfollowparam.putParam("origin", "3");
            // The state flips before the server answers: status "1" sends actionType "2" and
            // becomes "0"; any other status sends "1" and becomes "1".
            if(item.followStatus.equals("1")){
                mfollowparam.putParam("actionType", "2");
                item.followStatus = "0";
            }else{
                mfollowparam.putParam("actionType", "1");
                item.followStatus = "1";
            }            
            getBusinessProvider(FollowTuiProvider.class).execute(mfollowparam);
        }
    }

    @Override
    public void onBusinessSuccess(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
        // Only follow responses to requests from this activity are counted. The count goes up for
        // actionType "1" and down otherwise; for example, 10 becomes 11 after a follow and 9 after
        // an unfollow.
        if(className.equals(FollowTuiProvider.class) && this == caller){
            FollowTuiResult postResult = (FollowTuiResult)data;
            TuituiUserInfo mSessionInfo = AccountManager.getInstance().getSessionInfo();
            int uFollowsCount = mSessionInfo.followsCount;
            if("1".equals(postResult.actionType)){
                uFollowsCount ++;
            }else{
                uFollowsCount --;
            }
            mSessionInfo.followsCount = uFollowsCount;
        }
    }

    @Override
    public void onBusinessFail(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
        // Walks the recorded positions to the first item whose tuiUserId equals the failed
        // followIds and flips its status back. For example, a "0" set to "1" by the click returns
        // to "0". The list is refreshed even when no item matches.
        if(className.equals(FollowTuiProvider.class) && this == caller){
            FollowTuiResult ftrFailResult = (FollowTuiResult) data;
            Iterator<Integer> iterator_pos = mClickPosList.iterator();
            // revert the optimistic follow state of the failed item
            while(iterator_pos.hasNext()){
                int pos = (Integer) iterator_pos.next();
                SearchUserItem mSearchUserItem1 = (SearchUserItem) listBusinessProvider.getItem(pos);
                if (!mSearchUserItem1.tuiUserId.equals(ftrFailResult.followIds)){
                    continue;
                }else{
                    if(mSearchUserItem1.followStatus.equals("1")){
                        mSearchUserItem1.followStatus = "0";
                    }else{
                        mSearchUserItem1.followStatus = "1";
                    }
                    mSearchUserItem1.setChanged(true);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
