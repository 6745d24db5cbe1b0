/*
 * Adapts feed items to two row layouts. mapData2Id picks a plain or repost layout for each item,
 * view2Holder(View, int) builds the matching holder for that layout id, and bindView dispatches on
 * the holder's class to bindFeedView or bindResendFeedView. Both binders turn @mentions and web
 * addresses into bold, non-underlined links whose targets carry the paramuser= or paramweb=
 * prefix, and URLSpanNoUnderline reads that prefix on tap to switch panels through PanelManager.
 * Clickable views share one listener and carry the FeedItemDataObject as their tag, so
 * setOnClickListener must run before holders are created.
 */
package com.taobao.etaoshopping.listfeed.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.datalogic.DynamicBaseAdapter;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ViewHolder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.WebViewActivity;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.customview.LikeButton;
import com.taobao.etaoshopping.feed2.FeedItemDataObject;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.panel.PanelManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListFeedListAdapter  extends DynamicBaseAdapter{
	/**
	 * Linkify puts these prefixes before a matched mention or web address.
	 * URLSpanNoUnderline.onClick tests for them with startsWith and takes the text after the first
	 * '=' as the target.
	 */
	public static final String SCHEMA_PARAM_TO_USER  = "paramuser=";
	public static final String SCHEMA_PARAM_TO_WEB = "paramweb=";
	/**
	 * Each holder built in view2Holder captures this value, so changing it later does not reach
	 * holders that already exist.
	 */
	private View.OnClickListener mClickListener = null;
	
	public ListFeedListAdapter(Context context, int itemRange){
		super(context, itemRange);
	}
	
	/**
	 * The returned layout id doubles as the row type. view2Holder switches on the same two ids, so
	 * a new layout must be added in both places.
	 */
	@Override
	protected int mapData2Id(ItemDataObject itemData) {
		FeedItemDataObject data = (FeedItemDataObject) itemData;
		int resId;
		
		// types 103 and 104 use the repost layout, but only when the original feed is present
		if((data.feedData.type.equals("103")||data.feedData.type.equals("104"))
				&&data.feedData.resendData!=null){
			resId = R.layout.listresendfeeditem;
		}else{
			resId = R.layout.listfeeditem;
		}
		
		return resId;
	}
	
	/**
	 * A link span that draws bold text without an underline and, on tap, opens an in-app panel
	 * chosen from the URL prefix instead of using the default URL handling.
	 */
	private class URLSpanNoUnderline extends URLSpan{
	    public URLSpanNoUnderline(String url){
	        super(url);
	    }
	    
	    @Override
	    public void updateDrawState(TextPaint ds){
	        super.updateDrawState(ds);   
	        ds.setUnderlineText(false);
	        ds.setTypeface(Typeface.DEFAULT_BOLD);
	    }
	    
	    @Override
	    public void onClick(View widget) {
	        String tempUrl = getURL();
	        String url = Uri.parse(tempUrl).toString();
	        // A link with neither prefix does nothing on tap.
	        if (url.startsWith(SCHEMA_PARAM_TO_USER)) {
	            // indexOf finds the '=' of the prefix itself, so the mention link 'paramuser=amy'
	            // yields 'amy', which is passed to panel 16 under the key tuiUserNick.
	            int pos = url.indexOf("=");
	            String tuiUserNick = url.substring(pos + 1);

	            Bundle bundle = new Bundle();
	            bundle.putString("tuiUserNick", tuiUserNick);
	            PanelManager.getInstance().switchPanel2(16, bundle);
	        } else if (url.startsWith(SCHEMA_PARAM_TO_WEB)) {
	            // The first '=' belongs to the prefix, so any '=' inside the web address, such as
	            // in a query string, stays in weburl. The address goes to panel 5 under
	            // WebViewActivity.PARAM_URL.
	            int pos = url.indexOf("=");
	            String weburl = url.substring(pos + 1);
	            Bundle bundle = new Bundle();
	            bundle.putString(WebViewActivity.PARAM_URL, weburl);
	            PanelManager.getInstance().switchPanel2(5, bundle);
	        } 
	    }

	}
	
	@Override
	protected ViewHolder view2Holder(View view, int currentId) {
		final ViewHolder dHolder;
		// A null view yields a null holder before any layout id is looked at.
		if (view == null) {
			return null;
		}
		final FeedViewHolder nHolder;
		final ResendFeedViewHolder rHolder;
		
		// currentId is the layout chosen by mapData2Id, and any other id yields a null holder.
		switch (currentId) {
		case R.layout.listresendfeeditem:
			rHolder = new ResendFeedViewHolder();
			rHolder.icon = (ImageView) view.findViewById(R.id.icon);
			rHolder.like = (LikeButton) view.findViewById(R.id.like);
			rHolder.time = (TextView) view.findViewById(R.id.time);
			rHolder.userNick = (TextView) view.findViewById(R.id.tuiUserNick);
			rHolder.feedContent = (TextView) view.findViewById(R.id.feedContent);
			rHolder.resendContent = (TextView) view.findViewById(R.id.resendContent);
			rHolder.resendPicLayout = (RelativeLayout) view.findViewById(R.id.resendpic_layout);
			rHolder.resendPic = (ImageView) view.findViewById(R.id.resend_pic);
			rHolder.resendPicNum = (ImageView) view.findViewById(R.id.resendpic_num);
			rHolder.resendShopLayout = (LinearLayout) view.findViewById(R.id.resendshop_layout);
			rHolder.resendShopName = (TextView) view.findViewById(R.id.resendshopname);
			rHolder.poiCat = (ImageView) view.findViewById(R.id.poi_cat);
			rHolder.commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
			rHolder.comment1 = (TextView) view.findViewById(R.id.comment1);
			rHolder.comment2 = (TextView) view.findViewById(R.id.comment2);
			rHolder.totalComment = (TextView) view.findViewById(R.id.totalcomment);
			
			// Only the avatar, the like button and the reposted feed's picture and shop blocks get
			// the shared listener. bindResendFeedView later tags each of them with the item.
			rHolder.icon.setOnClickListener(mClickListener);
			rHolder.like.setOnClickListener(mClickListener);
			rHolder.resendPicLayout.setOnClickListener(mClickListener);
			rHolder.resendShopLayout.setOnClickListener(mClickListener);
			
			dHolder = rHolder;
			break;
		case R.layout.listfeeditem:
			nHolder = new FeedViewHolder();
			nHolder.icon = (ImageView) view.findViewById(R.id.icon);
			nHolder.like = (LikeButton) view.findViewById(R.id.like);
			nHolder.time = (TextView) view.findViewById(R.id.time);
			nHolder.userNick = (TextView) view.findViewById(R.id.tuiUserNick);
			nHolder.feedContent = (TextView) view.findViewById(R.id.feedContent);
			nHolder.picLayout = (RelativeLayout) view.findViewById(R.id.pic_layout);
			nHolder.pic = (ImageView) view.findViewById(R.id.pic);
			nHolder.picNum = (ImageView) view.findViewById(R.id.pic_num);
			nHolder.shopLayout = (LinearLayout) view.findViewById(R.id.shop_layout);
			nHolder.shopName = (TextView) view.findViewById(R.id.shopname);
			nHolder.poiCat = (ImageView) view.findViewById(R.id.poi_cat);
			nHolder.commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
			// Only the plain layout has the separator line, and bindFeedView toggles it together
			// with the picture and shop blocks.
			nHolder.solidLine = (ImageView) view.findViewById(R.id.solidline);
			nHolder.comment1 = (TextView) view.findViewById(R.id.comment1);
			nHolder.comment2 = (TextView) view.findViewById(R.id.comment2);
			nHolder.totalComment = (TextView) view.findViewById(R.id.totalcomment);
			
			nHolder.icon.setOnClickListener(mClickListener);
			nHolder.like.setOnClickListener(mClickListener);
			nHolder.picLayout.setOnClickListener(mClickListener);
			nHolder.shopLayout.setOnClickListener(mClickListener);
			dHolder = nHolder;
			break;
		default:
			dHolder = null;
			break;
		}

		return dHolder;
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		// This adapter builds holders only in the overload that receives the layout id; this one
		// returns null.
		return null;
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject itemData) {
		// Dispatches on the holder's class, which matches the layout mapData2Id chose. A holder of
		// any other class is left unbound.
		if (holder instanceof FeedViewHolder) {

			FeedViewHolder mHolder = (FeedViewHolder) holder;
			FeedItemDataObject mData = (FeedItemDataObject) itemData;
			bindFeedView(mHolder, mData);
		} else if (holder instanceof ResendFeedViewHolder) {
			ResendFeedViewHolder rHolder = (ResendFeedViewHolder) holder;
			FeedItemDataObject mData = (FeedItemDataObject) itemData;
			bindResendFeedView(rHolder, mData);
		}
	}
	
	/**
	 * Fills a plain row. Each block sets its views' visibility in both of its branches, so nothing
	 * is left showing from an earlier item's state.
	 */
	private void bindFeedView(FeedViewHolder holder, FeedItemDataObject data) {
		setImageDrawable(ImageUrlUtil.buildImageUrl(data.feedData.tuiHeadImage, ImageUrlStrategy.imageSizeSmall, true), holder.icon);
		// The avatar's tag is the whole item, so the shared listener can find which feed was
		// tapped.
		holder.icon.setTag(data);
		holder.userNick.setText(data.feedData.tuiUserNick);
		// A remark of "-1" hides the time but keeps its space. Otherwise publishTime is shown
		// unless a non-empty remark replaces it. With remark "-1" the text becomes "-1" but stays
		// hidden, because "-1" is not empty.
		if("-1".equals(data.feedData.remark)){
			holder.time.setVisibility(View.INVISIBLE);
		}else{
			holder.time.setVisibility(View.VISIBLE);
		}
		holder.time.setText(data.feedData.publishTime);
		if (!TextUtils.isEmpty(data.feedData.remark)) {
			holder.time.setText(data.feedData.remark);
		}
		// The signed-in user's own feed gets no like button. equals is called on the feed's
		// tuiUserId, so that value must be non-null here.
		if (data.feedData.tuiUserId.equals(AccountManager.getInstance().getSessionInfo().tuiUserId)) {
			holder.like.setVisibility(View.GONE);
		} else {
			holder.like.setVisibility(View.VISIBLE);
			holder.like.setInitNum(data.feedData.likeCount);
			holder.like.setTag(data);
			// Only the string "1" counts as liked; any other value, null included, leaves the
			// button unchecked.
			if ("1".equals(data.feedData.like)) {
				holder.like.setChecked(true);
			} else {
				holder.like.setChecked(false);
			}
		}
		holder.feedContent.setText(data.feedData.feedContent);
		// The class [(\w-)] takes word characters, hyphens and literal parentheses, so in '@amy-li
		// said' the match is '@amy-li' and stops at the space.
		Pattern pattern = Pattern.compile("(@[(\\w-)]+)");
		// Clearing the auto-link mask keeps the TextView from running its own link detection,
		// which would replace the spans added here.
		holder.feedContent.setAutoLinkMask(0);
		// Every match is accepted, and the transform drops the leading '@', so '@amy-li' becomes
		// the URL 'paramuser=amy-li'.
		Linkify.addLinks(holder.feedContent, pattern, ListFeedListAdapter.SCHEMA_PARAM_TO_USER,
		    new Linkify.MatchFilter() {
			    @Override
			    public boolean acceptMatch(CharSequence s, int start, int end) {
				    return true;
			    }
		    }, new Linkify.TransformFilter() {
			    @Override
			    public String transformUrl(final Matcher match, String url) {
				    return url.substring(1).trim();
			    }
		    });
		// Web addresses are linked second and get the paramweb= prefix.
		Linkify.addLinks(holder.feedContent, Patterns.WEB_URL, ListFeedListAdapter.SCHEMA_PARAM_TO_WEB);
		// Rebuilds the text with each URLSpan swapped for a URLSpanNoUnderline over the same
		// range. Links then render bold, and taps go to its onClick panel switch.
		SpannableString s = new SpannableString(holder.feedContent.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        holder.feedContent.setText(s);
		
		//pics
		if(!TextUtils.isEmpty(data.feedData.pics)){
			// pics is a ';'-separated list; only the first entry is shown, and the badge reflects
			// the count. For example, 'a;b;c;d' gives 4 entries, so the timelinepic3 badge shows
			// and 'a' is loaded at medium size.
			holder.solidLine.setVisibility(View.GONE);
			holder.picLayout.setVisibility(View.VISIBLE);
			holder.picLayout.setTag(data);
			final String[] picUrls = StringUtils2.split(data.feedData.pics, ";");
			if(picUrls.length==1){
				holder.picNum.setVisibility(View.GONE);
			}else if(picUrls.length==2){
				holder.picNum.setVisibility(View.VISIBLE);
				holder.picNum.setImageResource(R.drawable.timelinepic2);
			}else if(picUrls.length>=3){
				holder.picNum.setVisibility(View.VISIBLE);
				holder.picNum.setImageResource(R.drawable.timelinepic3);
			}
			setImageDrawable(ImageUrlUtil.buildImageUrl(picUrls[0], ImageUrlStrategy.imageSizeMedium, false), holder.pic);
		}else{
			holder.picLayout.setVisibility(View.GONE);
			holder.solidLine.setVisibility(View.VISIBLE);
		}
		
		//shop
		if (!TextUtils.isEmpty(data.feedData.poiName)) {
			// The shop block runs after the picture block, so its choice for the separator line is
			// the one that remains.
			holder.solidLine.setVisibility(View.GONE);
			holder.shopLayout.setVisibility(View.VISIBLE);
			holder.shopLayout.setTag(data);
			holder.shopName.setText(data.feedData.poiName);
			// The category icon is loaded only when a category path exists; otherwise poiCat keeps
			// whatever it showed before.
			if(!TextUtils.isEmpty(data.feedData.poiCatPath)){
				setImageDrawable(
						ImageUrlUtil.buildCategoryImageUrl(data.feedData.poiCatPath, "1", ImageUrlStrategy.imageSizeThumb),
						holder.poiCat);
			}
		} else {
			holder.shopLayout.setVisibility(View.GONE);
			holder.solidLine.setVisibility(View.VISIBLE);
		}
		
		//comments
		if(data.comments!=null&&data.comments.size()>0){
			// Shows up to two previews, each 'nick：content' with the nick and full-width colon
			// coloured globalblack. For example, nick 'Li' and content 'ok' give 'Li：ok' with the
			// span over 0..3, which covers 'Li：'.
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.comment1.setVisibility(View.VISIBLE);
			String c1 = data.comments.get(0).commenterNick+"："+data.comments.get(0).content;
			SpannableString cs1 = new SpannableString(c1);
			cs1.setSpan(new ForegroundColorSpan(TaoApplication.resources.getColor(R.color.globalblack)), 0, data.comments.get(0).commenterNick.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.comment1.setText(cs1);
			if(data.comments.size()>1){
				holder.comment2.setVisibility(View.VISIBLE);
				String c2 = data.comments.get(1).commenterNick+"："+data.comments.get(1).content;
				SpannableString cs2 = new SpannableString(c2);
				cs2.setSpan(new ForegroundColorSpan(TaoApplication.resources.getColor(R.color.globalblack)), 0, data.comments.get(1).commenterNick.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.comment2.setText(cs2);
			}else{
				holder.comment2.setVisibility(View.GONE);
			}
			// The total link depends on commentCount, not on the list's size. For example,
			// commentCount 5 shows '查看全部5条评论...' even when only two comments were loaded.
			if(data.feedData.commentCount>2){
				holder.totalComment.setVisibility(View.VISIBLE);
				holder.totalComment.setText("查看全部"+data.feedData.commentCount+"条评论...");
			}else{
				holder.totalComment.setVisibility(View.GONE);
			}
		}else{
			holder.commentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills a repost row. mapData2Id picks this layout only when resendData is non-null, and the
	 * uses of resendData below rely on that.
	 */
	private void bindResendFeedView(ResendFeedViewHolder holder, FeedItemDataObject data) {
		setImageDrawable(ImageUrlUtil.buildImageUrl(data.feedData.tuiHeadImage, ImageUrlStrategy.imageSizeSmall, true), holder.icon);
		holder.icon.setTag(data);
		holder.userNick.setText(data.feedData.tuiUserNick);
		// Unlike the plain row, no remark value hides the time here; a non-empty remark still
		// replaces publishTime.
		holder.time.setText(data.feedData.publishTime);
		if (!TextUtils.isEmpty(data.feedData.remark)) {
			holder.time.setText(data.feedData.remark);
		}
		if (data.feedData.tuiUserId.equals(AccountManager.getInstance().getSessionInfo().tuiUserId)) {
			holder.like.setVisibility(View.GONE);
		} else {
			holder.like.setVisibility(View.VISIBLE);
			holder.like.setInitNum(data.feedData.likeCount);
			holder.like.setTag(data);
			if ("1".equals(data.feedData.like)) {
				holder.like.setChecked(true);
			} else {
				holder.like.setChecked(false);
			}
		}
		// Applies the same mention and web linking as bindFeedView to the reposter's own text.
		holder.feedContent.setText(data.feedData.feedContent);
		Pattern pattern = Pattern.compile("(@[(\\w-)]+)");
		holder.feedContent.setAutoLinkMask(0);
		Linkify.addLinks(holder.feedContent, pattern, ListFeedListAdapter.SCHEMA_PARAM_TO_USER,
		    new Linkify.MatchFilter() {
			    @Override
			    public boolean acceptMatch(CharSequence s, int start, int end) {
				    return true;
			    }
		    }, new Linkify.TransformFilter() {
			    @Override
			    public String transformUrl(final Matcher match, String url) {
				    return url.substring(1).trim();
			    }
		    });
		Linkify.addLinks(holder.feedContent, Patterns.WEB_URL, ListFeedListAdapter.SCHEMA_PARAM_TO_WEB);
		SpannableString s = new SpannableString(holder.feedContent.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        holder.feedContent.setText(s);
		
		//转发的内容
        if(TextUtils.isEmpty(data.feedData.resendData.feedContent)){
        	// When the reposted feed has no text, the orig_feed_not_existed string is shown
        	// instead.
        	holder.resendContent.setText(R.string.orig_feed_not_existed);
        }else{
        	// The '@nick :' form lets the mention pattern below link the original author. For
        	// example, '@amy :hi' links '@amy' to 'paramuser=amy', since the space ends the match.
        	holder.resendContent.setText("@"+data.feedData.resendData.tuiUserNick+" :"+data.feedData.resendData.feedContent);
        }
		Pattern pattern1 = Pattern.compile("(@[(\\w-)]+)");
		holder.resendContent.setAutoLinkMask(0);
		Linkify.addLinks(holder.resendContent, pattern1, ListFeedListAdapter.SCHEMA_PARAM_TO_USER,
		    new Linkify.MatchFilter() {
			    @Override
			    public boolean acceptMatch(CharSequence s, int start, int end) {
				    return true;
			    }
		    }, new Linkify.TransformFilter() {
			    @Override
			    public String transformUrl(final Matcher match, String url) {
				    return url.substring(1).trim();
			    }
		    });
		Linkify.addLinks(holder.resendContent, Patterns.WEB_URL, ListFeedListAdapter.SCHEMA_PARAM_TO_WEB);
		SpannableString s1 = new SpannableString(holder.resendContent.getText());
        URLSpan[] spans1 = s1.getSpans(0, s1.length(), URLSpan.class);
        for (URLSpan span: spans1) {
            int start = s1.getSpanStart(span);
            int end = s1.getSpanEnd(span);
            s1.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s1.setSpan(span, start, end, 0);
        }
        holder.resendContent.setText(s1);
        
		//pics
		if(!TextUtils.isEmpty(data.feedData.resendData.pics)){
			// Uses the same picture count and badge rules as the plain row, applied to the
			// reposted feed's pics. This layout has no separator line to toggle.
			holder.resendPicLayout.setVisibility(View.VISIBLE);
			holder.resendPicLayout.setTag(data);
			final String[] picUrls = StringUtils2.split(data.feedData.resendData.pics, ";");
			if(picUrls.length==1){
				holder.resendPicNum.setVisibility(View.GONE);
			}else if(picUrls.length==2){
				holder.resendPicNum.setVisibility(View.VISIBLE);
				holder.resendPicNum.setImageResource(R.drawable.timelinepic2);
			}else if(picUrls.length>=3){
				holder.resendPicNum.setVisibility(View.VISIBLE);
				holder.resendPicNum.setImageResource(R.drawable.timelinepic3);
			}
			setImageDrawable(ImageUrlUtil.buildImageUrl(picUrls[0], ImageUrlStrategy.imageSizeMedium, false), holder.resendPic);
		}else{
			holder.resendPicLayout.setVisibility(View.GONE);
		}
		
		//shop
		if (!TextUtils.isEmpty(data.feedData.resendData.poiName)) {
			// The category icon reuses the holder's poiCat view and is loaded only when the
			// reposted feed has a category path.
			holder.resendShopLayout.setVisibility(View.VISIBLE);
			holder.resendShopLayout.setTag(data);
			holder.resendShopName.setText(data.feedData.resendData.poiName);
			if(!TextUtils.isEmpty(data.feedData.resendData.poiCatPath)){
				setImageDrawable(
						ImageUrlUtil.buildCategoryImageUrl(data.feedData.resendData.poiCatPath, "1", ImageUrlStrategy.imageSizeThumb),
						holder.poiCat);
			}
		} else {
			holder.resendShopLayout.setVisibility(View.GONE);
		}
		
		//comments
		if(data.comments!=null&&data.comments.size()>0){
			// Comment previews and the total link follow the same rules as the plain row.
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.comment1.setVisibility(View.VISIBLE);
			String c1 = data.comments.get(0).commenterNick+"："+data.comments.get(0).content;
			SpannableString cs1 = new SpannableString(c1);
			cs1.setSpan(new ForegroundColorSpan(TaoApplication.resources.getColor(R.color.globalblack)), 0, data.comments.get(0).commenterNick.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.comment1.setText(cs1);
			if(data.comments.size()>1){
				holder.comment2.setVisibility(View.VISIBLE);
				String c2 = data.comments.get(1).commenterNick+"："+data.comments.get(1).content;
				SpannableString cs2 = new SpannableString(c2);
				cs2.setSpan(new ForegroundColorSpan(TaoApplication.resources.getColor(R.color.globalblack)), 0, data.comments.get(1).commenterNick.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.comment2.setText(cs2);
			}else{
				holder.comment2.setVisibility(View.GONE);
			}
			if(data.feedData.commentCount>2){
				holder.totalComment.setVisibility(View.VISIBLE);
				holder.totalComment.setText("查看全部"+data.feedData.commentCount+"条评论...");
			}else{
				holder.totalComment.setVisibility(View.GONE);
			}
		}else{
			holder.commentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Must be called before rows are created, because view2Holder attaches the listener as it
	 * builds each holder.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}
	
}
