/*
 * Publishes a feed in stages and reports a single outcome. Stages run as DataService callbacks on
 * this provider. a() registers the provider and reads the feed data. start either submits the feed
 * at once or splits the picture list and uploads the pictures one at a time. Each upload success
 * records the returned URL and starts the next upload; after the last one, the feed is submitted
 * through FeedPublishProvider. When that succeeds, the new feed id is stored, the feed is
 * optionally shared to Weibo, and the listener gets success with the finish time. Any failed stage
 * ends the run through finishWithFailure. Upload progress is scaled so that each picture covers an
 * equal part of the total.
 */
package com.taobao.etaoshopping.publish;

import android.graphics.Bitmap;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProgressListener;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.BusinessStateListener;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.util.NetWork;
import android.text.TextUtils;

import com.taobao.etaoshopping.util.BitmapUtil;
import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.SinaAccount;
import com.taobao.etaoshopping.account.SinaAccountInfo;
import com.taobao.etaoshopping.feedpublish.FeedPublishProvider;
import com.taobao.etaoshopping.business.upload.UploadImageBusiness;
import com.taobao.etaoshopping.business.upload.UploadResult;
import com.taobao.etaoshopping.business.weibo.WeiboPoster;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class PublishFeedProvider extends BusinessProvider implements
		BusinessProgressListener, BusinessStateListener {

	// the feed being published
	private PublishFeedData data;

	// local paths of the pictures to upload
	private ArrayList<String> imageUrls;
	
	// uploaded picture urls, separated by ";"
	private String uploadedPics;

	// index of the picture currently uploading
	private int picIndex;

	@Override
	public void a(Parameter parameter) {
		// The provider stays registered until finishWithSuccess or finishWithFailure unregisters
		// it.
		DataService.a().a(this);
		data = (PublishFeedData) parameter.a();
		start();
	}
	
	private void start() {
		
		// no pictures: submit the feed directly
		if (TextUtils.isEmpty(data.pics)) {
			submitFeed();
			return;
		}
		
		// Splitting on ";" yields local paths, so "a.jpg;b.jpg" gives two uploads. picIndex and
		// uploadedPics are reset so each run starts fresh.
		imageUrls = new ArrayList<String>(Arrays.asList(StringUtils2.split(data.pics, ";")));
		picIndex = 0;
		uploadedPics = "";
		
		// pictures are uploaded one after another, then the feed is submitted
		uploadImage(picIndex);
	}
	
	private void uploadImage(int index) {
		try {
			// Any exception while decoding, compressing or starting an upload fails the whole
			// publish; the remaining pictures are not tried.
			Bitmap outputImage = BitmapUtil.decodeFile(imageUrls.get(index));
			
			// This provider is both the caller and the progress listener, so the upload's result
			// and progress come back through the callbacks below.
			UploadImageBusiness uploadImage = (UploadImageBusiness) DataService
					.a().a(UploadImageBusiness.class,
							this);
			
			uploadImage.setProgressListener(this);
			
			// larger pictures on wifi
			if (NetWork.e(TaoApplication.context).equals("wifi")) {
				uploadImage.upload(BitmapUtil.compress(outputImage, 640));
			} else {
				uploadImage.upload(BitmapUtil.compress(outputImage, 480));
			}
		} catch (Exception e) {
			e.printStackTrace();
			finishWithFailure();
		}
	}
	
	private void submitFeed() {
		Parameter parameter = new Parameter();
		
		parameter.a("tuiUserId", data.tuiUserId);
		parameter.a("type", data.type);
		parameter.a("endFeedId", data.forwardFeedId);
		parameter.a("sourceFeedId", data.origFeedId);
		parameter.a("sourceCreatorId", data.origOwnerId);
		
		// Only types "102" and "104" send itemId; other types omit it.
		if (data.type.equals("102")) {
			parameter.a("itemId", data.itemId);
			
		} else if (data.type.equals("104")) {
			parameter.a("itemId", data.itemId);
		}
		
		parameter.a("content", data.content);
		parameter.a("pics", uploadedPics);
		
		parameter.a("dist_x", data.latitude);
		parameter.a("dist_y", data.longitude);
		parameter.a("city", data.city);
		parameter.a("address", data.address);
		
		BusinessProvider businessProvider = DataService.a()
				.a(FeedPublishProvider.class, this);
		businessProvider.a(parameter);
	}
	
	private void shareToWeibo() {

		SinaAccountInfo accountInfo = (SinaAccountInfo) AccountManager
				.getInstance().getAccountInfo(SinaAccount.class);
		Oauth2AccessToken oAuth2 = new Oauth2AccessToken(
				accountInfo.accessToken, accountInfo.expiresIn);

		WeiboPoster business = (WeiboPoster) DataService.a()
				.a(WeiboPoster.class, this);

		String imageurl = null;
		// Only the first local picture path is shared. imageUrls stays null when start skipped the
		// uploads, and then no picture is sent.
		if (imageUrls != null && imageUrls.size() > 0) {
			imageurl = imageUrls.get(0);
		}
		// When the feed has an itemId, the shop link from shop_share_url is appended to the shared
		// text.
		if (!TextUtils.isEmpty(data.itemId)) {
			business.shareWithFilePath(oAuth2, data.content
					+ TaoApplication.resources.getString(R.string.shop_share_url,
							data.itemId), imageurl, null, null);
		} else {
			business.shareWithFilePath(oAuth2, data.content, imageurl, null, null);
		}

		// Success is reported as soon as shareWithFilePath returns; the callbacks below do not
		// handle WeiboPoster.
		finishWithSuccess();
	}
	
	private void finishWithFailure() {
		DataService.a().b(this);
		
		if (a != null) {
			// The listener receives data stamped with the finish time in MM-dd HH:mm:ss format.
			SimpleDateFormat dateFm = new SimpleDateFormat("MM-dd HH:mm:ss");
			String dateTime = dateFm.format(new Date());
			data.publishTime = dateTime;
			
			a.onBusinessFail(PublishFeedProvider.class, data, b_3);
		}
	}
	
	private void finishWithSuccess() {
		DataService.a().b(this);
		
		if (a != null) {
			SimpleDateFormat dateFm = new SimpleDateFormat("MM-dd HH:mm:ss");
			String dateTime = dateFm.format(new Date());
			data.publishTime = dateTime;
			// The local picture paths are replaced by the string of uploaded URLs.
			data.pics = uploadedPics;
			
			a.onBusinessSuccess(PublishFeedProvider.class, data, b_3);
			
			if (c_3 != null) {
				c_3.onBusinessProgress(PublishFeedProvider.class, 100);
			}
		}
	}

	@Override
	public void onBusinessSuccess(
			Class<? extends BusinessProvider> providerClass,
			ResultDataObject businessResult, Object caller) {
		
		// a picture was uploaded
		if (providerClass.equals(UploadImageBusiness.class)
				&& caller == this) {
			// Each new URL is prepended, so the order is the reverse of upload order with a
			// trailing ";": uploads x then y give "x;" and then "y;x;".
			uploadedPics = ((UploadResult) businessResult).imageUrl + ";" + uploadedPics;
			
			// picIndex advances only on success, so uploads run strictly one after another.
			if (picIndex < imageUrls.size() - 1) {
				picIndex++;
				uploadImage(picIndex);
			} else {
				
				// all pictures uploaded
				submitFeed();
			}
		
		// the feed was submitted
		} else if (providerClass.equals(FeedPublishProvider.class)
				&& caller == this) {
			
			// The submit result's payload is taken as the new feed id.
			data.feedId = (String) businessResult.payload;
			
			if (data.syncSina) {
				shareToWeibo();
			} else {
				finishWithSuccess();
			}
		}
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> providerClass,
			ResultDataObject businessResult, Object caller) {
		
		if (providerClass.equals(UploadImageBusiness.class)
				&& caller == this) {
			finishWithFailure();
		
		} else if (providerClass.equals(FeedPublishProvider.class)
				&& caller == this) {
			// The key and value from the failed submit are kept on data so the failure listener
			// can read them.
			data.key = businessResult.key;
			data.value = businessResult.value;
			finishWithFailure();
		}
	}

	@Override
	public void onBusinessProgress(
			Class<? extends BusinessProvider> providerClass, int percent) {
		if (providerClass.equals(UploadImageBusiness.class)) {
			if (c_3 != null) {
				// Example: with two pictures, 80% of the second upload gives 80 / 2 = 40, plus 50
				// = 90. Each share is capped at 99, 49 or 33, so only finishWithSuccess sends 100.
				// Offsets by picIndex exist only for lists of up to three pictures.
				int realPercent = percent / imageUrls.size();
				
				// each picture gets an equal share of the total; 100 is only reported when done
				if (imageUrls.size() == 1) {
					if (realPercent > 99) {
						realPercent = 99;
					}
					
				} else if (imageUrls.size() == 2) {
					if (realPercent > 49) {
						realPercent = 49;
					}
					
					if (picIndex == 1) {
						realPercent += 50;
					}
				} else if (imageUrls.size() == 3) {
					if (realPercent > 33) {
						realPercent = 33;
					}
					
					if (picIndex == 1) {
						realPercent += 33;
					} else if (picIndex == 2) {
						realPercent += 66;
					}
				}
				
				c_3.onBusinessProgress(PublishFeedProvider.class,
						realPercent);
			}
		}
	}

}
