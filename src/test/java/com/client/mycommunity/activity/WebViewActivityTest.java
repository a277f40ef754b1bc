/*
 * Robolectric tests for WebViewActivity, each started with the site's list page in its url extra.
 * They cover back navigation through history, the offline asset page, the JavaScript bridge calls,
 * and how the WebViewClient handles phone links, site links, the loading indicator and errors. The
 * upload test talks to the test site.
 */
package com.client.mycommunity.activity;

import static com.client.mycommunity.TestSite.js;
import static com.client.mycommunity.TestSite.takePhoto;
import static com.client.mycommunity.TestSite.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.client.mycommunity.TestSite;
import com.client.mycommunity.util.Constant;
import com.client.mycommunity.util.ToolUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * Address the activity starts with, and the history entry that back should return to.
	 */
	private static final String PAGE = Constant.url + "/plus/list.php?tid=14";
	private static final String NO_NETWORK = "file:///android_asset/no_network.html";

	@Before
	public void setUp() {
		ToolUtil.setFileUploadFile(null);
	}

	private static WebViewActivity start() {
		return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
	}

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview_content);
	}

	/**
	 * Makes the shadow connectivity manager report no active network, which the app treats as
	 * offline.
	 */
	private static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/** Robolectric's WebView keeps no history of its own: the page visits the site's list, then "more". */
	private static void visitTwoPages(WebView webView) {
		shadowOf(webView).pushEntryToHistory(PAGE);
		shadowOf(webView).pushEntryToHistory(Constant.more);
	}

	/**
	 * Dispatches a full press, down then up, as the system would.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void showsThePageAndStepsBackThroughItsHistory() {
		WebViewActivity activity = start();
		WebView webView = webView(activity);
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		visitTwoPages(webView);
		// With two history entries, the first back steps to PAGE, and the second, with nothing
		// left, closes the activity.
		back(activity);
		assertEquals(PAGE, webView.getUrl());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineShowsTheNoNetworkPage() {
		offline();
		assertEquals(NO_NETWORK, shadowOf(webView(start())).getLastLoadedUrl());
	}

	@Test
	public void bridgeStartsCameraAndAlbumOnSitePagesAndSavesThePhoto() throws Exception {
		WebViewActivity activity = start();
		// The album opens as ACTION_PICK with request code 2; takePhoto then checks the camera at
		// code 1 and the saved file.
		js(webView(activity), "openAlbum");
		IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(2, album.requestCode);
		takePhoto(activity, webView(activity));

		// After loading an outside address, the bridge must refuse the album too.
		webView(activity).loadUrl("http://elsewhere.example/");
		js(webView(activity), "openAlbum");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void bridgeBackStepsBackOrCloses() throws Exception {
		WebViewActivity activity = start();
		visitTwoPages(webView(activity));
		// The bridge's back mirrors the key, stepping through history first and then finishing;
		// tomain closes at once, even on a fresh activity.
		js(webView(activity), "back");
		assertEquals(PAGE, webView(activity).getUrl());
		assertFalse(activity.isFinishing());
		js(webView(activity), "back");
		assertTrue(activity.isFinishing());

		activity = start();
		js(webView(activity), "tomain");
		assertTrue(activity.isFinishing());
	}

	private static String uploadAnswer(WebView webView) throws Exception {
		// Reset so the wait below sees only the dialog from this upload.
		ShadowAlertDialog.reset();
		// Robolectric's WebView takes a javascript: address for the page's own; the page stays the site's
		webView.loadUrl(PAGE);
		js(webView, "uploadFile");
		// The upload runs off the main thread against the site, so the dialog is polled for; the
		// upload path must also be cleared whatever the outcome.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(ToolUtil.getFileUploadFile());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void uploadPostsTheRegisteredPhotoToTheSite() throws Exception {
		TestSite.start();
		WebView webView = webView(start());
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		ToolUtil.setFileUploadFile(photo.getPath());
		assertEquals("上传成功", uploadAnswer(webView));
		// On success the page is told through a javascript: call whose single quoted argument is
		// the stored name. Stripping the prefix and the closing quote and parenthesis leaves that
		// name, and the site's uploads folder must hold the same bytes.
		String js = shadowOf(webView).getLastLoadedUrl();
		String stored = js.substring("javascript:uploadSuccess('".length(), js.length() - 2);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(TestSite.folder, "uploads/" + stored).toPath()));

		// Since each attempt clears the path, this call has no photo; then an empty file and a
		// missing file give the two distinct failure messages.
		assertEquals("未选择图片", uploadAnswer(webView));
		ToolUtil.setFileUploadFile(File.createTempFile("empty", ".jpg").getPath());
		assertEquals("上传失败1", uploadAnswer(webView));
		ToolUtil.setFileUploadFile("/no/such/photo.jpg");
		assertTrue(uploadAnswer(webView).startsWith("上传失败2"));
	}

	@Test
	public void linksGoThroughTheClient() {
		WebViewActivity activity = start();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// the client loads each link itself, so the WebView must not load it again
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
		// A tel link is handed to the system as ACTION_VIEW on the same URI.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());
		// A site link is loaded by the client into the same view, with caching turned off.
		assertTrue(client.shouldOverrideUrlLoading(webView, Constant.user_center));
		assertEquals(Constant.user_center, shadowOf(webView).getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, webView.getSettings().getCacheMode());

		View loading = activity.findViewById(R.id.loading);
		// Page start shows the loading view and page finish hides it.
		client.onPageStarted(webView, PAGE, null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		client.onPageFinished(webView, PAGE);
		assertEquals(View.GONE, loading.getVisibility());

		// A load error switches to the no-network asset page once posted work runs.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", PAGE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NO_NETWORK, shadowOf(webView).getLastLoadedUrl());

		// When offline, even a site link is replaced by the no-network page.
		offline();
		assertTrue(client.shouldOverrideUrlLoading(webView, Constant.more));
		assertEquals(NO_NETWORK, shadowOf(webView).getLastLoadedUrl());
	}
}
