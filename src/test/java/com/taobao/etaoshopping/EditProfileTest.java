/*
 * Edits the signed-in user's profile: an overlong nick is cut to 30 characters with a toast, then
 * a new nick, description and album avatar are saved. After signing out and in again the nick
 * still comes back from the session.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.etaoshopping.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends PhoneTest {

	@Test
	public void theOwnProfileIsEditedWithANewAvatarAndAnOverlongNickIsCut() throws Exception {
		signIn("alice");
		run("tap userguide", "tap title_left", "tap userlayout", "wait", "tap edit", "wait");
		screen(EditAccountActivity.class);
		// 31 characters are typed; the field keeps 30 and shows the toast.
		run("type edit_nickname 一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
		assertEquals("最多输入30个字", phone.toast());
		assertEquals(30, text("edit_nickname").length());

		run("type edit_nickname 爱丽丝", "type edit_description 爱吃面", "tap edit_headicon", "tap 相册",
				"pick src/main/res/drawable/tbc_common_dialog_ljcwbg.png", "wait", "tap title_right", "wait");
		screen(UserDetailActivity.class);
		assertEquals("爱丽丝", text("爱丽丝"));
		assertEquals("爱吃面", text("description"));
		// The new avatar path is under ew/, like the uploaded pictures in PicturesTest.
		assertTrue(AccountManager.getInstance().getSessionInfo().headPic.startsWith("ew/"));

		run("back");
		signOut();
		signIn("alice");
		assertEquals("爱丽丝", AccountManager.getInstance().getSessionInfo().tuiUserNick);
	}
}
