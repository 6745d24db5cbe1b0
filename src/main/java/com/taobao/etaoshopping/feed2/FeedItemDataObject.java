/*
 * Carries one parsed feed entry: its id, the FeedData filled by FeedDataHelper, and the comment
 * previews, which stay null when the reply has none.
 */
package com.taobao.etaoshopping.feed2;

import android.taobao.dataservice.ResultDataObject;

import com.taobao.etaoshopping.feed.FeedData;

import java.util.ArrayList;

public class FeedItemDataObject extends ResultDataObject {

	private static final long serialVersionUID = 1L;
	
	public String feedId = null;
	
	public FeedData feedData;
	
	public ArrayList<FeedCommentDataObject> comments;
}
