/*
 * Keeps a windowed, paged list of items for a ListBaseAdapter, loading pages on a worker task and
 * applying them on the main thread. nextPage and prePage advance requestToken and start a
 * PageLoader. The loader asks the ParameterBuilder for the next or previous page's Parameter,
 * loads it from the DataSource and posts the page to a main-looper handler along with its token
 * and direction. handleMessage ignores messages whose token is no longer current. Otherwise it
 * adds the page to items and cachedPages at the matching end, evicting a page from the other end
 * once maxCachedPages pages are held. The idle flag lets only one load run at a time.
 */
package android.taobao.datalogic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.dataservice.BusinessStateListener;
import android.taobao.imagebinder.ImageBinder;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import java.util.ArrayList;

public class ListDataLogic implements Handler.Callback {
    /**
     * Flat list of the items of every page in cachedPages, in page order; it is handed to each
     * adapter through setDataList, changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<ItemDataObject> items;
    private ParameterBuilder paramBuilder;
    private DataSource dataSource;
    private final int initialToken = 1;
    /**
     * Raised before each load starts and on reset; a loader's page is applied only if its token
     * still equals this, so loads started before a reset or a newer request are dropped.
     */
    private int requestToken = 0;
    private SafeHandler handler;
    /**
     * Items dropped from the front by eviction, reported by getOffset: evicting a 10-item front
     * page adds 10, and loading a previous 10-item page takes 10 away, clamped at 0.
     */
    private int offset;
    /**
     * False from the start of a load until handleMessage is done with its result; nextPage and
     * prePage start nothing while it is false.
     */
    private boolean idle = true;
    private ListBaseAdapter adapter;
    private ImageBinder imageBinder;
    private boolean reachedEnd = false;
    private boolean reachedStart = true;
    private StateListener listener;
    private BusinessStateListener businessListener;
    /**
     * Pages whose items are now in items, first to last; its size decides eviction against
     * maxCachedPages and, at 0 or 1, when the business listener hears of failure or success.
     */
    private ArrayList<PageDataObject> cachedPages;
    private int maxCachedPages = 50;

    public ListDataLogic(ListBaseAdapter adapter, DataSource ds,
            ParameterBuilder b, ImageBinder iBinder) {
        this.paramBuilder = b;
        this.adapter = adapter;
        this.dataSource = ds;
        this.imageBinder = iBinder;
        items = new ArrayList<ItemDataObject>();
        // Built on the main looper, so handleMessage runs on the main thread whichever thread
        // creates this object.
        handler = new SafeHandler(Looper.getMainLooper(), this);
        cachedPages = new ArrayList<PageDataObject>();
        if (adapter != null) {
            adapter.setDataList(items);
            adapter.setImgBinder(iBinder);
        }
        offset = 0;
    }

    /**
     * @param pType
     *            2 means page type - PageParamBuilder, 1 means index type -
     *            IndexParamBuilder, 3 means id type -
     *            IdPageParamBuilder.
     */
    public ListDataLogic(ListBaseAdapter adapter, DataSource ds, int pType,
            ImageBinder iBinder) {
        // Chains with a null builder, then picks one by pType; any other value leaves paramBuilder
        // null.
        this(adapter, ds, (ParameterBuilder) null, iBinder);
        if (2 == pType) {
            paramBuilder = new PageParamBuilder();
        } else if (1 == pType) {
            paramBuilder = new IndexParamBuilder();
        } else if (3 == pType) {
            paramBuilder = new IdPageParamBuilder();
        }
    }

    /**
     * get the current item count
     */
    public int getItemCount() {
        return items.size();
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    public void setBusinessListener(BusinessStateListener businessListener) {
        this.businessListener = businessListener;
    }

    public void setAdapter(ListBaseAdapter adapter) {
        // The binder is shared with the new adapter, so images held for the old one are released
        // first.
        if (imageBinder != null) {
            imageBinder.releaseAll();
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setDataList(items);
            adapter.setImgBinder(this.imageBinder);
        } else {
            TaoLog.e("ListDataLogic", "set a null adapter？");
        }
    }

    public ListBaseAdapter getAdapter() {
        return adapter;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalCount() {
        return paramBuilder.getTotalCount();
    }

    public void reset() {
        // Only the main thread may reset, since this clears the list the adapter shows; other
        // threads get CalledFromWrongThreadException.
        if (Thread.currentThread().getId() != Looper.getMainLooper()
                .getThread().getId()) {
            throw new CalledFromWrongThreadException();
        }

        offset = 0;
        reachedEnd = false;
        idle = true;
        // Advancing the token makes any loader still running post a message that handleMessage
        // ignores.
        requestToken++;
        items.clear();
        cachedPages.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (imageBinder != null) {
            imageBinder.releaseAll();
        }
        // The builder and data source are cleared after the list, so the builder's page position
        // starts over for the next load.
        paramBuilder.reset();
        dataSource.clear();
    }

    public void stopImageLoading() {
        if (this.imageBinder != null) {
            this.imageBinder.releaseDrawables();
        }
    }

    public void nextPage() {
        // A load starts only when the end is not reached and none is running; at the end,
        // loadFinish is reported again instead.
        if (!reachedEnd && idle) {
            TaoLog.logd("ListDataLogic", "nextPage start");
            idle = false;
            // The token is raised before the loader is built, so the loader carries the new
            // current value; direction 0 means next page.
            new SingleTask(new PageLoader(++requestToken, 0), 1).start();
            if (listener != null) {
                listener.startReceive();
            }
        } else if (reachedEnd) {
            if (listener != null) {
                listener.loadFinish();
            }
        }
    }

    public void prePage() {
        if (!reachedStart && idle) {
            TaoLog.logd("ListDataLogic", "prePage start");
            idle = false;
            // Direction 1 loads the page before the first one held; nothing is reported when the
            // start is reached or a load is running.
            new SingleTask(new PageLoader(++requestToken, 1), 1).start();
            if (listener != null) {
                listener.startReceive();
            }
        }
    }

    public void setParameter(Parameter p) {
        paramBuilder.setParameter(p);
        // Resetting right after setting the new parameter drops pages of the old query; like
        // reset, this needs the main thread.
        reset();
    }

    public void setPageSize(int s) {
        paramBuilder.setPageSize(s);
    }

    public int getPageSize() {
        return paramBuilder.getPageSize();
    }

    public void pauseImageLoading() {
        if (this.imageBinder != null) {
            imageBinder.pause();
        }
    }

    public void resumeImageLoading() {
        if (this.imageBinder != null) {
            imageBinder.resume();
        }
    }

    public void destroy() {
        // reset runs first, so this needs the main thread and cancels any load in flight.
        this.reset();
        if (adapter != null) {
            adapter.destroy();
        }
        if (imageBinder != null) {
            imageBinder.releaseAll();
            imageBinder.destroy();
            // With the binder gone, the pause, resume and stop image calls do nothing.
            imageBinder = null;
        }
    }
    
    public ItemDataObject getItem(int position){
    	ItemDataObject itemDataObject = null;
    	// An out-of-range position is caught and gives null instead of throwing.
    	try{
    		itemDataObject = items.get(position);
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	return itemDataObject;
    }
    
    public void removeItem(int position){
    	try {
	    	// Changes items only, not the pages in cachedPages; a bad index is caught and the
	    	// adapter is not notified.
	    	items.remove(position);
	    	if(adapter != null){
	    		adapter.notifyDataSetChanged();
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void removeItemData(ItemDataObject itemDataObject){
    	// Removes the first equal element if present; the adapter is notified even when nothing
    	// was removed.
    	items.remove(itemDataObject);
    	if(adapter != null){
    		adapter.notifyDataSetChanged();
    	}
    }
    
    public void insertItem(int position, ItemDataObject itemDataObject){
    	try {
    		// position must lie from 0 to the item count; otherwise the exception is caught and
    		// nothing changes.
    		items.add(position, itemDataObject);
    		if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    // the names the list views and providers use for the methods above
    public int getPreCacheItemNum() { return getOffset(); }
    public int getTotalNum() { return getTotalCount(); }
    public void pauseImgDl() { pauseImageLoading(); }
    public void resumeImgDl() { resumeImageLoading(); }
    public void a(ListBaseAdapter adapter) { setAdapter(adapter); }
    public void a(BusinessStateListener listener) { setBusinessListener(listener); }
    public void a(Parameter p) { setParameter(p); }
    public void a(int s) { setPageSize(s); }
    public ItemDataObject b(int position) { return getItem(position); }
    public void e() { reset(); }
    public void g() { nextPage(); }
    // the lists call it when their screen stops: the pictures are let go, DrawableProxy loads them again when drawn
    public void start() { stopImageLoading(); }

    /**
     * Worker body of one load; token is the requestToken at start and loadNext the direction: 0
     * next, 1 previous, any other value the first page, which handleMessage treats as a reload of
     * the whole list.
     */
    class PageLoader implements Runnable {
        private int token;
        private int loadNext;

        public PageLoader(int t, int ln) {
            token = t;
            loadNext = ln;
        }

        public void run() {
            Parameter p = null;
            if (loadNext == 0) {
                p = paramBuilder.nextParameter();
            } else if (loadNext == 1) {
                p = paramBuilder.previousParameter();
            } else {
                p = paramBuilder.firstParameter();
            }
            // A null result is still posted, and handleMessage reports it as a timeout.
            PageDataObject object = (PageDataObject) dataSource.load(p);
            if (object != null) {
                // merge moves values from the alternate fields into the ones read below.
                object.merge();
            }
            PageDataObject left = null;
            Parameter removeP = null;
            // The token and cachedPages are read under the outer instance's lock, since this runs
            // off the main thread.
            synchronized (ListDataLogic.this) {
                // For a stale token nothing is filtered or chosen for saving, but the message is
                // still sent and handleMessage drops it.
                if (token == requestToken) {
                    if (object != null && object.items != null) {
                        TaoLog.logd("ListDataLogic", "ItemDownloader getData success");
                        // Null entries are dropped so every count taken from items.length matches
                        // what is added to the list, e.g. [A, null, B] becomes [A, B].
                        ArrayList<ItemDataObject> filterNullData = new ArrayList<ItemDataObject>(object.items.length);
                        for (ItemDataObject data : object.items) {
                            if (data != null) {
                                filterNullData.add(data);
                            }
                        }
                        object.items = filterNullData.toArray(new ItemDataObject[filterNullData.size()]);
                        // reloadCount 0 marks a fresh page; handleMessage raises it when it
                        // re-posts the page after an eviction.
                        object.reloadCount = 0;
                        // With the cache full, handleMessage will evict the far page: the first
                        // when loading forward, the last when loading back. That page and the
                        // builder's parameter for it are taken here, before the builder's window
                        // moves, so the page can be saved.
                        if (cachedPages.size() >= maxCachedPages) {
                            TaoLog.logd("ListDataLogic", "ItemDownloader need to cache");
                            if (loadNext == 0) {
                                left = cachedPages.get(0);
                                removeP = paramBuilder.currentFirstParameter();
                            } else {
                                left = cachedPages.get(cachedPages.size() - 1);
                                removeP = paramBuilder.currentLastParameter();
                            }
                        }
                    }
                }
            }
            // arg1 carries the token and arg2 the direction, which handleMessage checks before
            // touching any state.
            Message m = Message.obtain();
            m.what = 1; // page loaded
            m.obj = object;
            m.arg1 = token;
            m.arg2 = loadNext;
            handler.sendMessage(m);
            // Saving happens after the message is sent, on this thread; the cached flag lets each
            // page object be saved only once.
            if (left != null && removeP != null && !left.cached) {
                left.cached = true;
                dataSource.save(removeP, left);
            }
        }
    }

    /**
     * A null page or null items is handled as an empty or failed load; otherwise arg2 picks
     * prepend, append or full reload.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Messages from a load started before the latest reset or request are ignored.
            if (msg.arg1 == requestToken) {
                // we should accept this message
                PageDataObject pageData = (PageDataObject) msg.obj;
                if ((pageData == null) || (pageData.items == null)) {
                    this.idle = true;
                    // A null page or a zero total stops further nextPage loads; a non-zero total
                    // with no items is an error and leaves nextPage free to try again.
                    if (pageData == null || pageData.totalNum == 0) {
                        reachedEnd = true;
                    }
                    // A zero total with no items is an empty result, reported as received and
                    // finished rather than as an error.
                    if (pageData != null && pageData.totalNum == 0) {
                        if (listener != null) {
                            listener.dataReceived();
                            listener.loadFinish();
                        }
                        if (businessListener != null && cachedPages.size() == 1) {
                            businessListener.onBusinessSuccess(null, null, null);
                        }
                        return true;
                    }

                    if (listener != null) {
                        // A null page, where the data source returned nothing, is reported as code
                        // -2 with message timeout.
                        if (pageData == null) {
                            listener.error(String.valueOf(-2), "timeout");
                        } else {
                            listener.error(pageData.errorCode,
                                    pageData.errorMessage);
                        }
                    }
                    // The business listener hears of failure only while no page is loaded.
                    if (businessListener != null && cachedPages.size() == 0) {
                        businessListener.onBusinessFail(null, null, null);
                    }
                    return true;
                } else {
                    if (msg.arg2 == 1) {
                        // removeFirstPage moves the builder's window back one page; when it
                        // refuses, as at the first page, the load is reported as an error.
                        if (paramBuilder.removeFirstPage(pageData)) {
                            // Full cache: the last page leaves the builder, cachedPages and the
                            // tail of items before the new page goes in front.
                            if (cachedPages.size() >= maxCachedPages) {
                                PageDataObject tmp = cachedPages
                                        .get(cachedPages.size() - 1);
                                paramBuilder.removeLastPage(tmp);
                                cachedPages.remove(cachedPages.size() - 1);
                                for (int i = 0; i < tmp.items.length; i++) {
                                    items.remove(items.size() - 1);
                                }
                            }
                            cachedPages.add(0, pageData);
                            // Inserting at 0 from the page's last item backwards keeps page order:
                            // [A, B, C] inserts C, then B, then A, giving A, B, C ahead of the old
                            // items.
                            for (int i = 0; i < pageData.items.length; i++) {
                                items.add(0, pageData.items[pageData.items.length
                                        - i - 1]);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            offset -= pageData.items.length;
                            if (offset < 0)
                                offset = 0;

                            if (listener != null) {
                                // Existing items moved down by the page length; the listener gets
                                // that shift with direction 1.
                                listener.needUpdateSelection(
                                        pageData.items.length, 1,
                                        pageData.items.length);
                            }
                            this.idle = true;
                            if (listener != null) {
                                listener.dataReceived();
                            }
                            if (paramBuilder.isFirstPage()) {
                                TaoLog.logd("ListDataLogic", "reach beginning");
                                reachedStart = true;
                            } else {
                                reachedStart = false;
                            }
                            // Evicting the last page can reopen the end, so reachedEnd is cleared
                            // when the builder is no longer on its last page.
                            if (!paramBuilder.isLastPage()) {
                                reachedEnd = false;
                            }
                        } else {
                            this.idle = true;
                            if (listener != null) {
                                listener.error(pageData.errorCode,
                                        pageData.errorMessage);
                            }
                        }
                    } else if (msg.arg2 == 0) {
                        // A nonzero reloadCount marks this page's own re-post after an eviction;
                        // the builder took the page already, so the short-circuit skips
                        // appendPage.
                        if (pageData.reloadCount != 0
                                || paramBuilder.appendPage(pageData)) {
                            // Full cache: the first page leaves the builder, cachedPages and the
                            // front of items, the listener is told positions moved up by its
                            // length, and offset grows by it.
                            if (cachedPages.size() >= maxCachedPages) {
                                TaoLog.logd("ListDataLogic", "remove pre page");
                                PageDataObject tmp = cachedPages.get(0);
                                paramBuilder.prependPage(tmp);
                                cachedPages.remove(0);
                                for (int i = 0; i < tmp.items.length; i++) {
                                    items.remove(0);
                                }
                                if (listener != null) {
                                    listener.needUpdateSelection(
                                            -tmp.items.length, 0,
                                            items.size() - 1);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                                if (offset < 0)
                                    offset = 0;
                                offset = offset + tmp.items.length;

                                // The page is re-posted rather than added now; Message.obtain(msg)
                                // copies what, obj, arg1 and arg2, so the token still matches and
                                // the next pass appends it below the limit, with idle still false.
                                // E.g. 50 pages of 10: evict to 49 pages and 490 items, then
                                // re-post to 50 and 500.
                                pageData.reloadCount++;
                                Message msg1 = Message.obtain(msg);
                                handler.sendMessage(msg1);
                                return true;
                            } else {
                                cachedPages.add(pageData);
                                for (int i = 0; i < pageData.items.length; i++) {
                                    items.add(pageData.items[i]);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                this.idle = true;
                                if (listener != null) {
                                    listener.dataReceived();
                                }
                                // Success reaches the business listener only for the first page
                                // held.
                                if (businessListener != null
                                        && cachedPages.size() == 1) {
                                    businessListener.onBusinessSuccess(null,
                                            null, null);
                                }
                                // Once the builder is past its first page, prePage may run;
                                // reachedStart is not set true here.
                                if (paramBuilder.isFirstPage() == false) {
                                    TaoLog.logd("ListDataLogic", "reach beginning");
                                    reachedStart = false;
                                }
                                if (paramBuilder.isLastPage()) {
                                    TaoLog.logd("ListDataLogic", "reach end");
                                    reachedEnd = true;
                                    if (listener != null) {
                                        listener.loadFinish();
                                    }
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    reachedEnd = false;
                                }
                            }
                        } else {
                            // appendPage refused, e.g. the builder already at its last page:
                            // reported as an error and, when nothing is loaded, as a business
                            // failure.
                            this.idle = true;
                            if (listener != null) {
                                listener.error(pageData.errorCode,
                                        pageData.errorMessage);
                            }
                            if (businessListener != null
                                    && cachedPages.size() == 0) {
                                businessListener.onBusinessFail(null, null, null);
                            }
                        }
                    } else {
                        // reset
                        offset = 0;
                        reachedEnd = false;
                        items.clear();
                        cachedPages.clear();
                        if (imageBinder != null) {
                            imageBinder.releaseAll();
                        }
                        paramBuilder.reset();
                        dataSource.clear();
                        // Same clearing as reset() but requestToken is left alone so this message
                        // stays current; the page then goes to the freshly reset builder as its
                        // only page.
                        if (paramBuilder.appendPage(pageData)) {
                            cachedPages.add(pageData);
                            for (int i = 0; i < pageData.items.length; i++) {
                                items.add(pageData.items[i]);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            this.idle = true;
                            if (listener != null) {
                                listener.dataReceived();
                            }
                            if (businessListener != null
                                    && cachedPages.size() == 1) {
                                businessListener.onBusinessSuccess(null, null,
                                        null);
                            }
                            if (paramBuilder.isFirstPage() == false) {
                                TaoLog.logd("ListDataLogic", "reach beginning");
                                reachedStart = false;
                            }
                            if (paramBuilder.isLastPage()) {
                                TaoLog.logd("ListDataLogic", "reach end");
                                reachedEnd = true;
                                if (listener != null) {
                                    listener.loadFinish();
                                }
                            } else {
                                reachedEnd = false;
                            }
                        } else {
                            this.idle = true;
                            if (listener != null) {
                                listener.error(pageData.errorCode,
                                        pageData.errorMessage);
                            }
                            if (businessListener != null
                                    && cachedPages.size() == 0) {
                                businessListener.onBusinessFail(null, null, null);
                            }
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
        return false;
    }
}
