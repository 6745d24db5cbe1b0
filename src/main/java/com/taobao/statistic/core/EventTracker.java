/*
 * Turns app-level tracking calls (page lifecycle, control clicks, pushes, downloads, trades,
 * keywords, shares) into checked event records written through the SdkContext's event writer. Most
 * tracking methods funnel into trackPageEvent, which drops non-positive IDs and converts arguments
 * to text. That leads to sendPageEvent, which trims input, blocks events not allowed in background
 * mode, resolves and prefixes the page name, validates, pads empty arguments with "-" and records
 * the event with a running sequence number. Page enter, leave and destroy keep the page manager's
 * stack, the last control name and the background flags in step, and leave and destroy finish with
 * a screen-off check. Shared state lives in the SdkContext, apart from this object's own
 * eventSequence counter.
 */
package com.taobao.statistic.core;

import android.content.ComponentName;

import java.net.URLEncoder;

import com.taobao.statistic.AppStatus;
import com.taobao.statistic.core.storage.KeyValueStore;
import com.taobao.statistic.module.validate.ArgValidator;

import org.garnevio.android.utils.TopActivityUtils;
import org.garnevio.android.utils.ValueConverter;
import org.garnevio.android.utils.StringUtils2;
import org.garnevio.android.utils.VersionUtils;

/**
 * Callers must supply an SdkContext whose page manager, config, runtime state, writer and uploader
 * are non-null, because only the store and the exception handler are null-checked here.
 */
public class EventTracker {
   
	/**
	 * Sequence number passed to the writer with each recorded event. It grows by one only after a
	 * record call, so rejected or filtered events use up no number.
	 */
	private long eventSequence = 0;
	private SdkContext runtime = null;

	public EventTracker(SdkContext runtime) {
		this.runtime = runtime;
	}
	
	/**
	 * Passes the value straight to the uploader's upload method. Within this class it is called
	 * with 9 after the first page entry and with 8 when the app goes to the background.
	 */
	public void setLogLevel(int logLevel) {
		runtime.getUploader().upload(logLevel);
	}

	public void setUserNick(String userNick) {
		// A rejected nickname is only logged, and nothing is passed to the page manager.
		if (!ArgValidator.isValidValue(userNick)) {
			TBSLogger.error(
					1,
					"ArgsError", "Usernick can not be '\\n' or \"||\"");
		} else {
			runtime.getPageManager().setUserNick(userNick);
		}
	}
	
	public void updateGPSInfo(String pageKeyOrPageName, double longitude, double latitude) {
		// Coordinates must be non-negative, so any west or south value is logged and dropped. The
		// checks run in order, so only the first failure is reported.
		if (longitude < 0) {
			TBSLogger.info(2, "UpdateGPSInfo", "Longitude not less than 0.");
		} else if (latitude < 0) {
			TBSLogger.info(2, "UpdateGPSInfo", "Latitude not less than 0.");
		} else if (StringUtils2.isEmpty(pageKeyOrPageName) || pageKeyOrPageName.equals("-")) {
			TBSLogger.info(2, "UpdateGPSInfo", "The pageKeyOrPageName can not be empty or '-'.");
		} else {
			// Sent as event 1005, with longitude as arg1 and latitude as arg2, each turned into
			// text by ValueConverter.
			trackPageEvent(pageKeyOrPageName, 1005, longitude, latitude);
		}
	}
	
	/**
	 * These overloads fill the missing arguments with null, and sendPageEvent later pads null or
	 * empty ones with "-".
	 */
	public void trackPageEvent(String pageName, int eventID) {
		trackPageEvent(pageName, eventID, null, null, null, (String[])null);
	}

	public void trackPageEvent(String pageName, int eventID, Object arg) {
		trackPageEvent(pageName, eventID, arg, null, null, (String[])null);
	}

	public void trackPageEvent(String pageName, int eventID, Object arg1, Object arg2) {
		trackPageEvent(pageName, eventID, arg1, arg2, null, (String[])null);
	}

	public void trackPageEvent(String pageName, int eventID, Object arg1, Object arg2, Object arg3) {
		trackPageEvent(pageName, eventID, arg1, arg2, arg3, (String[])null);
	}
	
	public void trackEvent(int eventID) {
		trackEvent(eventID, null, null, null, (String[])null);
	}

	public void trackEvent(int eventID, Object arg) {
		trackEvent(eventID, arg, null, null, (String[])null);
	}

	public void trackEvent(int eventID, Object arg1, Object arg2) {
		trackEvent(eventID, arg1, arg2, null, (String[])null);
	}

	public void trackEvent(int eventID, Object arg1, Object arg2, Object arg3) {
		trackEvent(eventID, arg1, arg2, arg3, (String[])null);
	}
	
	public void trackEvent(int eventID, Object arg1, Object arg2, Object arg3, String... kvs) {
		// A null page name makes sendPageEvent fall back to the page manager's current page name.
		trackPageEvent(null, eventID, arg1, arg2, arg3, kvs);
	}

	public void setAppCredentials(String appKey, String appSecret) {
		// If either value is empty the method returns silently without logging, unlike the
		// invalid-character case below.
		if (StringUtils2.isEmpty(appKey) || StringUtils2.isEmpty(appSecret))
			return;

		if (!ArgValidator.isValidValue(appKey)
				|| !ArgValidator.isValidValue(appSecret)) {
			TBSLogger.error(
					1,
					"ArgsError", "Appkey or AppSecret can not be '\\n' or \"||\"");
		} else {
			// Both values are stored only when both pass validation.
			runtime.getAppConfig().setAppKey(appKey);
			runtime.getAppConfig().setAppSecret(appSecret);
		}
	}

	/**
	 * Core of event recording. Callers normally reach it through trackPageEvent, which has already
	 * filtered out event IDs of 0 or less.
	 */
	void sendPageEvent(String pageName, int eventID, String arg1, String arg2,
			String arg3, String... kvs) {
		if (!StringUtils2.isEmpty(pageName))
			pageName = pageName.trim();
		if (!StringUtils2.isEmpty(arg1))
			arg1 = arg1.trim();
		if (!StringUtils2.isEmpty(arg2))
			arg2 = arg2.trim();
		if (!StringUtils2.isEmpty(arg3))
			arg3 = arg3.trim();

		// 后台模式下不允许页面事件（2000~3000）以及 1009/1010 事件
		if (runtime.getRuntimeState().isBackgroundMode() && (((eventID >= 2000) && (eventID <= 3000)) || (eventID == 1010) || (eventID == 1009))) {
			// Blocked events are dropped either way. The error is only logged while the app config
			// is enabled.
			if (runtime.getAppConfig().isEnabled()) {
				TBSLogger.error(
						1,
						"EventID is not permitted in background mode[TBSSE].",
						"Buried in background mode, does not allow page event.");
			}
		} else {
			// 判断pageName是否为空，空就设为当前的page name，否则用传进来的pagename
			if (pageName == null)
				pageName = runtime.getPageManager().getCurrentPageName();
			// page is the working copy that is normalised below, while pageName keeps the caller's
			// form for validation and for the keep-key lookup.
			String page = pageName;

			// activity类型的pageName是类的全名称["com.xxxxx"]，需要换成对应的pageName
			if (!StringUtils2.isEmpty(page) && (page.startsWith("com."))) {
				// Activity class names such as "com.example.Main" are mapped to their registered
				// page name. A null or empty result falls through to the undefined-page error
				// below.
				if (!page.startsWith("Page_"))
					page = runtime.getPageManager().getPageName(page);
			}

			// For example, "Home" becomes "Page_Home". The values "-" and empty are left alone so
			// the next check can reject them.
			if ((!StringUtils2.isEmpty(page)) && (!page.equals("-"))) {
				if (!page.startsWith("Page_")) {
					page = "Page_" + page;
				}
			}

			// The error is not logged while disabled or in background mode, but the event is
			// dropped in every case.
			if ((StringUtils2.isEmpty(page)) || (page.equals("-"))) {
				if ((runtime.getAppConfig().isEnabled()) && (!runtime.getRuntimeState().isBackgroundMode())) {
					TBSLogger.error(
							1,
							"PageNameUndefinedException",
							String.format(
									"Please call create(TBS.Page.create) method first.(EentID:%s,arg1:%s,arg2:%s,arg3:%s)",
									new Object[] { 
									eventID, arg1,
									arg2, arg3 }));
				}

			} else if (!ArgValidator.isValidTrace(pageName, eventID, arg1,
					arg2, arg3, kvs)) {
				// Validation uses the original pageName, not the normalised page, together with
				// the raw arguments and kvs.
				TBSLogger.error(
						1,
						"TraceFormatError",
						String.format(
								"Args can not contain the \"dep\" and \"idx\".PageName,arg1,arg2,arg3 can not contain \"||\" and \"\\n\".\n(PageName:%s,EventID:%s,arg1:%s,arg2:%s,arg3:%s,kvs:%s)",
								new Object[] { pageName, eventID,
										arg1, arg2, arg3, ArgValidator.kvsToString(kvs) }));
			} else {
				// 拷贝一份pageName到online变量
				if (runtime.getAppConfig().isEnabled()) {
					// The online page name is the part after the first underscore, so "Page_Home"
					// gives "Home". An underscore at position 0 sets nothing.
					if (page.contains("_")) {
						int pos = page.indexOf('_');
						if (pos > 0)
							runtime.getOnlineInfo().setPageName(
									page.substring(pos + 1));
					} else {
						runtime.getOnlineInfo().setPageName(page);
					}
				}

				// Padding happens after validation and after the empty-page check, so the
				// duplicate filter and the writer see "-" instead of null or empty arguments.
				if (StringUtils2.isEmpty(arg1))
					arg1 = "-";
				if (StringUtils2.isEmpty(arg2))
					arg2 = "-";
				if (StringUtils2.isEmpty(arg3))
					arg3 = "-";

				// 记录当前事件，用于去掉重复点击
				runtime.getDuplicateFilter().recordEvent(page, eventID, arg1, arg2, arg3, kvs);

				// 2100~2200 之间且满足位掩码的事件为控件事件（如 2101 点击、2102 选择、2103 输入）
				if ((eventID <= 2200) && (eventID >= 2100) && ((eventID & 2100) == 2100)) {

					// 用于判断点击按钮的时候 ,控件的名称是否为空
					if (StringUtils2.isEmpty(arg1) || arg1.equals("-")) {
						// arg1 was padded to "-" above when empty, so the "-" test also covers
						// null input. Control events without a name are logged and not recorded.
						TBSLogger.error(1,"ControlNameUndefinedException","The controls buried point, check the transmission control name is the empty value or '-'");
					} else {
						if (runtime.getAppConfig().isEnabled()) {
							// The online control name is the text after the first '-', so
							// "Button-Buy" gives "Buy".
							if (arg1.contains("-")) {
								int pos = arg1.indexOf('-');
								if (pos > 0)
									runtime.getOnlineInfo().setControlName(
											arg1.substring(pos + 1));
							} else {
								runtime.getOnlineInfo().setControlName(arg1);
							}
						}

						// A value ending in '-', such as "Button-" built by trackControl from an
						// empty controlName, is neither recorded nor saved as the last control
						// name.
						if (!arg1.endsWith("-")) {
							// For example, page "Page_Home" and arg1 "Button-Buy" give
							// "Page_Home_Button-Buy". That value is recorded and then saved as the
							// last control name.
							arg1 = page + '_' + arg1;
							// The previously clicked control takes arg2's slot in the record, so
							// any arg2 from the caller, such as trackControlSelect's, is not
							// written.
							String controlName = runtime.getPageManager().getLastControlName();

							if (StringUtils2.isEmpty(controlName))
								controlName = "-";

							String[] keepKeysName = null;
							// Keep keys are looked up by activity class name when one was passed,
							// or by the current page key when the caller named the current page.
							// Otherwise none are added.
							if (pageName != null) {
								if (pageName.startsWith("com.")) {
									keepKeysName = runtime.getPageManager()
											.getKeepKeys(pageName);
								} else if (pageName.equals(runtime
										.getPageManager().getCurrentPageName())) {
									keepKeysName = runtime.getPageManager()
											.getKeepKeys(runtime.getPageManager().getCurrentPageKey());
								}
							}

							if (keepKeysName != null) {
								String[] keepKeysValue = runtime.getPageManager()
										.getKeepKeyValues(keepKeysName);
								if (keepKeysValue != null) {
									if (kvs == null) {
										kvs = keepKeysValue;
									} else {

										// Caller kvs come first, then the keep-key values. For
										// example, 2 caller entries and 3 kept values give a
										// 5-element array.
										String[] new_kvs = new String[keepKeysValue.length
												+ kvs.length];
										System.arraycopy(kvs, 0, new_kvs,
												0, kvs.length);
										System.arraycopy(keepKeysValue, 0,
												new_kvs, kvs.length,
												keepKeysValue.length);
										kvs = new_kvs;
									}
								}
							}

							runtime.getEventWriter().record(eventSequence, page,
									eventID, arg1, controlName,
									arg3, kvs);
							// The counter advances only after the writer call, so the next event
							// gets the following number.
							eventSequence++;
							runtime.getPageManager().setLastControlName(arg1);
						}
					}
				} else {
					// IDs outside 2100–2200, or ones failing the mask such as 2104 (2104 & 2100 =
					// 2096), are recorded with arg2 unchanged and no keep keys added.
					runtime.getEventWriter().record(eventSequence, page, eventID,
							arg1, arg2, arg3, kvs);
					eventSequence++;
				}
			}
		}
	}

	public void trackPageEvent(String pageName, int eventID, Object arg1,
			Object arg2, Object arg3, String... kvs) {
		// IDs of 0 or less are ignored without any log.
		if (eventID > 0) {
			sendPageEvent(pageName, eventID, ValueConverter.toText(arg1),
					ValueConverter.toText(arg2), ValueConverter.toText(arg3), kvs);
		}
	}

	public void trackTrade(long bizOrderID, String alipayOrderID) {
		if (bizOrderID > 0 && !StringUtils2.isEmpty(alipayOrderID)) {
			// Both IDs go out as arg1 and arg2 of event 8001 on "Page_Trade". A bizOrderID of 0 is
			// rejected, just like a negative one.
			trackPageEvent("Page_Trade", 8001, bizOrderID, alipayOrderID);
		} else {
			TBSLogger.error(1,
					"TradeInvalidException",
					"BizOrderID can not less than zero and AlipayOrderID can not be empty.");
		}
	}

	public void enterPage(String pageKey, String... kvs) {
		if (StringUtils2.isEmpty(pageKey) || pageKey.equals("-")) {
			TBSLogger.error(
					1,
					"PageKeyUndefinedException",
					"Please check the page key is empty or '-'.");
		} else {
			// Only the key is checked here. The resolved name is checked by enterPageInternal.
			String pageName = runtime.getPageManager().getPageName(pageKey);
			enterPageInternal(pageKey, pageName, kvs);
		}
	}

	public void enterPageInternal(String pageKey, String page, String... kvs) {
		// An unregistered page is only logged, and no stack change or event follows.
		if ((StringUtils2.isEmpty(page)) || (page.equals("-"))) {
			TBSLogger.error(
					1,
					"PageNameUndefinedException",
					String
							.format("Please call create(TBS.Page.create) method first.(PageKey:%s)",
									new Object[] { pageKey }));
		} else {
			if (!page.startsWith("Page_"))
				page = "Page_" + page;

			if (!StringUtils2.isEmpty(pageKey)) {
				// 进入新页面前，先离开前一个页面
				if (!StringUtils2.isEmpty(runtime.getPageManager().getCurrentPageName())) {
					// The previous page is left first unless the page manager keeps it or it has
					// the same key, so its 2002 is sent before this page's 2001.
					String currentPageKey = runtime.getPageManager().getCurrentPageKey();
					if (!runtime.getPageManager().isPreviousPageKept()
							&& !pageKey.equals(currentPageKey))
						leavePage(currentPageKey, new String[0]);
				}

				// trace the page referer in page_2001
				String oldPage;
				// Re-entering the last key uses the page before it as referrer. Otherwise the page
				// current at this point is used. Both values are read before onPageEnter changes
				// the stack.
				if (runtime.getPageManager().getLastPageKey().equals(pageKey)) {
					oldPage = runtime.getPageManager().getPreviousPage();
				} else {
					oldPage = runtime.getPageManager().getCurrentPageName();
				}

				if (StringUtils2.isEmpty(oldPage)) {
					oldPage = "-";
				}

				// The last clicked control, or "-", becomes arg2 of the 2001 event.
				String controlName = runtime.getPageManager().getLastControlName();
				if (StringUtils2.isEmpty(controlName)) {
					controlName = "-";
				}

				// 把进入的pageKey放入PagesStack
				runtime.getPageManager().onPageEnter(pageKey, page);

				// Keep keys for the entered page are appended after the caller kvs, in the same
				// order sendPageEvent uses.
				String[] keepKeysName = runtime.getPageManager().getKeepKeys(
						pageKey);
				if (keepKeysName != null) {
					String[] keepKeysValue = runtime.getPageManager().getKeepKeyValues(
							keepKeysName);
					if (keepKeysValue != null) {
						if (kvs == null) {
							kvs = keepKeysValue;
						} else {
							String[] new_kvs = new String[keepKeysValue.length
									+ kvs.length];
							System.arraycopy(kvs, 0, new_kvs, 0,
									kvs.length);
							System.arraycopy(keepKeysValue, 0, new_kvs,
									kvs.length, keepKeysValue.length);
							kvs = new_kvs;
						}
					}
				}

				// 页面进入时，查看当前进程是否在后台回来；
				if ((runtime.getRuntimeState().isInBackground())
						&& (!runtime.getRuntimeState().isBackgroundMode())) {
					// On return from background, the flag is cleared and the 2001 event names
					// "Page_Background" as referrer. A 1009 event is then sent on the current
					// page, or on "Page_Usertrack" when there is none, and APP_STATUS is stored as
					// RUNNING.
					runtime.getRuntimeState().setInBackground(false);
					trackPageEvent(runtime.getPageManager().getCurrentPageName(),
							2001, "Page_Background", controlName, null, kvs);
					if (StringUtils2.isEmpty(runtime.getPageManager().getCurrentPageName())) {
						trackPageEvent("Page_Usertrack", 1009,
								null, null, null);
					} else {
						trackPageEvent(runtime.getPageManager().getCurrentPageName(),
								1009, null, null, null);
					}
					
					KeyValueStore store = runtime.getStoreProvider().getStore();
					if (store != null) {
						store.put("APP_STATUS", AppStatus.RUNNING.toString());
						store.commit();
					}
				} else {
					// 发送进入Page事件
					trackPageEvent(page, 2001, oldPage, controlName, null, kvs);
				}

				// 首次进入页面时立即上传
				if(runtime.getRuntimeState().isFirstPageEnter()){
					// Happens once: setLogLevel(9) is issued on the first entry, and then the flag
					// is cleared.
					TBSLogger.info(1, "Upload","Urgent(First Page Enter)");
					setLogLevel(9);
					runtime.getRuntimeState().setFirstPageEnter(false);
				}

			} else {
				TBSLogger.error(
						1,
						"PageKeyUndefinedException",
						"Please check the enter method passed the name of the page is empty value or '-'");
			}
		}
	}

	public void leavePage(String pageKey, String... kvs) {
		// An empty key is logged but does not return, so the screen-off check at the end still
		// runs. The missing-name branch below does return and skips it.
		if (StringUtils2.isEmpty(pageKey)) {
			TBSLogger.error(
					1,
					"PageKeyUndefinedException",
					"Please check page Key passed to the leave method is empty");
		} else {
			String pageName = runtime.getPageManager().getPageName(pageKey);
			if ((StringUtils2.isEmpty(pageName)) || (pageName.equals("-"))) {
				TBSLogger
						.error(1,
								"PageNameUndefinedException",
								String.format(
										"Please call create(TBS.Page.create) method first.(PageKey:%s).",
										new Object[] { pageKey }));
				return;
			} else {
				// toBackground is true only when the top activity belongs to another package. A
				// null top activity counts as staying in the foreground.
				ComponentName cn = TopActivityUtils.getTopActivity(runtime.getContext());
				boolean toBackground = false;
				if (cn != null) {
					if (!cn.getPackageName().equals(
							runtime.getContext().getPackageName())) {
						toBackground = true;
					}
				}
				//当页面还在PagesStack时，才进行相关事件的处理
				if (runtime.getPageManager().onPageLeave(pageKey)) {
					// The duration is read only when onPageLeave returns true.
					long duration = runtime.getPageManager().getLastDuration();
					
					String[] keepKeysName = runtime.getPageManager().getKeepKeys(pageKey);
					if (keepKeysName != null) {
						String[] keepKeysValue = runtime.getPageManager()
								.getKeepKeyValues(keepKeysName);
						if (keepKeysValue != null) {
							if (kvs == null) {
								kvs = keepKeysValue;
							} else {
								String[] new_kvs = new String[keepKeysValue.length
										+ kvs.length];
								System.arraycopy(kvs, 0, new_kvs, 0,
										kvs.length);
								System.arraycopy(keepKeysValue, 0, new_kvs,
										kvs.length, keepKeysValue.length);
								kvs = new_kvs;
							}
						}
					}

					// Both branches send 2002 with the duration as text, so 1500 becomes "1500". A
					// zero or negative duration is only logged, as a missing enter call.
					if (toBackground) {
						if (duration > 0L) {
							trackPageEvent(pageName, 2002,
									"" + duration, null, null, kvs);
						} else {
							TBSLogger.error(
									1,
									"Method is not called Exception",
									String.format(
											"Please call TBS.Page.enter first(PageKey:%s).",
											new Object[] { pageKey }));
						}

						// 防止采集在后台的多次调用
						if (!runtime.getRuntimeState().isBackgroundMode()) {
							// When going to the background outside background mode, this sends
							// 1010 with the session duration, uploads "Page_Usertrack" and stores
							// APP_STATUS as IN_BACKGROUND. It then sets the in-background flag,
							// which stops onScreenOff from sending a second 1010.
							trackPageEvent(
									pageName,
									1010,
									runtime.getPageManager().getSessionDuration());
							runtime.getUploader().uploadPage("Page_Usertrack");
							KeyValueStore store = runtime.getStoreProvider().getStore();
							if (store != null) {
								store.put("APP_STATUS", AppStatus.IN_BACKGROUND.toString());
								store.commit();
							}
							runtime.getRuntimeState().setInBackground(true);

							onBackground();
						}

					} else {
						if (duration > 0L) {
							trackPageEvent(pageName, 2002,
									"" + duration, null, null, kvs);
						} else {
							TBSLogger.error(
									1,
									"Method is not called Exception",
									String.format(
											"Please call TBS.Page.enter first(PageKey:%s).",
											new Object[] { pageKey }));
						}
					}
				}
			}
		}

		// 屏幕熄灭时，若仍在前台则发送1010事件，保证有1009一定有1010
		if ((VersionUtils.getSdkVersion() >= 7)
				&& (VersionUtils.isScreenOff(runtime.getContext())))
			onScreenOff();
	}

	/**
	 * Acts only while not already in background, so it sends at most one 1010 per foreground
	 * period. It then repeats the leave-to-background steps, storing APP_STATUS as SCREEN_OFF.
	 */
	private void onScreenOff() {
		if (!runtime.getRuntimeState().isInBackground()) {
			// 屏幕熄灭时，触发 1010 事件
			trackPageEvent("Page_Usertrack", 1010,
					runtime.getPageManager().getSessionDuration(), null, null);
			runtime.getUploader().uploadPage("Page_Usertrack");
			KeyValueStore store = runtime.getStoreProvider().getStore();
			if (store != null) {
				store.put("APP_STATUS", AppStatus.SCREEN_OFF.toString());
				store.commit();
			}
			runtime.getRuntimeState().setInBackground(true);
			onBackground();
		}
	}

	/**
	 * Shared tail of both background paths: setLogLevel(8), then a commit of the store if one
	 * exists.
	 */
	private void onBackground() {
		setLogLevel(8);
		KeyValueStore store = runtime.getStoreProvider().getStore();
		if (store != null){
			store.commit();
		}
	}

	/**
	 * Sends 2004 with the page's elapsed time when the page manager confirms the destroy. Like
	 * leavePage, it ends with the screen-off check unless the page name was missing.
	 */
	public void destroyPage(String pageKey, String... kvs) {
		if (StringUtils2.isEmpty(pageKey)) {
			TBSLogger.error(
					1,
					"PageKeyUndefinedException",
					"Please check page Key passed to the destroy method is empty");
		} else {
			String pageName = runtime.getPageManager().getPageName(pageKey);
			if ((StringUtils2.isEmpty(pageName)) || (pageName.equals("-"))) {
				TBSLogger
						.error(1,
								"PageNameUndefinedException",
								String.format(
										"Please call create(TBS.Page.create) method first.(PageKey:%s).",
										new Object[] { pageKey }));
				return;
			} else {
				// Elapsed time is read before onPageDestroy is called, and it is sent only if that
				// call returns true.
				long pageFinishDuration = runtime.getPageManager()
						.getPageElapsedTime(pageKey);

				if (runtime.getPageManager().onPageDestroy(
						pageKey)) {
					if (pageFinishDuration > 0L) {
						trackPageEvent(pageName, 2004,
								Long.valueOf(pageFinishDuration), null, null,
								kvs);
					} else {
						TBSLogger
								.error(1,
										"Method is not called Exception",
										String.format(
												"Please call TBS.Page.enter first(PageKey:%s).",
												new Object[] { pageKey }));
					}
				}
			}
		}

		// 屏幕熄灭时，若仍在前台则发送1010事件，保证有1009一定有1010
		if ((VersionUtils.getSdkVersion() >= 7)
				&& (VersionUtils.isScreenOff(runtime.getContext())))
			onScreenOff();
	}

	public void createPage(String pageKey, String page) {
		if (StringUtils2.isEmpty(pageKey)) {
			TBSLogger.error(
					1,
					"PageKeyUndefinedException",
					"Please check page Key passed to the create method is empty");
		} else {
			if ((StringUtils2.isEmpty(page)) || (page.equals("-"))) {
				TBSLogger.error(
						1,
						"PageNameUndefinedException",
						String.format(
								"Please check PageKey corresponding page has defined(PageKey:%s).",
								new Object[] { pageKey }));
			} else {
				if (!page.startsWith("Page_")) {
					page = "Page_" + page;
				}

				// Registers the key with the prefixed name, so "Home" is stored as "Page_Home",
				// then sends 2003 on that name.
				runtime.getPageManager().onPageCreate(pageKey, page);
				trackPageEvent(page, 2003, null, null, null);
			}
		}
	}

	public void setChannel(String channel) {
		if (!StringUtils2.isEmpty(channel)) {
			if (!ArgValidator.isValidValue(channel)) {
				TBSLogger.error(
						1,
						"ArgsError", "Channel can not be '\\n' or \"||\"");
			} else {
				// Text from the first '@' on is dropped, so "store@v2" stores "store". An '@' at
				// position 0 keeps the whole string.
				int atPos = channel.indexOf("@");
				if (atPos > 0) {
					runtime.getAppConfig().setChannel(
							channel.substring(0, atPos));

				} else {
					runtime.getAppConfig().setChannel(channel);
				}
			}
		}
	}

	public void trackDownload(String category, String itemId, long size,
			long timeConsumer, boolean isContinue) {
		if (StringUtils2.isEmpty(category) || category.equals("-")) {
			TBSLogger.error(1,
					"Category Name Error", "The download category can not be empty or '-'.");
		} else if (StringUtils2.isEmpty(itemId) || itemId.equals("-")) {
			TBSLogger.error(1,
					"Item ID Error", "The download item id can not be empty or '-'.");
		} else if (size < 0) {
			TBSLogger.error(1,
					"Size Format Error", "The size of the content can not be less than 0");
		} else if (timeConsumer < 0) {
			TBSLogger.error(1,
					"Time Format Error", "Download time consumption can not be less than 0");
		} else {
			// size and timeConsumer go in arg2 and arg3 as text. The flags go as "key=value" kvs,
			// for example "continue=true" and "category=music".
			trackPageEvent("Page_Usertrack", 4008, itemId, size, timeConsumer, "continue=" + isContinue, "category=" + category);
		}
	}
	
	public void trackDownload(String category, String itemId, long size,
			long timeConsumer, String start, String finish, boolean isContinue) {
		if (StringUtils2.isEmpty(category) || category.equals("-")) {
			TBSLogger.error(1,
					"Category Name Error", "The download category can not be empty or '-'.");
		} else if (StringUtils2.isEmpty(itemId) || itemId.equals("-")) {
			TBSLogger.error(1,
					"Item ID Error", "The download item id can not be empty or '-'.");
		} else if (size < 0) {
			TBSLogger.error(1,
					"Size Format Error", "The size of the download content can not be less than 0.");
		} else if (timeConsumer < 0) {
			TBSLogger.error(1,
					"Time Format Error", "Download time consumption can not be less than 0.");
		} else {
			// Same as above, plus start and finish kvs. A null start is written as "start=null".
			trackPageEvent("Page_Usertrack", 4008, itemId, size, timeConsumer, "start=" + start, "finish=" + finish, "continue=" + isContinue, "category=" + category);
		}
	}
	
	public void trackSystemBack() {
		// Only sets the last control name, which the next 2001 or control event reads as the
		// previous control. No event is sent.
		runtime.getPageManager().setLastControlName("Page_Usertrack_Button_SystemBack");
	}

	public void trackControl(String pageKeyOrPageName, String control,
			String controlName, boolean flag) {
		// Overloads without kvs pass null kvs.
		trackControl(pageKeyOrPageName, control, controlName, false,
				(String[]) null);
	}

	public void trackControl(String pageKeyOrPageName, String control,
			String controlName, boolean flag, String... kvs) {
		// arg1 is "control-controlName", for example "Button-Buy", and sendPageEvent prefixes it
		// with the page name.
		String value = control + '-' + controlName;
		trackPageEvent(pageKeyOrPageName, 2101, value, null, null,
				kvs);
	}

	public void trackControl(String control, String controlName, boolean flag) {
		trackControl(control, controlName, false, (String[]) null);
	}

	public void trackControl(String control, String controlName, boolean flag,
			String... kvs) {
		String value = control + '-' + controlName;
		// Without a page argument, the current page name is passed explicitly.
		trackPageEvent(runtime.getPageManager().getCurrentPageName(), 2101, value, null, null,
				kvs);
	}

	public void trackControlInput(String pageKeyOrPageName, String control,
			String controlName, boolean flag) {
		trackControlInput(pageKeyOrPageName, control, controlName, false,
				(String[]) null);
	}

	public void trackControlInput(String pageKeyOrPageName, String control,
			String controlName, boolean flag, String... kvs) {
		String value = control + '-' + controlName;
		// Same value format as trackControl, sent as 2103.
		trackPageEvent(pageKeyOrPageName, 2103, value, null, null,
				kvs);
	}

	public void trackControlInput(String control, String controlName,
			boolean flag) {
		trackControlInput(control, controlName, false, (String[]) null);
	}

	public void trackControlInput(String control, String controlName,
			boolean flag, String... kvs) {
		String value = control+'-' + controlName;
		
		trackPageEvent(runtime.getPageManager().getCurrentPageName(), 2103, value,
				null, null, kvs);
	}

	public void trackControlSelect(String pageKeyOrPageName, String control,
			String controlName, int selectedIndex, boolean flag) {
		trackControlSelect(pageKeyOrPageName, control, controlName,
				selectedIndex, false, (String[]) null);
	}

	public void trackControlSelect(String pageKeyOrPageName, String control,
			String controlName, int selectedIndex, boolean flag, String... kvs) {
		String control1 = control + '-' + controlName;
		// The last control name goes in arg2 and the index in arg3. For control events,
		// sendPageEvent writes its own last control name in arg2.
		String control2 = runtime.getPageManager().getLastControlName();
		Object arg3 = Integer.valueOf(selectedIndex);
		trackPageEvent(pageKeyOrPageName, 2102, control1,
				control2, arg3, kvs);
	}

	public void trackControlSelect(String control, String controlName,
			int selectedIndex, boolean flag) {
		trackControlSelect(control, controlName, selectedIndex, false,
				(String[]) null);
	}

	public void trackControlSelect(String control, String controlName,
			int selectedIndex, boolean flag, String... kvs) {
		String control1 = control + '-' + controlName;
		String control2 = runtime.getPageManager().getLastControlName();
		Object arg3 = Integer.valueOf(selectedIndex);

		trackPageEvent(runtime.getPageManager().getCurrentPageName(), 2102, control1,
				control2, arg3, kvs);
	}

	public void trackPushArrive(String pushCategoryName) {
		// Push events 4002, 4003 and 4004 share this check, and each goes to "Page_Usertrack" with
		// the category as arg1.
		if (StringUtils2.isEmpty(pushCategoryName) || pushCategoryName.equals("-")) {
			TBSLogger.error(1, "PushArrive",
					"The pushCategoryName can not be empty or '-'");
		} else {
			trackPageEvent("Page_Usertrack", 4002, pushCategoryName, null, null);
		}
	}

	public void trackPushDisplay(String pushCategoryName) {
		if (StringUtils2.isEmpty(pushCategoryName) || pushCategoryName.equals("-")) {
			TBSLogger.error(1, "PushDisplay",
					"The pushCategoryName can not be empty or '-'");
		} else {
			trackPageEvent("Page_Usertrack", 4003,pushCategoryName, null, null);
		}
	}

	public void trackPushView(String pushCategoryName) {
		if (StringUtils2.isEmpty(pushCategoryName) || pushCategoryName.equals("-")) {
			TBSLogger.error(1, "PushView",
					"The pushCategoryName can not be empty or '-'");
		} else {
			trackPageEvent("Page_Usertrack", 4004, pushCategoryName, null, null);
		}
	}

	public void trackKeyword(String keywordCategory, String keyword) {
		// Empty or "-" keywords become "Empty". The keyword is URL-encoded with the platform
		// default charset, so "red shoes" becomes "red+shoes".
		trackPageEvent("Page_Usertrack", 4005, keywordCategory, URLEncoder.encode(StringUtils2.isEmpty(keyword) || keyword.equals("-") ? "Empty" : keyword), null) ;
	}

	public void reportException(Throwable ex) {
		// Does nothing when no exception handler is set.
		if (runtime.getExceptionHandler() != null) {
			runtime.getExceptionHandler().recordError(ex);
		}
	}
	
	public void trackWeiboShare(String weiboType, String shareContent) {
		if (StringUtils2.isEmpty(shareContent) || shareContent.equals("-")) {
			TBSLogger.error(1, "WeiboShare",
					"The shareContent can not be empty or '-'");
		} else {
			// Only shareContent is checked and encoded, while the type goes as given.
			trackPageEvent("Page_Usertrack", 5001, weiboType, URLEncoder.encode(shareContent), null);
		}
	}
	
	public void trackLogin(String userNick) {
		// There is no validation here, and an empty nick is padded to "-" by sendPageEvent.
		trackPageEvent("Page_Usertrack", 1006, userNick, null, null);
	}
	
	public void setKeepKeys(String pageKey, String... keys) {
		// The registered keys supply the keep-key values that are appended to kvs on enter, leave
		// and control events for that page.
		runtime.getPageManager().addPageParamKeys(pageKey, keys);
	}
	
	public void removeKeepKeys(String pageKey, String... keys) {
		runtime.getPageManager().removePageParamKeys(pageKey, keys);
	}
	
	public void setGlobalProperty(String key, Object value) {
		runtime.getPageManager().setCustomValue(key, value);
	}
	
	public void setUploadEnabled() {
		// isEnabled gates the error logs and the online page and control names set in
		// sendPageEvent.
		runtime.getAppConfig().setEnabled(true);
	}
	
	public void resetSessionData() {
		// Clears the page stack, the duplicate filter and the key-value storage, in that order.
		// eventSequence and the background flags are not reset here.
		TBSLogger.info(2, "Exec", "resetSessionData");
		//重置PageStack 保证状态一致
		runtime.getPageManager().reset();
		//重置去重队列
		runtime.getDuplicateFilter().clear();
		
		//重置KeyValue存储
		runtime.getKeyValueStorage().clear();
	}
}
