/*
 * Checks the page manager over the ViewFlipper it puts into the parent. Pages come from the
 * factory, forward switches stack them, and back pops until one page is left. Each change reaches
 * the listener and the pages' visible and invisible hooks in a fixed order.
 */
package android.taobao.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageFlipperManagerTest {

	/**
	 * Shared by the pages and the change listener, so its order shows how their calls interleave.
	 */
	private final List<String> events = new ArrayList<String>();

	/** a page that tells what happens to it */
	private class Page extends TBPage {
		private final String name;
		private final FrameLayout root;

		Page(Application context, String name) {
			this.name = name;
			root = new FrameLayout(context);
		}

		public String getPageName() {
			return name;
		}

		public ViewGroup getPageRootView() {
			return root;
		}

		public void onNewBundle(Bundle bundle) {
			events.add(name + " gets " + bundle.getString("id"));
		}

		public void onVisible() {
			events.add(name + " visible");
		}

		public void onInvisible() {
			events.add(name + " invisible");
		}

		public void destroy() {
		}
	}

	private ViewFlipper flipper;

	/** the slide in, as the frames at its start and a second later draw it; then the looper */
	private void flip() {
		Animation slide = flipper.getInAnimation();
		long now = AnimationUtils.currentAnimationTimeMillis();
		slide.getTransformation(now, new Transformation());
		slide.getTransformation(now + 1000, new Transformation());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pagesFromTheFactoryAreSwitchedKeptOnTheBackStackAndEachSwitchIsHeard() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		PageFlipperManager pages = new PageFlipperManager(activity.getApplication(), parent, new IPageFactory() {
			public TBPage createPage(Application context, String pageName, Bundle bundle) {
				return new Page(context, pageName);
			}
		}, new IPageChangeListener() {
			public void onPageChange(String from, String to) {
				events.add(from + " > " + to);
			}
		});

		// The manager's flipper is the parent's first child, and flip needs it to reach the in
		// animation.
		flipper = (ViewFlipper) parent.getChildAt(0);
		// The first switch has no page to leave, so it adds only 'list visible' and no change
		// event.
		pages.switchPage("list", IPageManager.PAGE_DIRECT.FORWARD, null);
		pages.switchPage("detail", IPageManager.PAGE_DIRECT.FORWARD, null);
		flip();
		assertEquals("detail", pages.current().getPageName());
		assertTrue(pages.back());
		flip();
		assertEquals("list", pages.current().getPageName());
		// With only list left, back is expected to refuse.
		assertFalse(pages.back());

		Bundle bundle = new Bundle();
		bundle.putString("id", "42");
		pages.switchPage("list", IPageManager.PAGE_DIRECT.FORWARD, bundle);
		assertEquals(2, pages.count());
		// Trace: each flip logs 'from > to', then the old page's invisible, then the new page's
		// visible. The final switch to list delivers the bundle between two 'list visible' events
		// and logs no change event.
		assertEquals("[list visible, list > detail, list invisible, detail visible, detail > list, detail invisible, "
				+ "list visible, list gets 42, list visible]", events.toString());
	}
}
