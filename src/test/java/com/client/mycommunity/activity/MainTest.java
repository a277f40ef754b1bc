/*
 * Robolectric tests for the Main activity against the test site. Before each test the notice feed,
 * the image feed and two PNGs are written to the site folder, and the image memory cache is
 * cleared. Tests poll the app's background work with waitFor. They check the banner pager and
 * cursor, the notice flipper, the entry buttons, timed scrolling across pause and resume, and the
 * double-back exit.
 */
package com.client.mycommunity.activity;

import static com.client.mycommunity.TestSite.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.client.mycommunity.TestSite;
import com.client.mycommunity.cache.MeCacheMemory;
import com.client.mycommunity.components.CursorView;
import com.client.mycommunity.util.Constant;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Site paths of the two feeds; TestSite stores them as files under the same relative names.
	 */
	private static final String NOTICES = "plus/list.php?tid=158";
	private static final String IMAGES = "plus/list.php?tid=163";

	@Before
	public void writeSite() throws Exception {
		TestSite.start();
		// Three entries with the middle one null, so two notice lines are expected.
		TestSite.write(NOTICES, "{\"notice\":[{\"href\":\"/a/1.html\",\"title\":\"停水通知\"},null,"
				+ "{\"href\":\"/a/2.html\",\"title\":\"缴费提醒\"}]}");
		TestSite.write(IMAGES, "<?xml version=\"1.0\" encoding=\"GB2312\"?><images>"
				+ "<image src=\"img/1.png\" href=\"/a/1.html\"/><image src=\"img/2.png\" href=\"/a/2.html\"/></images>");
		// Distinct widths, 8 and 6, let a test tell which image reached which page.
		TestSite.write("img/1.png", TestSite.png(8, 4));
		TestSite.write("img/2.png", TestSite.png(6, 3));
		// Cleared so images loaded by an earlier test cannot satisfy this one from memory.
		MeCacheMemory.getInstance().clearAll();
	}

	/**
	 * Returns the banner once both feed images fill its adapter; otherwise waitFor fails after 200
	 * polls of 25 ms, about five seconds.
	 */
	private static ViewPager bannerWithPages(Main main) throws Exception {
		final ViewPager pager = (ViewPager) main.findViewById(R.id.autoscrollviewpager);
		waitFor(() -> pager.getAdapter().getCount() == 2);
		return pager;
	}

	@Test
	public void bannerShowsEachImageOfTheFeedWithACursorMark() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		final ViewPager pager = bannerWithPages(main);
		// Pages become children only once instantiated, and their images arrive asynchronously, so
		// both conditions are polled together.
		waitFor(() -> pager.getChildCount() == 2
				&& ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		// Width 8 identifies img/1.png, so the first page shows the first feed image.
		assertEquals(8, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		CursorView cursor = (CursorView) main.findViewById(R.id.currorview);
		cursor.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
		// two marks of 20 with 10 between them
		assertEquals(50, cursor.getMeasuredWidth());
		// Cursor pages count from 1 while the pager counts from 0.
		assertEquals(1, cursor.getPage());
	}

	@Test
	public void noticesFillTheFlipperAndOpenTheirPages() throws Exception {
		Main main = Robolectric.setupActivity(Main.class);
		final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_viewflipper);
		// the null entry is skipped
		waitFor(() -> flipper.getChildCount() == 2);
		TextView first = (TextView) flipper.getChildAt(0);
		assertEquals("停水通知", first.getText().toString());
		assertEquals(main.getResources().getColor(R.color.gray), first.getCurrentTextColor());
		assertEquals(Gravity.CENTER, first.getGravity());
		first.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// The href starts with a slash and the expected address has a doubled one, so the base it
		// is joined to must end in a slash.
		assertEquals("http://community.example//a/1.html", next.getStringExtra("url"));
	}

	@Test
	public void feedErrorsLeaveTheirViewsEmpty() throws Exception {
		// Overrides the feeds written in setUp before the activity starts.
		TestSite.write(NOTICES, "{\"notice\":[{\"href\":\"/a/1.html\",\"title\":\"停水通知\"},{\"href\":\"/a/2.html\"}]}");
		TestSite.write(IMAGES, "<images><image src=");
		Main main = Robolectric.setupActivity(Main.class);
		// Calling run directly performs each thread's work on the test thread, so nothing needs
		// polling; idling the main looper then processes whatever it posted.
		main.new NoticeThread().run();
		main.new ImageThread().run();
		ShadowLooper.idleMainLooper();
		// an entry without title drops the whole list; a broken image feed adds no page
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.main_viewflipper)).getChildCount());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.autoscrollviewpager)).getAdapter().getCount());
	}

	@Test
	public void eachEntryOpensItsPage() {
		Main main = Robolectric.setupActivity(Main.class);
		int[] ids = { R.id.user_center, R.id.public_service, R.id.community_district, R.id.community_service,
				R.id.online_communication, R.id.community_housekeeper, R.id.community_forum, R.id.discount,
				R.id.map, R.id.more };
		String[] urls = { Constant.user_center, Constant.public_service, Constant.community_district,
				Constant.community_service, Constant.online_communication, Constant.community_housekeeper,
				Constant.community_forum, Constant.discount, Constant.map, Constant.more };
		// Each entry button must start WebViewActivity with its Constant address in the url extra;
		// getNextStartedActivity consumes one intent per click, keeping the pairs aligned.
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(urls[i], next.getStringExtra("url"));
		}
	}

	@Test
	public void bannerAdvancesEveryThreeSecondsAndWrapsWhileResumed() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		ViewPager pager = bannerWithPages(main);
		CursorView cursor = (CursorView) main.findViewById(R.id.currorview);
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_viewflipper);
		// After 3 seconds the pager moves from item 0 to 1 and the cursor from page 1 to 2; 3 more
		// seconds wrap both back, since there are only two pages.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, cursor.getPage());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(1, cursor.getPage());

		// Pausing must stop the flipper and the banner: six idle seconds, two intervals, leave the
		// item at 0.
		controller.pause();
		assertFalse(flipper.isFlipping());
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(0, pager.getCurrentItem());
		// Resuming restarts both, and the next interval advances the banner again.
		controller.resume();
		assertTrue(flipper.isFlipping());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		Main main = Robolectric.setupActivity(Main.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The menu key must be consumed too, without arming exit, since the back press that
		// follows does not finish.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// after two seconds the first press no longer counts
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// This press only re-arms exit, so the next one, with no time advanced, finishes.
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
