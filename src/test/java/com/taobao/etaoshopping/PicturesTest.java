/*
 * Runs the Robolectric native graphics mode so the image filters really change pixels. It adds
 * three copies of one drawable to a feed, from the camera with the effect10 filter and from the
 * album with effect11 and no filter, then publishes. It reads the uploaded files back from the
 * server to check each filter's effect, and after signing in again checks that the feed detail
 * lists three pictures.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest extends PhoneTest {

	/**
	 * The same file is used for all three pictures.
	 */
	private static final String PICTURE = "src/main/res/drawable/tbc_common_dialog_ljcwbg.png";

	@Test
	public void picturesFromTheCameraAndTheGalleryAreFilteredUploadedAndShownWithTheFeed() throws Exception {
		signIn("alice");
		run("tap userguide", "tap publishfeed", "wait", "type edittext 三张图");
		run("tap pictureselect", "tap 拍照", "pick " + PICTURE, "wait");
		screen(ImageFilterActivity.class);
		// Both the photo and the filter strip must be laid out with a non-zero height.
		assertTrue(phone.find("camera_photo").getHeight() > 0 && phone.find("images_scrollview").getHeight() > 0);
		run("tap image_effect10_layout", "wait", "tap ok_btn", "wait");
		run("tap pictureselect", "tap 相册", "pick " + PICTURE, "wait", "tap image_effect11_layout", "wait", "tap ok_btn", "wait");
		run("tap pictureselect", "tap 相册", "pick " + PICTURE, "wait", "tap ok_btn", "wait");
		assertEquals(View.VISIBLE, phone.find("image3").getVisibility());
		run("tap title_right", "wait", "wait");

		// uploaded last first: Inkwell turned the orange picture grey, the vignette darkened its corner, the third is as it was
		BufferedImage grey = ImageIO.read(new URL("http://127.0.0.1:8080/pic/ew/3.jpg"));
		BufferedImage vignette = ImageIO.read(new URL("http://127.0.0.1:8080/pic/ew/2.jpg"));
		BufferedImage original = ImageIO.read(new URL("http://127.0.0.1:8080/pic/ew/1.jpg"));
		// getRGB gives ARGB: shifting by 16 and masking 255 takes red, masking alone takes blue,
		// and grey means red and blue within 8.
		int centre = grey.getRGB(grey.getWidth() / 2, grey.getHeight() / 2);
		assertTrue(Math.abs((centre >> 16 & 255) - (centre & 255)) < 8);
		// The corner pixel's red must be more than 60 below the centre's red.
		assertTrue((vignette.getRGB(1, 1) >> 16 & 255) < (vignette.getRGB(vignette.getWidth() / 2, vignette.getHeight() / 2) >> 16 & 255) - 60);
		int orange = original.getRGB(original.getWidth() / 2, original.getHeight() / 2);
		// Unfiltered orange keeps red more than 100 above blue.
		assertTrue((orange >> 16 & 255) - (orange & 255) > 100);

		signOut();
		signIn("alice");
		run("tap 三张图", "wait");
		screen(FeedDetailActivity.class);
		assertEquals(View.VISIBLE, phone.find("pics_num").getVisibility());
		assertNotNull(((ImageView) phone.find("pics")).getDrawable());
		// The tag holds the picture paths joined by ';', three of them.
		assertEquals(3, ((String) phone.find("pics").getTag()).split(";").length);
	}
}
