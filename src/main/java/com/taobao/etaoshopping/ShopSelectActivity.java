/*
 * Lets the user pick a shop and returns its name and id to the calling panel as an activity
 * result. Typing in the search box sends a suggest request for each non-empty edit through a list
 * business provider, and the results fill a suggestion list. Pressing Enter or tapping a
 * suggestion opens a search fragment on the back stack. A shop chosen in either fragment comes
 * back as message 41 on the shared handler, which sets the result and leaves the panel. Back
 * navigation first pops a search fragment, then hides the suggestions, and only then leaves.
 */
package com.taobao.etaoshopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.util.SafeHandler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.shopsearch.ShopSearchItem;
import com.taobao.etaoshopping.assocword.ui.AssocWordListAdapter;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.fragment.SimpleShopSearchFragment;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.suggest.SuggestBusiness;
import com.taobao.etaoshopping.suggest.SuggestItem;
import com.taobao.etaoshopping.suggest.SuggestRequestHelper;

/**
 * 模块描述：选择店铺界面
 */
public class ShopSelectActivity extends BaseActivity implements Handler.Callback, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Extra keys for the result intent built in handleMessage; the caller reads the shop name and
     * id under these keys.
     */
    public static String PARAM_SHOPNAME = "shopName";
    public static String PARAM_SHOPID = "shopId";
    
    private EditText editText;
    private ImageView searchSeggestDelete;
    private ListRichView suggestList;
    
    private AssocWordListAdapter adapter;
    private ListDataLogic dataLogic;
                                             
    /**
     * Created anew for each query in showShopSearchFragment and pushed onto the back stack.
     */
    private SimpleShopSearchFragment shopSearchFragment;
    /**
     * Base fragment added once in init with only location arguments and no query; it is not on the
     * back stack, so back presses never remove it.
     */
    private SimpleShopSearchFragment simpleShopSearchFragment;
    private ListBusinessProvider businessProvider;
    /**
     * Given to both fragments so they can post a chosen shop, which arrives in handleMessage.
     */
    private SafeHandler handler;
    /**
     * Back handling in a fixed order: pop a search fragment, else hide a visible suggestion list,
     * else return false so the key is handled elsewhere.
     */
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event)
    {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        if (suggestList.getVisibility() == View.VISIBLE)
        {
            suggestList.setVisibility(View.INVISIBLE);
            return true;
        }else
        {
            return false;
        }
    }
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopselect);
        init();
    }
    
    private void init()
    {
    	
    	// Must exist before the fragments are built below, since each one is handed this handler.
    	handler = new SafeHandler(this);
        ((ETaoTitleView) findViewById(R.id.title_view)).setLeftOnClickListener(this);
        
        
        editText = (EditText) findViewById(R.id.search_edit);
        searchSeggestDelete = (ImageView) findViewById(R.id.search_clear);
        suggestList = (ListRichView) findViewById(R.id.searchsuggest_list);
        suggestList.setOnItemClickListener(this);
        suggestList.enablePageIndexTip(false);
        // The provider owns the data logic; binding that logic, with the adapter attached, to the
        // list is what makes suggest results appear as rows.
        businessProvider = (ListBusinessProvider) getBusinessProvider(SuggestBusiness.class);
        adapter = new AssocWordListAdapter(TaoApplication.context,R.layout.assocwordlistitem);
        dataLogic = businessProvider.getDataLogic();
        dataLogic.setAdapter(adapter);
        // Routes request results to onBusinessSuccess and onBusinessFail below.
        dataLogic.setBusinessListener(this);
        suggestList.bindDataLogic(dataLogic);
        
        
        editText.addTextChangedListener(this);
        searchSeggestDelete.setOnClickListener(this);
        suggestList.setOnItemClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Acts only on an Enter key-down that comes with a key event, so an editor action
                // sent with a null event does nothing here. Returning false lets the default
                // editor handling continue.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    String query = editText.getText().toString();
                    if (!StringUtils2.isEmpty(query))
                    {
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        showShopSearchFragment(query);
                    }
                    else
                    {
                        ToastUtil.showRightOrWrongToast(TaoApplication.context, "亲，请输入搜索关键字", false);
                    }
                }
                return false;
            }
        });
        simpleShopSearchFragment = new SimpleShopSearchFragment();
        simpleShopSearchFragment.setHandler(handler);
        // Without location info, the base fragment gets no arguments.
        if (LocationState.locationInfo != null)
    	{
    		String provcity = LocationState.locationInfo.getCityName();
    		// Drops the last character whenever the name contains 市 anywhere; for example, 杭州市
    		// becomes 杭州.
    		if (provcity.contains("市"))
    		{
    			provcity = provcity.substring(0, provcity.length() - 1);
    		}
        	double lon;
        	double lat;
        	// A NaN coordinate means no live fix, so the fallback value is used instead, one axis
        	// at a time.
        	if(!Double.isNaN(LocationState.locationInfo.getLongitude()))
        		lon = LocationState.locationInfo.getLongitude();
        	else
        		lon = LocationState.locationInfo.getFallbackLongitude();	
        	if(!Double.isNaN(LocationState.locationInfo.getLatitude()))	
        		lat =LocationState.locationInfo.getLatitude();
        	else
        		lat = LocationState.locationInfo.getFallbackLatitude();	
        	Bundle b = new Bundle();
        	// Latitude is stored under dist_x and longitude under dist_y; showShopSearchFragment
        	// uses the same pairing.
        	b.putDouble("dist_x", lat);
        	b.putDouble("dist_y", lon);
        	b.putString("provcity", provcity);
        	simpleShopSearchFragment.setArguments(b);
    	}
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentcontent, simpleShopSearchFragment).commit();
    }
    
    /**
     * Each call builds a new fragment with the query under "q" and the same location fields as
     * init. It adds the fragment to the content layout under the back-stack name "shopsearch", so
     * each search is undone by one back press.
     */
    private void showShopSearchFragment(String query)
    {

        shopSearchFragment = new SimpleShopSearchFragment();
        shopSearchFragment.setHandler(handler);
        Bundle b = new Bundle();
        b.putString("q", query);
        if (LocationState.locationInfo != null)
        {
        	double lon;
        	double lat;
        	if(!Double.isNaN(LocationState.locationInfo.getLongitude()))
        		lon = LocationState.locationInfo.getLongitude();
        	else
        		lon = LocationState.locationInfo.getFallbackLongitude();	
        	if(!Double.isNaN(LocationState.locationInfo.getLatitude()))	
        		lat =LocationState.locationInfo.getLatitude();
        	else
        		lat = LocationState.locationInfo.getFallbackLatitude();	
        	String provcity = LocationState.locationInfo.getCityName();
    		if (provcity.contains("市"))
    		{
    			provcity = provcity.substring(0, provcity.length() - 1);
    		}
            b.putDouble("dist_x", lat);
            b.putDouble("dist_y", lon);
            b.putString("provcity", provcity);
        }
        shopSearchFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().add(R.id.contentlayout, shopSearchFragment).addToBackStack("shopsearch").commit();
    }
    
	public int getPanelID() {
		return 19;
	}
    

    
    /**
     * Only message 41 is handled; it carries the chosen ShopSearchItem in obj. Every message is
     * reported as handled by returning true.
     */
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 41:
        	// Closes an open search fragment before leaving. Clearing the text also runs
        	// afterTextChanged, which hides the suggestions and the clear icon.
        	if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStack();
                suggestList.setVisibility(View.INVISIBLE);
                editText.setText("");
            }
        	ShopSearchItem item = (ShopSearchItem) msg.obj;
		    Intent intent = new Intent();
		    intent.putExtra(PARAM_SHOPNAME, item.name);
		    intent.putExtra(PARAM_SHOPID, item.poiId);
		    // The result must be set before back2 closes the panel, so the caller receives the
		    // shop name and poiId.
		    ShopSelectActivity.this.setResult(Activity.RESULT_OK, intent);
		    PanelManager.getInstance().back2();
        	break;
        default:
            break;
        }
        return true;  
    }
    
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Follows the same order as onPanelKeyDown, but with nothing left to close it leaves the
        // panel instead of returning false.
        case R.id.title_left:
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStack();
            }
            else if (suggestList.getVisibility() == View.VISIBLE)
            {
                suggestList.setVisibility(View.INVISIBLE);
            }
            else
            {
                PanelManager.getInstance().back2();
            }
            break;
        case R.id.search_clear: //清空搜索框内容
            // The empty text goes through afterTextChanged, which hides the clear icon and the
            // suggestion list.
            editText.setText("");
            break;
        
           
        default:
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Every change that leaves text sends a new suggest request with the full current text, so
        // typing "ab" sends one request for "a" and another for "ab".
        if (!StringUtils2.isEmpty(editText.getText().toString()))
        {
            searchSeggestDelete.setVisibility(View.VISIBLE);
            suggestList.setVisibility(View.VISIBLE);
            Parameter parameter = new Parameter();
            parameter.putParam(SuggestRequestHelper.KEY, editText.getText().toString());
            businessProvider.execute(parameter);
        }
        else
        {
            searchSeggestDelete.setVisibility(View.INVISIBLE);
            suggestList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void onBusinessSuccess(Class<? extends BusinessProvider> className, ResultDataObject data, Object resultData)
    {
        // Shows the list on any success, even if the user hid it while the request was running.
        suggestList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBusinessFail(Class<? extends BusinessProvider> className, ResultDataObject data, Object resultData)
    {
    }

	/**
	 * Maps the tapped position to the provider's item; a null item or an empty keyword is ignored,
	 * otherwise the keyboard is hidden and a search runs for the keyword.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) 
	{
        SuggestItem data = (SuggestItem)businessProvider.getItem(position);
        if (data != null && !StringUtils2.isEmpty(data.keyword))
        {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            showShopSearchFragment(data.keyword);
        }
	}
}
