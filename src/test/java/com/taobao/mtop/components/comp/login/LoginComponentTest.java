/*
 * Drives the Taobao login component through TBCompMgr without the app's screens. start() asks the
 * manager to run the login service with an app key and a TBLoginParamsIn. The service either
 * answers the caller Handler directly or starts LoginActivity, which the test then builds and
 * fills in. Answers are copied into a list and taken oldest first, and the main looper is idled by
 * hand so that both the screen and the replies from TaobaoServer on port 8080 make progress. Tests
 * that need a remembered name or token sign alice in first.
 */
package com.taobao.mtop.components.comp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.mtop.components.comp.TBCompMgr;
import com.taobao.mtop.components.security.TBAuthInfo;
import com.taobao.mtop.components.system.util.ConnectErrorDialog;
import com.taobao.mtop.components.system.util.ConnectErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TaobaoServer;

/** the Taobao login component as the app opens it; the stand-in listens where api3_base_url points */
@RunWith(RobolectricTestRunner.class)
public class LoginComponentTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Copies of the messages sent to caller, oldest first; waitForAnswer() removes them from the
	 * front.
	 */
	private final List<Message> answers = new ArrayList<Message>();
	private TaobaoServer server;

	/**
	 * Bound to the main looper, so messages are only delivered while the test idles that looper.
	 * Message.obtain(msg) keeps a copy, since the looper recycles the original after dispatch.
	 */
	private final Handler caller = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			answers.add(Message.obtain(msg));
			// Returning true keeps the Handler's own handleMessage from running as well.
			return true;
		}
	});

	@Before
	public void startServer() throws Exception {
		// The port is fixed at 8080 rather than chosen free, and the manager is initialised after
		// the server is up.
		server = new TaobaoServer(8080);
		TBCompMgr.getInstance().init();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Looks a resource up by name and type in the app's package; getIdentifier returns 0 when
	 * nothing matches.
	 */
	private int res(String name, String type) {
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	private int id(String name) {
		return res(name, "id");
	}

	/**
	 * Advances in 20 ms rounds, sleeping and then running everything due on the main looper. For
	 * example, 600 gives 30 rounds, and any value below 20 gives none.
	 */
	private static void idle(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void start(TBLoginParamsIn in) {
		// Each start uses a fresh host Activity, the same app key and service name, and the given
		// parameters; caller is the Handler the answers are read from.
		TBCompMgr.getInstance().startService(Robolectric.buildActivity(Activity.class).setup().get(), caller, new TBAuthInfo("23000001", "secret-of-the-app",
				"600000@etaoshopping_android_1.0.0"), "com.taobao.mtop.components.comp.login", in);
	}

	private Intent startedScreen() throws InterruptedException {
		// Polls up to 100 rounds of idle(20) until an activity start is recorded, then takes it
		// off the queue; the result is null when none came.
		for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			idle(20);
		}
		return shadowOf(app).getNextStartedActivity();
	}

	private ActivityController<LoginActivity> openScreen() throws InterruptedException {
		TBLoginParamsIn in = new TBLoginParamsIn();
		// With auto-login set but no token, the component opens the login screen, which the
		// assertion below checks.
		in.setAutoLogin(true);
		start(in);
		Intent intent = startedScreen();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is built from the same intent, so it gets the component's extras.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup();
	}

	private void logIn(Activity screen, String name, String password) throws InterruptedException {
		((EditText) screen.findViewById(id("edit_username"))).setText(name);
		((EditText) screen.findViewById(id("edit_password"))).setText(password);
		// 600 ms of idling after the click gives the login request and its reply time to be
		// handled.
		screen.findViewById(id("login")).performClick();
		idle(600);
	}

	private Message waitForAnswer() throws InterruptedException {
		// Polls the same way as startedScreen() and returns the oldest answer, or null if none
		// arrived in time.
		for (int i = 0; i < 100 && answers.isEmpty(); i++) {
			idle(20);
		}
		return answers.isEmpty() ? null : answers.remove(0);
	}

	/** signs alice in on the screen and returns her saved login token */
	private String signInAlice() throws InterruptedException {
		logIn(openScreen().get(), "alice", "secret1");
		Message answer = waitForAnswer();
		// 10200 is the code the component sends after this correct sign-in, and the answer's obj
		// is a TBLoginParamsOut.
		assertEquals(10200, answer.what);
		TBLoginParamsOut out = (TBLoginParamsOut) answer.obj;
		assertEquals("alice", out.getUsernick());
		// Only the sid's prefix and the presence of ecode are checked.
		assertTrue(out.getSid().startsWith("sid-"));
		assertNotNull(out.getEcode());
		return out.getLoginToken();
	}

	@Test
	public void logsInOnTheScreenRefusesEmptyFieldsAndReportsWrongPasswordsAndCancel() throws Exception {
		ActivityController<LoginActivity> screen = openScreen();
		logIn(screen.get(), "alice", "");
		// An empty password brings up no dialog at all, so the screen stays as it was.
		assertNull(ShadowDialog.getLatestDialog());
		// Destroying the screen without a sign-in makes the component answer 10201.
		screen.destroy();
		assertEquals(10201, waitForAnswer().what);

		signInAlice();

		screen = openScreen();
		logIn(screen.get(), "alice", "wrong");
		// A wrong password is reported by toast, and destroying the screen again yields 10201.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		screen.destroy();
		assertEquals(10201, waitForAnswer().what);
	}

	@Test
	public void afterThreeWrongPasswordsTheCheckCodeIsShownAndSent() throws Exception {
		signInAlice();
		ActivityController<LoginActivity> screen = openScreen();
		LoginActivity activity = screen.get();
		// Three wrong passwords on the same screen make the check-code row visible.
		for (int i = 0; i < 3; i++) {
			logIn(activity, "alice", "wrong");
		}
		assertEquals(View.VISIBLE, activity.findViewById(id("checkcode_layout")).getVisibility());
		// The check-code image needs another half second of idling before its drawable is set.
		idle(500);
		assertNotNull(((ImageView) activity.findViewById(id("checkcode_image"))).getDrawable());

		((EditText) activity.findViewById(id("edit_checkcode"))).setText(server.lastCheckCode());
		logIn(activity, "alice", "secret1");
		assertEquals(10200, waitForAnswer().what);
	}

	@Test
	public void theSavedTokenLogsInWithoutTheScreenAndABadOneOpensIt() throws Exception {
		TBLoginParamsIn in = new TBLoginParamsIn();
		// The token from a sign-in on the screen is reused; with it, the component answers without
		// starting any activity.
		in.setLoginToken(signInAlice());
		in.setAutoLogin(true);
		start(in);
		Message answer = waitForAnswer();
		assertEquals(10200, answer.what);
		assertEquals("alice", ((TBLoginParamsOut) answer.obj).getUsernick());
		assertNull(shadowOf(app).peekNextStartedActivity());

		// The same parameters object is reused with a token the server rejects, and the component
		// opens the screen instead.
		in.setLoginToken("not-a-token");
		start(in);
		assertNotNull(startedScreen());
	}

	@Test
	public void rememberedNamesFillTheComboAndRegistrationTextsTheConfiguredNumber() throws Exception {
		signInAlice();
		LoginActivity screen = openScreen().get();
		// After one sign-in, the combo offers alice as its first remembered name and its button is
		// shown.
		assertEquals("alice", ((TaoBaoCombox) screen.findViewById(id("username"))).getFirstUserName());
		assertEquals(View.VISIBLE, screen.findViewById(id("btn_username")).getVisibility());

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ready SIM with operator 46000 is set before register is tapped; the started intent
		// must be an SMS to a fixed number with the body TB.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSimOperator("46000");
		screen.findViewById(id("register")).performClick();
		// The SMS intent is read from the screen's shadow, not the application's.
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:1069099988", sms.getDataString());
		assertEquals("TB", sms.getStringExtra("sms_body"));
	}

	@Test
	public void theConnectErrorDialogShowsTheErrorAndRetries() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> heard = new ArrayList<String>();
		ConnectErrorDialog dialog = new ConnectErrorDialog(activity, new ConnectErrorListener() {
			public void shake() { heard.add("shake"); }
			public void refresh() { heard.add("refresh"); }
			public void goBack() { heard.add("back"); }
		});
		// With a null warning message, the error text shows the connecterrortool_neterror string.
		dialog.setWarningMessage(null);
		dialog.show();
		assertTrue(dialog.isShowing());
		// The dialog's views are reached through the decor view of the latest dialog Robolectric
		// tracked.
		View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(app.getString(res("connecterrortool_neterror", "string")),
				((TextView) shown.findViewById(id("errortext"))).getText().toString());
		// Tapping refresh calls only refresh() on the listener and closes the dialog.
		shown.findViewById(id("refresh")).performClick();
		assertEquals("[refresh]", heard.toString());
		assertFalse(dialog.isShowing());
	}
}
