package com.client.mycommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.client.mycommunity.util.ToolUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.CommunitySite;

/**
 * The stand-in site on a free local port, serving files that the tests write; the JVM's proxy
 * setting points the app's addresses at it.
 */
public class TestSite {

	public static File folder;
	private static HttpServer server;

	public static void start() throws IOException {
		if (server == null) {
			folder = Files.createTempDirectory("site").toFile();
			server = CommunitySite.start(0, folder);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
	}

	public static void write(String path, byte[] data) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	public static void write(String path, String text) throws IOException {
		write(path, text.getBytes("GB2312"));
	}

	public static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Calls the bridge "android" as a page's JavaScript does, and runs what it posts. */
	public static void js(WebView webView, String name) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface("android");
		Method method = bridge.getClass().getMethod(name);
		method.setAccessible(true);
		method.invoke(bridge);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The page opens the camera, which answers with a photo: saved under communityImage and registered
	 * for upload; without storage, dropped with a toast.
	 */
	public static void takePhoto(Activity activity, WebView webView) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		js(webView, "camera");
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, photo);
		File saved = new File(ToolUtil.getFileUploadFile());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "communityImage"), saved.getParentFile());
		assertTrue(saved.length() > 0);

		ToolUtil.setFileUploadFile(null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, photo);
		assertEquals("未检测到sd卡", ShadowToast.getTextOfLatestToast());
		assertNull(ToolUtil.getFileUploadFile());
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the site. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}
}
