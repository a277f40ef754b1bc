/*
 * Robolectric tests for MainActivity. Home tiles and bottom items load site pages into one reused
 * web fragment, and the pane survives recreation. Notice lines in the flipper open their pages and
 * advance over time. The JavaScript bridge returns camera and album pictures as the registered
 * upload file.
 */
package com.client.mycommunity.activity;

import static com.client.mycommunity.TestSite.js;
import static com.client.mycommunity.TestSite.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.client.mycommunity.fragment.MainFragment;
import com.client.mycommunity.util.Constant;
import com.client.mycommunity.util.ToolUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Path that every row from MediaProvider reports; an album pick is expected to register
	 * exactly this as the upload file.
	 */
	private static final String PICKED = "/sdcard/DCIM/picked.jpg";

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// ToolUtil holds the upload path statically, so it is cleared before each test to keep one
		// test's photo from leaking into another.
		ToolUtil.setFileUploadFile(null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Clicks a view by id, then runs posted main-thread work so fragment transactions and page
	 * loads have happened before assertions.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private String webPage() {
		return shadowOf((WebView) activity.findViewById(R.id.webview_content)).getLastLoadedUrl();
	}

	@Test
	public void tilesAndBottomItemsShowTheirPagesInOneWebPane() {
		assertTrue(shown() instanceof MainFragment);
		int[] ids = { R.id.main_1, R.id.main_2, R.id.main_3, R.id.main_4, R.id.main_5, R.id.main_6,
				R.id.bottom_1, R.id.bottom_2, R.id.bottom_3, R.id.bottom_4 };
		String[] paths = { "/plus/list.php?tid=14", "/plus/list.php?tid=33", "/plus/list.php?tid=53",
				"/plus/list.php?tid=83", "/plus/list.php?tid=47", "/member/", "/plus/list.php?tid=54",
				"/plus/list.php?tid=123", "/plus/list.php?tid=12", "/plus/list.php?tid=61" };
		// The first click creates the web pane; every later click, including main_1 again, must
		// reuse that same fragment instance.
		click(ids[0]);
		Fragment pane = shown();
		for (int i = 0; i < ids.length; i++) {
			click(ids[i]);
			assertSame(pane, shown());
			assertEquals(Constant.url + paths[i], webPage());
		}
		// The title icon returns to the home fragment, and the next tile brings back the very same
		// pane, not a new one.
		click(R.id.title_icon);
		assertTrue(shown() instanceof MainFragment);
		click(R.id.main_2);
		assertSame(pane, shown());
		assertEquals(Constant.url + "/plus/list.php?tid=33", webPage());

		// Back takes one selection off the back stack a press
		int steps = activity.getSupportFragmentManager().getBackStackEntryCount();
		activity.onBackPressed();
		assertEquals(steps - 1, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theWebPaneKeepsItsPageWhenTheScreenRotates() {
		click(R.id.main_3);
		click(R.id.bottom_2);
		// recreate runs the full destroy and create cycle of a rotation; the rebuilt web view must
		// show the last selection, bottom_2, not the earlier main_3.
		activity = controller.recreate().get();
		assertEquals(Constant.url + "/plus/list.php?tid=123", webPage());
	}

	/**
	 * Sends a down and an up touch at the second character of the first line, one pixel above its
	 * baseline, so that after the padding offsets the hit falls on the text itself. The looper
	 * then runs whatever the tap posted.
	 */
	private void tap(TextView line) {
		float x = line.getTotalPaddingLeft() + line.getLayout().getPrimaryHorizontal(1);
		float y = line.getTotalPaddingTop() + line.getLayout().getLineBaseline(0) - 1;
		long now = SystemClock.uptimeMillis();
		line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noticeLinesFlipAndOpenTheirPages() {
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.main_viewFlipper);
		tap((TextView) flipper.getChildAt(0));
		assertEquals(Constant.url + "/xiaoqugonggao/2014/1116/83.html", webPage());
		assertEquals(0, flipper.getDisplayedChild());
		// Robolectric's window manager never tells the window that it shows, as a phone's does
		((ViewRootImpl) flipper.getRootView().getParent()).dispatchAppVisibility(true);
		// Advancing the clock four seconds must move the flipper exactly one child forward, from 0
		// to 1.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(1, flipper.getDisplayedChild());
		tap((TextView) flipper.getChildAt(1));
		assertEquals(Constant.url + "/xiaoqugonggao/2014/1116/82.html", webPage());
	}

	@Test
	public void photosComeBackThroughTheWebPaneBridge() throws Exception {
		click(R.id.main_1);
		WebView webView = (WebView) activity.findViewById(R.id.webview_content);
		takePhoto(activity, webView);

		// Registers MediaProvider under the media authority so the app's query for the picked
		// content URI reaches it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		js(webView, "openAlbum");
		IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(PICKED, ToolUtil.getFileUploadFile());

		// a provider with no such image, or without the path column, registers nothing
		for (String id : new String[] { "0", "-1" }) {
			ToolUtil.setFileUploadFile(null);
			shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/" + id)));
			assertNull(ToolUtil.getFileUploadFile());
		}

		// a page off the site gets no camera
		webView.loadUrl("http://elsewhere.example/page.html");
		js(webView, "camera");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/** Plays the phone's media provider: every picked image lies at PICKED; image 0 is gone, -1 has no path. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String id = uri.getLastPathSegment();
			// Id -1 gets a cursor whose only column is _id, so the column the app asks for is
			// absent; other ids keep the app's projection.
			MatrixCursor cursor = new MatrixCursor(id.equals("-1") ? new String[] { "_id" } : projection);
			// Id 0 gets no rows and other ids get one row holding PICKED. Because
			// MatrixCursor.addRow needs one value per column, the projection is expected to name a
			// single column.
			if (!id.equals("0")) {
				cursor.addRow(new Object[] { PICKED });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
