/*
 * Keeps one shared list of up to five recently used follow user ids, newest first, stored in
 * preferences, with the items themselves stored in Cache. addRecent updates the list in memory and
 * saves both on a background task; getRecentItems reads the items back from Cache in list order.
 */
package com.taobao.etaoshopping.follow;

import android.taobao.cache.Cache;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import com.taobao.etaocommon.util.PreferenceUtil;
import com.taobao.etaoshopping.TaoApplication;

import java.util.ArrayList;

public class FollowHistory {
	private static FollowHistory instance = null;
	private ArrayList<String> recentUserIds = null;
	private FollowHistory(){
		Cache.init(TaoApplication.context);
		try{
		recentUserIds = PreferenceUtil.readRecentFollows(TaoApplication.context);
		}catch(Exception e){
			e.printStackTrace();
		}
		// A failed or null read leaves an empty list, so the other methods need no null checks on
		// it.
		if(recentUserIds == null)
			recentUserIds = new ArrayList<String>();
	}
	
	public static synchronized FollowHistory getInstance(){
		if ( instance == null ) {
			instance = new FollowHistory();
		}
		return instance;
	}
	
	public void addRecent(final AllFollowItem data){
		// keeps at most five ids, newest first
		if(!recentUserIds.contains(data.userId)){
			// With five ids the oldest, at index 4, is dropped before the new one goes to the
			// front; a known id is neither moved nor saved again.
			if(recentUserIds.size() == 5){
				recentUserIds.remove(4);
			}
			recentUserIds.add(0, data.userId);
		}else{
			return;
		}
		new SingleTask(new SaveHistoryTask(data), 1).start();
	}
	
	public AllFollowItem[] getRecentItems() throws IllegalAccessException{
		AllFollowItem[] item = null;
		// Returns null, not an empty array, when no ids are stored.
		if(getCount() > 0){
			item = new AllFollowItem[getCount()];
			for(int i=getCount()-1;i>=0;i--){
				String userId = recentUserIds.get(i);
				AllFollowItem temp = (AllFollowItem)android.taobao.cache.Cache.get(userId, AllFollowItem.class);
				item[i] = temp;
			}
		}
		return item;
	}
	
	public int getCount(){
		return recentUserIds!=null?recentUserIds.size():0;
	}
	
	class SaveHistoryTask implements Runnable{

		private AllFollowItem item;
		public SaveHistoryTask(AllFollowItem data){
			this.item = data;
		}
		@Override
		public void run() {
			boolean num = Cache.put(item.userId, item, AllFollowItem.class);
			TaoLog.debug("Etao", "insertRecently " + num);
			PreferenceUtil.saveRecentFollows(TaoApplication.context, recentUserIds);
		}
		
	}
}
