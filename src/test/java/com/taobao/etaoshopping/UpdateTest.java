/*
 * Offers a newer version from the server and follows the update path. The offer's message shows in
 * a dialog at start, and cancelling it still leaves a notification. That notification's intent
 * opens the update screen, and downloading writes a file of the offered size to external storage.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends PhoneTest {

	@Test
	public void aNewerVersionIsNoticedAndItsPackageDownloaded() throws Exception {
		// Only the length of this package is compared after the download.
		byte[] apk = new byte[50000];
		server.offerUpdate("9.9.9", "新版本 9.9.9", apk);
		run("tap sinalogin", "tap 登录", "wait");
		assertEquals("新版本 9.9.9", text("android:message"));
		run("tap 取消");

		NotificationManager notices = (NotificationManager) phone.activity().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification update = shadowOf(notices).getNotification(10);
		// Sending the notification's content intent does what tapping the notification would.
		update.contentIntent.send();
		run("wait");
		screen(TaobaoUpdateActivity.class);
		run("tap 下载", "wait");
		screen(MainActivity.class);
		assertEquals(apk.length, new File(Environment.getExternalStorageDirectory(), "etaoshopping.apk").length());
	}
}
