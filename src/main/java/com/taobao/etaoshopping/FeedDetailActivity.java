/*
 * Shows one feed entry and its comments: the entry is built as a list header, using one layout for
 * types 100 and 102 and another for 103 and 104 that also shows the quoted entry from resendData,
 * and comments fill the list below through a comment data logic. Data comes either from the
 * launching Intent or from a FeedDetailProvider request. Later results (like, like list, new
 * comment, feed removal) all return through onBusinessSuccess and onBusinessFail, which filter on
 * provider class, caller and feed id. Counters such as mLikeCount and mCommentCount are seeded in
 * setupSamePart and then adjusted locally by those callbacks. Text links carry a prefix that
 * URLSpanNoUnderline.onClick uses to pick the panel to open.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.imagebinder.DrawableProxy;
import android.taobao.imagebinder.ImagePoolBinder;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.SinaLogin;
import com.taobao.etaoshopping.account.TuituiUserInfo;
import com.taobao.etaoshopping.addcomment.AddCommentResult;
import com.taobao.etaoshopping.addcomment.AddCommentTask;
import com.taobao.etaoshopping.comment.CommentData;
import com.taobao.etaoshopping.comment.CommentListProvider;
import com.taobao.etaoshopping.deletecomment.RemoveCommentProvider;
import com.taobao.etaoshopping.deletefeed.RemoveFeedProvider;
import com.taobao.etaoshopping.feed.FeedData;
import com.taobao.etaoshopping.feed.FeedDetailProvider;
import com.taobao.etaoshopping.business.forward.ForwardCountProvider;
import com.taobao.etaoshopping.feedlike.LikeBusiness;
import com.taobao.etaoshopping.feedlike.LikeResult;
import com.taobao.etaoshopping.business.likelist.LikeDataObject;
import com.taobao.etaoshopping.business.likelist.LikeListBusiness;
import com.taobao.etaoshopping.customview.CustomDialog;
import com.taobao.etaoshopping.customview.ETImageScrollerView;
import com.taobao.etaoshopping.customview.LikeButton;
import com.taobao.etaoshopping.publish.PublishFeedData;
import com.taobao.etaoshopping.listcomment.ListCommentListAdapter;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.sharebutton.ShareButton;
import com.taobao.etaoshopping.sharebutton.ShareData;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.common.AppConfig;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.common.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 内容详情
 * 
 */
public class FeedDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Prefix Linkify puts on the total-likes link; URLSpanNoUnderline.onClick opens the like list
	 * for any URL starting with it.
	 */
	private static final String TO_LIKELIST_URL = "to_likelist_url";
	private static final String SCHEMA_PARAM_TO_USER = "paramuser=";
	private static final String SCHEMA_PARAM_TO_WEB = "paramweb=";
	/**
	 * Intent extras read in onCreate; a serialized FeedData under KEY_FEED_DATA skips the fetch
	 * and supplies its own owner id.
	 */
	public static final	String KEY_FEED_ID = "key_feed_id";
	public static final String KEY_FEED_DATA = "key_feed_data";
	public static final	String KEY_FEED_OWNERID = "key_feed_ownerid";
	/**
	 * Draft handed to the publish panel by the resend button and read by the share callback;
	 * setupView fills it according to the feed type.
	 */
	private	PublishFeedData	publishFeedDataObject;
	
	
	private ImageView mPicsView;
	private ImageView mResendPicsView;
	private ETImageScrollerView mImageViewer;
	private	ListRichView mFeedDetailListview;
	private TextView mLikelistTextView;
	/**
	 * Created only in setupView, so it stays null until feed data is available; the lifecycle
	 * methods check for that.
	 */
	private ImagePoolBinder	mImageBinder;
	private LikeListBusiness mUserlistLikeBusiness;
	private LikeButton	mLikeButton;
	private TextView mComOrReTextView;
	private ListDataLogic	mListDataLogic;
	
	private String mFeedId;
	private String mFeedOwnerId;
	
	/**
	 * Like state and counts for the shown feed, seeded by setupSamePart and then changed locally
	 * by the like and comment callbacks rather than refetched.
	 */
	private boolean	mILike;
	private int	mCommentCount;
	private int		mLikeCount;
	private int		mForwardCount;
	
	/**
	 * Built on first use by showMoreDialog and reused afterwards.
	 */
	private CustomDialog	mMoreDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feeddetail);
		// Registers for business callbacks; every provider result for this screen arrives in
		// onBusinessSuccess or onBusinessFail.
		DataService.getInstance().addListener(FeedDetailActivity.this);
		
		publishFeedDataObject = new PublishFeedData();
		
		Intent inte = getIntent();
		FeedData value = (FeedData)inte.getSerializableExtra(KEY_FEED_DATA);
		mFeedId = inte.getStringExtra(KEY_FEED_ID);
		mFeedOwnerId = inte.getStringExtra(KEY_FEED_OWNERID);
		// With feed data in the Intent the views are built at once and the owner id is replaced by
		// the feed's author; otherwise only the id pair is known and setupView waits for
		// FeedDetailProvider to answer.
		if(value!=null){
			mFeedOwnerId = value.tuiUserId;
			setupView(value);
		}else{
			showLoadingAnimation();
			Parameter parameter = new Parameter();
			parameter.putParam("feedId", mFeedId);
			parameter.putParam("ownerId", mFeedOwnerId);
			parameter.putParam("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
			getBusinessProvider(FeedDetailProvider.class).execute(parameter);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// mImageBinder is null if the feed has not loaded yet, since only setupView creates it.
		if(mImageBinder!=null)
			mImageBinder.resume();
		
	}
	
	@Override
	protected void onPause() {
		if(mImageBinder!=null)
			mImageBinder.pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if(mImageBinder!=null)
			mImageBinder.destroy();
		if(mImageViewer!=null)
			mImageViewer.release();
		// Only drops the reference; the dialog is not dismissed here.
		if(mMoreDialog!=null)
			mMoreDialog = null;
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed to SinaLogin.
		SinaLogin.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	private void setupView(FeedData value) {
		mFeedDetailListview = (ListRichView) findViewById(R.id.feed_detail_listview);
		// The binder must exist before the header setup below, which binds avatar, picture and
		// category images through it.
		mImageBinder = new ImagePoolBinder(R.anim.fade_in, "imageBinder",getApplication(), 1, 2);
		
		// The type decides both the forward draft and the header layout: 100 and 102 treat this
		// feed as the original and use the orig header, while 103 and 104 take the original from
		// resendData, set forwardFeedId to this feed and build a chained draft text. Any other
		// type leaves the draft unfilled and adds no header.
		if("100".equals(value.type)){//原创
			publishFeedDataObject.tuiUserId = AccountManager.getInstance().getSessionInfo().tuiUserId;
			publishFeedDataObject.type = "103";
			publishFeedDataObject.content="转发 ";
			publishFeedDataObject.origFeedId=mFeedId;
			publishFeedDataObject.origContent=value.feedContent;
			publishFeedDataObject.origOwnerId=mFeedOwnerId;
			publishFeedDataObject.origUserNick=value.tuiUserNick;
			publishFeedDataObject.origPics=value.pics;
			setupOrigView(value);
		}else if("102".equals(value.type)){//原创方
			publishFeedDataObject.tuiUserId = AccountManager.getInstance().getSessionInfo().tuiUserId;
			publishFeedDataObject.type = "104";
			publishFeedDataObject.content="转发 ";
			// Types 102 and 104 also carry itemId and shopName, taken from the feed itself or from
			// resendData.
			publishFeedDataObject.itemId=value.itemId;
			publishFeedDataObject.shopName=value.poiName;
			publishFeedDataObject.origFeedId=mFeedId;
			publishFeedDataObject.origContent=value.feedContent;
			publishFeedDataObject.origOwnerId=mFeedOwnerId;
			publishFeedDataObject.origUserNick=value.tuiUserNick;
			publishFeedDataObject.origPics=value.pics;
			setupOrigView(value);
		}else if("103".equals(value.type)){//转发
			publishFeedDataObject.tuiUserId = AccountManager.getInstance().getSessionInfo().tuiUserId;
			publishFeedDataObject.type = "103";
			publishFeedDataObject.forwardFeedId=mFeedId;
			// Example: nick "ann" with content "nice" gives the draft text "//@ann :nice ".
			publishFeedDataObject.content="//@"+value.tuiUserNick+" :"+value.feedContent+" ";
			publishFeedDataObject.origFeedId=value.resendData.feedId;
			publishFeedDataObject.origContent=value.resendData.feedContent;
			publishFeedDataObject.origOwnerId=value.resendData.tuiUserId;
			publishFeedDataObject.origUserNick=value.resendData.tuiUserNick;
			publishFeedDataObject.origPics=value.resendData.pics;
			setupResendView(value);
		}else if("104".equals(value.type)){//转发方
			publishFeedDataObject.tuiUserId = AccountManager.getInstance().getSessionInfo().tuiUserId;
			publishFeedDataObject.type = "104";
			publishFeedDataObject.forwardFeedId=mFeedId;
			publishFeedDataObject.content="//@"+value.tuiUserNick+" :"+value.feedContent+" ";
			publishFeedDataObject.itemId=value.resendData.itemId;
			publishFeedDataObject.shopName=value.resendData.poiName;
			publishFeedDataObject.origFeedId=value.resendData.feedId;
			publishFeedDataObject.origContent=value.resendData.feedContent;
			publishFeedDataObject.origOwnerId=value.resendData.tuiUserId;
			publishFeedDataObject.origUserNick=value.resendData.tuiUserNick;
			publishFeedDataObject.origPics=value.resendData.pics;
			setupResendView(value);
		}
		
		findViewById(R.id.comment).setOnClickListener(this);
		findViewById(R.id.resend).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		
		// Like list request with listType "1"; its result reaches onBusinessSuccess, which
		// rebuilds the like line through modifyLikelist.
		Parameter parameter = new Parameter();
		parameter.putParam("feedId", mFeedId);
		parameter.putParam("ownerId", mFeedOwnerId);
		parameter.putParam("listType", "1");//普通
		parameter.putParam("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
		mUserlistLikeBusiness = (LikeListBusiness) getBusinessProvider(LikeListBusiness.class);
		mUserlistLikeBusiness.execute(parameter);
		
		
		CommentListProvider business = (CommentListProvider) 
				getBusinessProvider(CommentListProvider.class);
		ListCommentListAdapter adapter = new ListCommentListAdapter(TaoApplication.context,R.layout.listcommentitem);
		adapter.setOnClickListener(this);
		// The same ListDataLogic is used later to insert a freshly added comment at the top and to
		// remove a deleted one.
		mListDataLogic = business.getDataLogic();
		mListDataLogic.setAdapter(adapter);
		mFeedDetailListview.enablePageIndexTip(false);
		mFeedDetailListview.enableDownRefresh(false,null,null, null);
		// The header view was already added in the type branch above, before the data logic is
		// bound to the list.
		mFeedDetailListview.bindDataLogic(mListDataLogic);
		mFeedDetailListview.setOnItemClickListener(this);
		// First page of comments, requested with startTime "0".
		Parameter startParam = new Parameter();
		startParam.putParam("feedId", mFeedId);
		startParam.putParam("startTime", "0");
		business.execute(startParam);
	}
	private	void	setupOrigView(FeedData feedData){
		View view = getLayoutInflater().inflate(R.layout.activity_feeddetail_orig, null);
		
		setupSamePart(feedData,view);
		
		// feedData.pics is a ';'-separated list; only its first entry is shown, at medium size,
		// while the full string is kept as the tag so onClick can open all of them large.
		String[] imagelist = StringUtils2.split(feedData.pics,";");
		mPicsView = (ImageView) view.findViewById(R.id.pics);
		if(imagelist!=null && imagelist.length>0){
			mPicsView.setOnClickListener(this);
			mPicsView.setTag(feedData.pics);
			mImageBinder.bindImage(ImageUrlUtil.buildImageUrl(imagelist[0], ImageUrlStrategy.imageSizeMedium, false),mPicsView);
		}else{
			mPicsView.setVisibility(View.GONE);
		}
		// Badge only for exactly 2 or 3 pictures; other counts leave pics_num as the layout
		// defines it.
		if(imagelist!=null){//张数提示
			ImageView	pics_num_view = (ImageView)view.findViewById(R.id.pics_num);
			if(2 == imagelist.length){
				pics_num_view.setBackgroundResource(R.drawable.timelinepic2);
				pics_num_view.setVisibility(View.VISIBLE);
			}else if(3 == imagelist.length){
				pics_num_view.setBackgroundResource(R.drawable.timelinepic3);
				pics_num_view.setVisibility(View.VISIBLE);
			}
		}
		View v = view.findViewById(R.id.poi_layout);
		// The shop row is shown only for type 102 with a non-empty poiName; its tag is itemId,
		// which onClick passes on as poi_id.
		if("102".equals(feedData.type) && !TextUtils.isEmpty(feedData.poiName)){//如果是原创方
			TextView poiNameView = (TextView) view.findViewById(R.id.poi_name);
			poiNameView.setText(feedData.poiName);
			mImageBinder.bindImage(ImageUrlUtil.buildCategoryImageUrl(feedData.poiCatPath,"1",ImageUrlStrategy.imageSizeThumb), 
					(ImageView) view.findViewById(R.id.poi_cat));
			v.setTag(feedData.itemId);
			v.setOnClickListener(this);
		}else{
			v.setVisibility(View.GONE);
		}
		// Added as a non-selectable header so the entry scrolls together with the comment list.
		mFeedDetailListview.addHeaderView(view, null, false);
	}
	private	void	setupResendView(final FeedData feedData){
		View view = getLayoutInflater().inflate(R.layout.activity_feeddetail_resend, null);
		
		setupSamePart(feedData,view);
		
		TextView tv = (TextView) view.findViewById(R.id.resend_content);
		// Empty quoted content shows orig_feed_not_existed in place of the quoted text.
		if(TextUtils.isEmpty(feedData.resendData.feedContent)){
			tv.setText(R.string.orig_feed_not_existed);
		}else{
			tv.setText("@"+feedData.resendData.tuiUserNick+" :"+feedData.resendData.feedContent);
		}
		// The class [(\w-)] accepts word characters, hyphens and parentheses, so "@ann-1 hi" links
		// "@ann-1"; the transform drops the '@' and Linkify prepends paramuser=, giving
		// "paramuser=ann-1".
		Pattern pattern = Pattern.compile("(@[(\\w-)]+)"); 
		// Clears the view's auto-link mask so a later setText does not recompute links and drop
		// the pattern spans added here.
		tv.setAutoLinkMask(0);
		Linkify.addLinks(tv, pattern, SCHEMA_PARAM_TO_USER, 
				new Linkify.MatchFilter() {//验证method
                    public boolean acceptMatch(CharSequence s, int start, int end) {
                      return true;
                    }
                }, new Linkify.TransformFilter() {
                    public String transformUrl(Matcher match, String url) {
                      return url.substring(1).trim();
                    }
                });   
		Linkify.addLinks(tv, Patterns.WEB_URL, SCHEMA_PARAM_TO_WEB);
		// Swaps each URLSpan for URLSpanNoUnderline over the same range, so links draw bold
		// without underline and clicks go through this activity's dispatcher.
		SpannableString  s = new SpannableString(tv.getText());  
		 URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);  
		 for (URLSpan span : spans){  
		     int start = s.getSpanStart(span);  
		     int end = s.getSpanEnd(span);  
		     s.removeSpan(span);  
		     URLSpan span1 = new URLSpanNoUnderline(span.getURL());  
		     s.setSpan(span1,start,end,0);   
		 }  
		 tv.setText(s);
		 
		 // Same picture handling as setupOrigView, applied to the quoted entry's pictures.
		 String[] imagelist = StringUtils2.split(feedData.resendData.pics,";");
		 mResendPicsView = (ImageView) view.findViewById(R.id.resend_pics);
		 if(imagelist!=null && imagelist.length>0){
			 mResendPicsView.setOnClickListener(this);
			 mResendPicsView.setTag(feedData.resendData.pics);
		 	mImageBinder.bindImage(ImageUrlUtil.buildImageUrl(imagelist[0], ImageUrlStrategy.imageSizeMedium, false),mResendPicsView);
		 }else{
			 mResendPicsView.setVisibility(View.GONE);
		 }
		 if(imagelist!=null){//张数提示
			ImageView	pics_num_view = (ImageView)view.findViewById(R.id.resend_pics_num);
			if(2 == imagelist.length){
				pics_num_view.setBackgroundResource(R.drawable.timelinepic2);
				pics_num_view.setVisibility(View.VISIBLE);
			}else if(3 == imagelist.length){
				pics_num_view.setBackgroundResource(R.drawable.timelinepic3);
				pics_num_view.setVisibility(View.VISIBLE);
			}
		}
		 View v = view.findViewById(R.id.resend_poi_layout);
		// The quoted shop row is shown only for type 104 with a non-empty quoted poiName.
		if("104".equals(feedData.type) && !TextUtils.isEmpty(feedData.resendData.poiName)){//如果是转发方
			TextView poiNameView = (TextView) view.findViewById(R.id.resend_poi_name);
			poiNameView.setText(feedData.resendData.poiName);
			mImageBinder.bindImage(ImageUrlUtil.buildCategoryImageUrl(feedData.resendData.poiCatPath,"1",ImageUrlStrategy.imageSizeThumb), 
					(ImageView) view.findViewById(R.id.resend_poi_cat));
			
			v.setTag(feedData.resendData.itemId);
			v.setOnClickListener(this);
		}else{
			v.setVisibility(View.GONE);
		}
		mFeedDetailListview.addHeaderView(view, null, false);
	}
	/**
	 * Fills the parts both header layouts share from the outer feed, not from resendData, and
	 * seeds mILike, mLikeCount, mCommentCount and mForwardCount, which the callbacks later adjust.
	 */
	private	void	setupSamePart(FeedData feedData,View view){
		TextView	nicknameView = (TextView) view.findViewById(R.id.nickname);
		nicknameView.setText(feedData.tuiUserNick);
		TextView	timeView = (TextView) view.findViewById(R.id.time);
		timeView.setText(feedData.publishTime);
		ImageView iv = (ImageView) view.findViewById(R.id.head_icon);
		iv.setOnClickListener(this);
		// The avatar tag is the nickname; onClick opens the user panel with it.
		iv.setTag(feedData.tuiUserNick);
		mImageBinder.bindImage(ImageUrlUtil.buildImageUrl(feedData.tuiHeadImage,
					ImageUrlStrategy.imageSizeSmall, true), iv);
		
		mLikeButton = (LikeButton) view.findViewById(R.id.like);
		// The like button is hidden for the current user's own feed; otherwise it starts at
		// likeCount and is checked when like is "1".
		if(feedData.tuiUserId.equals(AccountManager.getInstance().getSessionInfo().tuiUserId)){
			mLikeButton.setVisibility(View.GONE);
		}else{
			mLikeButton.setInitNum(feedData.likeCount);
			if("1".equals(feedData.like))
				mLikeButton.setChecked(true);
			else
				mLikeButton.setChecked(false);
			mLikeButton.setOnClickListener(this);
		}
		// The same condition again also makes the hidden button non-clickable.
		if(feedData.tuiUserId.equals(AccountManager.getInstance().getSessionInfo().tuiUserId)){
			mLikeButton.setClickable(false);
		}
		TextView tv = (TextView) view.findViewById(R.id.content);
		tv.setText(feedData.feedContent);
		// Same @nick and web link handling as in setupResendView.
		Pattern pattern = Pattern.compile("(@[(\\w-)]+)"); 
		tv.setAutoLinkMask(0);
		Linkify.addLinks(tv, pattern, SCHEMA_PARAM_TO_USER, new Linkify.MatchFilter() {//验证method
                    public boolean acceptMatch(CharSequence s, int start, int end) {
                      return true;
                    }
                }, new Linkify.TransformFilter() {
                    public String transformUrl(Matcher match, String url) {
                      return url.substring(1).trim();
                    }
                });   
		Linkify.addLinks(tv, Patterns.WEB_URL, SCHEMA_PARAM_TO_WEB);
		SpannableString  s = new SpannableString(tv.getText());  
		 URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);  
		 for (URLSpan span : spans){  
		     int start = s.getSpanStart(span);  
		     int end = s.getSpanEnd(span);  
		     s.removeSpan(span);  
		     URLSpan span1 = new URLSpanNoUnderline(span.getURL());  
		     s.setSpan(span1,start,end,0);   
		 }  
		 tv.setText(s);
		 
		 //喜欢列表
		 mLikelistTextView = (TextView) view.findViewById(R.id.like_list);
		 // Initial like line: an optional "我、" prefix plus the total_n_like text. Names of other
		 // likers are added later by modifyLikelist once the like list loads.
		 StringBuilder string = new StringBuilder();
		 if("1".equals(feedData.like)){
			 string.append("我、");
			 mILike = true;
		 }else{
			 mILike = false;
		 }
		 mLikeCount = feedData.likeCount;
		 if(mLikeCount == 0){
			 mLikelistTextView.setText(R.string.no_like);
		 }else{
			 string.append(getString(R.string.total_n_like, mLikeCount));
			 mLikelistTextView.setText(string.toString());
			 // Links only the "共N人" part, then shifts the span one character right so the leading
			 // 共 stays plain. Example: when "我、共3人" holds the match at indices 2..5, the link ends
			 // on 3..5, "3人".
			 Pattern pattern2 = Pattern.compile("(共\\d+人)");
			 Linkify.addLinks(mLikelistTextView, pattern2, TO_LIKELIST_URL);
			 SpannableString  span1 = new SpannableString(mLikelistTextView.getText());  
			 URLSpan[] spans1 = span1.getSpans(0, span1.length(), URLSpan.class);
			 for(int i = 0;i <spans1.length;i++){
				 int start = span1.getSpanStart(spans1[i]);  
				 int end = span1.getSpanEnd(spans1[i]);  
				 span1.removeSpan(spans1[i]);  
				 span1.setSpan(new URLSpanNoUnderline(spans1[i].getURL()), start+1, end,0); 
			 }
			 mLikelistTextView.setText(span1);
		 } 
		 
		 mCommentCount = feedData.commentCount;
		 mForwardCount = feedData.forwardCount;
		 mComOrReTextView = (TextView) view.findViewById(R.id.com_for_count);
		 mComOrReTextView.setText(getString(R.string.n_comment_n_resend,feedData.commentCount,feedData.forwardCount));
	}
	
	/**
	 * Rebuilds the like line from the loaded like list: at most five names counting the current
	 * user's "我" entry, then the total. Example: with ilike true and six others in the list, 我 is
	 * followed by the first four others, then the total. The current user's id is skipped in the
	 * list since it is already shown as 我. Nothing happens before setupSamePart has found the text
	 * view.
	 */
	private void modifyLikelist(int totalcount,boolean ilike) {
		if(mLikelistTextView!=null){
			if(mLikeCount!=0){
				StringBuilder string = new StringBuilder();
				int count = mUserlistLikeBusiness.getCount();
				int j = 0;
				if(ilike){
					string.append("我、 ");
					j++;
				}
				String myId = AccountManager.getInstance().getSessionInfo().tuiUserId;
				int i = 0;
				while(i<count){
					LikeDataObject dataObject = (LikeDataObject) mUserlistLikeBusiness.getItem(i);
					if(j>=5)
						break;
					if(!myId.equals(dataObject.tuiUserId)){
						string.append(dataObject.tuiUserNick+"、 ");
						j++;
					}
					i++;
				}
				string.append(getString(R.string.total_n_like, totalcount));
				mLikelistTextView.setText(string.toString());
				// Each name ends in 、, so \S+?、 matches one name per link. The filter rejects only
				// a match at index 0 of length 2 that starts with 我, the current user's entry, and
				// the transform drops the trailing 、 so the URL is paramuser= plus the nickname.
				Pattern pattern = Pattern.compile("(\\S+?、)");
				Linkify.addLinks(mLikelistTextView, pattern, SCHEMA_PARAM_TO_USER, new Linkify.MatchFilter() {//验证method
	                    public boolean acceptMatch(CharSequence s, int start, int end) {
	                      return !(s.charAt(start) =='我' && 2 ==end && start == 0);
	                    }
	              }, new Linkify.TransformFilter() {
	                    public String transformUrl(Matcher match, String url) {
	                      return url.substring(0,url.length()-1).trim();
	                    }
	               });   
				Pattern pattern2 = Pattern.compile("(共\\d+人)");
				Linkify.addLinks(mLikelistTextView, pattern2, TO_LIKELIST_URL);
				// The last span returned is treated as the total link and trimmed by one character
				// at its start; every other span is a name link trimmed by one at its end, so the
				// 、 separators stay unlinked. Example: "bob、" matched at 0..4 keeps its link on
				// 0..3, "bob".
				SpannableString  span1 = new SpannableString(mLikelistTextView.getText());
				 URLSpan[] spans1 = span1.getSpans(0, span1.length(), URLSpan.class);
				 for(i = 0;i <spans1.length;i++){
					 int start = span1.getSpanStart(spans1[i]);  
					 int end = span1.getSpanEnd(spans1[i]);  
					 span1.removeSpan(spans1[i]);  
					 if (i==(spans1.length-1)) {
						 span1.setSpan(new URLSpanNoUnderline(spans1[i].getURL()), start+1, end,0); 
					 }else{
						 span1.setSpan(new URLSpanNoUnderline(spans1[i].getURL()), start, end-1,0); 
					 }
				 }
				 mLikelistTextView.setText(span1);
			}else
				mLikelistTextView.setText(R.string.no_like);
		}
	}
	
	@Override
	public void onBusinessSuccess(
			Class<? extends BusinessProvider> className,
			ResultDataObject data,Object caller) {
		// Detail fetch started by onCreate; empty feedContent is treated as a deleted entry and
		// shows the error instead of building views.
		if(className.equals(FeedDetailProvider.class) &&
				FeedDetailActivity.this== caller){
			hidenLoadingAnimation();
			FeedData value = (FeedData) data;
			if(TextUtils.isEmpty(value.feedContent))
				super.loadDataError("抱歉，该条内容已被删除!");
			else
				setupView(value);
		}else if(className.equals(LikeBusiness.class)){
			// Like results are accepted from any caller as long as the feed id matches. Type "1"
			// counts as a like and raises mLikeCount, anything else lowers it; modifyOne runs only
			// when the change came from another caller, then the like line is rebuilt.
			LikeResult tmp = (LikeResult) data;
			if(mFeedId.equals(tmp.feedId)){
				mILike = ("1".equals(tmp.type))?true:false;
				if(mILike)
					mLikeCount++;
				else
					mLikeCount--;
				mLikeButton.setChecked(mILike);
				mLikeButton.setClickable(true);
				if(FeedDetailActivity.this != caller)
					mLikeButton.modifyOne();
				modifyLikelist(mLikeCount,mILike);
			}
		}else if(className.equals(LikeListBusiness.class) &&
				FeedDetailActivity.this== caller){
			// The like list has loaded; rebuild the line with names.
			modifyLikelist(mLikeCount,mILike);
		}else if(className.equals(AddCommentTask.class)){
			// A new comment from any caller on this feed is inserted locally at the top with the
			// session user's details and the time "刚刚", and the comment count rises by one,
			// instead of reloading the list.
			AddCommentResult tmp = (AddCommentResult) data;
			if(mFeedId.equals(tmp.feedId)){//刷新此条的评论
				CommentData data_in = new CommentData();
				data_in.commentId = tmp.result;
				data_in.content = tmp.content;
				data_in.commentTime = "刚刚";
				TuituiUserInfo	userInfo = AccountManager.getInstance().getSessionInfo();
				data_in.tuiUserId = userInfo.tuiUserId;
				data_in.tuiUserNick = userInfo.tuiUserNick;
				data_in.headPic = userInfo.headPic;
				mListDataLogic.insertItem(0, data_in);
				mFeedDetailListview.dataReceived();
				mComOrReTextView.setText(getString(R.string.n_comment_n_resend,++mCommentCount,mForwardCount));
			}
		}else if(className.equals(RemoveFeedProvider.class) &&
				FeedDetailActivity.this== caller){
			// A successful removal of this feed leaves the screen through PanelManager.back2.
			PanelManager.getInstance().back2();
		}
	}
	@Override
	public void onBusinessFail(
			Class<? extends BusinessProvider> className,
			ResultDataObject data,Object caller) {
		if(className.equals(FeedDetailProvider.class) &&
				FeedDetailActivity.this== caller){
			hidenLoadingAnimation();
			super.loadDataError("抱歉，该条内容已被删除!");
		}else if(className.equals(LikeBusiness.class) &&
				FeedDetailActivity.this== caller){
			// Restores the state from before the click: a failed "2" request, sent while the
			// button was unchecked, checks it again, and a failed "1" unchecks it. mLikeCount and
			// the like line stay unchanged.
			LikeResult tmp = (LikeResult) data;
			if(mFeedId.equals(tmp.feedId)){
				mLikeButton.setChecked(("2".equals(tmp.type))?true:false);
				mLikeButton.setClickable(true);
				if(FeedDetailActivity.this == caller)
					mLikeButton.modifyOne();
			}
		}else if(className.equals(RemoveFeedProvider.class) &&
				FeedDetailActivity.this== caller){
			ToastUtil.showRightOrWrongToast(TaoApplication.context, "删除失败", false);
		}
	}
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public int getPanelID() {
		return 23;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.icon://列表头像
				switch2UserActivity((String)v.getTag());
				break;
			case R.id.comment://评论按钮
				startAddComment(null);
				break;
			case R.id.resend://转发按钮
				// Opens the publish panel with the draft prepared in setupView.
				switch2PublishFeedActivity(publishFeedDataObject);
				break;
			case R.id.more://更多按钮
				showMoreDialog();
				break;
			case R.id.head_icon://头像
				switch2UserActivity((String)v.getTag());
				break;
			case R.id.poi_layout:
			case R.id.resend_poi_layout:
				switch2ShopDetailActivity((String)v.getTag());
				break;
			// The request type follows the button's checked state at click time: checked sends
			// "1", unchecked "2". The button stays unclickable until a like callback enables it
			// again.
			case R.id.like:
				Parameter	parameter = new Parameter();
				parameter.putParam("feedId", mFeedId);
				parameter.putParam("ownerId", mFeedOwnerId);
				parameter.putParam("tuiUserId", AccountManager.getInstance().
						getSessionInfo().tuiUserId);
				if(mLikeButton.isChecked())
					parameter.putParam("type", "1");
				else{
					parameter.putParam("type", "2");
				}
				mLikeButton.setClickable(false);
				getBusinessProvider(LikeBusiness.class).execute(parameter);
				break;
			case R.id.pics:
			case R.id.resend_pics:
				// The viewer is created once and reused; each ';'-separated tag entry becomes a
				// large image URL, so "a.jpg;b.jpg" gives two large URLs in that order.
				if(mImageViewer==null){
					mImageViewer = new ETImageScrollerView(this);
				}
				String[] imageBigList = StringUtils2.split(
						(String)v.getTag(),";");
				for(int i = 0;i<imageBigList.length;i++){
					imageBigList[i] = ImageUrlUtil.buildImageUrl(
						imageBigList[i], ImageUrlStrategy.imageSizeLarge, false);
				}
				mImageViewer.setImageUrls(imageBigList);
				mImageViewer.show();
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> list, View view, int position,
			final long index) {
		// index is the adapter id of the clicked row; negative ids, as ListView reports for header
		// rows, are ignored, and otherwise it indexes mListDataLogic directly.
		if(index>=0){
			final CommentData	data = (CommentData) mListDataLogic.getItem((int)index);
			// Own comments offer reply and delete; others offer reply only. Reply prefills "回复
			// nick:" in the add-comment panel.
			if(AccountManager.getInstance().getSessionInfo().tuiUserId.equals(data.tuiUserId)){
				final CustomDialog dialog = new CustomDialog(this);
				dialog.setTitle("请选择");
				dialog.setItems(new String[]{
						"回复评论",
						"删除评论"
						}, new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						if(pos==0){
							startAddComment("回复 "+data.tuiUserNick+":");
						}else if(pos==1){
							// The long index captured by the outer method is the row removed after
							// the delete request.
							startDeleteComment(data.commentId,(int)index);
						}
						dialog.dismiss();
					}
				});
				dialog.setExitListener(null);
				dialog.show();
			}else{
				final CustomDialog dialog = new CustomDialog(this);
				dialog.setTitle("请选择");
				dialog.setItems(new String[]{
						"回复评论"
						}, new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if(position==0){
							startAddComment("回复 "+data.tuiUserNick+":");
						}
						dialog.dismiss();
					}
				});
				dialog.setExitListener(null);
				dialog.show();
			}
		}
	}
	
	/**
	 * Builds the dialog once and caches it, so the owner check for the delete entry runs only on
	 * the first call.
	 */
	private void showMoreDialog() {
		if(mMoreDialog==null){
			View coustomView = getLayoutInflater().inflate(R.layout.tbdialog_feeddetail_more, null, false);
			if(AccountManager.getInstance().getSessionInfo().tuiUserId.equals(mFeedOwnerId)){
				View	deleteView = coustomView.findViewById(R.id.delete_feed);
				deleteView.setVisibility(View.VISIBLE);
				deleteView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mMoreDialog!=null)
							mMoreDialog.dismiss();
						Parameter	parameter = new Parameter();
						parameter.putParam("feedId", mFeedId);
						parameter.putParam("tuiUserId", mFeedOwnerId);
						// Delete request for this feed; success leaves the screen through back2,
						// and failure shows a toast.
						getBusinessProvider(RemoveFeedProvider.class,false).execute(parameter);
					}
				});
			}
			View.OnClickListener	listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mMoreDialog!=null)
						mMoreDialog.dismiss();
				}
			};
			
			
			ShareButton	sb = (ShareButton) coustomView.findViewById(R.id.share_feed);
			sb.setOnClickExListener(listener);
			sb.setOnEventListener(new ShareButton.OnEventListener() {
				
				@Override
				public void onReq(ShareData data) {
					data.clear();
					data.setTitle("分享");
					data.setDescription(publishFeedDataObject.origContent);
					data.setSinaDescription(AppConfig.getRandomStringFromArray(FeedDetailActivity.this, R.array.sharetuitui));
					data.setUrl(getString(R.string.feed_share_url, publishFeedDataObject.origFeedId,publishFeedDataObject.origOwnerId));
					if(mPicsView!=null && mPicsView.getVisibility()==View.VISIBLE){
						Drawable	pic = mPicsView.getDrawable();
						if(pic instanceof BitmapDrawable)
							data.setImage(((BitmapDrawable)pic).getBitmap());
						else if(pic instanceof DrawableProxy){
							pic = ((DrawableProxy)pic).getDrawable();
							if(pic instanceof BitmapDrawable)
								data.setImage(((BitmapDrawable)pic).getBitmap());
						}
					}else if(mResendPicsView!=null && mResendPicsView.getVisibility()==View.VISIBLE){
						Drawable	pic = mResendPicsView.getDrawable();
						if(pic instanceof BitmapDrawable)
							data.setImage(((BitmapDrawable)pic).getBitmap());
						else if(pic instanceof DrawableProxy){
							pic = ((DrawableProxy)pic).getDrawable();
							if(pic instanceof BitmapDrawable)
								data.setImage(((BitmapDrawable)pic).getBitmap());
						}
					}
				}
				
				@Override
				public void onResp(boolean result) {
					if(result){
						Parameter	parameter = new Parameter();
						parameter.putParam("feedId", publishFeedDataObject.origFeedId);
						parameter.putParam("tuiUserNick ", AccountManager.getInstance().getSessionInfo().tuiUserNick);
						parameter.putParam("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
						getBusinessProvider(ForwardCountProvider.class).execute(parameter);
					}
				}
			});
			
			mMoreDialog = new CustomDialog(this);
			mMoreDialog.setCustomView(coustomView);
			mMoreDialog.setTitle("请选择");
			mMoreDialog.setExitListener(null);
		}
		mMoreDialog.show();
	}
	/**
	 * Sends the delete request and removes the row right away; no callback in this class handles
	 * the RemoveCommentProvider result.
	 */
	private void startDeleteComment(String commentId,int position) {
		Parameter	parameter = new Parameter();
		parameter.putParam("feedId", mFeedId);
		parameter.putParam("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
		parameter.putParam("commentId", commentId);
		getBusinessProvider(RemoveCommentProvider.class).execute(parameter);
		mListDataLogic.removeItem(position);
	}
	/**
	 * URLSpan drawn bold and without underline, whose click is routed by URL prefix to the user,
	 * web or like-list panel.
	 */
	private class URLSpanNoUnderline extends URLSpan{//去掉超链接下划线 
		public URLSpanNoUnderline(String url) {
			super(url);
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setTypeface(Typeface.DEFAULT_BOLD);
		}
		@Override
		public void onClick(View widget) {
			// For paramuser= and paramweb= links, everything after the first '=' is the nickname
			// or web address.
			String url = Uri.parse(getURL()).toString();//得到超链接的URL 
			if(url.startsWith(SCHEMA_PARAM_TO_USER)){
				int i = url.indexOf("=");
				switch2UserActivity(url.substring(i+1));
			}else if(url.startsWith(SCHEMA_PARAM_TO_WEB)){
				int i = url.indexOf("=");
				switch2WebViewActivity(url.substring(i+1));
			}else if(url.startsWith(TO_LIKELIST_URL)){
				switch2LikeListActivity(mFeedId,mFeedOwnerId);
			}
		}
	}
	
	/**
	 * Opens the add-comment panel for this feed, with optional prefilled text under
	 * AddCommentActivity.PARAM_CONTENT.
	 */
	private	void	startAddComment(String content){
		Bundle	bundle = new Bundle();
		bundle.putString("feedId", mFeedId);
		bundle.putString("feedOwnerId", mFeedOwnerId);
		if(content!=null)
			bundle.putString(AddCommentActivity.PARAM_CONTENT,content);
		PanelManager.getInstance().switchPanel2(21,bundle);
	
	}
	
	/**
	 * Users are passed by nickname here, not by id.
	 */
	private	void	switch2UserActivity(String usernick){
		Bundle	bundle = new Bundle();
		bundle.putString("tuiUserNick", usernick);
		PanelManager.getInstance().switchPanel2(16,bundle);
	}
	
	private	void	switch2WebViewActivity(String url){
		Bundle bundleWebView = new Bundle();
		bundleWebView.putString(WebViewActivity.PARAM_URL, url);
		PanelManager.getInstance().switchPanel2(5,bundleWebView);
	}
	
	private	void	switch2ShopDetailActivity(String poi_id){
		Bundle bundle = new Bundle();
		bundle.putString("poi_id", poi_id);
		PanelManager.getInstance().switchPanel2(2,bundle);
	}
	private	void	switch2PublishFeedActivity(PublishFeedData dataObject){
		// A null draft opens nothing.
		if(dataObject!=null){
			Bundle bundle = new Bundle();
			bundle.putSerializable(PublishFeedActivity.PARAM_PUBLISHFEEDDATAOBJECT,dataObject);
			PanelManager.getInstance().switchPanel2(20,bundle);
		}
	}
	/**
	 * The like list panel gets both the feed id and the owner id.
	 */
	private	void	switch2LikeListActivity(String feedid,String ownerid){
		Bundle bundle = new Bundle();
		bundle.putString(LikeListActivity.PARAM_FEEDID, feedid);
		bundle.putString(LikeListActivity.PARAM_OWNERID, ownerid);
		PanelManager.getInstance().switchPanel2(33,bundle);
	}
}
