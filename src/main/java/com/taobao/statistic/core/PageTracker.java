/*
 * Tracks the app's page lifecycle for one SDK instance: a session id, current and previous page
 * names keyed by caller-supplied page keys, first and latest enter times per key, and time spent
 * on the current page. It also keeps a bitmask of lifecycle events for the current page and custom
 * key/value parameters. start must run once to create the session; callers then drive
 * onPageCreate, onPageEnter, onPageLeave and onPageDestroy. setUserNick commits events through the
 * shared context's event dispatcher and, like start, tells the record builder the session changed.
 * reset clears page state but keeps the session id, user, pv count and started flag.
 */
package com.taobao.statistic.core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import org.garnevio.android.utils.Md5Utils;
import org.garnevio.android.utils.StringUtils2;

public class PageTracker {
	private SdkContext runtime = null;
	private String sessionId = "";
	private boolean started = false;
	/**
	 * Set true when a known page is left; cleared when a page is created or entered.
	 */
	private boolean pageDirty = false;
	/**
	 * Stays false until the first onPageCreate, so that create does not copy the "-" placeholder
	 * into previousPage.
	 */
	private boolean hasLastPage = false;
	private boolean hasLastControl = false;
	/**
	 * Sum of every measured stay on the current page since reset, in ms; pendingResidentTime holds
	 * the same sums but is drained by takePendingResidentTime.
	 */
	private long foregroundTime = 0;
	private long pendingResidentTime = 0;
	/**
	 * Time of the latest accepted onPageEnter for any page; 0 makes onPageLeave skip the timing
	 * step.
	 */
	private long pageStartTime = 0;
	private long lastDuration = 0;
	private String userNick = "-";
	private String userId = "-";
	private String previousControlName = "-";
	private String currentControlName = "-";
	private String currentPage = "-";
	private String currentPageKey = "";
	private String previousPage = "-";
	private String previousPageKey = "";
	private String lastPageKey = "";
	// bit 1: created, 2: same page entered again, 4: left, 8: destroyed
	private int pageEventFlags = 0;
	/**
	 * Counts each accepted onPageEnter; reset does not clear it.
	 */
	private int pvCount = 0;
	private Hashtable<String, String> customValues = new Hashtable<String, String>();
	/**
	 * For each page key, the parameter keys registered through addPageParamKeys, in insertion
	 * order.
	 */
	private Hashtable<String, ArrayList<String>> pageParamKeys = new Hashtable<String, ArrayList<String>>();
	private Hashtable<String, String> pageNames = new Hashtable<String, String>();
	private Hashtable<String, PageTimestamp> pageTimestamps = new Hashtable<String, PageTimestamp>();

	public PageTracker(SdkContext runtime) {
		this.runtime = runtime;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getUserId() {
		return userId;
	}

	public void addPageParamKeys(String key, String... params) {
		if (StringUtils2.isEmpty(key)) {
			return;
		}
		if (pageParamKeys == null) {
			return;
		}
		if (params == null || params.length <= 0) {
			return;
		}
		// A first call stores params as given, repeats included; later calls append only params
		// not yet present, e.g. ("p","a","b") then ("p","b","c") leaves [a, b, c].
		ArrayList<String> paramKeys = pageParamKeys.get(key);
		if (paramKeys == null) {
			paramKeys = new ArrayList<String>();
			for (String param : params) {
				paramKeys.add(param);
			}
			pageParamKeys.put(key, paramKeys);
		} else {
			for (String param : params) {
				if (!paramKeys.contains(param)) {
					paramKeys.add(param);
				}
			}
		}
	}

	public void removePageParamKeys(String key, String... params) {
		if (StringUtils2.isEmpty(key)) {
			return;
		}
		if (pageParamKeys == null) {
			return;
		}
		if (params == null || params.length <= 0) {
			return;
		}
		if (!pageParamKeys.containsKey(key)) {
			return;
		}
		ArrayList<String> paramKeys = pageParamKeys.get(key);
		if (paramKeys == null) {
			return;
		}
		// ArrayList.remove(Object) drops only the first matching entry; params that are not stored
		// are ignored.
		for (String p : params) {
			if (paramKeys.contains(p)) {
				paramKeys.remove(p);
			}
		}
	}

	public String[] getKeyValuePairs(String[] keys) {
		String[] retParams;
		if (keys != null) {
			retParams = new String[keys.length];
		} else {
			retParams = null;
			return retParams;
		}
		int index = 0;
		// The result keeps the input length: an empty key leaves null in its slot, and a key with
		// no custom value yields "key=null" through string concatenation. For example, {"a", "",
		// "b"} with only a=1 set gives {"a=1", null, "b=null"}.
		for (String key : keys) {
			if (!StringUtils2.isEmpty(key)) {
				retParams[index] = key + "=" + customValues.get(key);
			}
			index++;
		}
		return retParams;
	}

	public String[] getPageParamKeys(String key) {
		if (StringUtils2.isEmpty(key)) {
			return null;
		}
		if (pageParamKeys == null) {
			return null;
		}
		if (!pageParamKeys.containsKey(key)) {
			return null;
		}
		ArrayList<String> paramKeys = pageParamKeys.get(key);
		if (paramKeys == null) {
			return null;
		}
		// An empty list returns null rather than an empty array, so callers see null for an
		// unknown key and for a key with no params.
		if (paramKeys.size() > 0) {
			String[] params = new String[paramKeys.size()];
			return paramKeys.toArray(params);
		}
		return null;
	}

	public void setCustomValue(String key, Object val) {
		if (StringUtils2.isEmpty(key)) {
			return;
		}
		// The value is stored as text; an empty text result removes any earlier value instead of
		// storing it.
		String v = StringUtils2.toText(val);
		if (StringUtils2.isEmpty(v)) {
			if (customValues.containsKey(key))
				customValues.remove(key);
			return;
		}
		if (customValues.containsKey(key))
			customValues.remove(key);
		customValues.put(key, v);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setUserNick(String userNick) {
		String oldUserNick = this.userNick;
		// An unchanged nick does nothing: no events are committed and no session change is
		// reported.
		if (oldUserNick.equals(userNick))
			return;
		// Clearing the nick (empty or "-") commits 1008 with the old nick only when the old nick
		// was a real one. Setting a new nick also commits 1008 for a real old nick, then 1007 for
		// the new one. For example, "-" to "bob" commits only 1007 "bob"; "bob" to "" commits only
		// 1008 "bob".
		if (StringUtils2.isEmpty(userNick) || userNick.equals("-")) {
			if (!StringUtils2.isEmpty(oldUserNick) && !oldUserNick.equals("-"))
				this.runtime.getEventDispatcher().commitEvent("Page_Usertrack", 1008, oldUserNick);
		} else {
			if (!StringUtils2.isEmpty(oldUserNick) && !oldUserNick.equals("-"))
				this.runtime.getEventDispatcher().commitEvent("Page_Usertrack", 1008, oldUserNick);

			this.runtime.getEventDispatcher().commitEvent("Page_Usertrack", 1007, userNick);
		}
		boolean bool = StringUtils2.isEmpty(userNick);
		this.userNick = (bool ? "-" : userNick);
		// Any user change resets userId to "-" and reports a session change to the record builder.
		this.userId = "-";
		this.runtime.getRecordBuilder().onSessionChanged();
	}

	private void generateSessionId() {
		Random r = new Random();
		// Hashes IMEI, IMSI, current ms and a random long joined as text, so repeated starts on
		// one device give different ids.
		this.sessionId = Md5Utils.md5(this.runtime.getDeviceInfo().getImei() + this.runtime.getDeviceInfo().getImsi() + System.currentTimeMillis() + r.nextLong());
	}

	public long getForegroundTime() {
		return foregroundTime;
	}

	public boolean isPageDirty() {
		return pageDirty;
	}

	public void start() {
		// The session id is created once per instance; reset leaves started set, so later calls
		// return here.
		if(this.started) {
			return;
		}
		generateSessionId();
		this.runtime.getSessionState().setStarted();
		this.runtime.getRecordBuilder().onSessionChanged();
		this.started = true;
	}

	public void onPageCreate(String key, String name) {
		if(pageNames.containsKey(key)) {
			pageNames.remove(key);
		}
		pageNames.put(key, name);
		// Moves the current page to previous, except on the very first create.
		if (hasLastPage) {
			previousPage = this.currentPage;
			previousPageKey = this.currentPageKey;
		} else
			hasLastPage = true;
		currentPageKey = key;
		currentPage = name;
		lastPageKey = key;
		pageDirty = false;
		// Replaces the flags with 1 for the new page, dropping bits left by the earlier page.
		pageEventFlags = 1;
	}

	public String getLastPageKey() {
		return lastPageKey;
	}

	public void onPageEnter(String key, String name) {
		// An empty key or name is ignored and not counted as a page view.
		if(StringUtils2.isEmpty(key) || StringUtils2.isEmpty(name)) {
			return;
		}
		this.pageStartTime = System.currentTimeMillis();
		pvCount++;
		if(pageNames.containsKey(key)) {
			pageNames.remove(key);
		}
		// Sets bit 2 when the entered name equals the current page before this call. Other bits
		// stay, so create then enter of the same page gives 1|2 = 3.
		if(name.equals(currentPage)) {
			pageEventFlags |= 2;
		}
		pageNames.put(key, name);
		currentPage = name;
		currentPageKey = key;
		
		if(!pageTimestamps.containsKey(key)) {
			pageTimestamps.put(key, new PageTimestamp());
		}
		
		PageTimestamp pageTimeStamps = pageTimestamps.get(key);
		if(pageTimeStamps != null) {
			// startTime is set only on a key's first enter; lastTime moves on every enter.
			if(pageTimeStamps.startTime == 0) {
				pageTimeStamps.startTime = System.currentTimeMillis();
				pageTimeStamps.lastTime = pageTimeStamps.startTime;
			} else {
				pageTimeStamps.lastTime = System.currentTimeMillis();
			}
		}
		
		pageDirty = false;
	}

	public long getPageElapsedTime(String key) {
		if (StringUtils2.isEmpty(key) || !pageTimestamps.containsKey(key)) {
			return 0;
		} else {
			// Auto-boxed from a primitive, so this is never null. It yields ms since the key was
			// first entered, with a negative result (clock moved back) clamped to 0.
			Long value = pageTimestamps.get(key).startTime;
			if (value != null) {
				value = System.currentTimeMillis() - value;
				return value < 0 ? 0 : value;
			} else
				return 0;
		}
	}

	public boolean onPageLeave(String key) {
		if (!StringUtils2.isEmpty(key) && pageNames.containsKey(key)) {
			// Time is counted only when the current page is left and an enter has happened,
			// measured from the last enter of any page. For example, an enter at 1000 and a leave
			// at 4000 add 3000 to foreground time and pending time, and set lastDuration to 3000.
			if (key.equals(currentPageKey)
					&& pageStartTime > 0) {
				long perForegroundResident = System.currentTimeMillis()
						- pageStartTime;
				pendingResidentTime += perForegroundResident;
				lastDuration = perForegroundResident;
				foregroundTime += perForegroundResident;
			}
			if (key.equals(currentPageKey)) {
				pageEventFlags |= 4;
			}
			pageDirty = true;
			// Any known key counts as left and returns true, but only the current page gets bit 4.
			return true;
		} else {
			return false;
		}
	}

	public boolean onPageDestroy(String key) {
		if (!StringUtils2.isEmpty(key) && pageNames.containsKey(key)) {
			// Marks bit 8 only for the current page; the key stays in pageNames, so getPageName
			// still resolves it.
			if (key.equals(currentPageKey)) {
				pageEventFlags |= 8;
			}
			return true;
		} else {
			return false;
		}
	}

	public String getPageName(String key) {
		// Returns "-" for an empty key, an unknown key or an empty stored name.
		if (StringUtils2.isEmpty(key))
			return "-";
		if (!pageNames.containsKey(key))
			return "-";
		String name = pageNames.get(key);
		return StringUtils2.isEmpty(name) ? "-" : name;
	}

	public long getLastDuration() {
		return lastDuration;
	}

	public int getPageEventFlags() {
		return pageEventFlags;
	}

	public String getPreviousPage() {
		return previousPage;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public String getCurrentControlName() {
		return currentControlName;
	}

	public void setCurrentControlName(String name) {
		// An empty name is ignored; the first name does not push the "-" placeholder into
		// previousControlName.
		if (!StringUtils2.isEmpty(name)){
			if(hasLastControl) previousControlName = currentControlName;
			else hasLastControl = true;
			currentControlName = name;
		}
	}

	public String getCurrentPageKey() {
		return currentPageKey;
	}

	public long takePendingResidentTime() {
		// Returns the time gathered since the last call and zeroes it, so each measured ms is
		// handed out once.
		long copy = pendingResidentTime;
		pendingResidentTime = 0;
		return copy;
	}

	public void reset() {
		this.pageDirty = false;
		this.hasLastPage = false;
		this.hasLastControl = false;
		this.foregroundTime = 0;
		this.pendingResidentTime = 0;
		this.lastDuration = 0;
		this.pageStartTime = 0;
		previousControlName = "-";
		currentControlName = "-";
		currentPage = "-";
		currentPageKey = "";
		previousPage = "-";
		previousPageKey = "";
		lastPageKey = "";
		pageEventFlags = 0;
		// Maps are emptied and replaced; sessionId, userNick, userId, pvCount and started are left
		// untouched.
		if(customValues != null) customValues.clear();
		customValues = new Hashtable<String, String>();
		if(pageParamKeys != null) pageParamKeys.clear();
		pageParamKeys =  new Hashtable<String, ArrayList<String>>();
		if(pageNames != null) pageNames.clear();
		pageNames = new Hashtable<String, String>();
		if(pageTimestamps != null) pageTimestamps.clear();
		pageTimestamps = new Hashtable<String, PageTracker.PageTimestamp>();
	}

	// the names EventTracker and the exit tasks use for the methods above
	public String getCurrentPageName() { return getCurrentPage(); }
	public String[] getKeepKeys(String key) { return getPageParamKeys(key); }
	public String[] getKeepKeyValues(String[] keys) { return getKeyValuePairs(keys); }
	public String getLastControlName() { return getCurrentControlName(); }
	public void setLastControlName(String name) { setCurrentControlName(name); }
	public long getSessionDuration() { return getForegroundTime(); }

	/** 进入另一页面时，前一页面总是离开 */
	public boolean isPreviousPageKept() {
		return false;
	}

	/** 进入页面的次数 */
	public int getPvCount() {
		return pvCount;
	}

	/**
	 * startTime 0 means the key has not been entered yet.
	 */
	private class PageTimestamp {
		long startTime = 0;
		long lastTime = 0;
	}
}
