/*
 * Prepares WebViews for the site. It enables JavaScript and DOM, database and app-cache storage,
 * picks cache mode, font size and zoom, registers the Js2Android bridge and installs
 * MyWebViewClient. initWebView stores the view and its loading indicator in static fields, so
 * HttpUtil's upload callback and the tel: handler act on whichever WebView was set up last.
 */
package com.client.mycommunity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.client.mycommunity.activity.R;

public class WebViewUtil {
	 public static WebView mWebView; 
	private static View mLoadingView;

	public static void initWebView(Activity context, WebView webview,
			View loadingView) {
		mWebView = webview;
		mLoadingView = loadingView;
		// 启用JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置缓存
		WebViewUtil.setCacheModeLoadOrCache(context, webview);
		// 开启DOM storage API 功能
		webview.getSettings().setDomStorageEnabled(true);
		// 开启database storage API 功能
		webview.getSettings().setDatabaseEnabled(true);
		// Database and app cache share one directory under the app's private files folder.
		String cacheDirPath = context.getFilesDir().getAbsolutePath()
				+ "/webcache";
		// 设置 Application Caches 缓存目录
		webview.getSettings().setDatabasePath(cacheDirPath);
		webview.getSettings().setAppCachePath(cacheDirPath);
		// 开启 Application Caches 功能
		webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        
		// The bridge finds its own WebView by R.id.webview_content in the activity rather than
		// taking this one.
		webview.addJavascriptInterface(new Js2Android(context), "android");
		// 设置字号
		webview.getSettings().setDefaultFontSize(
				context.getResources().getDimensionPixelSize(R.dimen.textSize)/2);
		
		screen(context,webview);
		webview.setWebViewClient(new MyWebViewClient(mLoadingView));
		webview.setWebChromeClient(new WebChromeClient());

	}

	public static int sp2px(Context context, float spVal) {
		// Scales by the user's font setting: 14sp at scaled density 2.0 is 28 pixels, and the cast
		// drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				spVal, context.getResources().getDisplayMetrics());
	}

	public static void setCacheModeLoadOrCache(final Activity context,
			WebView webview) {
		// Online over Wi-Fi or mobile data, the mode is LOAD_DEFAULT, and other connections leave
		// it unchanged. Offline, cached pages are preferred and the network is used only for
		// uncached ones.
		if (NetworkUtil.isNetWorkConnected(context.getApplicationContext())) {
			if (NetworkUtil.isWifiConnected(context.getApplicationContext())) {
				// 有网络情况下
				webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			} else if (NetworkUtil.isMobileConnected(context
					.getApplicationContext())) {
				webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			}
		} else {
			// 设置 缓存模式
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// 加载进入显示缓存数据
		}
	}
	
	public static void screen(Activity context,WebView webview){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenDensity = dm.densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Only low, medium and high densities are mapped; any other, such as 320 dpi, keeps
		// MEDIUM.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		webview.getSettings().setDefaultZoom(zoomDensity);
	}

	public static class MyWebViewClient extends WebViewClient {
		private View loadingView;

		public MyWebViewClient(View loadingView) {
			super();
			this.loadingView = loadingView;
		}

		/**
		 * Returns true in every branch, so the WebView never navigates on its own; each branch
		 * loads or hands off the URL itself, and offline links show the bundled no_network page.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 是否有网络
			if (!NetworkUtil.isNetWorkConnected(view.getContext())) {
				// 加载一个空网页显示网络加载错误图片
				view.loadUrl("file:///android_asset/no_network.html");
			} else {
				// URLs containing "member" anywhere load without cache, and this mode stays on the
				// view's settings for later loads.
				if (url.contains("member")) {
					view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					view.loadUrl(url);
				}
else if (url.startsWith("tel:")) {          

                 // tel: links open the dialer through an ACTION_VIEW intent started from the
                 // static mWebView's context.
                 Intent intent = new Intent(Intent.ACTION_VIEW,

                         Uri.parse(url)); 

                 mWebView.getContext().startActivity(intent);

}else{
				view.loadUrl(url);}
			}
			// 已由上面处理，WebView不再加载
			return true;
		}

		/**
		 * The loading view stays visible from the start of each page until it finishes.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingView.setVisibility(View.GONE);

		}

		@Override
		public void onReceivedError(final WebView view, int errorCode,
				String description, String failingUrl) {
			// A Handler made here uses the calling thread's looper, so the offline page loads from
			// a later message, after this callback has stopped the load and shown a blank page.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					switch (message.what) {
					case 1:
						// 加载一个空网页显示网络加载错误图片
						view.loadUrl("file:///android_asset/no_network.html");
						break;
					}
				}
			};
			view.stopLoading();// 停止加载
			view.loadData("", "text/*", "UTF-8");
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
