/*
 * Covers Sina sign-in and Taobao binding. Cancelling Sina stays on the login choice, and signing
 * in as carol shows her nick on the more screen. The bind toggle signs dave into Taobao, and
 * tapped again it unbinds him and clears the nick.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinaSignInTest extends PhoneTest {

	@Test
	public void sinaSignsInAndTheTaobaoAccountIsBoundAndUnboundInMore() throws Exception {
		run("tap sinalogin", "tap 取消", "wait");
		screen(LoginSelectActivity.class);
		run("tap sinalogin", "type android:edit carol", "tap 登录", "wait", "tap title_left", "tap more", "wait");
		screen(MoreActivity.class);
		assertEquals("(carol)", text("nick_sina"));

		run("tap bind_taobao", "wait");
		signInTaobao("dave", "pw");
		screen(MoreActivity.class);
		assertEquals("(dave)", text("nick_taobao"));
		assertTrue(((CompoundButton) phone.find("bind_taobao")).isChecked());

		run("tap bind_taobao", "wait");
		// After unbinding, the nick text is empty and the toggle is unchecked.
		assertEquals("", text("nick_taobao"));
		assertTrue(!((CompoundButton) phone.find("bind_taobao")).isChecked());
	}
}
