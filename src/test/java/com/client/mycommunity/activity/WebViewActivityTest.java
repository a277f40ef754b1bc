package com.client.mycommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void showsTheUrlExtra() {
		Intent intent = new Intent().putExtra("url", "http://community.example//plus/list.php?tid=14");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview_content);
		assertEquals("http://community.example//plus/list.php?tid=14", shadowOf(webView).getLastLoadedUrl());
	}
}
