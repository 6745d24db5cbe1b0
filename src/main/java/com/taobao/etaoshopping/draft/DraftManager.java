/*
 * Singleton that keeps the ordered list of draft keys in memory and stores each draft in Cache
 * under its key, with the key list persisted through PreferenceUtil. Saving or removing a draft
 * updates the list at once under the instance lock. A SingleTask then does the Cache write or
 * removal, and persists the list while holding that same lock. The newest draft sits at index 0,
 * and getDrafts returns the drafts in that same order.
 */
package com.taobao.etaoshopping.draft;

import android.taobao.cache.Cache;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaocommon.util.PreferenceUtil;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.publish.PublishFeedData;

import java.util.ArrayList;

public class DraftManager {
    private static DraftManager instance = null;
    /**
     * After the constructor this is never null; a failed load leaves an empty list.
     */
    private ArrayList<String> draftKeys = null;

    private DraftManager(){
    	// Cache is initialised before any task can get, put or remove entries.
    	Cache.init(TaoApplication.context);
        try{
            draftKeys = PreferenceUtil.loadDraftKeys(TaoApplication.context);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        if(draftKeys == null){
        	draftKeys = new ArrayList<String>();
        }
    }
    
    public synchronized static DraftManager getInstance(){
    	if(instance == null){
    		instance = new DraftManager();
    	}
    	return instance;
    }
    
    public synchronized void saveDraft(final PublishFeedData draft){
    	// The key is draft.toString(). Two drafts with equal strings share one Cache entry, while
    	// the list holds that key twice.
    	draftKeys.add(0, draft.toString());
    	new SingleTask(new SaveDraftTask(draft),1).start();
    }
    
    public synchronized void removeDraft(int index){
    	// An index outside 0..size()-1 throws IndexOutOfBoundsException. remove(key) drops the
    	// first equal entry, which is the entry at index unless an earlier entry has the same key.
    	String key = draftKeys.get(index);
    	draftKeys.remove(key);
    	new SingleTask(new DeleteDraftTask(key),1).start();
    }
    
    /**
     * clear all the draft from cache
     */
    public synchronized void clearAll(){
    	// Each key gets its own delete task. The list is then cleared and saved right away, and
    	// every task saves the now-empty list again when it runs.
    	for(String key:draftKeys){
    		new SingleTask(new DeleteDraftTask(key),1).start();
    	}
    	draftKeys.clear();
    	PreferenceUtil.saveDraftKeys(TaoApplication.context, draftKeys);
    }

    @SuppressWarnings("deprecation")
	public synchronized PublishFeedData[] getDrafts() throws IllegalAccessException{
    	PublishFeedData[] datas =null;
    	// With no drafts this returns null, not an empty array.
    	if(size() > 0){
    		datas= new PublishFeedData[size()];
    		PublishFeedData data;
    		String key;
    		// Slot i receives the Cache entry for key i, so the array keeps the list's
    		// newest-first order even though the loop runs backwards.
    		for(int i= size()-1;i >=0; i--){
    			key = draftKeys.get(i);
    			data = (PublishFeedData) Cache.get(key, PublishFeedData.class);
    			datas[i] = data;
    		}
    	}
    	
    	return datas;
    }
    
    public synchronized int size(){
    	return draftKeys != null ? draftKeys.size():0;
    }
    
    class SaveDraftTask implements Runnable{
    	private PublishFeedData draft;
    	private String key;
    	
    	public SaveDraftTask(PublishFeedData draft){
    		this.draft = draft;
    		// The key is computed here the same way as in saveDraft, so the Cache entry matches
    		// the list entry.
    		this.key = draft.toString();
    	}
    	
		@Override
		public void run() {
			Cache.put(key, draft, PublishFeedData.class);
			// Locking the manager keeps the list from changing while it is being persisted.
			synchronized(DraftManager.this){
				PreferenceUtil.saveDraftKeys(TaoApplication.context, draftKeys);
			}
		}
    }
    
    class DeleteDraftTask implements Runnable{
    	private String key;
    	
    	public DeleteDraftTask(String key){
    		this.key = key;
    	}

		@Override
		public void run() {
			// The Cache entry is removed before the key list is saved.
			Cache.remove(key);
			synchronized(DraftManager.this){
				PreferenceUtil.saveDraftKeys(TaoApplication.context, draftKeys);
			}
		}
    	
    }
}
