/*
 * Static front door of the statistics SDK, built around one shared SdkContext. a(context) must
 * come first. Before it runs, and after a() or onCrash clears the context, every other call does
 * nothing, except onCrash, which needs the context. c(listener) runs the init chain, and only on
 * success does it set up crash handling and start the event queue. Page, Adv and Ext forward page,
 * click and custom events to the event dispatcher.
 */
package com.taobao.statistic;

import android.content.Context;

import com.taobao.statistic.core.EventType;
import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.core.TBSLogger;
import com.taobao.statistic.core.exit.ExitChain;
import com.taobao.statistic.core.init.InitChain;

/**
 * 统计 SDK 的入口：a(context) 设置环境，a(key, secret) 设置 app key，a(ttid) 设置渠道，b() 打开调试日志，
 * c() 初始化，a() 退出。页面、控件与自定义事件经事件队列变成记录，初始化成功后才开始记录
 */
public final class TBS {

	/**
	 * Only a(context), a() and onCrash lock the class; the other entry points read this field
	 * without locking.
	 */
	private static SdkContext runtime = null;

	/** 初始化结束：0 成功，2 没有 app key 或 secret */
	public interface OnInitFinishListener {
		void onFinish(int code);
	}

	public static class CrashHandler {
		public interface OnCrashCaughtListener {
			CrashData onCrashCaught(CrashData data);
		}

		public interface OnDaemonThreadCrashCaughtListener {
			void onDaemonThreadCrashCaught(Thread thread);
		}
	}

	public static synchronized void a(Context context) {
		if (runtime == null) {
			// Keeps the application context; a second call while a context exists is ignored.
			runtime = new SdkContext(context.getApplicationContext());
		}
	}

	public static void a(String appKey, String appSecret) {
		if (runtime != null) {
			runtime.getEventTracker().setAppCredentials(appKey, appSecret);
		}
	}

	public static void a(String channel) {
		if (runtime != null) {
			runtime.getEventTracker().setChannel(channel);
		}
	}

	public static void b() {
		if (runtime != null) {
			runtime.getAppConfig().setDebugMode(true);
		}
	}

	public static void c() {
		c(new OnInitFinishListener() {
			@Override
			public void onFinish(int code) {
				// Logs "Success" for code 0, otherwise for example "Failed:2".
				TBSLogger.info(1, "Init", code == 0 ? "Success" : "Failed:" + code);
			}
		});
	}

	public static void c(final OnInitFinishListener listener) {
		if (runtime == null) {
			return;
		}
		new InitChain(runtime, new OnInitFinishListener() {
			@Override
			public void onFinish(int code) {
				// On failure the crash handler, daemon listener and queue stay off, but the caller
				// still hears the code.
				if (code == 0) {
					runtime.getExceptionHandler().init(runtime.getContext(), null, 0, 0, null, 0);
					runtime.getExceptionHandler().setDaemonCrashListener(runtime.getNetworkListener());
					runtime.getEventDispatcher().startQueue();
				}
				// Called for every code, so listener must not be null.
				listener.onFinish(code);
			}
		}).execute();
	}

	/** 退出：报告捕获的异常，记下离开的事件，停止并上传；之后可以重新设置环境并初始化 */
	public static synchronized void a() {
		if (runtime != null) {
			// Pending errors go out before the exit chain, and the system handler comes back only
			// after it.
			runtime.getExceptionHandler().reportPendingErrors();
			new ExitChain(runtime).execute();
			runtime.getExceptionHandler().restoreSystemHandler();
			// Clearing runtime lets a later a(context) build a new context.
			runtime = null;
		}
	}

	/** 崩溃时：记完队列中的事件，把缓冲的记录存成包，下次启动时上传；本次的运行环境到此为止 */
	public static synchronized void onCrash() {
		// There is no null check here, so this must only be called while a context exists.
		runtime.getEventLogger().dispose();
		runtime.getTraceBuffer().flushBuffers(7);
		runtime = null;
	}

	public static void updateUserAccount(String userNick) {
		if (runtime != null) {
			runtime.getEventDispatcher().enqueue(EventType.UPDATE_USER_ACCOUNT, userNick);
		}
	}

	public static class Page {
		public static void create(String pageKey) {
			// The key doubles as the page name.
			create(pageKey, pageKey);
		}

		public static void create(String pageKey, String pageName) {
			if (runtime != null) {
				runtime.getEventDispatcher().createPage(pageKey, pageName);
			}
		}

		public static void enter(String pageKey) {
			if (runtime != null) {
				runtime.getEventDispatcher().enterPage(pageKey);
			}
		}

		public static void leave(String pageKey) {
			if (runtime != null) {
				runtime.getEventDispatcher().leavePage(pageKey);
			}
		}

		public static void destroy(String pageKey) {
			if (runtime != null) {
				runtime.getEventDispatcher().destroyPage(pageKey);
			}
		}

		public static void ctrlClicked(CT type, String controlName) {
			if (runtime != null) {
				runtime.getEventDispatcher().ctrlClicked(type.toString(), controlName, false);
			}
		}

		/** 页面 pageKey 上的控件被点击 */
		public static void ctrlClicked(String pageKey, CT type, String controlName) {
			if (runtime != null) {
				// Unlike the overload without a page, this goes through the generic enqueue with
				// the page key as the first argument.
				runtime.getEventDispatcher().enqueue(EventType.CTRL_CLICKED_Q_4, pageKey, type.toString(), controlName, false);
			}
		}

		public static void itemSelected(CT type, String controlName, int index) {
			if (runtime != null) {
				runtime.getEventDispatcher().itemSelected(type.toString(), controlName, index, false);
			}
		}
	}

	public static class Adv {
		/** 带 key=value 参数的点击 */
		public static void ctrlClicked(CT type, String controlName, String... kvs) {
			if (runtime != null) {
				runtime.getEventDispatcher().enqueue(EventType.CTRL_CLICKED_D_4, type.toString(), controlName, false, kvs);
			}
		}
	}

	public static class Ext {
		public static void commitEvent(String pageName, int eventId, Object arg) {
			if (runtime != null) {
				runtime.getEventDispatcher().commitEvent(pageName, eventId, arg);
			}
		}
	}
}
