/*
 * Signs in with a Taobao account. The first sign-in lands on the home panel with a session for
 * alice. After logout, a wrong password keeps the login screen with an error toast. Signing in
 * again brings back the same tuiUserId.
 */
package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.mtop.components.comp.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaobaoSignInTest extends PhoneTest {

	@Test
	public void theFirstTaobaoSignInRegistersTheEtaoAccountAndAWrongPasswordIsShown() throws Exception {
		run("tap taobaologin", "wait");
		signInTaobao("alice", "secret1");
		screen(MainActivity.class);
		// The id is kept so that the second sign-in can be compared with it, proving the account
		// was not created again.
		String alice = AccountManager.getInstance().getSessionInfo().tuiUserId;
		assertEquals("alice", AccountManager.getInstance().getSessionInfo().tuiUserNick);

		run("tap title_left", "tap more", "wait", "tap logout", "wait", "tap taobaologin", "wait");
		signInTaobao("alice", "wrong");
		screen(LoginActivity.class);
		assertEquals("用户名或密码错误", phone.toast());
		signInTaobao("alice", "secret1");
		screen(MainActivity.class);
		assertEquals(alice, AccountManager.getInstance().getSessionInfo().tuiUserId);
	}
}
