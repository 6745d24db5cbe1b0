/*
 * Turns analytics calls into pooled EventParams items on an HSHAQueue and later replays each item
 * against one EventTracker. Each submit method takes an item from the pool and tags it with an
 * EventType. Where the type has a numeric suffix, that suffix equals the number of stored
 * arguments. The method then puts the item on the queue. handleItem is the queue's item handler.
 * It switches on the type, converts the stored Objects back with ValueConverter, calls the
 * matching tracker method, and then resets the item and returns it to the pool. startQueue starts
 * the queue, recoverQueue counts recovery attempts against a queue-size snapshot, and dispose
 * shuts the queue down, after which every submit method does nothing.
 */
package com.taobao.statistic.core;

import org.garnevio.android.library.pool.ObjectPool;
import org.garnevio.android.library.queue.HSHAQueue;
import org.garnevio.android.library.queue.QueueItemHandler;
import org.garnevio.android.utils.ValueConverter;

/**
 * One instance is both producer and consumer. The submit methods fill pooled items and the same
 * object drains them as the QueueItemHandler, so itemPool, eventHandler and the recovery counters
 * are reached from both sides.
 */
public class QueuedEventSubmitter implements QueueItemHandler<EventParams> {

	/**
	 * Only used to build the EventTracker in the constructor; nothing else in this class reads it.
	 */
	private SdkContext runtime = null;
	/**
	 * Submit methods acquire one item per call, and handleItem resets and releases it after
	 * dispatch. Between put and handleItem the item belongs to the queue.
	 */
	private ObjectPool<EventParams> itemPool = null;
	private HSHAQueue<EventParams> queue = null;
	/**
	 * The single tracker that every dispatched item is applied to; getEventHandler returns this
	 * same instance.
	 */
	private EventTracker eventHandler = null;

	public QueuedEventSubmitter(SdkContext runtime) {
		this.runtime = runtime;
		this.eventHandler = new EventTracker(runtime);
		itemPool = new ObjectPool<EventParams>(EventParams.class);
		// Passing this makes handleItem the callback for the items this queue delivers.
		queue = new HSHAQueue<EventParams>(this, false);
	}

	public void startQueue() {
		// The unlocked check skips the lock cheaply once the queue is shut down. The check is
		// repeated under the lock because dispose or recoverQueue may shut the queue down in
		// between. Every method below that touches the queue uses the same double check.
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					// Set before start so the flag is already in place when the queue begins
					// running.
					queue.setDaemon(true);
					queue.start();
				}
			}
		}
	}

	/**
	 * A value of -1 means no snapshot has been taken. The first recoverQueue call after a dispatch
	 * records queue.size() here, and later calls compare against that first snapshot, not against
	 * the previous call's size.
	 */
	private int recoverQueueSize = -1;
	/**
	 * Counts recoverQueue calls since the last dispatched item; handleItem sets both fields back.
	 */
	private int recoverTimes = 0;

	/**
	 * Suppose the snapshot is 40 and no item gets handled. Calls 1 to 4 log "Times:n" and call
	 * queue.recover(), and call 5 shuts the queue down. If the size differs from 40 on a call,
	 * that call tests the limit 15 instead. Each limit is tested with ==, so it fires only on the
	 * call whose count equals it while the size is in that state.
	 */
	public void recoverQueue() {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					// The snapshot is taken once per stall and reset only by handleItem.
					if (this.recoverQueueSize == -1) {
						this.recoverQueueSize = queue.size();
					}
					// The count is raised before either limit is tested, so the first call counts
					// as 1.
					this.recoverTimes++;
					if (queue.size() == this.recoverQueueSize) { //no change
						if (this.recoverTimes == 5) {
							TBSLogger.error(2, "RecoverHSHAQueue", "Exit By Max Recover Times Strategy[Not Change].");
							// After shutdown, every submit method, startQueue and recoverQueue
							// become no-ops through their isShutdown checks.
							queue.shutdown(); //no change 5 times
							return;
						}
					} else { //has change but long time keep
						if(this.recoverTimes == 15) {
							TBSLogger.error(2, "RecoverHSHAQueue", "Exit By Max Recover Times Strategy[Change].");
							queue.shutdown(); //has change but long time keep
							return;
						}
					}
					TBSLogger.error(2, "RecoverHSHAQueue", "Times:" + this.recoverTimes);
					// Reached on each call that hits neither limit.
					queue.recover();
				}
			}
		}
	}

	/**
	 * The commitEvent overloads store pageName as arg1, eventID as arg2 and the extras after them.
	 * The type COMMIT_EVENT_n names the argument count, and handleItem uses it to pick the
	 * trackPageEvent overload.
	 */
	public void commitEvent(String pageName, int eventID) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					// The pooled item is only returned to the pool by handleItem after dispatch.
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.COMMIT_EVENT_2);
					methodItem.setArgs(pageName, eventID);
					// Once put, the item is owned by the queue and must not be changed by the
					// caller.
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * arg is stored untouched and passed on unconverted as the third trackPageEvent argument.
	 */
	public void commitEvent(String pageName, int eventID, Object arg) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.COMMIT_EVENT_3);
					methodItem.setArgs(pageName, eventID, arg);
					queue.put(methodItem);
				}
			}
		}
	}

	public void commitEvent(String pageName, int eventID, Object arg1, Object arg2) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.COMMIT_EVENT_4);
					methodItem.setArgs(pageName, eventID, arg1, arg2);
					queue.put(methodItem);
				}
			}
		}
	}

	public void commitEvent(String pageName, int eventID, Object arg1, Object arg2, Object arg3) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.COMMIT_EVENT_5);
					methodItem.setArgs(pageName, eventID, arg1, arg2, arg3);
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * kvs is stored as a single array in arg6. handleItem forwards it only if it is a String[], so
	 * a null kvs reaches the tracker as a null array.
	 */
	public void commitEvent(String pageName, int eventID, Object arg1, Object arg2, Object arg3, String... kvs) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.COMMIT_EVENT_6);
					methodItem.setArgs(pageName, eventID, arg1, arg2, arg3, kvs);
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * pageKey goes in arg1 and the kvs array in arg2. ENTER_PAGE_2 is dispatched to
	 * eventHandler.enterPage.
	 */
	public void enterPage(String pageKey, String... kvs) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.ENTER_PAGE_2);
					methodItem.setArgs(pageKey, kvs);
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * Same layout as enterPage, tagged LEAVE_PAGE and dispatched to eventHandler.leavePage.
	 */
	public void leavePage(String pageKey, String... kvs) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.LEAVE_PAGE);
					methodItem.setArgs(pageKey, kvs);
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * Same layout as enterPage, tagged DESTROY_PAGE and dispatched to eventHandler.destroyPage.
	 */
	public void destroyPage(String pageKey, String... kvs) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.DESTROY_PAGE);
					methodItem.setArgs(pageKey, kvs);
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * Both strings are stored as given and read back through ValueConverter.toText at dispatch.
	 */
	public void createPage(String pageKey, String page) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.CREATE_PAGE);
					methodItem.setArgs(pageKey, page);
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * No arguments are stored; GO_BACK is dispatched to trackSystemBack.
	 */
	public void goBack() {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.GO_BACK);
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * NULL is stored as arg3 and read back with ValueConverter.toBoolean for the three-argument
	 * trackControl.
	 */
	public void ctrlClicked(String control, String controlName, boolean NULL) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.CTRL_CLICKED_D_3);
					methodItem.setArgs(control, controlName, NULL);
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * At dispatch, selectedIndex goes through toInt and NULL through toBoolean for the
	 * four-argument trackControlSelect.
	 */
	public void itemSelected(String control, String controlName, int selectedIndex, boolean NULL) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.ITEM_SELECTED_D_4);
					methodItem.setArgs(control, controlName, selectedIndex, NULL);
					queue.put(methodItem);
				}
			}
		}
	}

	/**
	 * A null ex is stored as is; at dispatch any arg1 that is not a Throwable becomes a null
	 * Throwable.
	 */
	public void onCaughtException(Throwable ex) {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(EventType.ON_CAUGH_EXCEPTION);
					methodItem.setArgs(ex);
					queue.put(methodItem);
				}
			}
		}
	}

	@Override
	public void handleItem(EventParams methodItem) {
		// A null item fails instanceof and is skipped whole, including the release and the counter
		// reset.
		if (methodItem instanceof EventParams) {
			// Several types here, such as UPDATE_GPS_INFO, TRADE, DOWNLOAD_5 and PUSH_ARRIVE, have
			// no dedicated submit method in this class and arrive only through enqueue.
			switch (methodItem.getEventType()) {
			case UPDATE_USER_ACCOUNT: {
				// A null arg1 leaves the nick alone instead of passing a converted value.
				if (methodItem.getArg1() != null) {
					eventHandler.setUserNick(ValueConverter.toText(methodItem.getArg1()));
				}
			}
				break;
			case UPDATE_GPS_INFO:
				eventHandler.updateGPSInfo(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toDouble(methodItem.getArg2()),
						ValueConverter.toDouble(methodItem.getArg3()));
				break;
			case COMMIT_EVENT_2:
				eventHandler.trackPageEvent(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toInt(methodItem.getArg2()));
				break;
			case COMMIT_EVENT_3:
				eventHandler.trackPageEvent(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toInt(methodItem.getArg2()), methodItem.getArg3());
				break;
			case COMMIT_EVENT_4:
				eventHandler.trackPageEvent(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toInt(methodItem.getArg2()), methodItem.getArg3(),
						methodItem.getArg4());
				break;
			case COMMIT_EVENT_5:
				eventHandler.trackPageEvent(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toInt(methodItem.getArg2()), methodItem.getArg3(),
						methodItem.getArg4(), methodItem.getArg5());
				break;
			case COMMIT_EVENT_6:
				// In the else branch, the (String[]) null cast picks the overload that takes a
				// String[] for the last parameter. The same pattern appears in every kvs case
				// below.
				if (methodItem.getArg6() instanceof String[]) {
					eventHandler.trackPageEvent(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toInt(methodItem.getArg2()), methodItem.getArg3(),
							methodItem.getArg4(), methodItem.getArg5(),
							(String[]) methodItem.getArg6());
				} else {
					eventHandler.trackPageEvent(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toInt(methodItem.getArg2()), methodItem.getArg3(),
							methodItem.getArg4(), methodItem.getArg5(),
							(String[]) null);
				}
				break;
			// The _D_ variants carry no page name, so arg1 is the event id and later args pass on
			// unconverted.
			case COMMIT_EVENT_D_1:
				eventHandler.trackEvent(ValueConverter.toInt(methodItem.getArg1()));
				break;
			case COMMIT_EVENT_D_2:
				eventHandler.trackEvent(ValueConverter.toInt(methodItem.getArg1()),
						methodItem.getArg2());
				break;
			case COMMIT_EVENT_D_3:
				eventHandler.trackEvent(ValueConverter.toInt(methodItem.getArg1()),
						methodItem.getArg2(), methodItem.getArg3());
				break;
			case COMMIT_EVENT_D_4:
				eventHandler.trackEvent(ValueConverter.toInt(methodItem.getArg1()),
						methodItem.getArg2(), methodItem.getArg3(),
						methodItem.getArg4());
				break;
			case COMMIT_EVENT_D_5:
				if (methodItem.getArg5() instanceof String[]) {
					eventHandler.trackEvent(ValueConverter.toInt(methodItem.getArg1()),
							methodItem.getArg2(), methodItem.getArg3(),
							methodItem.getArg4(),
							(String[]) methodItem.getArg5());
				} else {
					eventHandler.trackEvent(ValueConverter.toInt(methodItem.getArg1()),
							methodItem.getArg2(), methodItem.getArg3(),
							methodItem.getArg4(), (String[]) null);
				}
				break;
			// arg1 is read as a long and arg2 as text.
			case TRADE:
				eventHandler.trackTrade(ValueConverter.toLong(methodItem.getArg1()), ValueConverter.toText(methodItem.getArg2()));
				break;
			case ENTER_PAGE_2:
				if (methodItem.getArg2() instanceof String[]) {
					eventHandler.enterPage(ValueConverter.toText(methodItem.getArg1()),
							(String[]) methodItem.getArg2());
				} else {
					eventHandler.enterPage(ValueConverter.toText(methodItem.getArg1()), (String[]) null);
				}
				break;
			case ENTER_PAGE_3:
				if (methodItem.getArg3() instanceof String[]) {
					eventHandler.enterPageInternal(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							(String[]) methodItem.getArg3());
				} else {
					eventHandler.enterPageInternal(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()), (String[]) null);
				}
				break;
			case LEAVE_PAGE:
				if (methodItem.getArg2() instanceof String[]) {
					eventHandler.leavePage(ValueConverter.toText(methodItem.getArg1()),
							(String[]) methodItem.getArg2());
				} else {
					eventHandler.leavePage(ValueConverter.toText(methodItem.getArg1()),
							(String[]) null);
				}
				break;
			case DESTROY_PAGE:
				if (methodItem.getArg2() instanceof String[]) {
					eventHandler.destroyPage(ValueConverter.toText(methodItem.getArg1()),
							(String[]) methodItem.getArg2());
				} else {
					eventHandler.destroyPage(ValueConverter.toText(methodItem.getArg1()),
							(String[]) null);
				}
				break;
			case CREATE_PAGE:
				eventHandler.createPage(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()));
				break;
			case DOWNLOAD_5:
				eventHandler.trackDownload(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()),
						ValueConverter.toLong(methodItem.getArg3()),
						ValueConverter.toLong(methodItem.getArg4()),
						ValueConverter.toBoolean(methodItem.getArg5()));
				break;
			// Differs from DOWNLOAD_5 by two extra text arguments, arg5 and arg6, placed before
			// the boolean, which moves to arg7.
			case DOWNLOAD_7:
				eventHandler.trackDownload(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()),
						ValueConverter.toLong(methodItem.getArg3()),
						ValueConverter.toLong(methodItem.getArg4()),
						ValueConverter.toText(methodItem.getArg5()),
						ValueConverter.toText(methodItem.getArg6()),
						ValueConverter.toBoolean(methodItem.getArg7()));
				break;
			case GO_BACK:
				eventHandler.trackSystemBack();
				break;
			// Q variants carry three text arguments before the boolean; D variants carry two.
			case CTRL_CLICKED_Q_4:
				eventHandler.trackControl(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()), ValueConverter.toText(methodItem.getArg3()),
						ValueConverter.toBoolean(methodItem.getArg4()));
				break;
			case CTRL_CLICKED_Q_5:
				if (methodItem.getArg5() instanceof String[]) {
					eventHandler.trackControl(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toText(methodItem.getArg3()),
							ValueConverter.toBoolean(methodItem.getArg4()),
							(String[]) methodItem.getArg5());
				} else {
					eventHandler.trackControl(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toText(methodItem.getArg3()),
							ValueConverter.toBoolean(methodItem.getArg4()),
							(String[]) null);
				}
				break;
			case CTRL_CLICKED_D_3:
				eventHandler.trackControl(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()),
						ValueConverter.toBoolean(methodItem.getArg3()));
				break;
			case CTRL_CLICKED_D_4:
				if (methodItem.getArg4() instanceof String[]) {
					eventHandler.trackControl(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toBoolean(methodItem.getArg3()),
							(String[]) methodItem.getArg4());
				} else {
					eventHandler.trackControl(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toBoolean(methodItem.getArg3()),
							(String[]) null);
				}
				break;
			// Long clicks go to trackControlInput with the same argument layouts as the matching
			// click types.
			case CTRL_LONG_CLICKED_Q_4:
				eventHandler.trackControlInput(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()),
						ValueConverter.toText(methodItem.getArg3()),
						ValueConverter.toBoolean(methodItem.getArg4()));
				break;
			case CTRL_LONG_CLICKED_Q_5:
				if (methodItem.getArg5() instanceof String[]) {
					eventHandler.trackControlInput(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toText(methodItem.getArg3()),
							ValueConverter.toBoolean(methodItem.getArg4()),
							(String[]) methodItem.getArg5());
				} else {
					eventHandler.trackControlInput(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toText(methodItem.getArg3()),
							ValueConverter.toBoolean(methodItem.getArg4()),
							(String[]) null);
				}
				break;
			case CTRL_LONG_CLICKED_D_3:
				eventHandler.trackControlInput(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()),
						ValueConverter.toBoolean(methodItem.getArg3()));
				break;
			case CTRL_LONG_CLICKED_D_4:
				if (methodItem.getArg4() instanceof String[]) {
					eventHandler.trackControlInput(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toBoolean(methodItem.getArg3()),
							(String[]) methodItem.getArg4());
				} else {
					eventHandler.trackControlInput(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toBoolean(methodItem.getArg3()),
							(String[]) null);
				}
				break;
			// The index is arg4 in the Q variants and arg3 in the D variants.
			case ITEM_SELECTED_Q_5:
				eventHandler.trackControlSelect(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()),
						ValueConverter.toText(methodItem.getArg3()),
						ValueConverter.toInt(methodItem.getArg4()),
						ValueConverter.toBoolean(methodItem.getArg5()));
				break;
			case ITEM_SELECTED_Q_6:
				if (methodItem.getArg6() instanceof String[]) {
					eventHandler.trackControlSelect(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toText(methodItem.getArg3()),
							ValueConverter.toInt(methodItem.getArg4()),
							ValueConverter.toBoolean(methodItem.getArg5()),
							(String[]) methodItem.getArg6());
				} else {
					eventHandler.trackControlSelect(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toText(methodItem.getArg3()),
							ValueConverter.toInt(methodItem.getArg4()),
							ValueConverter.toBoolean(methodItem.getArg5()),
							(String[]) null);
				}
				break;
			case ITEM_SELECTED_D_4:
				eventHandler.trackControlSelect(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()),
						ValueConverter.toInt(methodItem.getArg3()),
						ValueConverter.toBoolean(methodItem.getArg4()));
				break;
			case ITEM_SELECTED_D_5:
				if (methodItem.getArg5() instanceof String[]) {
					eventHandler.trackControlSelect(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toInt(methodItem.getArg3()),
							ValueConverter.toBoolean(methodItem.getArg4()),
							(String[]) methodItem.getArg5());
				} else {
					eventHandler.trackControlSelect(ValueConverter.toText(methodItem.getArg1()),
							ValueConverter.toText(methodItem.getArg2()),
							ValueConverter.toInt(methodItem.getArg3()),
							ValueConverter.toBoolean(methodItem.getArg4()),
							(String[]) null);
				}
				break;
			case PUSH_ARRIVE:
				eventHandler.trackPushArrive(ValueConverter.toText(methodItem.getArg1()));
				break;
			case PUSH_DISPLAY:
				eventHandler.trackPushDisplay(ValueConverter.toText(methodItem.getArg1()));
				break;
			case PUSH_VIEW:
				eventHandler.trackPushView(ValueConverter.toText(methodItem.getArg1()));
				break;
			case SEARCH_KEYWORD:
				eventHandler.trackKeyword(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()));
				break;
			// Falls back to a null Throwable when arg1 is missing or of another type.
			case ON_CAUGH_EXCEPTION:
				if (methodItem.getArg1() instanceof Throwable) {
					eventHandler.reportException((Throwable)(methodItem.getArg1()));
				} else {
					eventHandler.reportException((Throwable)null);
				}
			break;
			case WEIBO_SHARE:
				eventHandler.trackWeiboShare(ValueConverter.toText(methodItem.getArg1()),
						ValueConverter.toText(methodItem.getArg2()));
				break;
			case USER_REGISTER:
				eventHandler.trackLogin(ValueConverter.toText(methodItem.getArg1()));
				break;
			// KEEP_KVS and UNKEEP_KVS share one layout: a text key and an optional String[].
			case KEEP_KVS:
				if (methodItem.getArg2() instanceof String[]) {
					eventHandler.setKeepKeys(ValueConverter.toText(methodItem.getArg1()),
							(String[]) methodItem.getArg2());
				} else {
					eventHandler.setKeepKeys(ValueConverter.toText(methodItem.getArg1()),
							(String[]) null);
				}
				break;
			case UNKEEP_KVS:
				if (methodItem.getArg2() instanceof String[]) {
					eventHandler.removeKeepKeys(ValueConverter.toText(methodItem.getArg1()),
							(String[]) methodItem.getArg2());
				} else {
					eventHandler.removeKeepKeys(ValueConverter.toText(methodItem.getArg1()),
							(String[]) null);
				}
				break;
			// The value in arg2 is passed on without conversion.
			case PUT_KVS:
				eventHandler.setGlobalProperty(ValueConverter.toText(methodItem.getArg1()),
						methodItem.getArg2());
				break;
			// Any stored arguments are ignored; this only changes the tracker's log level to the
			// fixed value passed here.
			case FORCE_UPLOAD:
				eventHandler.setLogLevel(7);
				break;
			// Unknown types are ignored, but the item is still reset and returned to the pool
			// below.
			default:
				break;
			}
			// Resetting before release stops this event's arguments from showing up in the next
			// acquired item.
			methodItem.reset();
			itemPool.release(methodItem);
			// a dispatched item means the queue is moving again
			this.recoverQueueSize = -1;
			this.recoverTimes = 0;
		}
	}

	/** 其他类型的事件：参数同 EventParams.setArgs */
	public void enqueue(EventType type, Object... args) {
		// Covers types without a dedicated method. The argument positions must match what
		// handleItem reads for that type, e.g. TRADE expects a long-convertible arg1 and a text
		// arg2.
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					EventParams methodItem = itemPool.acquire();
					methodItem.setEventType(type);
					// Arguments fill arg1 onward in order, and with none setArgs is not called.
					// With more than seven only the first seven are kept: nine args store args[0]
					// to args[6].
					switch (args.length) {
					case 0: break;
					case 1: methodItem.setArgs(args[0]); break;
					case 2: methodItem.setArgs(args[0], args[1]); break;
					case 3: methodItem.setArgs(args[0], args[1], args[2]); break;
					case 4: methodItem.setArgs(args[0], args[1], args[2], args[3]); break;
					case 5: methodItem.setArgs(args[0], args[1], args[2], args[3], args[4]); break;
					case 6: methodItem.setArgs(args[0], args[1], args[2], args[3], args[4], args[5]); break;
					default: methodItem.setArgs(args[0], args[1], args[2], args[3], args[4], args[5], args[6]); break;
					}
					queue.put(methodItem);
				}
			}
		}
	}

	/** 退出时补交页面事件：进入、离开、销毁 */
	public QueuedEventSubmitter getPageEventCommitter() {
		// The committer is this same object, so stage calls share its queue, pool and shutdown
		// state.
		return this;
	}

	/**
	 * Each stage goes through enterPage, leavePage or destroyPage, so all three are dropped once
	 * the queue is shut down.
	 */
	public void commitFirstStage(String pageKey, String[] kvs) { enterPage(pageKey, kvs); }
	public void commitSecondStage(String pageKey, String[] kvs) { leavePage(pageKey, kvs); }
	public void commitThirdStage(String pageKey, String[] kvs) { destroyPage(pageKey, kvs); }

	/**
	 * Calls made directly on the returned tracker run on the caller's thread, outside the queue
	 * and its shutdown checks.
	 */
	public EventTracker getEventHandler() {
		return this.eventHandler;
	}

	/**
	 * The queue is shut down before its size is read, so the log reports the items left behind at
	 * that moment; with 3 queued events it logs "(Size:3)". After this, every submit method does
	 * nothing.
	 */
	public void dispose() {
		if (!queue.isShutdown()) {
			synchronized (queue) {
				if (!queue.isShutdown()) {
					if (this.queue != null) {
						queue.shutdown();
						int queueSize = queue.size();
						if (queueSize > 0) {
							TBSLogger.error(1, "Buried event is not dispatched.", "(Size:" + queueSize 
								+ ")Please be attention and check(Whether uninitialized).");
						}
					}
				}
			}
		}
	}
}
