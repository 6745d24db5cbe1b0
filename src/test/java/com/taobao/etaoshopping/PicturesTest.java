package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends PhoneTest {

	private static final String PICTURE = "src/main/res/drawable/tbc_common_dialog_ljcwbg.png";

	@Test
	public void picturesFromTheGalleryOneFilteredAreUploadedAndShownWithTheFeed() throws Exception {
		signIn("alice");
		run("tap userguide", "tap publishfeed", "wait", "type edittext 三张图");
		run("tap pictureselect", "tap 相册", "pick " + PICTURE, "wait");
		screen(ImageFilterActivity.class);
		run("tap image_effect10_layout", "wait", "tap ok_btn", "wait");
		for (int i = 0; i < 2; i++) {
			run("tap pictureselect", "tap 相册", "pick " + PICTURE, "wait", "tap ok_btn", "wait");
		}
		assertEquals(View.VISIBLE, phone.find("image3").getVisibility());
		run("tap title_right", "wait", "wait");

		signOut();
		signIn("alice");
		run("tap 三张图", "wait");
		screen(FeedDetailActivity.class);
		assertEquals(View.VISIBLE, phone.find("pics_num").getVisibility());
		assertNotNull(((ImageView) phone.find("pics")).getDrawable());
		assertEquals(3, ((String) phone.find("pics").getTag()).split(";").length);
	}
}
