/*
 * Checks the pooled image binder. The first bind of a URL returns false and downloads in the
 * background, a later bind returns true with the same pooled bitmap, a failed download leaves the
 * placeholder, and destroy recycles the bitmap and clears the first view.
 */
package android.taobao.imagebinder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

@RunWith(RobolectricTestRunner.class)
public class ImagePoolBinderTest {

	/**
	 * Encodes a 4x3 RGB image with one red pixel at (1,1) as PNG, so the server has real image
	 * bytes to hand out.
	 */
	private static byte[] png() throws Exception {
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0xff0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Polls every 20 ms for at most millis/20 rounds (250 for 5000), idling the main looper each
	 * time so posted results reach the view. It returns quietly on timeout and leaves the caller's
	 * asserts to fail.
	 */
	private static void waitUntil(ImageView view, Drawable changedFrom, int millis) throws InterruptedException {
		for (int i = 0; i < millis / 20 && view.getDrawable() == changedFrom; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void bindsDownloadedPicturesCachesThemAndFreesThemWithTheGroup() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TaobaoServer server = new TaobaoServer(0);
		try {
			// The binder is asked for a sized variant of the stored name, in the '.jpg_60x60.jpg'
			// form.
			String url = server.storePicture("shoe.jpg", png()).replace(".jpg", ".jpg_60x60.jpg");
			ImagePoolBinder binder = new ImagePoolBinder(0, "shoes", app, 1, 2);
			Drawable placeholder = new ColorDrawable(0xff00ff00);

			ImageView first = new ImageView(app);
			first.setImageDrawable(placeholder);
			assertFalse(binder.bindImage(url, first));
			waitUntil(first, placeholder, 5000);
			DrawableProxy proxy = (DrawableProxy) first.getDrawable();
			Bitmap bitmap = ((BitmapDrawable) proxy.getDrawable()).getBitmap();
			assertFalse(bitmap.isRecycled());

			ImageView second = new ImageView(app);
			assertTrue(binder.bindImage(url, second));
			assertSame(bitmap, ((BitmapDrawable) ((DrawableProxy) second.getDrawable()).getDrawable()).getBitmap());

			ImageView missing = new ImageView(app);
			missing.setImageDrawable(placeholder);
			// Storing empty bytes under 'none' gives a URL on the same server, which is then
			// rewritten to point at the unstored name 'gone.jpg'.
			assertFalse(binder.bindImage(server.storePicture("none", new byte[0]).replace("none", "gone.jpg"), missing));
			waitUntil(missing, placeholder, 500);
			assertSame(placeholder, missing.getDrawable());

			binder.destroy();
			assertTrue(bitmap.isRecycled());
			assertNull(first.getDrawable());
		} finally {
			server.stop();
		}
	}
}
