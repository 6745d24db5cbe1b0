/*
 * Singleton entry point that checks a service request and forwards it to TBMsgMgr. startService
 * wraps the context, handler and auth info in a new TBSessionData and builds a packet with no
 * source, addressed to dst. It posts that packet as a message with what 0 to the TBMsgMgr
 * singleton. init only initializes that same singleton.
 */
package com.taobao.mtop.components.comp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.security.TBAuthInfo;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.util.TBStringUtils;

/**
 * Mtop组件管理<br>
 * 单例模式 Mtop Component 总管,</br> 启动和通讯总管理机构.
 * 
 */
public final class TBCompMgr {
	/**
	 *  本组件版本
	 */
	private static final String VERSION = "3.2.1";
	/**
	 *  修改日期
	 */
	private static final String MODIFY_DATE = "";
	/**
	 * 静态共有实例
	 * get{@link #getInstance()}
	 */
	private static TBCompMgr compMgr = null;

	/**
	 * 取得组件实例
	 * @return
	 */
	public static TBCompMgr getInstance() {
		if (compMgr == null) {
			compMgr = new TBCompMgr();
		}
		return compMgr;
	}

	/**
	 * 取得修改日期
	 * @return
	 */
	public static String getModifyDate() {
		return MODIFY_DATE;
	}

	/**
	 * 取得组件版本
	 * @return
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * 试图初始化组件
	 */
	public void init() {
		TBMsgMgr.getInstance().init();
	}

	/**
	 * 启动组件服务
	 * @param dst
	 *            目标请求类型
	 * @param param
	 *            请求参数
	 * @return 返回是否启动成功
	 */
	public boolean startService(Context context, Handler messageHandler,
			TBAuthInfo authInfo, String dst, Object param) {
		// 加入请求队列
		boolean isSuccess = false;
		
		// If any argument is missing, the caller's handler, when there is one, gets message 10105
		// with an explanatory string, and false is returned without queuing anything.
		if (context == null || messageHandler == null || authInfo == null
				|| TBStringUtils.isEmpty(dst)) {
			if (messageHandler != null) {
				Message msg = Message.obtain();
				msg.what = 10105;
				//关键的参数为空，请检查startService或者sdk调用接口所需参数是否不为空
				msg.obj = "关键的参数为空，请检查startService或者sdk调用接口所需参数是否不为空";
				messageHandler.sendMessage(msg);
			}
			return false;
		} else {
			
		TBMsgPacket packet = new TBMsgPacket();
		// A fresh session is built for every request, carrying the caller's handler and auth info
		// along with the packet.
		TBSessionData sessionData = new TBSessionData(
				context, messageHandler, authInfo);
		packet.setSessionData(sessionData);
		packet.setSrc(null);//发送消息的组件
		packet.setDst(dst);//消息目的Component class路径
		packet.setParam(param);//消息数据

		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = packet;
		TBMsgMgr.getInstance().sendMessage(msg);
		// True means only that the message was passed to TBMsgMgr, not that the target component
		// handled it.
		isSuccess = true;
		}

		return isSuccess;

	}
}
