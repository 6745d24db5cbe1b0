package com.taobao.etaoshopping.draft;

import android.taobao.cache.Cache;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaocommon.util.PreferenceUtil;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.publish.PublishFeedData;

import java.util.ArrayList;

public class DraftManager {
    private static DraftManager instance = null;
    private ArrayList<String> draftKeys = null;

    private DraftManager(){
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
    
    public void saveDraft(final PublishFeedData draft){
    	draftKeys.add(0, draft.toString());
    	new SingleTask(new SaveDraftTask(draft),1).start();
    }
    
    public void removeDraft(int index){
    	String key = draftKeys.get(index);
    	draftKeys.remove(key);
    	new SingleTask(new DeleteDraftTask(key),1).start();
    }
    
    /**
     * clear all the draft from cache
     */
    public void clearAll(){
    	for(String key:draftKeys){
    		new SingleTask(new DeleteDraftTask(key),1).start();
    	}
    	draftKeys.clear();
    	PreferenceUtil.saveDraftKeys(TaoApplication.context, draftKeys);
    }

    @SuppressWarnings("deprecation")
	public PublishFeedData[] getDrafts() throws IllegalAccessException{
    	PublishFeedData[] datas =null;
    	if(size() > 0){
    		datas= new PublishFeedData[size()];
    		PublishFeedData data;
    		String key;
    		for(int i= size()-1;i >=0; i--){
    			key = draftKeys.get(i);
    			data = (PublishFeedData) Cache.get(key, PublishFeedData.class);
    			datas[i] = data;
    		}
    	}
    	
    	return datas;
    }
    
    public int size(){
    	return draftKeys != null ? draftKeys.size():0;
    }
    
    class SaveDraftTask implements Runnable{
    	private PublishFeedData draft;
    	
    	public SaveDraftTask(PublishFeedData draft){
    		this.draft = draft;
    	}
    	
		@Override
		public void run() {
			Cache.put(draftKeys.get(0), draft, PublishFeedData.class);
			PreferenceUtil.saveDraftKeys(TaoApplication.context, draftKeys);
		}
    }
    
    class DeleteDraftTask implements Runnable{
    	private String key;
    	
    	public DeleteDraftTask(String key){
    		this.key = key;
    	}

		@Override
		public void run() {
			Cache.remove(key);
			PreferenceUtil.saveDraftKeys(TaoApplication.context, draftKeys);
		}
    	
    }
}
