/*
 * A login user-name picker that pairs an autocomplete edit box with a button that opens a choice
 * dialog, both filled from saved user records read through UserInfoData. createChildControls must
 * run first: it finds the views in the host activity, wires the listeners and calls loadData,
 * which rebuilds the name list, the dialog items and the dropdown adapter together. Picking a name
 * in the dialog fills the edit box, reloads the data, fires the OnFinishSellect callback and
 * closes the dialog. AddUserName stores a new name or refreshes the load time of a known one.
 */
package com.taobao.mtop.components.comp.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.data.UserInfoData;
import com.taobao.mtop.components.system.domain.UserInfoDO;
import com.taobao.mtop.components.system.util.TBDialog;
import com.taobao.mtop.components.util.TBResUtils;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoCombox extends FrameLayout {

    //controls for choosing a saved user name
    private ImageButton                    comboBoxBtn                              = null;
    private AutoCompleteTextView           comboBoxEdit                             = null;
    private TBDialog                       mChoiceDialog                            = null;
    private OnFinishSellect onFinishSellect;
    private UserInfoData userinfo;
    private TBSessionData session;
    private Activity activity;
    private List<String> usernameList;
    private List<UserInfoDO> userinfoList;
    private ArrayAdapter<String> usernameAdapter;
    private UserNameItemClickListener dpClickListener;

    /**
     * Handles a pick in the choice dialog; position indexes usernameList because loadData builds
     * the dialog items in the same order.
     */
    class UserNameItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, final View view,
                final int position, long id) {
            TaoBaoCombox.this.setText(usernameList.get(position));
            ArrayAdapter<String> adp = 
                (ArrayAdapter<String> ) comboBoxEdit.getAdapter();
            // The old adapter is detached, and loadData rereads storage and attaches a fresh one.
            comboBoxEdit.setAdapter(null);
            loadData();
            if(onFinishSellect != null)
            {
                onFinishSellect.onFinish();
            }
            mChoiceDialog.dismiss();
        }

    }
    public TaoBaoCombox(Context context) {
        super(context);
    }

    public TaoBaoCombox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rereads every stored record, so names and usernameList always hold the same names in the
     * same order; it needs mChoiceDialog and comboBoxEdit, so it only works after
     * createChildControls.
     */
    private void loadData() {
        userinfo = new UserInfoData(session);
        userinfoList = userinfo.getAll();
        usernameList = new ArrayList<String>();
        int count = userinfoList.size();
        String[] names = new String[count];
        for(int i=0;i<count;i++) {
            UserInfoDO uido = userinfoList.get(i);
            names[i] = uido.userName;
            usernameList.add(uido.userName);
        }

        mChoiceDialog.setItems(names, dpClickListener);
        usernameAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_dropdown_item_1line, usernameList);
        comboBoxEdit.setAdapter(usernameAdapter);
    }

    /**
     * Matching uses compareTo equal to zero, an exact case-sensitive match.
     */
    public void AddUserName(String une) {
        int count = usernameList.size();
        int i = 0;
        for(i=0;i<count;i++)
        {
            if(usernameList.get(i).compareTo(une) == 0) {
                break;
            }
        }
        
        // i equals count only when no match broke the loop, e.g. list [a, b] and "c" ends with i =
        // 2 = count, so "c" is stored.
        if(i == count)
        {
            UserInfoDO uifo = new UserInfoDO();
            uifo.userName = une;
            long ret = userinfo.addUserInfo(uifo);
            // Only a non-negative result updates the list, the dropdown and the dialog items;
            // otherwise nothing in memory changes.
            if((int)ret >= 0)
            {
                usernameList.add(une);
                usernameAdapter.notifyDataSetChanged();
                String[] names = usernameList.toArray(new String[usernameList.size()]);
                mChoiceDialog.setItems(names, dpClickListener);
            }
        }
        else
        {
            userinfo.updateLoadTime(une);
        }
    }

    /**
     * The session context must be an Activity whose layout holds the btn_username, edit_username
     * and anchor ids, since views are looked up there rather than inside this layout.
     */
    public void createChildControls(TBSessionData se) {
        session = se;
        activity = (Activity)session.getContext();
        mChoiceDialog = new TBDialog(activity);
        mChoiceDialog.setTitle(TBResUtils.getResString(activity, "username_sler"));
        comboBoxBtn = (ImageButton)activity.findViewById(
                TBResUtils.getIdResId(activity, "btn_username"));
        comboBoxEdit = (AutoCompleteTextView )activity.findViewById(
                TBResUtils.getIdResId(activity, "edit_username"));
        dpClickListener = new UserNameItemClickListener();
        comboBoxBtn.setOnClickListener(new DropDownButtonClickListener());

        // Suggestions start after a single typed character.
        comboBoxEdit.setThreshold(1);
        comboBoxEdit.setDropDownAnchor(TBResUtils.getIdResId(activity, "anchor"));
        loadData();
        
        // With no saved names there is nothing to choose, so the dropdown button is hidden.
        if(usernameList.size() == 0)
        	this.comboBoxBtn.setVisibility(INVISIBLE);
    }

    /**
     * Drops the activity, session, dialog and callback references; the views and name lists are
     * left as they are.
     */
    public void destroy() {
        activity = null;
        session = null;
        mChoiceDialog = null;
        onFinishSellect = null;
    }

    public String getFirstUserName() {
        // Returns an empty string when nothing is loaded or no names are saved.
        if (usernameList == null || usernameList.size() <= 0)
            return "";
        return usernameList.get(0);
    }

    /**
     * get current text
     * 
     * @return the text of the edit box
     */
    public String getText()
    {
        return comboBoxEdit.getText().toString();
    }

    public int getUserNameCount() {
        return ( usernameList != null ) ? usernameList.size() : 0;
    }
    
    public void setOnFinishSellect(OnFinishSellect ofs)
    {
        onFinishSellect = ofs;
    }
    
    public void setText(String t1)
    {
        comboBoxEdit.setText(t1);
        // Moves the cursor to the end of the new text; a null text skips this.
        if(t1 != null)
            comboBoxEdit.setSelection(t1.length());
    }

    class DropDownButtonClickListener implements OnClickListener {
        public void onClick(View v) {
            // The button does nothing with an empty list and doesn't reopen a dialog already
            // showing.
            if (usernameList.size() != 0) {
                if (mChoiceDialog.isShowing() == false) {
                    mChoiceDialog.show();
                }
            }
        }
    }
    
    /**
     * Called after a name is chosen from the dialog.
     */
    public interface OnFinishSellect {
        void onFinish();
    }

}
