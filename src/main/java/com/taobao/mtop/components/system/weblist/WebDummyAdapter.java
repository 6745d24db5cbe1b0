/*
 * Loads a paged list in the background and feeds it to a TAdapter built for the page type. A
 * daemon thread runs its own Looper, and each message to its httpHandler fetches one page
 * synchronously and posts the results to handler, which runs on the constructing thread's Looper.
 * Every request carries the current token, and clear() increments it, so replies to earlier
 * requests are dropped. WebListHelper holds the paging state that both threads use. Other messages
 * sent to handler, such as ones from the adapter, are forwarded to the parent handler.
 */
package com.taobao.mtop.components.system.weblist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.connector.ApiConnector;
import android.taobao.connector.ConnectorHelper;
import android.widget.ListView;

import com.taobao.mtop.components.comp.favorite.ListAdapterFactory;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.ConnectorHelperFactory;
import com.taobao.mtop.components.system.connectorhelper.FavoriteGoodsConnHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 用于管理webadapter的添加、清楚、读取索引等功能。
 *
 */
public class WebDummyAdapter implements Handler.Callback, Runnable{
	public static final int START_TAG = 1;
	/**
	 * Shares the value 1 with START_TAG.
	 */
	public static final int MSG_ADDITEM = 1;
	public static final int MSG_EDITITEM = 102;
	public static final int MSG_PAGEFINSHED = 4;
	public static final int MSG_LOADFINSH = 10010;
	public static final int NF_LISTEMPTY = -1;
	public static final int NF_TIMEOUT = -2;
	public static final int NF_USER = -3;
	private Context context;
	private Handler handler;
	private Handler httpHandler;
	private boolean back;
	private Handler parentHandler;
	private TAdapter tAdapter;
	/**
	 * Request generation tag; handleMessage acts on a list result only when its arg1 equals this.
	 */
	private int token;
	private WebListHelper webListHelper;
	/**
	 * True once the last request reported page-finished or timed out; nextPage sends nothing while
	 * this is false.
	 */
	private boolean pageFinsh;

	private ConnectorHelper connHelper;
	private ApiConnector connector;
	
	
	/**
	 * Lets the TAdapter move page or index state in WebListHelper after each batch without holding
	 * the helper itself.
	 */
	public class PageIndexMgr {
		public void addCurrentPage() {
			webListHelper.addCurrentPage();
		}

		public void addIndex() {
			webListHelper.addIndex();
		}

		public void setCurrentPage(int index) {
			webListHelper.setCurrentPage(index);
		}

		public void setNextIndex(int nextIndex) {
			webListHelper.setNextIndex(nextIndex);
		}

	}
	private PageIndexMgr mPageIndexMgr;
	private boolean rechEnd;
	
	private Looper httpLooper = null;
	private Thread availThread = null;
	private Map<String,String> paramData = new HashMap<String, String>();
	/**
	 * Set by start() when the http thread has not yet built httpHandler, so run() sends the first
	 * request itself.
	 */
	private boolean started = false;
	/**
	 * Tells the http thread to reset WebListHelper before its next fetch; the first accepted reply
	 * clears it.
	 */
	private boolean cleared = false;
	
	/**
	 * WebDummyAdapter构造函数。
	 * 
	 * @param pageType 具体由webadapter的id决定。
	 * @param sessiondata session信息，包括context等信息
	 * @param parent 父handler。
	 * 
	 */
	public WebDummyAdapter(int pageType, TBSessionData sessiondata,
			Handler parent) {
		context = sessiondata.getContext();
		back = true;
		token = 0;
		pageFinsh = false;
		// Bound to the Looper of the constructing thread, so that thread must have one.
		handler = new Handler(this);
		tAdapter = ListAdapterFactory.createAdapter(pageType, context, handler);
		
		webListHelper = new WebListHelper();
		// The connector helper gets the map returned by getParam, which WebListHelper keeps and
		// updates in place.
		connHelper = (ConnectorHelper)ConnectorHelperFactory.createInstance(pageType, 
				webListHelper.getParam(), sessiondata)[0];
		connector = new ApiConnector(context, "anclient", connHelper, null);
		
		
		mPageIndexMgr = new PageIndexMgr();
		rechEnd = false;

		
		parentHandler = parent;
		
		availThread = new Thread(this);
		availThread.setDaemon(true);
		availThread.start();
	}

	/**
	 * 同步访问数据。
	 */
	private void getItemsSync(int token) {
		
		//发送网络数据
		Message msg = Message.obtain();
		// Runs on the http thread and blocks until the connector returns; the result is treated as
		// PaseredData.
		Object object = connector.a((byte[]) null);

		//如果出错,并且页码>1,那么重试2次
		if((object == null || ((PaseredData) object).extenddata instanceof FavoriteGoodsConnHelper.ResponseError) && getPageNo()>1){
			for (int i = 0; i < 2; i++) {
				object = connector.a((byte[]) null);
				if(object != null && object instanceof PaseredData){
					if(((PaseredData)object).data != null){
						break;
					}
				}
			}
		}
		
		if( object == null || 
			(object instanceof PaseredData) && ((PaseredData) object).extenddata instanceof FavoriteGoodsConnHelper.ResponseError){
			Message mTimeOut = Message.obtain();
			mTimeOut.what = NF_TIMEOUT;
			mTimeOut.arg1 = token;
			handler.sendMessage(mTimeOut);
		}else{
			/*
			 * 从response中取出对应列表数据
			 */
			PaseredData pData = (PaseredData) object;
			Vector<Map<String, String>> result = null;
			
			//返回正常且不为NULL,或者是第一页都可以
			if (webListHelper.getCurrentPage() > 1 && pData.totalnum == 0) {
				//翻页后没有数据，按失败处理
			} else {
				result = pData.data;
				webListHelper.setTotalNum(pData.totalnum);
			}
			
			msg.arg1 = token;
			
			if (result != null) {
				Message m = Message.obtain();
				m.obj = pData;
				m.what = MSG_ADDITEM;
				m.arg1 = token;
				// Items are posted before MSG_PAGEFINSHED so the adapter already has the batch
				// when pageFinsh and the isfinshed check run.
				handler.sendMessage(m);
				msg.what = MSG_PAGEFINSHED;
			} else {
				msg.what = NF_TIMEOUT;
			}

			handler.sendMessage(msg);
			
		}
		
		
	}

	/**
	 * 清空所有的adapter。
	 */
	public void clear() {
		// Bumping the token makes handleMessage ignore replies to requests sent before the clear;
		// with pageFinsh false, nextPage does nothing, so start() is needed to load again.
		token++;
		cleared  = true;
		pageFinsh = false;
		tAdapter.clear();
		rechEnd = false;
	}

	/**
	 * 销毁。
	 */
	public void destroy() {
		
		// With back false, the http handler also quits the Looper once any fetch in progress
		// finishes.
		back = false;
		if(httpLooper != null)
			httpLooper.quit();
		tAdapter.destory();
	}
	
	
	public void doSomething(int msg,Object arg0,Object arg1){
		tAdapter.doSomething(msg, arg0, arg1);
	}
	
	/**
	 * 获取adaptr数据源。
	 */
	public Object getDataProvider() {
		return tAdapter;
	}

	/**
	 * 通过索引获取单项记录。
	 * 
	 * @param index 第几条索引
	 */
	public Object getItem(int index) {
		return tAdapter.getItem(index);
	}

	/**
	 * 获取nextindex索引值
	 */
	public int getNextIndex() {
		return webListHelper.getNextIndex();
	}
	
	/**
	 * 获取当前页码
	 */
	public int getPageNo() {
		return webListHelper.getCurrentPage();
	}

	/**
	 * 获取列表是否盯到底
	 */
	public boolean getRechEnd() {
		return rechEnd;
	}
	
	/**
	 * 获取总结果数
	 */
	public int getTotalResult() {
		return webListHelper.getTotalNum();
	}
	
	/**
	 * Messages with what 1, 4 or -2 are list results and are skipped when their token is stale.
	 * Every other message is copied before being forwarded to parentHandler, because the Looper
	 * recycles msg after this returns.
	 */
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_ADDITEM) {
			//老页码分发的消息回来,需要处理的
			if(msg.arg1 == token){
				cleared = false;
				if (msg.obj != null) {
					//加入数据
					tAdapter.addItems((PaseredData) msg.obj);
					//告诉adapter当前偏移
					tAdapter.onChgPageIndex(mPageIndexMgr);
				}
			}
		} else if (msg.what == MSG_PAGEFINSHED) {
			if(msg.arg1 == token){
				//标记本次异步请求结束
				cleared = false;
				pageFinsh = true;
				tAdapter.pageFinsh();
				// rechEnd then blocks further nextPage calls until clear.
				if(webListHelper.isfinshed()){
					tAdapter.loadFinsh();
					rechEnd = true;
				}
			}
		} else if (msg.what == NF_TIMEOUT) {
			if(msg.arg1 == token){
				//标记本次异步请求结束
				cleared = false;
				pageFinsh = true;
				tAdapter.timOut();
			}
		} else {
			Message m = new Message();
			m.copyFrom(msg);
			parentHandler.sendMessage(m);
		}
		return true;
	}

	

	/**
	 * 下一页,开启一个异步http请求.
	 */
	public void nextPage() {
		// Allows one request at a time: pageFinsh is reset here and set again by the matching
		// reply.
		if (!rechEnd && pageFinsh) {
			pageFinsh = false;
			Message msg = new Message();
			msg.arg1 = token;
			httpHandler.sendMessage(msg);
			tAdapter.nextPage();
		}
	}
	
	/**
	 * 通知Tip
	 * 
	 * @param oldState 老状态,正常则传0
	 */
	public void notifyTip(int oldState, ListView listView, Object tip) {
		tAdapter.notifyTip(oldState, listView, tip);
	}

	/**
	 * 开始监听消息
	 */
	public void run() {
		// Looper.prepare must come before httpHandler is created so that the handler binds to this
		// thread.
		Looper.prepare();
		
		//获取此线程的looper
		this.httpLooper = Looper.myLooper();
		
		//注册http异步线程handler
		synchronized(this){
			httpHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					//增加对清空列表的支持
					if(cleared){
						webListHelper.clearState();
					}
					getItemsSync(msg.arg1);
					if(!back){
						httpLooper.quit();
					}
				}
			};
			
			//防止start执行比监听建立更早，这里添加启动标记进行monitor.
			if(started){
				//启动
				Message msg = new Message();
				msg.arg1 = token;
				httpHandler.sendMessage(msg);
				started = false;
			}
		}
		
		// Blocks here handling requests until destroy or the handler quits the Looper.
		Looper.loop();
		
	}

	/**
	 * 设置翻页方式。
	 * 
	 * @param mode {翻页模式}
	 */
	public void setPageMode(int mode) {
		webListHelper.setPageMode(mode);
	}
	
	/**
	 * 设置请求参数。
	 * 
	 * @param param 请求参数
	 */
	public void setParam(Map<String,String> param) {
		webListHelper.setParam(param);
	}

	public void start() {
		synchronized(this){
			if(httpHandler != null){
				Message msg = new Message();
				msg.arg1 = token;
				httpHandler.sendMessage(msg);
			}else{
				started = true;
			}
		}
	}
}
