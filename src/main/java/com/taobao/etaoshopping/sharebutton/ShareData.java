package com.taobao.etaoshopping.sharebutton;

import android.graphics.Bitmap;

/**
 * 分享数据. 
 */
public class ShareData {
	//分享标题、分享描述、分享图像、分享的完整内容网址(WWW)
	private String mTitle;
	/**
	 * Weibo-only text. The Weibo entry sends this instead of description, and sends no title.
	 */
	private String mSinaDescription;
	private String mDescription;
	private Bitmap mImage;
	private String mUrl;
	/**
	 * @return the title
	 */
	public String getTitle() {
		return mTitle;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		mTitle = title;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return mDescription;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		mDescription = description;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return mUrl;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		mUrl = url;
	}
	
	/**
	 * Resets all five fields, including the image and the Weibo text.
	 */
	public void clear() {
		setTitle(null);
		setDescription(null);
		setUrl(null);
		setImage(null);
		setSinaDescription(null);
	}
	public Bitmap getImage() {
		return mImage;
	}
	public void setImage(Bitmap image) {
		this.mImage = image;
	}
	public String getSinaDescription() {
		return mSinaDescription;
	}
	public void setSinaDescription(String sinaDescription) {
		this.mSinaDescription = sinaDescription;
	}
	
}
