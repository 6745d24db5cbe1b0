/*
 * Holds one comment's commenter nick and text, shown as a preview under a feed item.
 */
package com.taobao.etaoshopping.feed2;

public class FeedCommentDataObject {
	public String commenterNick = null;
	public String content = null;
}
