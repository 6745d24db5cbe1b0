/*
 * Keeps a set of TBPage views inside a TBViewFlipper added to the parent layout and moves between
 * them with full-width slide animations. switchPage either builds a page through the factory and
 * appends it, refreshes the current page, or moves an existing page to the end of pageList, so
 * after a forward switch the last entry is current. While a flip runs, bFlipping blocks new flips.
 * The incoming animation's end posts ANIMATION_END, and flipperEnd then notifies the listener,
 * hides the old page, shows the new one and unlocks. back steps down the list to the nearest page
 * still marked returnable.
 */
package android.taobao.page;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PageFlipperManager implements Animation.AnimationListener,IPageManager,Handler.Callback{
	
	private static final String TAG = "PageFlipperManager";
	
	private int prePageIndex =-1;
	private int currentPageIndex=-1;
	
	private Application context = null;
	private IPageFactory factory = null;
	private ViewGroup.LayoutParams framelp;
	
	private TBViewFlipper flipper;
	/**
	 * List order is navigation history, so a list index can differ from a page's pageId, which
	 * stays the flipper child position given by addPage.
	 */
	private ArrayList<TBPage> pageList;
	private HashMap<String, Object> pageContext;
	
	/**
	 * Set from the start of a flip until flipperEnd; while it is set, showing a new or old page,
	 * back, pause and resume all do nothing.
	 */
	private boolean bFlipping = false;
	
	private int velocity = 300;
	
	private int screenWidth;
	private TranslateAnimation left_in;
	private TranslateAnimation left_out;
	private TranslateAnimation right_in;
	private TranslateAnimation right_out;
	
	private IPageChangeListener listener;
	
	private final static int ANIMATION_END =1;
	private SafeHandler handler = null;
	
	public PageFlipperManager(Application context,ViewGroup parent,IPageFactory pagefactory,IPageChangeListener listener){
		this.context = context;
		this.factory = pagefactory;
		this.listener = listener;
				
		flipper=new TBViewFlipper(context);
		framelp=new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		pageList = new ArrayList<TBPage>();
		pageContext = new HashMap<String, Object>();
		
		DisplayMetrics temp = context.getResources().getDisplayMetrics();
		screenWidth = temp.widthPixels;
		// Each animation slides by one screen width: left_in enters from the right edge and
		// left_out leaves to the left, for FORWARD; the right pair mirror them for BACKWARD and
		// back(). With a width of 1080, left_in moves x from 1080 to 0.
		left_in = new TranslateAnimation(Animation.ABSOLUTE,
				screenWidth,Animation.ABSOLUTE,  0, 0, 0, 0, 0);
		left_in.setDuration(velocity);
		left_out= new TranslateAnimation(Animation.ABSOLUTE,
				0, Animation.ABSOLUTE,-screenWidth,0,0,0,0);
		left_out.setDuration(velocity);
		right_in= new TranslateAnimation(Animation.ABSOLUTE,
				-screenWidth,Animation.ABSOLUTE,0,0,0,0,0);
		right_in.setDuration(velocity);
		right_out=new TranslateAnimation(Animation.ABSOLUTE,
				0,Animation.ABSOLUTE,screenWidth,0,0,0,0);
		right_out.setDuration(velocity);
		
		left_in.setAnimationListener(this);
		right_in.setAnimationListener(this);
		
		parent.addView(flipper, framelp);
		
		// Handler messages run on the application's main looper.
		handler = new SafeHandler(context.getMainLooper(), this);
	}
	
	public int count(){
		return pageList.size();
	}
	
	public TBPage get(String pageName){
		TBPage page;
		for(Iterator<TBPage> iter = pageList.iterator();iter.hasNext();){
			page = iter.next();
			if(page.getPageName().equals(pageName)){
				return page;
			}
		}
		
		return null;
	}
	
	public boolean contains(String pageName){
		for(int i =0 ;i<pageList.size();i++){
			TBPage page = pageList.get(i);
			if(page.getPageName().equals(pageName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null while nothing has been shown (-1) or the index lies past the list.
	 */
	public TBPage current(){
		if(currentPageIndex>pageList.size()-1 || currentPageIndex<0){
			return null;
		}else{
			return pageList.get(currentPageIndex);
		}
	}
	
	/**
	 * Three cases: an unknown name is built by the factory, appended and slid in; the current page
	 * only gets the bundle and onVisible, with no animation; any other existing page gets the
	 * bundle, then showOldPage flips to it.
	 */
	public void switchPage(String pageName,PAGE_DIRECT direct,Bundle bundle){
		int showindex =-1;
		
		for(int i =0 ;i<pageList.size();i++){
			TBPage page = pageList.get(i);
			if(page.getPageName().equals(pageName)){
				showindex = i;
				break;
			}
		}

		if(showindex == -1){
			TaoLog.Logd(TAG,"showPage - page not exist call create:"+pageName);
			TBPage page= factory.createPage(context, pageName,bundle);
			addPage(page);
			showLastNewPage(direct);
		}else if(currentPageIndex==showindex){
			TBPage page = pageList.get(showindex);
			if(bundle!=null){
				TaoLog.Logd(TAG,"showPage - call current page onNewBundle "+pageName);
				page.onNewBundle(bundle);
			}
			TaoLog.Logd(TAG,"page set visible:"+pageName);
			page.onVisible();
		}else{
			TBPage page = get(pageName);
			if(bundle!=null){
				TaoLog.Logd(TAG,"showPage - call page onNewBundle "+pageName);
				page.onNewBundle(bundle);
			}
			showOldPage(pageName,direct);
		}		
	}
		
	public void pause(){
		if(currentPageIndex==-1 || bFlipping == true || currentPageIndex>pageList.size()-1){
			TaoLog.Logd(TAG,"setVisible - do none");
			return;
		}
		
		TBPage page = pageList.get(currentPageIndex);
		page.onInvisible();
	}
	
	public void resume(){
		if(currentPageIndex==-1 || bFlipping == true || currentPageIndex>pageList.size()-1){
			TaoLog.Logd(TAG,"setVisible - do none");
			return;
		}
		
		TBPage page = pageList.get(currentPageIndex);
		TaoLog.Logd(TAG,"page set visible resume:"+page.getPageName());
		page.onVisible();
	}
	
	/**
	 * Returns false unless at least two returnable pages lie at or below the current index. For
	 * example, statuses [1,0,1] with current 2 give backcount 2, so preIndex becomes 0 and the
	 * flipper animates back to that page's view.
	 */
	public boolean back(){
		if(currentPageIndex==-1 || bFlipping == true || currentPageIndex>pageList.size()-1){
			TaoLog.Logd(TAG,"back - do none");
			return false;
		}
		
		// pageBackStatus: 1 = page can be returned to, 0 = it cannot
		int backcount =0;
		for(int i=currentPageIndex;i>=0;i--){
			TBPage page = pageList.get(i);
			if(page.pageBackStatus==1){
				backcount ++;
			}
		}

		if(backcount<=1){
			TaoLog.Logd(TAG,"back - only one can back page, do none");
			return false;
		}
		
		int preIndex=0;
		for(int i=currentPageIndex-1;i>=0;i--){
			TBPage page = pageList.get(i);
			if(page.pageBackStatus==1){
				preIndex=i;
				break;
			}
		}	
		
		flipper.setDispathEnable(false);
		flipper.setInAnimation(right_in);
		flipper.setOutAnimation(right_out);
		flipper.setDisplayedChild(index2viewid(preIndex));
	
		bFlipping = true;
		
		TBPage page = pageList.get(currentPageIndex);
		// The page being left is marked non-returnable so a later back skips it; showOldPage sets
		// it back to 1 when the page is revisited.
		page.pageBackStatus = 0; 	
		
		prePageIndex = currentPageIndex;
		currentPageIndex = preIndex;
		
		
		return true;
	}
	
	/**
	 * Appends the page, records its flipper child position as pageId and marks it returnable.
	 * Returns the new list index, or -1 when the page or its root view is null.
	 */
	private int addPage(TBPage page){
		if(page == null){
			return -1;
		}
		
		ViewGroup vp = page.getPageRootView();
		if(vp == null){
			TaoLog.Logd(TAG,"addPage pageRootView null");
			return -1;
		}
		pageList.add(page);
		page.pageId = pageList.size()-1;
		page.pageBackStatus = 1;
		page.pageManager = this;
				
		flipper.addView(vp,framelp);
		return pageList.size()-1;
	}
	
	/**
	 * Maps a pageList index to the flipper child stored in pageId; an index out of range falls
	 * back to child 0.
	 */
	private int index2viewid(int index){
		int pageId = 0;
		if(index >=0 && index<=pageList.size()-1){
			TBPage page = pageList.get(index);
			pageId =  page.pageId; 
		}else{
			pageId = 0;
		}
		return pageId;
	}

	/**
	 * Flips to the page addPage just appended. For the very first page there is nothing to
	 * animate, so it is made visible directly and bFlipping stays false.
	 */
	private void showLastNewPage(PAGE_DIRECT direct){
		int showindex = pageList.size()-1;
		
		if(showindex == -1 || showindex==currentPageIndex || bFlipping == true){
			TaoLog.Logd(TAG,"showPage - do none");
			return;
		}
		
		if(currentPageIndex!=-1){
			if(direct == PAGE_DIRECT.FORWARD){
				flipper.setInAnimation(left_in);
				flipper.setOutAnimation(left_out);
			}else{
				flipper.setInAnimation(right_in);
				flipper.setOutAnimation(right_out);
			}
			
			flipper.setDispathEnable(false);
			flipper.setDisplayedChild(index2viewid(showindex));			
			bFlipping = true;
		}else{
			// first add
			TBPage page = pageList.get(showindex);
			if(page!=null){
				page.onVisible();
			}
		}
		
	
		prePageIndex = currentPageIndex;
		currentPageIndex = showindex;
		
	}
	
	/**
	 * Flips to an existing page, then moves it to the end of pageList so the list stays in visit
	 * order.
	 */
	private void showOldPage(String pageName,PAGE_DIRECT direct){
		int showindex =-1;
		
		for(int i =0 ;i<pageList.size();i++){
			TBPage page = pageList.get(i);
			if(page.getPageName().equals(pageName)){
				showindex = i;
				break;
			}
		}
		
		if(showindex == -1 || showindex==currentPageIndex || bFlipping == true){
			TaoLog.Logd(TAG,"showOldPage - do none");
			return;
		}

		if(direct == PAGE_DIRECT.FORWARD){
			flipper.setInAnimation(left_in);
			flipper.setOutAnimation(left_out);
		}else{
			flipper.setInAnimation(right_in);
			flipper.setOutAnimation(right_out);
		}

		flipper.setDispathEnable(false);
		flipper.setDisplayedChild(index2viewid(showindex));
		
		bFlipping = true;
		
		TBPage pageDst = pageList.get(showindex);
		pageDst.pageBackStatus = 1;

		pageList.remove(showindex);
		pageList.add(pageDst);
		// Removing the entry shifts later ones down by one, so the old current page keeps its
		// index only if the moved page sat above it. For example, with [A,B,C], current C at 2,
		// showing A at 0 gives [B,C,A], with the previous page C now at 1 and the current page at
		// 2.
		if(showindex>currentPageIndex){
			prePageIndex = currentPageIndex;
			currentPageIndex = pageList.size()-1;
		}else{
			prePageIndex = currentPageIndex-1;
			currentPageIndex = pageList.size()-1;
		}
		
	}


	
	public void setPublicContext(String attribute,Object value){
		pageContext.put(attribute, value);
	}
	
	public Object getPublicContext(String attribute){
		return pageContext.get(attribute);
	}
	
	/**
	 * Removes any queued ANIMATION_END first so flipperEnd does not run on the cleared list, then
	 * destroys each page and detaches it from this manager; the flipper stays in its parent.
	 */
	public void destroy(){
		handler.removeMessages(ANIMATION_END);
		
		for(int i =0;i<pageList.size();i++){
			TBPage page = pageList.get(i);
			page.destroy();
			page.pageManager = null;
		}
		
		pageList.clear();
		pageContext.clear();
				
		context = null;
		factory=null;
		listener = null;
		
		left_in.setAnimationListener(null);
		right_in.setAnimationListener(null);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation	 == left_in || animation==right_in){
			handler.sendEmptyMessage(ANIMATION_END);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case ANIMATION_END:
			flipperEnd();
			return true;
		}
		return false;
	}
	
	/**
	 * Finishes a flip only when both indices lie inside pageList: it notifies the listener with
	 * the old and new names, hides the previous page, shows the new one, then calls
	 * setDispathEnable(true) and clears bFlipping.
	 */
	private void flipperEnd(){
		if(prePageIndex>=0 && prePageIndex<pageList.size() 
				&& currentPageIndex>=0 && currentPageIndex<pageList.size()){
			TBPage prepage = pageList.get(prePageIndex);
			TBPage curpage = pageList.get(currentPageIndex);
			
			if(prepage!=null && curpage!=null){
				if(listener!=null){
					listener.onPageChange(prepage.getPageName(),curpage.getPageName());
				}
				
				TaoLog.Logd(TAG,"page set invisible :"+prepage.getPageName());
				prepage.onInvisible();
				TaoLog.Logd(TAG,"page set visible :"+curpage.getPageName());
				curpage.onVisible();
			}

			flipper.setDispathEnable(true);
			bFlipping = false;
		}
	}

}
