/*
 * Runs one background thread with its own Android Looper that receives Message objects carrying a
 * TBMsgPacket, and either starts registered components or forwards error codes to the caller.
 * Callers use getInstance and sendMessage. Messages sent before the loop thread has built its
 * Handler are kept in a static list and replayed in order once the Handler exists. Service names
 * map to component class names in srvList, which init or registerServices fills. A start request
 * is checked against this table and TBPermissionMgr before TBCompFactory builds the component. An
 * export message carries an error code in arg1, and its hundreds band picks a handler that posts
 * the packet's param to the session Handler.
 */
package com.taobao.mtop.components.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.comp.TBBaseComp;
import com.taobao.mtop.components.comp.TBCompFactory;
import com.taobao.mtop.components.security.TBPermissionMgr;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.util.TBStringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 管理消息类
 */
public class TBMsgMgr implements Runnable {
	/**
	 * Values for Message.what. The start and stop types pass through authentication in run, and
	 * export data routes the error code in arg1. Import data (0x02) has no case in run, so such
	 * messages are dropped.
	 */
	public static final int MSG_TYPE_EXPORTDATA = 0x03;

	public static final int MSG_TYPE_IMPORTDATA = 0x02;

	public static final int MSG_TYPE_STARTSDK = 0x04;

	public static final int MSG_TYPE_STARTSERVICE = 0x00;

	/**
	 * 用户停止SDK消息
	 */
	public static final int MSG_TYPE_STOPSDK = 0x05;
	public static final int MSG_TYPE_STOPSERVICE = 0x01;

	/**
	 * 消息管理器实例
	 */
	private static TBMsgMgr msgMgr = null;

	/**
	 * 用来缓存初始化之前发送过来的消息
	 */
	private static ArrayList<Message> msgDelayedList = new ArrayList<Message>();

	/**
	 * Only called for start and stop requests in run.
	 */
	private boolean authenticate(TBSessionData session, String src, String dst) {
		boolean success = false;
		// A null src is accepted, but a non-null src must be a registered name. Example: src null
		// and dst LOGIN after init leaves the decision to TBPermissionMgr; src "x" unregistered
		// returns false without consulting it.
		if ((src == null) || ((src != null) && isValidServiceName(src))) {
			success = false;
			if (isValidServiceName(dst)) {
				// Needs a non-null session once both names pass, since its auth info is read here.
				success = TBPermissionMgr.getInstance().authenticate(
						session.getAuthInfo(), dst);
			}
		}
		return success;
	}

	/**
	 * 返回消息管理类实例
	 * 
	 * @return
	 */
	public static TBMsgMgr getInstance() {
		// Lazy creation; the first call also starts the loop thread through the constructor.
		if (msgMgr == null) {
			msgMgr = new TBMsgMgr();
		}
		return msgMgr;
	}

	private void handleAuthFailure(TBSessionData session, String dst) {
		// Session type 0 gets what=10000 on its Handler and type 1 gets onError(10000, ...) on its
		// observer; any other type receives nothing. dst is not used.
		if (session.getSessionType() == 0) {
			session.getHandler().sendEmptyMessage(10000);
		} else if (1 == session.getSessionType()) {
			session.getObserver().onError(10000, "权限验证失败");
		}
	}

	/**
	 * 处理与购物车相关的错误
	 * 
	 * @param messageId
	 * @param messageData
	 * @return
	 */
	private boolean handleCartError(int messageId, TBMsgPacket messageData) {
		// Returns false only when a listed code arrives without a param. An unlisted 105xx code,
		// such as 10506, sends nothing and returns true. A listed code with a param is posted with
		// what=code and obj=param, or only logged when the session or its Handler is null.
		boolean result = true;
		Message msg = Message.obtain();
		msg.what = messageId;
		switch (messageId) {
		case 10500:
		case 10501:
		case 10502:
		case 10503:
		case 10504:
		case 10505:
		case 10508:
		case 10509:
			if (messageData.getParam() == null) {
				result = false;
				break;
			}
			msg.obj = messageData.getParam();
			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {
				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam().toString());
				result = true;
			} else {
				messageData.getSessionData().getHandler().sendMessage(msg);
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Follows the same pattern as handleCartError, for detail codes 11000–11004 and 11011.
	 */
	private boolean handleDetailError(int messageId, TBMsgPacket messageData) {
		boolean result = true;
		Message msg = Message.obtain();
		msg.what = messageId;
		switch (messageId) {
		case 11000:
		case 11001:
		case 11002:
		case 11003:
		case 11004:
		case 11011:
			if (messageData.getParam() == null) {
				result = false;
				break;
			}
			msg.obj = messageData.getParam();
			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {
				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam().toString());
				result = true;
			} else {
				messageData.getSessionData().getHandler().sendMessage(msg);
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 10200 needs a param, which becomes obj; 10201–10203 are sent with obj left null. A null
	 * param in the log text prints as "null" through string concatenation.
	 */
	private boolean handleLoginError(int messageId, TBMsgPacket messageData) {
		boolean result = true;

		Message msg = Message.obtain();
		msg.what = messageId;
		switch (messageId) {
		case 10200:
			if (messageData.getParam() == null) {
				result = false;
				break;
			}
			msg.obj = messageData.getParam();
		// 10200 falls through to here after setting obj and shares the send step.
		case 10201:
		case 10202:
		case 10203:

			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {
				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam());
				result = true;
			} else {
				messageData.getSessionData().getHandler().sendMessage(msg);
			}

		// Reached by fall-through after the send step; it only breaks.
		default:
			break;
		}
		return result;
	}

	/**
	 * 处理与物流相关的错误:
	 * 
	 * @param messageId
	 * @param messageData
	 * @return
	 */
	private boolean handleLogisticsError(int messageId,
			TBMsgPacket messageData) {
		boolean result = true;
		Message msg = Message.obtain();
		msg.what = messageId;

		// Listed logistics codes are 10700, 10701, 10702, 10705 and 10707; each needs a param.
		switch (messageId) {

		case 10700:

		case 10701:

		case 10702:

		case 10705:

		case 10707:
			if (messageData.getParam() == null) {
				result = false;
				break;
			}
			msg.obj = messageData.getParam();
			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {
				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam().toString());
				result = true;
			} else {
				messageData.getSessionData().getHandler().sendMessage(msg);
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 处理与订单相关的错误
	 * 
	 * @param messageId
	 * @param messageData
	 * @return
	 */
	private boolean handleOrderError(int messageId, TBMsgPacket messageData) {
		boolean result = true;
		Message msg = Message.obtain();
		msg.what = messageId;
		// 10300, 10303, 10304 and 10306 need a param, and 10301 and 10302 are sent with obj null.
		switch (messageId) {
		case 10300:

		case 10303:

		case 10304:

		case 10306:
			if (messageData.getParam() == null) {
				result = false;

				break;
			}
			msg.obj = messageData.getParam();

		// Param-carrying codes fall through into this shared send step.
		case 10301:
		case 10302:
			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {

				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam());
				result = true;
			} else {

				messageData.getSessionData().getHandler().sendMessage(msg);

			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 处理与支付相关的错误:
	 * 
	 * @param messageId
	 * @param messageData
	 * @return
	 */
	private boolean handlePayError(int messageId, TBMsgPacket messageData) {
		boolean result = true;
		Message msg = Message.obtain();
		msg.what = messageId;

		// 10400, 10403, 10404 and 10408 need a param, and 10401 and 10402 are sent without obj.
		// Example: 10402 reaches the session Handler with what=10402, obj null.
		switch (messageId) {
		case 10400:

		case 10403:

		case 10404:

		case 10408:
			if (messageData.getParam() == null) {
				result = false;
				break;
			}
			msg.obj = messageData.getParam();

		case 10401:

		case 10402:

			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {

				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam());
				result = true;
			} else {

				messageData.getSessionData().getHandler().sendMessage(msg);

			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Listed search codes 10800–10804 and 10810 each need a param.
	 */
	private boolean handleSearchError(int messageId, TBMsgPacket messageData) {
		boolean result = true;
		Message msg = Message.obtain();
		msg.what = messageId;
		switch (messageId) {
		case 10800:

		case 10801:
		case 10802:
		case 10803:

		case 10804:

		case 10810:
			if (messageData.getParam() == null) {
				result = false;
				break;
			}
			msg.obj = messageData.getParam();
			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {
				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam().toString());
				result = true;

			} else {
				messageData.getSessionData().getHandler().sendMessage(msg);
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 11201 and 11202 need a param, and 11200 is sent with obj null.
	 */
	private boolean handleTopLoginError(int messageId, TBMsgPacket messageData) {
		boolean result = true;
		Message msg = Message.obtain();
		msg.what = messageId;
		switch (messageId) {
		case 11201:

		case 11202:
			if (messageData.getParam() == null) {
				result = false;

				break;
			}
			msg.obj = messageData.getParam();

		// The param-carrying codes fall through into this shared send step.
		case 11200:
			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {

				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam());
				result = true;
			} else {

				messageData.getSessionData().getHandler().sendMessage(msg);

			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * For 11100–11102 the param is optional, so this method never returns false.
	 */
	private boolean handleWwError(int messageId, TBMsgPacket messageData) {
		boolean result = true;
		Message msg = Message.obtain();
		msg.what = messageId;
		switch (messageId) {
		case 11100:
		case 11101:
		case 11102:
			if (messageData.getParam() != null)
				msg.obj = messageData.getParam();

			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {
				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam());
				result = true;
			} else {
				messageData.getSessionData().getHandler().sendMessage(msg);
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Handles the whole 101xx band. Any code there is forwarded with an optional param; there is
	 * no list of accepted codes and no return value.
	 */
	private void handlerCommonError(int messageId, TBMsgPacket messageData) {
		Message msg = Message.obtain();
		msg.what = messageId;
		if (messageData.getParam() != null) {
			msg.obj = messageData.getParam();

		}

		if ((messageData.getSessionData() == null)
				|| (messageData.getSessionData().getHandler() == null)) {
			TaoLog.b("", "sesson = null or handle = null"
					+ "+msg.what:" + messageId + "|"
					+ messageData.getParam());
		} else {
			messageData.getSessionData().getHandler().sendMessage(msg);
		}

	}

	/**
	 * 处理我的交易与相关的错误
	 * 
	 * @param messageId
	 * @param messageData
	 * @return
	 */
	private boolean handlerMyTradeError(int messageId, TBMsgPacket messageData) {
		// Listed codes 10600–10604 need a param; other 106xx codes send nothing and return true.
		boolean result = true;
		Message msg = Message.obtain();
		msg.what = messageId;

		switch (messageId) {
		case 10600:

		case 10601:

		case 10602:
		case 10603:

		case 10604:
			if (messageData.getParam() == null) {
				result = false;
				break;

			}
			msg.obj = messageData.getParam();

			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {

				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam().toString());
				result = true;
			} else {

				messageData.getSessionData().getHandler().sendMessage(msg);

			}
			break;
		default:
			break;
		}
		return result;

	}

	/**
	 * 服务ID是否有效
	 * 
	 * @param srvId
	 *            服务ID
	 * @return true，有效的服务ID，否则false
	 */
	private boolean isValidServiceName(String srvId) {
		// A name is valid only if TBStringUtils does not treat it as empty and it is a key in
		// srvList.
		if ((TBStringUtils.isEmpty(srvId) == false)
				&& srvList.containsKey(srvId)) {
			return true;
		} else {
			return false;
		}
	}

	// 消息循环
	private Looper msgLooper = null;

	// 消息队列处理Handle
	private Handler handler = null;

	// 消息处理线程
	private Thread loopThread = null;

	/**
	 * 是否退出消息循环
	 */
	private boolean loopQuit = false;

	// 内部服务列表
	private Hashtable<String, TBService> srvList = new Hashtable<String, TBService>();

	/**
	 * Private, so instances come only from getInstance. The thread starts at once, so handler
	 * stays null until run builds it, which is why sendMessage buffers.
	 */
	private TBMsgMgr() {
		loopThread = new Thread(this);
		loopThread.setPriority(Thread.MAX_PRIORITY);
		loopThread.start();
	}

	/**
	 * 注册一个服务，返回true->注册成功，false->注册失败
	 * 
	 * @param srv
	 * @return
	 */
	private final boolean registerService(TBService srv) {
		String srvId = srv.getSrvName();
		// Rejects empty names and duplicates, so the first registration of a name wins and calling
		// init twice leaves the table unchanged.
		if (TBStringUtils.isEmpty((srvId)) || srvList.containsKey(srvId)) {
			return false;
		} else {
			srvList.put(srvId, srv);
			return true;
		}
	}

	/**
	 * 启动服务
	 * 
	 * @param session
	 *            用户数据结构
	 * @param srvId
	 *            服务ID
	 * @param obj
	 */
	private void startService(TBSessionData session, String srvId, Object obj) {
		// An unknown name ends the request without notifying the caller.
		if (false == isValidServiceName(srvId)) {
			return;
		}
		TBService service = (TBService) srvList.get(srvId);
		// Builds the component from the stored class name and the session; a null result ends the
		// request silently.
		TBBaseComp comp = TBCompFactory.getComp(service.getSrvClass(), session);
		if (comp == null) {
			return;
		}
		// When the component rejects the param, the caller gets code 10106 through its Handler
		// (session type 0) or its observer (any other type), and start is not called.
		if (comp.setParamsIn(obj) == false) {
			if (session.getSessionType() == 0) {
				Message msg = Message.obtain();
				msg.what = 10106;
				msg.obj = "业务参数为空，请检查业务参数";
				session.getHandler().sendMessage(msg);
			} else {
				session.getObserver().onError(10106,
						"业务参数为空，请检查业务参数");
			}
			return;
		}
		comp.start();
	}

	/**
	 * 停止服务
	 * 
	 * @param session
	 *            用户数据结构
	 * @param srvId
	 */
	private void stopService(TBSessionData session, String srvId) {

	}

	/**
	 * 注销一个服务
	 * 
	 * @param srv
	 *            服务对象
	 */
	private final boolean unregisterService(TBService srv) {
		// Removes by name, so any TBService with the same name drops the entry, not only the
		// registered instance.
		String srvId = srv.getSrvName();
		if (isValidServiceName(srvId)) {
			srvList.remove(srvId);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 处理收藏夹与相关的错误
	 * 
	 * @param messageId
	 * @param messageData
	 */
	protected void handleFavoriteError(int messageId, TBMsgPacket messageData) {
		// Forwards 10900–10903 with an optional param; other 109xx codes send nothing. It returns
		// nothing, unlike most band handlers.
		Message msg = Message.obtain();
		msg.what = messageId;
		switch (messageId) {
		case 10900:
		case 10901:
		case 10902:

		case 10903:
			if (messageData != null && messageData.getParam() != null)
				msg.obj = messageData.getParam();

			if ((messageData.getSessionData() == null)
					|| (messageData.getSessionData().getHandler() == null)) {
				TaoLog.b("", "sesson = null or handle = null"
						+ "+msg.what:" + messageId + "|"
						+ messageData.getParam());
			} else {
				messageData.getSessionData().getHandler().sendMessage(msg);
			}
		default:
			break;
		}
	}

	/**
	 * 注册内部服务
	 */
	public void init() {
		// REGISTER maps to the same login component class as LOGIN. WANGWANG from TBServiceList is
		// not registered here.
		TBService TBLoginService = new TBService(TBServiceList.LOGIN,
				"com.taobao.mtop.components.comp.login.TBLoginComp");
		registerService(TBLoginService);
		TBService TBRegisterService = new TBService(TBServiceList.REGISTER,
				"com.taobao.mtop.components.comp.login.TBLoginComp");
		registerService(TBRegisterService);
		TBService TBPayService = new TBService(TBServiceList.PAY,
				"com.taobao.mtop.components.comp.pay.TBPayComp");
		registerService(TBPayService);
		TBService TBOrderService = new TBService(TBServiceList.ORDER,
				"com.taobao.mtop.components.comp.order.TBOrderComp");
		registerService(TBOrderService);
		TBService TBCartService = new TBService(TBServiceList.CART,
				"com.taobao.mtop.components.comp.cart.TBCartComp");
		registerService(TBCartService);

		TBService TBTradeService = new TBService(TBServiceList.TRADE,
				"com.taobao.mtop.components.comp.trade.TBTradeComp");
		registerService(TBTradeService);

		TBService TBLogisticsSerivice = new TBService(TBServiceList.LOGISTICS,
				"com.taobao.mtop.components.comp.logistics.TBlogisticsComp");
		registerService(TBLogisticsSerivice);

		TBService TBSearchService = new TBService(TBServiceList.SEARCH,
				"com.taobao.mtop.components.comp.search.TBSearchComp");
		registerService(TBSearchService);

		TBService TBFavoriteService = new TBService(TBServiceList.FAVORITE,
				"com.taobao.mtop.components.comp.favorite.TBFavoriteComp");
		registerService(TBFavoriteService);

		TBService TBDetailService = new TBService(TBServiceList.DETAIL,
				"com.taobao.mtop.components.comp.detail.TBDetailComp");
		registerService(TBDetailService);
		TBService TBWwService = new TBService(TBServiceList.WW,
				"com.taobao.mtop.components.comp.ww.TBWwComp");
		registerService(TBWwService);

		TBService TBTopCartService = new TBService(TBServiceList.TOPCART,
				"com.taobao.mtop.components.comp.topcart.TBTopCartComp");
		registerService(TBTopCartService);

		TBService TBTopLoginService = new TBService(TBServiceList.TOPLOGIN,
				"com.taobao.mtop.components.comp.toplogin.TBTopLoginComp");
		registerService(TBTopLoginService);
	}

	/**
	 * 注册多个服务
	 * 
	 * @param srvList
	 *            服务列表
	 */
	public void registerServices(TBServices srvList) {
		// Each non-null entry goes through registerService, so empty or already-registered names
		// are skipped, and no result is reported.
		Iterator<TBService> it = srvList.getIterator();
		while (it.hasNext()) {
			TBService srv = it.next();
			if (srv == null) {
				continue;
			}
			registerService(srv);
		}
	}

	// 由该线程处理所有消息
	public void run() {
		// prepare must run on this thread before the Handler is created, so the Handler binds to
		// this thread's queue and handleMessage always runs here.
		Looper.prepare();
		msgLooper = Looper.myLooper();
		// Shares its lock with sendMessage, so creating the handler and flushing the buffer happen
		// together. A concurrent send lands either in the buffer before the flush or after the
		// flushed messages, which keeps their order.
		synchronized (this) {
			handler = new Handler() {
				public void handleMessage(Message msg) {
					// A message whose obj is not a TBMsgPacket is ignored entirely.
					if (msg.obj instanceof TBMsgPacket) {
						TBMsgPacket data = (TBMsgPacket) msg.obj;
						TBSessionData session = data.getSessionData();
						switch (msg.what) {
						case TBMsgMgr.MSG_TYPE_STARTSERVICE:
						case TBMsgMgr.MSG_TYPE_STOPSERVICE:
						case TBMsgMgr.MSG_TYPE_STARTSDK:
						case TBMsgMgr.MSG_TYPE_STOPSDK:

							// Start variants build and start the component, and stop variants call
							// stopService, but only after authenticate passes.
							if (authenticate(session, data.getSrc(),

							data.getDst())) {
								switch (msg.what) {
								case TBMsgMgr.MSG_TYPE_STARTSERVICE:
								case TBMsgMgr.MSG_TYPE_STARTSDK:
									startService(session, data.getDst(),
											data.getParam());
									break;
								case TBMsgMgr.MSG_TYPE_STOPSERVICE:
								case TBMsgMgr.MSG_TYPE_STOPSDK:
									stopService(session, data.getDst());
									break;
								default:
									break;
								}
								break;
							}
							// Reached only when authentication fails.
							handleAuthFailure(session, data.getDst());
							break;
						case TBMsgMgr.MSG_TYPE_EXPORTDATA:
							// arg1 is matched against hundred-wide bands from 101xx to 112xx. Each
							// upper bound is exclusive, so a code ending in 99, such as 10199,
							// matches no band. Example: arg1=10402 goes to handlePayError. A code
							// outside every band falls into default and is dropped.
							if (msg.arg1 >= 10100
									&& msg.arg1 < 10199) {
								handlerCommonError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 10200
									&& msg.arg1 < 10299) {
								handleLoginError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 10300
									&& msg.arg1 < 10399) {
								handleOrderError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 10400
									&& msg.arg1 < 10499) {
								handlePayError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 10500
									&& msg.arg1 < 10599) {
								handleCartError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 10600
									&& msg.arg1 < 10699) {
								handlerMyTradeError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 10700
									&& msg.arg1 < 10799) {
								handleLogisticsError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 10800
									&& msg.arg1 < 10899) {
								handleSearchError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 10900
									&& msg.arg1 < 10999) {
								handleFavoriteError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 11000
									&& msg.arg1 < 11099) {
								handleDetailError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 11100
									&& msg.arg1 < 11199) {
								handleWwError(msg.arg1, data);
								break;
							}
							if (msg.arg1 >= 11200
									&& msg.arg1 < 11299) {
								handleTopLoginError(msg.arg1, data);
								break;
							}

						default:
							break;
						}
						if (loopQuit == true) {
							msgLooper.quit();
						}
					}
				}
			};
			// Replays messages that sendMessage queued before the Handler existed, in arrival
			// order, then empties the buffer.
			if (msgDelayedList.size() > 0) {// 发送初始化之前缓存的消息
				for (int i = 0; i < msgDelayedList.size(); i++) {
					handler.sendMessage(msgDelayedList.get(i));
				}
				msgDelayedList.clear();
			}
		}
		// Blocks here, dispatching queued messages until the looper quits.
		Looper.loop();
	}

	/**
	 * 发送一个消息管理
	 * 
	 * @param msg
	 * @return
	 */
	public boolean sendMessage(Message msg) {
		// Before run has created the handler, the message is buffered and the list add result
		// (true) is returned. After that, it is queued and Handler.sendMessage's result is
		// returned.
		synchronized (this) {
			if (handler == null) {
				return msgDelayedList.add(msg);
			} else {
				return handler.sendMessage(msg);
			}
		}

	}

	/**
	 * 注销多个服务
	 * 
	 * @param srvList
	 *            服务列表
	 */
	public void unregisterServices(TBServices srvList) {
		// Mirrors registerServices: each non-null entry is removed by name if it is registered.
		Iterator<TBService> it = srvList.getIterator();
		while (it.hasNext()) {
			TBService srv = it.next();
			if (srv == null) {
				continue;
			}
			unregisterService(srv);
		}
	}
}
