/*
 * A controller for a search screen. It inflates one layout and switches it between three tabs: a
 * nearby shop list (currentTabIndex 0), a feed area built from fragments (index 1) and a
 * banner-backed recommend list (index 2). The click handler, the list-data callbacks and
 * handleMessage all read currentTabIndex to decide what to update. Tab, category and coupon clicks
 * lead into startShopListSearch, which builds a query map from ic.A or from the saved last city
 * and coordinates. The feed area is rebuilt by removing the fragment tagged "tms" or "listfeed",
 * nulling both fields and calling startShopFeedListSearch, which picks one of the two fragments
 * again. The owner must call setHandler before the left top-bar icon can be tapped, and must call
 * destroy last, because destroy drops the activity reference.
 */
package com.taobao.etaoshopping.main.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.taobao.datalogic.StateListener;
import android.taobao.listview.ListRichView;
import android.taobao.util.NetWork;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.ListTalentActivity;
import com.taobao.etaoshopping.MapViewActivity;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.SearchListActivity;
import com.taobao.etaoshopping.ShopDetailActivity;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.WebViewActivity;
import com.taobao.etaoshopping.fragment.ListFeedFragment;
import com.taobao.etaoshopping.search.ui.ShopSearchListAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import unnamed.cm;
import unnamed.cv;
import unnamed.cw;
import unnamed.dj;
import unnamed.dl;
import unnamed.en;
import unnamed.ev;
import unnamed.fj;
import unnamed.fn;
import unnamed.fo;
import unnamed.gd;
import unnamed.gi;
import unnamed.gj;
import unnamed.gk;
import unnamed.gl;
import unnamed.gm;
import unnamed.gy;
import unnamed.hk;
import unnamed.ic;
import unnamed.if_;
import unnamed.ig;
import unnamed.ih;
import unnamed.il;

/**
 * handleMessage serves the messages that arrive through handler, the if_ built over this object in
 * init, which is also given to every fragment created here. The StateListener callbacks
 * (startReceive, dataReceived, loadFinish, error) come from the data logic bound to shopListView
 * in init. The same instance is the click and item-click listener for every button and both lists.
 */
public class MainActivitySearchView implements Handler.Callback, StateListener, View.OnClickListener, AdapterView.OnItemClickListener, en, gj {

    /**
     * Keys passed to ig.a in the constructor. The three values read back are the fallback location
     * that startShopListSearch uses when ic.A is null.
     */
    public static String LASTCITY = "LastCity";
    public static String LASTLONGITUDE = "LastLongitude";
    public static String LASTLATITUDE = "LastLatitude";

    /**
     * Message codes handled in handleMessage. MSG_CLOSEANIMATION stops the relocation spin.
     * MSG_TIMEOUT rebuilds the feed fragments, but only while tab 1 is current.
     */
    private final int MSG_CLOSEANIMATION = 1;
    private final int MSG_TIMEOUT = 2;
    /**
     * Sent to parentHandler when the left top-bar icon is clicked.
     */
    public static final int MSG_TOPBARLEFTCLICK = 3;
    /**
     * MSG_SCROLL_CANCEL goes to parentHandler before the comment fragment is added. MSG_SCROLL_OK
     * goes to it after the back stack is popped.
     */
    public static final int MSG_SCROLL_CANCEL = 23;
    public static final int MSG_SCROLL_OK = 24;

    private RelativeLayout catLayout;
    private Animation rotateAnimation;
    public TextView address;
    private Button button_feed;
    private Button button_channel;
    private Button button_nearby;
    private ImageView relocation;
    private ImageView couponButton;
    private TextView couponNumber;
    private ListRichView shopListView;
    private ListRichView recommendListView;
    /**
     * Each icon stands for a fixed category code: all is 0, then 10002 through 10013. onClick and
     * changeCatBackground must use the same code for the same icon, or the highlighted icon will
     * not match the filter that was sent.
     */
    private ImageView cat_all, cat_food, cat_etm, cat_clothes, cat_beauty, cat_family, cat_digitals, cat_furnitures, cat_mall, cat_petsflowers, cat_shopping;

    private ShopSearchListAdapter shopSearchListAdapter;
    /**
     * shopSearchBusiness feeds shopListView and supplies the shops for the map hand-off.
     * mainBannerBusiness feeds recommendListView and resolves banner rows on click.
     */
    private dj shopSearchBusiness;
    private cv mainBannerBusiness;

    /**
     * listCommentFragment is created fresh on each message 31. The other two are created lazily
     * and nulled whenever the feed area is rebuilt, so a null field means the fragment must be
     * created again.
     */
    public ev listCommentFragment;
    private ListFeedFragment listFeedFragment;
    private fj tmsRecommendFragment;

    /**
     * Starts as "1,2,3,4,100" and is flipped to "" and back by the coupon button. It is added to
     * the query as "shoptags" only while ih.a(shopTag) is false.
     */
    private String shopTag;
    /**
     * 0 means no category filter, which is sent as an empty "cat" value. Any other value is sent
     * as its decimal string, for example 10002 becomes "10002".
     */
    private int cat;

    /**
     * isCatLayoutHiden tracks whether the category bar was last hidden. isInit stays true until
     * the first show(), so that first call skips the tab-specific reloads.
     */
    private boolean isCatLayoutHiden, isInit;
    private boolean isCatChange;

    /**
     * 0 is nearby, 1 is feed and 2 is channel. It starts at 1, and each show or start method sets
     * it after or while switching.
     */
    public int currentTabIndex;

    public if_ handler;

    public Activity activity;
    public Handler parentHandler;

    private View layoutView;
    /**
     * Set true in dataReceived once the map class loads. showNearbyList reads it to decide whether
     * the right top-bar icon shows the map drawable.
     */
    private boolean isMapViewAvailable;

    /**
     * Read once in the constructor. They are parsed with Double.valueOf in startShopListSearch, so
     * stored coordinates must be numeric strings.
     */
    private String lastCity;
    private String lastLongitude;
    private String lastLatitude;
    /**
     * startLocation creates a new Timer on each call and schedules a gm task after timeOut
     * milliseconds (10000, that is 10 seconds). isTimeOut is reset to false just before that.
     */
    public Timer timer;
    private int timeOut = 10000;//定位的超时时间
    public boolean isTimeOut = false;
    private fo mLocate = null;
    /**
     * Set by onLoginStateChange. show() on tab 1 and showFeedList() read it, clear it and rebuild
     * the feed fragments.
     */
    private boolean loginStateChange = false;

    /**
     * Handed to mLocate.a in startLocation and to locate.b in destroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new gk(this);

    /**
     * The order matters: init must run before startLocation, because startLocation uses
     * relocation, rotateAnimation and address, which init assigns. The saved last values are read
     * only after location has started.
     */
    public MainActivitySearchView(Activity activity) {
        this.activity = activity;
        // Inflated with no parent, so the view is attached only by whatever the caller does with
        // toView().
        layoutView = LayoutInflater.from(TaoApplication.context).inflate(R.layout.mainactivitysearchview, null);
        init();
        startLocation();
        lastCity = ig.a(LASTCITY);
        lastLongitude = ig.a(LASTLONGITUDE);
        lastLatitude = ig.a(LASTLATITUDE);
    }

    /**
     * Looks up every view, registers this as the listener, sets the starting state and wires
     * shopSearchBusiness into shopListView. It runs once, from the constructor.
     */
    private void init() {
        ((ImageView) layoutView.findViewById(R.id.topbar_left)).setImageResource(R.drawable.topbar_icon_leftmenu);
        ((ImageView) layoutView.findViewById(R.id.topbar_left)).setOnClickListener(this);
        ((ImageView) layoutView.findViewById(R.id.topbar_right)).setOnClickListener(this);

        // The empty-state background stays invisible from the start.
        layoutView.findViewById(R.id.empty_bg_layout).setVisibility(View.INVISIBLE);

        handler = new if_(this);
        address = (TextView) layoutView.findViewById(R.id.address);
        relocation = (ImageView) layoutView.findViewById(R.id.relocation);
        shopListView = (ListRichView) layoutView.findViewById(R.id.shoplistview);
        recommendListView = (ListRichView) layoutView.findViewById(R.id.recommendlistview);
        catLayout = (RelativeLayout) layoutView.findViewById(R.id.catlayout);
        couponNumber = (TextView) layoutView.findViewById(R.id.couponnumber);

        cat_all = (ImageView) layoutView.findViewById(R.id.cat_all);
        cat_food = (ImageView) layoutView.findViewById(R.id.cat_food);
        cat_etm = (ImageView) layoutView.findViewById(R.id.cat_etm);
        cat_clothes = (ImageView) layoutView.findViewById(R.id.cat_clothes);
        cat_beauty = (ImageView) layoutView.findViewById(R.id.cat_beauty);
        cat_family = (ImageView) layoutView.findViewById(R.id.cat_family);
        cat_digitals = (ImageView) layoutView.findViewById(R.id.cat_digitals);
        cat_furnitures = (ImageView) layoutView.findViewById(R.id.cat_furnitures);
        cat_mall = (ImageView) layoutView.findViewById(R.id.cat_mall);
        cat_petsflowers = (ImageView) layoutView.findViewById(R.id.cat_petsflowers);
        cat_shopping = (ImageView) layoutView.findViewById(R.id.cat_shopping);
        couponButton = (ImageView) layoutView.findViewById(R.id.couponbutton);

        button_nearby = (Button) layoutView.findViewById(R.id.button_nearby);
        button_feed = (Button) layoutView.findViewById(R.id.button_feed);
        button_channel = (Button) layoutView.findViewById(R.id.button_channel);

        // Both lists hide their page-index tip.
        shopListView.enablePageIndexTip(false);
        recommendListView.enablePageIndexTip(false);

        cat_all.setOnClickListener(this);
        cat_food.setOnClickListener(this);
        cat_etm.setOnClickListener(this);
        cat_clothes.setOnClickListener(this);
        cat_beauty.setOnClickListener(this);
        cat_family.setOnClickListener(this);
        cat_digitals.setOnClickListener(this);
        cat_furnitures.setOnClickListener(this);
        cat_mall.setOnClickListener(this);
        cat_petsflowers.setOnClickListener(this);
        cat_shopping.setOnClickListener(this);
        couponButton.setOnClickListener(this);
        relocation.setOnClickListener(this);
        button_nearby.setOnClickListener(this);
        button_feed.setOnClickListener(this);
        button_channel.setOnClickListener(this);

        shopListView.setOnItemClickListener(this);
        recommendListView.setOnItemClickListener(this);

        // Spins the relocation icon at constant speed while a location request is running.
        // handleMessage clears it on MSG_CLOSEANIMATION.
        rotateAnimation = AnimationUtils.loadAnimation(TaoApplication.context, R.anim.rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Starting state: category bar hidden, category "all", coupon tags on with the "on" icon,
        // feed tab current, map not yet available.
        isCatLayoutHiden = true;
        isInit = true;
        cat = 0;
        isCatChange = false;
        shopTag = "1,2,3,4,100";
        couponButton.setImageResource(R.drawable.menubar_coupon_on);
        currentTabIndex = 1;
        isMapViewAvailable = false;

        gd.a().a(this);

        // The adapter is set on shopSearchBusiness.a() before that same object is bound to
        // shopListView with this as listener. The StateListener callbacks below depend on that
        // binding.
        shopSearchBusiness = new dj(TaoApplication.context);
        // mainBannerBusiness is given recommendListView and this. startRecommentListSearch later
        // calls a() on it, and onItemClick looks rows up by position.
        mainBannerBusiness = new cv(TaoApplication.context, recommendListView, this);

        shopSearchListAdapter = new ShopSearchListAdapter(TaoApplication.context, R.layout.shopsearchitem);

        shopSearchBusiness.a().setAdapter(shopSearchListAdapter);
        shopListView.bindDataLogic(shopSearchBusiness.a(), this);
    }

    @Override
    public View toView() {
        return layoutView;
    }

    /**
     * Called each time the screen becomes visible. The first call only clears isInit and logs the
     * page.
     */
    @Override
    public void show() {
        // On tab 0 the category bar slides back in, since hiden() hid it when the screen left.
        if (!isInit && currentTabIndex == 0) {
            showCatLayoutWithAnimation();
        }


        // A login change seen while away is applied when returning to the feed tab. Only one of
        // the two tagged fragments is removed, because of the else-if. Both fields are then nulled
        // so startShopFeedListSearch creates the right fragment again.
        if (!isInit && currentTabIndex == 1 && loginStateChange) {
            loginStateChange = false;
            if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(tmsRecommendFragment).commitAllowingStateLoss();
            } else if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(listFeedFragment).commitAllowingStateLoss();
            }
            tmsRecommendFragment = null;
            listFeedFragment = null;
            startShopFeedListSearch();
        }

        //避免首次进入的时候执行
        if (!isInit && currentTabIndex == 1 && ic.B) {
            // The flag is cleared before rebuilding, so one set of ic.B causes exactly one reload
            // here or in showFeedList.
            ic.B = false;
            if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(tmsRecommendFragment).commitAllowingStateLoss();
            } else if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(listFeedFragment).commitAllowingStateLoss();
            }
            tmsRecommendFragment = null;
            listFeedFragment = null;
            startShopFeedListSearch();
        }

        // Cleared last, so the branches above are skipped on the very first call.
        isInit = false;
        // Paired with TBS.Page.leave in hiden(), and with create()/destroy() for the same page
        // name.
        TBS.Page.enter("Page_MainSearch");
    }

    @Override
    public void hiden() {
        hidenCatLayoutWithAnimation();
        TBS.Page.leave("Page_MainSearch");
    }

    public void create() {
        TBS.Page.create("Page_MainSearch");
    }

    /**
     * Stops the shop search business through c() then b(), removes any fragments still registered,
     * hands the receiver back to the locator and drops the activity and parent-handler references.
     */
    public void destroy() {
        TBS.Page.destroy("Page_MainSearch");

        shopSearchBusiness.c();
        shopSearchBusiness.b();

        parentHandler = null;

        // A fragment is removed only when its field is set and the fragment manager still holds
        // its tag. This avoids passing null to remove().
        if (listFeedFragment != null && ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(listFeedFragment).commitAllowingStateLoss();
        }

        if (tmsRecommendFragment != null && ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(tmsRecommendFragment).commitAllowingStateLoss();
        }

        // Uses the same fn.a(1, activity, true) call as startLocation, then passes
        // mBroadcastReceiver to b, where startLocation passed it to a.
        fo locate = (fo) fn.a(1, activity, true);
        if(locate != null) {
            locate.b(activity, mBroadcastReceiver);
        }

        listFeedFragment = null;
        tmsRecommendFragment = null;

        // Cleared only after the fragment work above, which needs it. Any later call that casts
        // activity, such as a tab switch, will fail after destroy.
        activity = null;
        parentHandler = null;
    }

    /**
     * Never consumes a key, so the caller handles every key event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Required before the left top-bar icon is tapped, since onClick sends to parentHandler
     * without a null check.
     */
    public void setHandler(Handler handler) {
        this.parentHandler = handler;
    }

    public Handler getHandler() {
        return null;
    }

    public void setToBeShow(boolean toBeShow) {

    }

    /**
     * Acts only while the nearby tab is current. The banner list uses its own business object.
     */
    @Override
    public void dataReceived() {
        if (currentTabIndex == 0) {

            // Shows the value of shopSearchBusiness.g() in the coupon badge. That badge is visible
            // only while shopTag is "".
            couponNumber.setText(String.valueOf(shopSearchBusiness.g()));

            // If data arrives while the bar is hidden, it is made visible and slid in.
            if (isCatLayoutHiden) {
                catLayout.setVisibility(View.VISIBLE);
                showCatLayoutWithAnimation();
            }

            // If the map class is absent, Class.forName throws. The empty catch then leaves
            // isMapViewAvailable at its previous value (false from init), and the map icon is not
            // set.
            try {
                if (Class.forName("com.google.android.maps.MapActivity") != null) {
                    ((ImageView) layoutView.findViewById(R.id.topbar_right)).setBackgroundResource(R.drawable.topbar_icon_rightmap);
                    isMapViewAvailable = true;
                } else {
                    isMapViewAvailable = false;
                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void error(String errorcode, String errormsg) {
        if (currentTabIndex == 0) {
            shopListView.setDefaultTip(TaoApplication.context.getResources().getString(R.string.search_footer3_2));
        }
    }

    @Override
    public void needUpdateSelection(int selection, int countadded, int identify) {

    }

    /**
     * With zero items in memory the footer shows search_footer5_6, otherwise search_footer5_7.
     * Only on tab 0.
     */
    @Override
    public void loadFinish() {
        if (currentTabIndex == 0) {
            if (shopSearchBusiness.a().getMemItemCount() == 0) {
                shopListView.setDefaultTip(TaoApplication.resources.getString(R.string.search_footer5_6));
            } else {
                shopListView.setDefaultTip(TaoApplication.resources.getString(R.string.search_footer5_7));
            }
        }
    }

    @Override
    public void startReceive() {
        if (currentTabIndex == 0) {
            shopListView.setDefaultTip(TaoApplication.context.getResources().getString(R.string.search_footer1_2));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_nearby:
                showNearbyList();
                TBS.Page.ctrlClicked(CT.Button, "nearby_click");//主页附近
                break;
            case R.id.button_feed:
                showFeedList();
                TBS.Page.ctrlClicked(CT.Button, "feed_click");//主页关注
                break;
            case R.id.button_channel:

                TBS.Page.ctrlClicked(CT.Button, "tms_click");//主页频道
                showChannelList();
                break;
            case R.id.relocation:
                // Restarts the location request and the rotation, and sets the timeout timer
                // again.
                startLocation();
                TBS.Page.ctrlClicked(CT.Button, "Position");
                break;
            case R.id.couponbutton:
                // Toggles the coupon filter. Starting from "1,2,3,4,100", the first tap takes the
                // else branch: the tag becomes "", the icon turns off and the count badge appears.
                // The next tap finds ih.a("") true, restores "1,2,3,4,100" and hides the badge.
                // Both paths search again.
                if (ih.a(shopTag)) {
                    shopTag = "1,2,3,4,100";
                    couponButton.setImageResource(R.drawable.menubar_coupon_on);
                    couponNumber.setVisibility(View.INVISIBLE);
                    startShopListSearch();
                    TBS.Page.ctrlClicked(CT.Button, "Discountoff");
                } else {
                    shopTag = "";
                    couponButton.setImageResource(R.drawable.menubar_coupon_off);
                    couponNumber.setVisibility(View.VISIBLE);
                    startShopListSearch();
                    TBS.Page.ctrlClicked(CT.Button, "Discounton");
                }
                break;
            // Each category tap searches only when the code changes. With cat at 0, tapping food
            // sets 10002 and searches. Tapping food again only logs the click.
            case R.id.cat_all:
                if (cat != 0) {
                    cat = 0;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "all");
                break;
            case R.id.cat_food:
                if (cat != 10002) {
                    cat = 10002;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "food");
                break;
            case R.id.cat_etm:
                if (cat != 10003) {
                    cat = 10003;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "etm");
                break;
            case R.id.cat_clothes:
                if (cat != 10007) {
                    cat = 10007;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "clothes");
                break;
            case R.id.cat_beauty:
                if (cat != 10006) {
                    cat = 10006;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "beauty");
                break;
            case R.id.cat_family:
                if (cat != 10008) {
                    cat = 10008;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "family");
                break;
            case R.id.cat_digitals:
                if (cat != 10009) {
                    cat = 10009;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "digitals");
                break;
            case R.id.cat_furnitures:
                if (cat != 10012) {
                    cat = 10012;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "furnitures");
                break;
            case R.id.cat_mall:
                if (cat != 10010) {
                    cat = 10010;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "mall");
                break;
            case R.id.cat_petsflowers:
                if (cat != 10011) {
                    cat = 10011;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "petsflowers");
                break;
            case R.id.cat_shopping:
                if (cat != 10013) {
                    cat = 10013;
                    startShopListSearch();
                }
                TBS.Adv.ctrlClicked(CT.Button, "Category", "shopping");
                break;
            case R.id.topbar_left:
                // Tells the parent handler about the left icon. parentHandler must have been set
                // via setHandler and not yet cleared by destroy.
                Message msg = Message.obtain();
                msg.what = MSG_TOPBARLEFTCLICK;
                parentHandler.sendMessage(msg);
                break;
            case R.id.topbar_right:
                // The right icon depends on the tab. On tab 0 it builds map points, on tab 1 it
                // opens the publish screen, and on tab 2 it does nothing.
                if (currentTabIndex == 0) {

                    if (NetWork.isNetworkAvailable(TaoApplication.context)) {
                        //附近店铺点击后，获取附近店铺的经纬度信息，跳转到地图页面

                        ArrayList<gy> data = new ArrayList<gy>();
                        // The first point comes from ic.A when it is present. Each coordinate
                        // falls back to its offset value when the plain one is NaN, the same rule
                        // startShopListSearch uses.
                        if (ic.A != null) {
                            double lon = !Double.isNaN(ic.A.getLongitude()) ? ic.A.getLongitude() : ic.A.getOffsetLongitude();
                            double lan = !Double.isNaN(ic.A.getLatitude()) ? ic.A.getLatitude() : ic.A.getOffsetLatitude();

                            gy item = new gy();
                            item.a = lon;
                            item.b = lan;
                            item.d = "我的位置";
                            data.add(item);
                        }

                        if (currentTabIndex == 0) {
                            // Appends one point per shop held by shopSearchBusiness, copying i and
                            // h as the two coordinates plus d, l and c.
                            int count = shopSearchBusiness.f();
                            for (int i = 0; i < count; i++) {
                                dl shopitem = shopSearchBusiness.a(i);
                                gy item = new gy();
                                item.a = Double.valueOf(shopitem.i);
                                item.b = Double.valueOf(shopitem.h);
                                item.d = shopitem.d;
                                item.e = shopitem.l;
                                item.c = shopitem.c;
                                data.add(item);
                            }
                        }

                        // The bundle is handed to hk.a().b with code 14 only when at least one
                        // point exists. With no ic.A and no shops loaded, a tap only logs "Map".
                        if (data.size() > 0) {


                            Bundle bundle = new Bundle();
                            bundle.putSerializable(MapViewActivity.PARAM_DATASOURCE, data);
                            hk.a().b(14, bundle);

                        }

                    } else {
                        // Without network, il.a gets notice_networkerror and no points are built.
                        il.a(R.string.notice_networkerror);
                    }

                    TBS.Page.ctrlClicked(CT.Button, "Map");//点击地图跳到 mapviewpage

                } else if (currentTabIndex == 1) { //关注页发状态
                    // Tab 1 hands a bundle with resultCallType "newActivity" to hk.a().b with code
                    // 19.
                    Bundle bundle = new Bundle();
                    bundle.putString("resultCallType", "newActivity");
                    hk.a().b(19, bundle);
                    TBS.Page.ctrlClicked(CT.Button, "publishfeed");
                }
                break;
        }
    }

    /**
     * Switches to tab 0. It searches only when coming from another tab while shopListView is GONE,
     * shows the shop list, hides the recommend list and both fragments, highlights the nearby
     * button and shows the location row and category bar.
     */
    public void showNearbyList() {
        if (currentTabIndex != 0 && shopListView.getVisibility() == View.GONE) {
            startShopListSearch();
        }
        shopListView.setVisibility(View.VISIBLE);
        recommendListView.setVisibility(View.INVISIBLE);

        hidenFeedListFragment();
        hidenRecommendTmsFragment();

        button_nearby.setBackgroundResource(R.drawable.topmenubar_actived);
        button_channel.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_feed.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_nearby.setTextColor(android.graphics.Color.BLACK);
        button_channel.setTextColor(android.graphics.Color.WHITE);
        button_feed.setTextColor(android.graphics.Color.WHITE);

        // The map icon appears only after dataReceived has confirmed the map class. Otherwise the
        // right icon is cleared.
        if (isMapViewAvailable) {
            ((ImageView) layoutView.findViewById(R.id.topbar_right)).setBackgroundResource(R.drawable.topbar_icon_rightmap);
        } else {
            ((ImageView) layoutView.findViewById(R.id.topbar_right)).setBackgroundDrawable(null);
        }

        layoutView.findViewById(R.id.locationlayout).setVisibility(View.VISIBLE);

        showCatLayoutWithAnimation();

        // Set last, so the check at the top compares against the tab being left.
        currentTabIndex = 0;
    }

    /**
     * Switches to tab 2. It hides the category bar and loads banners only when arriving from
     * another tab while recommendListView is GONE. It then hides the shop list and both fragments,
     * and clears the right icon and location row.
     */
    public void showChannelList() {
        hidenCatLayoutWithAnimation();
        if (currentTabIndex != 2 && recommendListView.getVisibility() == View.GONE) {
            startRecommentListSearch();
        }
        if (shopListView.getVisibility() == View.VISIBLE) {
            shopListView.setVisibility(View.INVISIBLE);
        }
        recommendListView.setVisibility(View.VISIBLE);

        hidenFeedListFragment();
        hidenRecommendTmsFragment();

        button_nearby.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_channel.setBackgroundResource(R.drawable.topmenubar_actived);
        button_feed.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_nearby.setTextColor(android.graphics.Color.WHITE);
        button_channel.setTextColor(android.graphics.Color.BLACK);
        button_feed.setTextColor(android.graphics.Color.WHITE);

        ((ImageView) layoutView.findViewById(R.id.topbar_right)).setBackgroundDrawable(null);
        layoutView.findViewById(R.id.locationlayout).setVisibility(View.GONE);

        currentTabIndex = 2;
    }

    /**
     * Switches to tab 1. If a login change or ic.B is pending, the feed fragments are rebuilt.
     * Otherwise whichever fragment is already registered is shown again. The lists are then hidden
     * and the feed button highlighted.
     */
    public void showFeedList() {

        //登录状态改变的话重新加载关注列表
        if (currentTabIndex != 1 && loginStateChange) {
            loginStateChange = false;
            // Of the tagged fragments, only the "tms" one or else the "listfeed" one is removed.
            // Both fields are nulled so startShopFeedListSearch recreates from scratch.
            if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(tmsRecommendFragment).commitAllowingStateLoss();
            } else if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(listFeedFragment).commitAllowingStateLoss();
            }
            tmsRecommendFragment = null;
            listFeedFragment = null;
            startShopFeedListSearch();
        } else if (currentTabIndex != 1 && ic.B) {//第一次进入关注列表的时候需要加载关注列表、此时需要把之前的关注列表看的内容去掉
            ic.B = false;
            if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(tmsRecommendFragment).commitAllowingStateLoss();
            } else if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(listFeedFragment).commitAllowingStateLoss();
            }
            tmsRecommendFragment = null;
            listFeedFragment = null;
            startShopFeedListSearch();
        } else {//否则显示之前的关注列表的内容
            // No fragment is created here. If neither tag is registered, nothing is shown until
            // some later rebuild.
            if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().show(tmsRecommendFragment).commitAllowingStateLoss();
            } else if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().show(listFeedFragment).commitAllowingStateLoss();
            }
        }

        // A GONE shop list is left GONE. That state is what makes showNearbyList start a fresh
        // search later.
        if(shopListView.getVisibility() != View.GONE) {
            shopListView.setVisibility(View.INVISIBLE);
        }
        recommendListView.setVisibility(View.INVISIBLE);


        button_nearby.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_channel.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_feed.setBackgroundResource(R.drawable.topmenubar_actived);
        button_nearby.setTextColor(android.graphics.Color.WHITE);
        button_channel.setTextColor(android.graphics.Color.WHITE);
        button_feed.setTextColor(android.graphics.Color.BLACK);

        // The edit icon appears only when gd.a().f() is non-null and its h equals "2".
        if (gd.a().f() != null && gd.a().f().h.equals("2")) {
            ((ImageView) layoutView.findViewById(R.id.topbar_right)).setBackgroundResource(R.drawable.icon_edit);
        } else {
            ((ImageView) layoutView.findViewById(R.id.topbar_right)).setBackgroundDrawable(null);
        }
        layoutView.findViewById(R.id.locationlayout).setVisibility(View.GONE);

        hidenCatLayoutWithAnimation();

        currentTabIndex = 1;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with a negative id, as header and footer rows report, are ignored.
        if (id < 0) return;
        if (!NetWork.isNetworkAvailable(TaoApplication.context)) {
            il.a(R.string.notice_networkerror);
        } else {
            // A shop row passes the shop's c as PARAM_POI with PARAM_SHOWFEED true, through
            // hk.a().a with code 2.
            if (parent == shopListView) {
                dl shopitem = shopSearchBusiness.a(position);
                Bundle bundle = new Bundle();
                bundle.putString(ShopDetailActivity.PARAM_POI, shopitem.c);
                bundle.putBoolean(ShopDetailActivity.PARAM_SHOWFEED, true);

                hk.a().a(2, bundle);

            } else if (parent == recommendListView) {
                // banner.e picks the action: "0", "1", "2", "3" or "4". Any other value, or a
                // required field failing the ih.a check, leaves the click with no effect.
                cw banner = (cw) mainBannerBusiness.a(position);
                // Type "0" with ih.a(banner.h) false opens the same target as a shop row, but
                // through b rather than a.
                if ("0".equals(banner.e) && !ih.a(banner.h)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(ShopDetailActivity.PARAM_POI, banner.h);
                    bundle.putBoolean(ShopDetailActivity.PARAM_SHOWFEED, true);

                    hk.a().b(2, bundle);

                } else if ("1".equals(banner.e) && !ih.a(banner.f) && !ih.a(banner.g)) {
                    Bundle bundle = new Bundle();
                    if ("1".equals(banner.g)) {
                        bundle.putString(SearchListActivity.PARAM_TYPE, SearchListActivity.SEARCHTYPE_SHOP);
                        bundle.putString(SearchListActivity.PARAM_CAT, banner.d);
                    } else {
                        bundle.putString(SearchListActivity.PARAM_TYPE, SearchListActivity.SEARCHTYPE_AUCTION);
                    }
                    bundle.putString(SearchListActivity.PARAM_KEYWORD, banner.f);
                    hk.a().a(4, bundle);

                } else if ("2".equals(banner.e)) {
                    // Type "2" starts a shop search limited to the ids in banner.i, titled with
                    // banner.a, with the segment control hidden.
                    Bundle bundle = new Bundle();
                    bundle.putString(SearchListActivity.PARAM_TYPE, SearchListActivity.SEARCHTYPE_SHOP);
                    bundle.putString(SearchListActivity.PARAM_KEYWORD, banner.f);
                    bundle.putBoolean(SearchListActivity.PARAM_HIDENSEGMENT, true);
                    bundle.putString(SearchListActivity.PARAM_SHOPIDS, banner.i);
                    bundle.putString(SearchListActivity.PARAM_TITLE, banner.a);
                    hk.a().a(4, bundle);

                } else if ("3".equals(banner.e)) {
                    // Type "3" acts only when ih.a(banner.j) is false, passing j as the talent ids
                    // with code 22.
                    if (!ih.a(banner.j)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(ListTalentActivity.PARAM_TALENTIDS, banner.j);

                        hk.a().b(22, bundle);
                    }

                } else if ("4".equals(banner.e)) {
                    // Type "4" passes a as the title and k as the URL with code 5.
                    Bundle bundle = new Bundle();
                    bundle.putString(WebViewActivity.PARAM_TITLE, banner.a);
                    bundle.putString(WebViewActivity.PARAM_URL, banner.k);

                    hk.a().b(5, bundle);

                }
            }
        }
    }

    /**
     * Makes tab 0 current and highlights its button (text colours are left alone). It then chooses
     * the location in order: ic.A, then the saved last city and coordinates, then the failure
     * text. Both query paths send provcity, includeAuction "1", cat and, when present, shoptags.
     */
    public final void startShopListSearch() {
        currentTabIndex = 0;
        button_nearby.setBackgroundResource(R.drawable.topmenubar_actived);
        button_channel.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_feed.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        if (ic.A != null) {
            String city = ic.A.getCityName();
            // Drops the final character when the name contains the character 市. For example, a
            // three-character name ending in 市 is sent as its first two characters.
            if (city.contains("市")) {
                city = city.substring(0, city.length() - 1);
            }
            double lon = !Double.isNaN(ic.A.getLongitude()) ? ic.A.getLongitude() : ic.A.getOffsetLongitude();
            double lan = !Double.isNaN(ic.A.getLatitude()) ? ic.A.getLatitude() : ic.A.getOffsetLatitude();

            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("provcity", city);
            map.put("includeAuction", "1");
            // With shopTag "", the shoptags key is left out entirely instead of being sent empty.
            if (!ih.a(this.shopTag)) {
                map.put("shoptags", shopTag);
            }
            if (this.cat != 0) {
                map.put("cat", String.valueOf(cat));
            } else {
                map.put("cat", "");
            }

            // Icons are updated before the query is sent, so the highlight shows the requested
            // category at once.
            changeCatBackground(cat);
            isCatChange = false;

            shopSearchBusiness.a(lon, lan, map);

        } else if (!ih.a(lastCity) && !ih.a(lastLongitude) && !ih.a(lastLatitude)) {
            if (lastCity.contains("市")) {
                lastCity = lastCity.substring(0, lastCity.length() - 1);
            }
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("provcity", lastCity);
            map.put("includeAuction", "1");
            if (!ih.a(this.shopTag)) {
                map.put("shoptags", shopTag);
            }
            if (this.cat != 0) {
                map.put("cat", String.valueOf(cat));
            } else {
                map.put("cat", "");
            }

            changeCatBackground(cat);
            isCatChange = false;

            // Double.valueOf parses the saved strings here, and a non-numeric value would throw
            // NumberFormatException.
            shopSearchBusiness.a(Double.valueOf(lastLongitude), Double.valueOf(lastLatitude), map);
        } else {
            showLocationFailView();
        }

    }

    /**
     * Turns every icon off, then turns on the one for the given code. A code not in the switch
     * leaves all of them off.
     */
    private void changeCatBackground(int category) {
        resetCatBackground();
        switch (category) {
            case 0:
                cat_all.setImageResource(R.drawable.menubar_icon_all_on);
                break;
            case 10002:
                cat_food.setImageResource(R.drawable.menubar_icon_food_on);
                break;
            case 10003:
                cat_etm.setImageResource(R.drawable.menubar_icon_etm_on);
                break;
            case 10006:
                cat_beauty.setImageResource(R.drawable.menubar_icon_beauty_on);
                break;
            case 10007:
                cat_clothes.setImageResource(R.drawable.menubar_icon_clothes_on);
                break;
            case 10008:
                cat_family.setImageResource(R.drawable.menubar_icon_family_on);
                break;
            case 10009:
                cat_digitals.setImageResource(R.drawable.menubar_icon_digitals_on);
                break;
            case 10010:
                cat_mall.setImageResource(R.drawable.menubar_icon_mall_on);
                break;
            case 10011:
                cat_petsflowers.setImageResource(R.drawable.menubar_icon_petsflowers_on);
                break;
            case 10012:
                cat_furnitures.setImageResource(R.drawable.menubar_icon_furnitures_on);
                break;
            case 10013:
                cat_shopping.setImageResource(R.drawable.menubar_icon_shopping_on);
                break;
        }
    }

    private void resetCatBackground() {
        cat_all.setImageResource(R.drawable.menubar_icon_all);
        cat_food.setImageResource(R.drawable.menubar_icon_food);
        cat_etm.setImageResource(R.drawable.menubar_icon_etm);
        cat_clothes.setImageResource(R.drawable.menubar_icon_clothes);
        cat_beauty.setImageResource(R.drawable.menubar_icon_beauty);
        cat_family.setImageResource(R.drawable.menubar_icon_family);
        cat_digitals.setImageResource(R.drawable.menubar_icon_digitals);
        cat_furnitures.setImageResource(R.drawable.menubar_icon_furnitures);
        cat_mall.setImageResource(R.drawable.menubar_icon_mall);
        cat_petsflowers.setImageResource(R.drawable.menubar_icon_petsflowers);
        cat_shopping.setImageResource(R.drawable.menubar_icon_shopping);
    }

    /**
     * Makes tab 2 current, highlights its button and asks mainBannerBusiness to load. That object
     * was built over recommendListView, so rows land there.
     */
    private void startRecommentListSearch() {
        currentTabIndex = 2;
        button_nearby.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_channel.setBackgroundResource(R.drawable.topmenubar_actived);
        button_feed.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        mainBannerBusiness.a();
    }


    /**
     * Makes tab 1 current, restyles the buttons and then picks the content. With no location of
     * any kind it shows the failure text. If ih.a(gd.a().e()) is true it shows the tms fragment,
     * and it does the same when f() is null or f().f parses to 0. Otherwise it shows the feed
     * fragment.
     */
    public final void startShopFeedListSearch() {
        currentTabIndex = 1;

        button_nearby.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_channel.setBackgroundColor(TaoApplication.resources.getColor(R.color.transparent));
        button_feed.setBackgroundResource(R.drawable.topmenubar_actived);
        button_nearby.setTextColor(android.graphics.Color.WHITE);
        button_channel.setTextColor(android.graphics.Color.WHITE);
        button_feed.setTextColor(android.graphics.Color.BLACK);

        // Stricter than showFeedList: here ih.a(gd.a().e()) must also be false before the edit
        // icon appears.
        if (!ih.a(gd.a().e()) && gd.a().f() != null && gd.a().f().h.equals("2")) {
            ((ImageView) layoutView.findViewById(R.id.topbar_right)).setBackgroundResource(R.drawable.icon_edit);
        } else {
            ((ImageView) layoutView.findViewById(R.id.topbar_right)).setBackgroundDrawable(null);
        }

        // No ic.A and all three saved values empty means no fragment is shown at all.
        if (ic.A == null && ih.a(lastCity) && ih.a(lastLongitude) && ih.a(lastLatitude)) {//第一次就进关注列表的时候进去没经纬度什么都取不到
            showLocationFailView();
        } else {
            if (ih.a(gd.a().e())) {//未登陆时直接显示tms
                showRecommendTmsFragment();
            } else if (!ih.a(gd.a().e()) && (gd.a().f() == null || Integer.valueOf(gd.a().f().f) == 0)) {//未关注时直接显示tms
                showRecommendTmsFragment();
            } else {//已登陆并且已关注显示关注列表
                showFeedListFragment();
            }
        }

    }

    /**
     * Builds the feed fragment once, with the user id from gd.a().f().c and attention-list
     * arguments, and adds it under R.id.content with tag "listfeed". It then shows it in a
     * separate transaction. f() is non-null here because the only caller reaches this after ruling
     * out f() == null.
     */
    private void showFeedListFragment() {
        if (listFeedFragment == null) {

            listFeedFragment = new ListFeedFragment();
            listFeedFragment.setHandler(handler);
            Bundle listFeedBundle = new Bundle();
            listFeedBundle.putString("tuiUserId", gd.a().f().c);
            listFeedBundle.putString("checkcache", "checkcache");
            listFeedBundle.putBoolean("pullrefresh", true);
            listFeedBundle.putBoolean("showicon", true);
            listFeedBundle.putString("listFeedType", "attention");
            listFeedFragment.setArguments(listFeedBundle);

            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content, listFeedFragment, "listfeed").commitAllowingStateLoss();
        }

        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().show(listFeedFragment).commitAllowingStateLoss();
    }

    /**
     * Hides the feed fragment only if its tag is registered.
     */
    private void hidenFeedListFragment() {
        if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().hide(listFeedFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Builds the fragment once, giving it handler and activity, and adds it under R.id.content
     * with tag "tms". It is then shown in its own transaction, as in showFeedListFragment.
     */
    private void showRecommendTmsFragment() {
        if (tmsRecommendFragment == null) {
            tmsRecommendFragment = new fj();
            tmsRecommendFragment.a(handler);
            tmsRecommendFragment.a(activity);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.content, tmsRecommendFragment, "tms").commitAllowingStateLoss();
        }

        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().show(tmsRecommendFragment).commitAllowingStateLoss();
    }

    /**
     * Hides the tms fragment only if its tag is registered.
     */
    private void hidenRecommendTmsFragment() {
        if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().hide(tmsRecommendFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoginStateChange(gi state) {

        loginStateChange = true;

    }

    /**
     * Exposes the category bar so the caller can position or reuse it.
     */
    public View getCatView() {
        return catLayout;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_CLOSEANIMATION:
                relocation.clearAnimation();
                break;
            case MSG_TIMEOUT:
                if (currentTabIndex == 1) {
                    if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
                        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(tmsRecommendFragment).commitAllowingStateLoss();
                    } else if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
                        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(listFeedFragment).commitAllowingStateLoss();
                    }
                    tmsRecommendFragment = null;
                    listFeedFragment = null;

                    startShopFeedListSearch();
                }
                break;
            // Message 20 switches to the nearby tab.
            case 20:
                showNearbyList();
                break;
            // Message 10 rebuilds the feed fragments whatever tab is current, unlike MSG_TIMEOUT.
            case 10:
                if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(tmsRecommendFragment).commitAllowingStateLoss();
                } else if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(listFeedFragment).commitAllowingStateLoss();
                }
                tmsRecommendFragment = null;
                listFeedFragment = null;
                startShopFeedListSearch();
                break;
            // Message 31 opens comments for the item in msg.obj when ih.a(gd.a().e()) is false.
            // Otherwise it passes activity and a gl holding this and msg to gd.a().a.
            case 31:

                if (!ih.a(gd.a().e())) {
                    if (parentHandler != null) parentHandler.sendEmptyMessage(MSG_SCROLL_CANCEL);

                    // msg.obj must be a cm, or the cast throws ClassCastException.
                    cm feeditem = (cm) msg.obj;
                    listCommentFragment = new ev();
                    listCommentFragment.a(handler);
                    listCommentFragment.a(activity);

                    Bundle commentBundle = new Bundle();
                    commentBundle.putString("commentNumber", feeditem.o);
                    commentBundle.putString("feedId", feeditem.e);
                    commentBundle.putString("feedOwnerId", feeditem.i);
                    commentBundle.putString("forwardNumber", feeditem.p);
                    commentBundle.putString("feedContent", feeditem.m);
                    commentBundle.putString("tuiUserNick", feeditem.h);
                    commentBundle.putString("feedContent", feeditem.m);
                    listCommentFragment.setArguments(commentBundle);

                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(R.id.listcommentcontent, listCommentFragment, "listcomment").addToBackStack("listcomment").commit();
                } else {
                    gd.a().a(activity, new gl(this, msg));
                }
                break;
            // Message 40 pops one back-stack entry when any exists and then reports MSG_SCROLL_OK.
            case 40:
                if (((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
                }
                if(parentHandler != null) parentHandler.sendEmptyMessage(MSG_SCROLL_OK);
                break;
            // Message 41 does the same as 40, then also rebuilds the feed fragments.
            case 41:
                if (((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
                }
                if(parentHandler != null) parentHandler.sendEmptyMessage(MSG_SCROLL_OK);

                if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("tms") != null) {
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(tmsRecommendFragment).commitAllowingStateLoss();
                } else if (((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("listfeed") != null) {
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(listFeedFragment).commitAllowingStateLoss();
                }
                tmsRecommendFragment = null;
                listFeedFragment = null;

                startShopFeedListSearch();
                break;
        }

        return true;

    }

    /**
     * Re-enables all twelve bar buttons and slides the bar up from 80 pixels below over 500 ms
     * with an overshoot. fillAfter keeps it at the end position.
     */
    private void showCatLayoutWithAnimation() {
        cat_all.setClickable(true);
        cat_food.setClickable(true);
        cat_etm.setClickable(true);
        cat_clothes.setClickable(true);
        cat_beauty.setClickable(true);
        cat_family.setClickable(true);
        cat_digitals.setClickable(true);
        cat_furnitures.setClickable(true);
        cat_mall.setClickable(true);
        cat_petsflowers.setClickable(true);
        cat_shopping.setClickable(true);
        couponButton.setClickable(true);

        catLayout.setVisibility(View.VISIBLE);
        isCatLayoutHiden = false;
        TranslateAnimation animation = new TranslateAnimation(0, 0, 80, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        catLayout.startAnimation(animation);
    }

    /**
     * Disables the bar's buttons first, so they cannot be tapped even when the bar is already
     * gone. The 80-pixel downward slide over 500 ms runs only if the bar is currently visible.
     */
    private void hidenCatLayoutWithAnimation() {
        cat_all.setClickable(false);
        cat_food.setClickable(false);
        cat_etm.setClickable(false);
        cat_clothes.setClickable(false);
        cat_beauty.setClickable(false);
        cat_family.setClickable(false);
        cat_digitals.setClickable(false);
        cat_furnitures.setClickable(false);
        cat_mall.setClickable(false);
        cat_petsflowers.setClickable(false);
        cat_shopping.setClickable(false);
        couponButton.setClickable(false);


        if (catLayout.getVisibility() == View.VISIBLE) {
            catLayout.setVisibility(View.GONE);
            isCatLayoutHiden = true;
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 80);
            animation.setDuration(500);
            animation.setFillAfter(true);
            catLayout.startAnimation(animation);
        }
    }

    /**
     * Starts a location request. It resets isTimeOut, spins the relocation icon, fetches the
     * locator through fn.a(1, activity, true), gives it the receiver and calls e(). It sets the
     * address text to "Locating..." and schedules a gm task after timeOut.
     */
    private void startLocation() {

        isTimeOut = false;

        relocation.startAnimation(rotateAnimation);
        mLocate = (fo) fn.a(1, activity, true);
        mLocate.a(activity, mBroadcastReceiver);
        mLocate.e();
        address.setText("定位中...");


        TBS.Page.ctrlClicked(CT.Button, "Position");
        timer = new Timer();
        timer.schedule(new gm(this, null), timeOut);
    }

    /**
     * Shown when neither ic.A nor the saved values give a location.
     */
    private void showLocationFailView() {
        address.setText("定位失败");
    }

}
