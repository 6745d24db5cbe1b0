package com.taobao.etaoshopping;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import standin.DeviceConsole;
import standin.TaobaoServer;

/** the app on the phone as ./run starts it, against the server stand-in where its settings point (port 8080) */
public abstract class PhoneTest {

	protected TaobaoServer server;
	protected DeviceConsole.Device phone;

	@Before
	public void switchOn() throws Exception {
		// a new server for each test, on the port the app's settings point to; stopped after the
		// test
		server = new TaobaoServer(8080);
		phone = new DeviceConsole.Device();
		phone.boot();
		// the boot settles before the test's first command
		phone.command("wait");
	}

	@After
	public void switchOff() {
		server.stop();
	}

	/** runs console commands, one a line */
	protected void run(String... commands) throws Exception {
		for (String command : commands) {
			phone.command(command);
		}
	}

	protected Activity screen(Class<? extends Activity> expected) {
		// null when no activity is on screen, so the assertion then fails naming the expected
		// class
		assertEquals(expected, phone.activity() != null ? phone.activity().getClass() : null);
		return phone.activity();
	}

	protected String text(String key) {
		// find fails when nothing matches the key; the view found must be a TextView
		return ((TextView) phone.find(key)).getText().toString();
	}

	/** from the home panel: signs out in More, back on the sign-in choice */
	protected void signOut() throws Exception {
		run("tap title_left", "tap more", "wait", "tap logout", "wait");
	}

	/** from the sign-in choice: signs in with Taobao, on to the home panel */
	protected void signIn(String name) throws Exception {
		run("tap taobaologin", "wait");
		// every test account signs in with the password pw
		signInTaobao(name, "pw");
	}

	/** from the home panel: publishes a feed with the text */
	protected void publish(String text) throws Exception {
		run("tap publishfeed", "wait", "type edittext " + text, "tap title_right", "wait");
	}

	/** signs in on the login screen that is open */
	protected void signInTaobao(String name, String password) throws Exception {
		run("type edit_username " + name, "type edit_password " + password, "tap login", "wait");
	}
}
