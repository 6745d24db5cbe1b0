/*
 * Runs the app inside a single JUnit test on the console's thread, so unlike a device, nothing on
 * the main looper runs between commands. Each step first advances the looper clock by the real
 * time since the last step, capped at 10 s, then launches started activities, finishes screens,
 * starts services and loads WebViews between idles.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the phone: ./run boots the app under Robolectric (the Application and the launcher activity from
 * the manifest), reads commands from standard input, one a line, and prints the screen after each. Like Android's
 * activity manager it launches the activities the app starts, keeps the back stack and hands results back to
 * startActivityForResult callers; an intent no activity of the app answers opens an "outside app" screen that
 * `pick` or `back` closes.
 */
public class DeviceConsole {

	public static void main(String[] args) {
		List<Failure> failures = new JUnitCore().run(Device.class).getFailures();
		for (Failure failure : failures) {
			System.err.println(failure.getTrace());
		}
		System.exit(failures.isEmpty() ? 0 : 1);
	}

	/** one screen of the back stack: an activity of the app, or an outside app (controller null) */
	static class Screen {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Intent intent;
		int requestCode = -1;
		Activity caller;
		boolean resumed, stopped, done;
		int resultCode = Activity.RESULT_CANCELED;
		Intent resultData;
	}

	/**
	 * Android's media provider, as far as the app meets it: a camera's file:// output (of an app that targets an
	 * Android before 11) is scanned into a content uri, which the camera then writes
	 */
	public static class MediaProvider extends ContentProvider {
		final List<File> files = new ArrayList<File>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			if (!"scan_file".equals(method)) {
				return null;
			}
			files.add(new File(arg));
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size() - 1));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Queries, inserts, updates and deletes do nothing here and return null or 0, whereas
		 * Android's media provider stores and returns media rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Device {

		private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true,
				StandardCharsets.UTF_8);
		private final Application app = RuntimeEnvironment.getApplication();
		private final List<Screen> stack = new ArrayList<Screen>();
		private long lastTick = System.currentTimeMillis();
		private int toasts;
		private MediaProvider media;
		/** the running services of the app by class; the web engine's last load ("URL RELOADS") and title per WebView */
		private final Map<String, ServiceController<? extends Service>> services
				= new HashMap<String, ServiceController<? extends Service>>();
		private final Map<WebView, String> loads = new WeakHashMap<WebView, String>();
		private final Map<WebView, String> titles = new WeakHashMap<WebView, String>();
		private int startIds;

		@Test
		public void run() throws Exception {
			boot();
			print();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				out.println("> " + line);
				if (line.equals("quit")) {
					break;
				}
				try {
					command(line);
				} catch (Throwable e) {
					error("", e);
				}
				print();
			}
		}

		/** the phone switched on: permissions granted, storage mounted, the launcher activity started */
		public void boot() throws Exception {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				// Every requested permission is granted at boot, whereas Android from 6.0 asks the
				// user for runtime permissions, and the user may refuse them.
				shadowOf(app).grantPermissions(info.requestedPermissions);
			}
			// a phone with a mounted SD card and free space on it and on the internal storage
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
			ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
			media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
			out.println("application " + app.getClass().getName());
			if (launchers.isEmpty()) {
				out.println("no launcher activity in the manifest: use start CLASS");
			} else {
				app.startActivity(main.setClassName(app.getPackageName(), launchers.get(0).activityInfo.name)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				step();
			}
		}

		/** one console command, then the main looper and the activity manager run */
		public void command(String line) throws Exception {
			String[] w = line.split("\\s+", 3);
			String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
			switch (w[0]) {
			case "tap":
				String[] at = arg.split("\\s+");
				if (at.length == 3 && at[1].matches("\\d+") && at[2].matches("\\d+")) {
					touch(find(at[0]), Integer.parseInt(at[1]), Integer.parseInt(at[2]));
				} else {
					tap(find(arg), false);
				}
				break;
			case "longtap":
				tap(find(arg), true);
				break;
			case "type":
				View field = find(w[1]);
				field.requestFocus();
				((EditText) field).setText(w.length > 2 ? w[2] : "");
				break;
			case "item":
				AdapterView<?> list = (AdapterView<?>) find(w[1]);
				int position = Integer.parseInt(w[2]);
				if (row(list, position) == null) {
					list.setSelection(position);
					step();
				}
				list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
				break;
			case "back":
				if (top() != null && top().activity == null) {
					top().done = true;
				} else {
					key(KeyEvent.KEYCODE_BACK);
				}
				break;
			case "menu":
				key(KeyEvent.KEYCODE_MENU);
				break;
			case "enter":
				key(KeyEvent.KEYCODE_ENTER);
				break;
			case "wait":
				settle();
				break;
			case "location":
				location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
				break;
			case "pick":
				pick(new File(arg).getAbsoluteFile());
				break;
			case "start":
				start(arg.split("\\s+"));
				break;
			case "shot":
				shot(new File(arg));
				break;
			default:
				out.println("commands: tap ID|TEXT, tap ID X Y, type ID TEXT, enter, item LISTID N, longtap ID|TEXT, back, menu, wait, "
						+ "location LAT LNG, pick FILE, start CLASS|PANEL [KEY=VALUE...], shot FILE.png, quit");
			}
			step();
		}

		/** the text of the latest toast, also of one that shows its own view */
		public String toast() {
			Toast toast = ShadowToast.getLatestToast();
			return toast == null ? null : toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
		}

		/** the activity on top, null when an outside app or nothing is on top */
		public Activity activity() {
			return top() != null ? top().activity : null;
		}

		// ---- time and the activity manager

		/** runs the main looper, its clock following the real time since the last step (at most 10 s) */
		private void step() {
			long now = System.currentTimeMillis();
			long passed = Math.min(Math.max(now - lastTick, 0), 10000);
			lastTick = now;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed));
			for (int i = 0; i < 100 && (launchNext() || sweep() || startService() || browse()); i++) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		}

		/** steps until nothing has been due on the main looper for half a second, at most 10 s */
		private void settle() throws InterruptedException {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			long start = System.currentTimeMillis(), quiet = start;
			while (System.currentTimeMillis() - quiet < 500 && System.currentTimeMillis() - start < 10000) {
				Thread.sleep(50);
				long next = nextDue();
				if (!looper.isIdle() || next != 0 && next - SystemClock.uptimeMillis() < 1000) {
					quiet = System.currentTimeMillis();
				}
				step();
			}
		}

		/** when the main looper's next message is due (0: none), a cursor's blink left out: it goes on for ever */
		private static long nextDue() {
			MessageQueue queue = Looper.getMainLooper().getQueue();
			synchronized (queue) {
				for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
					if (m.getCallback() == null || !m.getCallback().getClass().getName().equals("android.widget.Editor$Blink")) {
						return m.getWhen();
					}
				}
			}
			return 0;
		}

		private boolean launchNext() {
			Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
			IntentForResult next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
			if (next == null) {
				return false;
			}
			ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
			// Intent flags and launch modes are ignored: every start pushes a new screen, whereas
			// Android may reuse or clear existing activities, for example for singleTop or
			// FLAG_ACTIVITY_CLEAR_TOP.
			Screen screen = new Screen();
			screen.intent = next.intent;
			screen.requestCode = next.requestCode;
			// The result goes to the topmost app activity on the stack, whereas Android delivers
			// it to the activity that called startActivityForResult.
			for (int i = stack.size() - 1; i >= 0 && screen.caller == null && next.requestCode >= 0; i--) {
				screen.caller = stack.get(i).activity;
			}
			Screen below = top();
			if (below != null) {
				pause(below);
			}
			String name = appActivity(next.intent);
			if (name != null) {
				try {
					screen.controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next.intent);
					screen.activity = screen.controller.get();
					screen.controller.setup();
					screen.resumed = true;
				} catch (Throwable e) {
					// A failing start is printed and the screen below is resumed, whereas on a
					// device the uncaught exception would end the app's process.
					error("starting " + name + ": ", e);
					if (below != null) {
						resume(below);
					}
					return true;
				}
			}
			stack.add(screen);
			if (below != null) {
				stop(below);
			}
			return true;
		}

		/** the class of the app's activity the intent starts, or null when it is for another app */
		private String appActivity(Intent intent) {
			if (intent.getComponent() != null) {
				return app.getPackageName().equals(intent.getComponent().getPackageName()) ? intent.getComponent().getClassName() : null;
			}
			ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
			return found != null && found.activityInfo != null && app.getPackageName().equals(found.activityInfo.packageName)
					? found.activityInfo.name : null;
		}

		/** destroys the first finishing screen from the top, resuming and answering the one below; false if none */
		private boolean sweep() {
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen screen = stack.get(i);
				if (screen.activity != null ? !screen.activity.isFinishing() : !screen.done) {
					continue;
				}
				stack.remove(i);
				pause(screen);
				Screen under = i == stack.size() ? top() : null;
				if (under != null && under.controller != null && under.stopped) {
					under.controller.restart();
					under.stopped = false;
				}
				if (screen.activity != null) {
					screen.resultCode = shadowOf(screen.activity).getResultCode();
					screen.resultData = shadowOf(screen.activity).getResultIntent();
				}
				out.println("finished " + (screen.activity != null ? screen.activity.getClass().getName() : "outside app")
						+ " with result " + screen.resultCode);
				if (screen.requestCode >= 0 && screen.caller != null && !screen.caller.isDestroyed()) {
					shadowOf(screen.caller).callOnActivityResult(screen.requestCode, screen.resultCode, screen.resultData);
				}
				if (under != null) {
					resume(under);
				}
				if (screen.controller != null) {
					stop(screen);
					screen.controller.destroy();
				}
				return true;
			}
			return false;
		}

		private void pause(Screen screen) {
			if (screen.controller != null && screen.resumed) {
				screen.controller.pause();
			}
			screen.resumed = false;
		}

		private void stop(Screen screen) {
			pause(screen);
			if (screen.controller != null && !screen.stopped) {
				screen.controller.stop();
			}
			screen.stopped = true;
		}

		private void resume(Screen screen) {
			if (screen.controller != null && screen.stopped) {
				screen.controller.restart();
			}
			if (screen.controller != null && !screen.resumed) {
				screen.controller.resume();
			}
			screen.stopped = false;
			screen.resumed = true;
		}

		private Screen top() {
			return stack.isEmpty() ? null : stack.get(stack.size() - 1);
		}

		/** as Android does: a service of the app's manifest that the app starts is created (again once it stopped
		 * itself), then started with the intent; false if none was started */
		private boolean startService() {
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent == null) {
				return false;
			}
			ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
			if (found == null || !app.getPackageName().equals(found.serviceInfo.packageName)) {
				out.println("no service of the app answers " + intent);
				return true;
			}
			String name = found.serviceInfo.name;
			if (services.containsKey(name) && shadowOf(services.get(name).get()).isStoppedBySelf()) {
				services.remove(name).destroy();
			}
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(ReflectionHelpers.loadClass(app.getClassLoader(), name)
						.asSubclass(Service.class), intent).create());
			}
			services.get(name).withIntent(intent).startCommand(0, ++startIds);
			out.println("started service " + name);
			return true;
		}

		/** the web engine: the first WebView of the top activity told to load (or reload) a URL since the last look
		 * fetches it; false if none */
		private boolean browse() {
			for (View window : windows()) {
				if (browse(window)) {
					return true;
				}
			}
			return false;
		}

		private boolean browse(View view) {
			if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
				WebView web = (WebView) view;
				String load = shadowOf(web).getLastLoadedUrl() + " " + shadowOf(web).getReloadInvocations();
				if (!load.equals(loads.put(web, load))) {
					titles.put(web, fetch(web, shadowOf(web).getLastLoadedUrl()));
					return true;
				}
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				if (browse(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
			return false;
		}

		/** fetches the page, telling the WebView's client as a device does; the page's title, or null when it failed */
		private String fetch(WebView web, String url) {
			WebViewClient client = shadowOf(web).getWebViewClient();
			client = client != null ? client : new WebViewClient();
			String title = null;
			client.onPageStarted(web, url, null);
			// Only the raw HTML is read, and only for its title: nothing is rendered and no script
			// runs, whereas a WebView draws the page and runs its JavaScript.
			try (InputStream page = new URL(url).openStream()) {
				Matcher found = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE)
						.matcher(new String(page.readAllBytes(), StandardCharsets.UTF_8));
				title = found.find() ? found.group(1).trim() : url;
			} catch (Exception e) {
				out.println("web page not loaded: " + e);
				// Every failure is reported as ERROR_CONNECT, whereas Android passes an error code
				// that matches the failure, such as a host lookup error or a timeout.
				client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
			}
			client.onPageFinished(web, url);
			return title;
		}

		// ---- the device's input

		/** the windows of the top activity: its decor view, then its showing dialogs and popups */
		private List<View> windows() {
			List<View> windows = new ArrayList<View>();
			Activity activity = top() != null ? top().activity : null;
			if (activity == null) {
				return windows;
			}
			windows.add(activity.getWindow().getDecorView());
			Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
					getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
			List<View> roots = ReflectionHelpers.getField(global, "mViews");
			for (View root : new ArrayList<View>(roots)) {
				if (!windows.contains(root) && root.isShown() && (owner(root.getContext()) == activity
						|| ((WindowManager.LayoutParams) root.getLayoutParams()).token == windows.get(0).getWindowToken())) {
					windows.add(root);
				}
			}
			return windows;
		}

		private static Activity owner(Context context) {
			for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
				if (context instanceof Activity) {
					return (Activity) context;
				}
			}
			return null;
		}

		/** the first shown view, topmost window first, whose id name is KEY, else whose text is KEY */
		public View find(String key) {
			List<View> windows = windows();
			int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
			if (id == 0) {
				id = app.getResources().getIdentifier(key.replace("android:", ""), "id", "android");
			}
			for (int pass = 0; pass < 2; pass++) {
				for (int i = windows.size() - 1; i >= 0; i--) {
					View found = find(windows.get(i), pass == 0 ? id : 0, key);
					if (found != null) {
						return found;
					}
				}
			}
			throw new IllegalArgumentException("no view shown with id or text " + key);
		}

		private static View find(View view, int id, String text) {
			if (view.getVisibility() != View.VISIBLE) {
				return null;
			}
			if (id != 0 ? view.getId() == id
					: view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return view;
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** a tap lands on the innermost clickable view, or on the list row around the view */
		private static void tap(View view, boolean longTap) {
			// There is no hit test: the tap goes to the found view or its nearest clickable
			// ancestor, even if another view or window covers it, unlike a real touch.
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (longTap ? v.isLongClickable() : v.isClickable()) {
					if (longTap) {
						v.performLongClick();
					} else {
						v.performClick();
					}
					return;
				}
				if (v.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					if (!longTap) {
						list.performItemClick(v, position, list.getItemIdAtPosition(position));
					} else if (list.getOnItemLongClickListener() != null) {
						list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
					}
					return;
				}
			}
			if (longTap) {
				view.performLongClick();
			} else {
				view.performClick();
			}
		}

		/** a finger down and up at X, Y of the view, through its window */
		private static void touch(View view, int x, int y) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			long now = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
				view.getRootView().dispatchTouchEvent(event);
				event.recycle();
			}
		}

		private static View row(AdapterView<?> list, int position) {
			return list.getChildAt(position - list.getFirstVisiblePosition());
		}

		/** a key pressed and released, to the topmost window */
		private void key(int code) {
			List<View> windows = windows();
			if (windows.isEmpty()) {
				throw new IllegalStateException("no activity");
			}
			View window = windows.get(windows.size() - 1);
			long now = SystemClock.uptimeMillis();
			window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
			window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
		}

		/** a fix from GPS and from the network at LAT, LNG */
		private void location(double latitude, double longitude) {
			ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location location = new Location(provider);
				location.setLatitude(latitude);
				location.setLongitude(longitude);
				location.setAccuracy(LocationManager.GPS_PROVIDER.equals(provider) ? 10 : 100);
				location.setTime(System.currentTimeMillis());
				location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
				manager.setProviderEnabled(provider, true);
				manager.setLastKnownLocation(provider, location);
				manager.simulateLocation(location);
			}
		}

		/** as am start: the activity (or the app's panel of that id) with string extras KEY=VALUE */
		private void start(String[] words) {
			String name = words[0];
			if (name.matches("\\d+")) {
				name = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(app.getClassLoader(),
						app.getPackageName() + ".panel.PanelRegistry"), "getPanelClassName",
						ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(name)));
			}
			Intent intent = new Intent().setClassName(app.getPackageName(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			for (int i = 1; i < words.length; i++) {
				intent.putExtra(words[i].substring(0, words[i].indexOf('=')), words[i].substring(words[i].indexOf('=') + 1));
			}
			app.startActivity(intent);
		}

		/** the gallery or camera the app opened answers with FILE */
		private void pick(File file) throws Exception {
			Screen screen = top();
			if (screen == null || screen.activity != null || screen.requestCode < 0) {
				throw new IllegalStateException("no gallery or camera is open");
			}
			if (!file.isFile()) {
				throw new IllegalArgumentException("no file " + file);
			}
			Uri output = screen.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			File target = output == null ? null : "file".equals(output.getScheme()) ? new File(output.getPath())
					: media.files.get((int) ContentUris.parseId(output));
			if (target != null) {
				target.getParentFile().mkdirs();
				Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(screen.intent.getAction());
			screen.resultData = camera && output != null ? null
					: camera ? new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath()))
					: new Intent().setData(Uri.fromFile(file));
			screen.resultCode = Activity.RESULT_OK;
			screen.done = true;
		}

		/** the top activity's windows drawn into FILE as PNG */
		private void shot(File file) throws Exception {
			List<View> windows = windows();
			View decor = windows.get(0);
			Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			for (View window : windows) {
				int[] at = new int[2];
				window.getLocationOnScreen(at);
				canvas.save();
				canvas.translate(at[0], at[1]);
				window.draw(canvas);
				canvas.restore();
			}
			try (FileOutputStream png = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
			out.println("saved " + file.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
		}

		// ---- the screen

		/** the exception and its causes, with the frames above the console's */
		private void error(String what, Throwable e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				out.println((t == e ? "error: " + what : "caused by: ") + t);
				for (StackTraceElement frame : t.getStackTrace()) {
					if (frame.getClassName().startsWith(DeviceConsole.class.getName())
							|| frame.getClassName().startsWith("org.robolectric.android.controller")) {
						break;
					}
					out.println("\tat " + frame);
				}
			}
		}

		private void print() {
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				out.println("toast: " + toast());
			}
			Screen screen = top();
			if (screen == null) {
				out.println("(no activity)");
			} else if (screen.activity == null) {
				out.println("outside app: " + screen.intent + " (pick FILE or back)");
			} else {
				out.println("activity " + screen.activity.getClass().getName());
				List<View> windows = windows();
				for (int i = 0; i < windows.size(); i++) {
					if (i > 0) {
						out.println("  over it, a window:");
					}
					print(windows.get(i), "  ");
				}
			}
			out.println();
		}

		private void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			StringBuilder line = new StringBuilder(indent);
			if (view.getId() != View.NO_ID) {
				line.append('#').append(idName(view.getId())).append(' ');
			}
			String name = view.getClass().getName();
			line.append(name.substring(name.lastIndexOf('.') + 1));
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				if (text.length() > 0) {
					line.append(" \"").append(flat(text.getText())).append('"');
				} else if (text.getHint() != null) {
					line.append(" hint=\"").append(flat(text.getHint())).append('"');
				}
			}
			if (view instanceof WebView) {
				String title = titles.get(view);
				line.append(" url=").append(((WebView) view).getUrl()).append(title != null ? " title=\"" + title + '"' : "");
			}
			if (view.getContentDescription() != null) {
				line.append(" desc=\"").append(flat(view.getContentDescription())).append('"');
			}
			if (view instanceof Checkable) {
				line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
			}
			if (!view.isEnabled()) {
				line.append(" disabled");
			}
			if (view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				line.append(" (").append(list.getCount()).append(" rows)");
				out.println(line);
				for (int i = 0; i < list.getChildCount(); i++) {
					out.println(indent + "  [" + (list.getFirstVisiblePosition() + i) + "] " + texts(list.getChildAt(i)));
				}
				return;
			}
			out.println(line);
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}

		/** the shown texts of a list row, joined by " | " */
		private static String texts(View view) {
			if (view.getVisibility() != View.VISIBLE) {
				return "";
			}
			if (view instanceof TextView) {
				return ((TextView) view).length() > 0 ? flat(((TextView) view).getText()) : "";
			}
			StringBuilder all = new StringBuilder();
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (!text.isEmpty()) {
					all.append(all.length() > 0 ? " | " : "").append(text);
				}
			}
			return all.toString();
		}

		private String idName(int id) {
			try {
				String entry = app.getResources().getResourceEntryName(id);
				return "android".equals(app.getResources().getResourcePackageName(id)) ? "android:" + entry : entry;
			} catch (Exception e) {
				return "0x" + Integer.toHexString(id);
			}
		}

		private static String flat(CharSequence text) {
			return text.toString().replace("\n", "\\n");
		}
	}
}
