/*
 * Robolectric tests that drive ListRichView, and the older android.taobao.listview.ListRichView,
 * through a ListDataLogic backed by a local TaobaoServer api, test.items. That api serves TOTAL
 * names, "item" plus index, in pages of n, starting at nextIndex or at (page - 1) * n, and fails
 * one chosen start index a single time through failOnce. Each test binds a list, an adapter and a
 * logic with page size 5, calls nextPage, then fakes a scroll to the end or a pull-down. waitFor
 * alternates sleeping with idling the main looper until the adapter count reaches the expected
 * value.
 */
package android.taobao.datalogic.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.ListDataSource;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.ViewHolder;
import android.taobao.tutil.TaoApiRequest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TaobaoServer;

@RunWith(RobolectricTestRunner.class)
public class ListRichViewTest {

	/**
	 * The server reports this as totalCount; with page size 5 it means pages of 5, 5 and 2.
	 */
	private static final int TOTAL = 12;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Start indexes whose next request fails once; remove() both checks and clears the entry, so
	 * the retry succeeds.
	 */
	private final Set<Integer> failOnce = new HashSet<Integer>();
	private TaobaoServer server;

	static class Item extends ItemDataObject {
		String name;
	}

	static class Holder extends ViewHolder {
		TextView text;
	}

	/**
	 * Shows each Item's name in the platform's one-line list layout.
	 */
	static class Adapter extends ListBaseAdapter {
		Adapter(Application app) {
			super(app, android.R.layout.simple_list_item_1);
		}

		@Override
		protected ViewHolder view2Holder(View view) {
			Holder holder = new Holder();
			holder.text = (TextView) view.findViewById(android.R.id.text1);
			return holder;
		}

		@Override
		protected void bindView(ViewHolder holder, ItemDataObject data) {
			((Holder) holder).text.setText(((Item) data).name);
		}
	}

	/** reads pages of the server's "test.items" api, as the app's list helpers read theirs */
	class ItemsHelper implements DLConnectorHelper {
		private Parameter parameter;

		@Override
		public void setParameter(Parameter parameter) {
			this.parameter = parameter;
		}

		@Override
		public String getApiUrl() {
			// The data param carries whatever the logic put into the Parameter, which must include
			// the n and page or nextIndex keys that the server handler reads.
			TaoApiRequest request = new TaoApiRequest();
			request.addParam("api", "test.items");
			request.addDataParam(parameter.getParams());
			return request.buildUrl(server.apiUrl());
		}

		@Override
		public Object syncPaser(byte[] data) {
			// A failure reported by the server becomes errorCode and errorMessage instead of
			// items.
			ApiResponse response = new ApiResponse().parseResult(new String(data));
			PageDataObject page = new PageDataObject();
			try {
				if (response.success) {
					// totalNum is what lets the logic stop at 12; a missing key throws
					// JSONException and ends with errorCode -1, with items possibly only partly
					// filled.
					page.totalNum = response.data.getInt("totalCount");
					org.json.JSONArray names = response.data.getJSONArray("items");
					page.items = new ItemDataObject[names.length()];
					for (int i = 0; i < names.length(); i++) {
						Item item = new Item();
						item.name = names.getString(i);
						page.items[i] = item;
					}
				} else {
					page.errorCode = response.errCode;
					page.errorMessage = response.errInfo;
				}
			} catch (JSONException e) {
				page.errorCode = "-1";
			}
			return page;
		}
	}

	@Before
	public void startServer() throws Exception {
		server = new TaobaoServer(0);
		// The handler reads the request's parameters and either returns the data object or throws
		// Fail to send an error back.
		server.register("test.items", request -> {
			int n = Integer.parseInt(request.get("n"));
			// nextIndex wins when present; otherwise page is 1-based, so page 3 with n 5 starts at
			// 10.
			int from = request.get("nextIndex") != null ? Integer.parseInt(request.get("nextIndex"))
					: (Integer.parseInt(request.get("page")) - 1) * n;
			// Only the first request at that index fails; later ones go through.
			if (failOnce.remove(from)) {
				throw new TaobaoServer.Fail("FAIL_BIZ_BUSY", "busy");
			}
			JSONArray items = new JSONArray();
			// Math.min clips the last page: starting at 10 with n 5 yields only item10 and item11.
			for (int i = from; i < Math.min(from + n, TOTAL); i++) {
				items.add("item" + i);
			}
			JSONObject data = new JSONObject();
			data.put("totalCount", TOTAL);
			data.put("items", items);
			return data;
		});
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Up to 250 rounds of 20 ms sleep plus a main-looper idle, about 5 s in all. The final sleep
	 * and idle let any extra load land before the assert, so an overshoot past count is caught as
	 * well.
	 */
	private void waitFor(Adapter adapter, int count) throws InterruptedException {
		for (int i = 0; i < 250 && adapter.getCount() != count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count, adapter.getCount());
	}

	private void scrollToEnd(ListRichView list) {
		// Reports first visible 0 with as many visible as total, so the last item is on screen,
		// which is the list's cue to load the next page.
		list.onScroll(list, 0, list.getCount(), list.getCount());
	}

	private ListDataLogic bind(ListRichView list, Adapter adapter, int pType) {
		ListDataLogic logic = new ListDataLogic(adapter, new ListDataSource(new ItemsHelper(), app), pType, null);
		// Page size 5 against 12 items takes three loads to reach the end.
		logic.setPageSize(5);
		list.bindDataLogic(logic);
		return logic;
	}

	@Test
	public void loadsPageByPageUntilTheTotalByPageAndByIndex() throws Exception {
		// The logic runs in both paging modes; the server handler accepts both nextIndex and page.
		for (int pType : new int[] { 2, 1 }) {
			ListRichView list = new ListRichView(app);
			Adapter adapter = new Adapter(app);
			ListDataLogic logic = bind(list, adapter, pType);
			logic.setParameter(new Parameter());
			logic.nextPage();
			waitFor(adapter, 5);
			scrollToEnd(list);
			waitFor(adapter, 10);
			scrollToEnd(list);
			waitFor(adapter, 12);
			// Scrolling after the last item must add nothing, since totalCount 12 has been
			// reached.
			scrollToEnd(list);
			waitFor(adapter, 12);
			assertEquals("item11", ((Item) logic.getItem(11)).name);
			assertEquals(TOTAL, logic.getTotalCount());
		}
	}

	@Test
	public void aFailedPageShowsTheFailureAndLoadsOnRetry() throws Exception {
		ListRichView list = new ListRichView(app);
		Adapter adapter = new Adapter(app);
		ListDataLogic logic = bind(list, adapter, 2);
		logic.setParameter(new Parameter());
		// The second page, start index 5, fails on its first request.
		failOnce.add(5);
		logic.nextPage();
		waitFor(adapter, 5);
		scrollToEnd(list);
		// The failed load leaves 5 items and shows the failure tip.
		waitFor(adapter, 5);
		assertEquals(View.VISIBLE, list.myTip.getVisibility());
		assertEquals("加载失败", list.myTextTip.getText().toString());

		// Scrolling to the end again retries the same page, which now succeeds and hides the tip.
		scrollToEnd(list);
		waitFor(adapter, 10);
		assertEquals(View.GONE, list.myTip.getVisibility());
	}

	@Test
	public void pullingDownReloadsFromTheFirstPage() throws Exception {
		final ListRichView list = new ListRichView(app);
		final Adapter adapter = new Adapter(app);
		list.enableDownRefresh(true, new ColorDrawable(), new ProgressBar(app), new ColorDrawable());
		final ListDataLogic logic = bind(list, adapter, 2);
		final Parameter parameter = new Parameter();
		// The refresh restarts loading with the same Parameter; the asserts below expect it to
		// begin from the first page.
		list.setonRefreshListener(new DownRefreshControler.OnRefreshListener() {
			@Override
			public void onRefresh() {
				logic.setParameter(parameter);
				logic.nextPage();
			}
		});
		logic.setParameter(parameter);
		logic.nextPage();
		waitFor(adapter, 5);
		scrollToEnd(list);
		waitFor(adapter, 10);

		// Puts the reported scroll position at the top of the list before the pull.
		list.onScroll(list, 0, 3, list.getCount());
		pullDown(list);
		// After the reload the list holds only the first page again, not 15 items.
		waitFor(adapter, 5);
		assertEquals("item0", ((Item) logic.getItem(0)).name);
	}

	private static void pullDown(android.widget.ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down, a small move, then a 3000 px drag and release, far past a normal pull distance.
		for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 10 },
				{ MotionEvent.ACTION_MOVE, 3000 }, { MotionEvent.ACTION_UP, 3000 } }) {
			// The arguments are downTime, eventTime, action, x, y and meta state; x stays 10 and y
			// takes the move value.
			list.onTouchEvent(MotionEvent.obtain(t, t, move[0], 10, move[1], 0));
		}
	}

	@Test
	public void theOlderListViewLoadsAndRefreshesThroughItsOwnNames() throws Exception {
		// Same flow through the older ListRichView, which has its own OnRefreshListener and takes
		// a StateListener when it binds the logic.
		final android.taobao.listview.ListRichView list = new android.taobao.listview.ListRichView(app);
		final Adapter adapter = new Adapter(app);
		final ListDataLogic logic = new ListDataLogic(adapter, new ListDataSource(new ItemsHelper(), app), 2, null);
		logic.setPageSize(5);
		final List<String> states = new ArrayList<String>();
		list.enableDownRefresh(true, new ColorDrawable(), new ProgressBar(app));
		list.bindDataLogic(logic, new StateListenerAdapter(states));
		final Parameter parameter = new Parameter();
		list.setonRefreshListener(new android.taobao.listview.ListRichView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				logic.setParameter(parameter);
				logic.nextPage();
			}
		});
		logic.setParameter(parameter);
		logic.nextPage();
		waitFor(adapter, 5);
		list.onScroll(list, 0, list.getCount(), list.getCount());
		waitFor(adapter, 10);
		// Only dataReceived is checked; other state names may appear too.
		assertTrue(states.contains("dataReceived"));

		list.onScroll(list, 0, 3, list.getCount());
		pullDown(list);
		waitFor(adapter, 5);
	}

	/**
	 * Records each state callback by name in the shared list and ignores needUpdateSelection.
	 */
	static class StateListenerAdapter implements android.taobao.datalogic.StateListener {
		private final List<String> states;

		StateListenerAdapter(List<String> states) {
			this.states = states;
		}

		public void startReceive() { states.add("startReceive"); }
		public void dataReceived() { states.add("dataReceived"); }
		public void error(String code, String msg) { states.add("error"); }
		public void loadFinish() { states.add("loadFinish"); }
		public void needUpdateSelection(int shift, int dir, int oldTail) { }
	}
}
