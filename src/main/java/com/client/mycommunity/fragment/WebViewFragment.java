/*
 * Shows one site page in a WebView. The path relative to Constant.url is kept in a field, saved to
 * the state bundle under "path" and read back in onViewCreated, before WebViewUtil prepares the
 * view and the page loads. setUrl needs the view to exist first, because webView_content is
 * assigned only in onViewCreated.
 */
package com.client.mycommunity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.client.mycommunity.activity.R;
import com.client.mycommunity.util.Constant;
import com.client.mycommunity.util.WebViewUtil;

public class WebViewFragment extends Fragment {
	WebView webView_content;
	String path;

	// 旋转屏幕或恢复进程时由FragmentManager创建，页面从保存的状态取回
	public WebViewFragment() {
	}

	public WebViewFragment(final String path) {
		this.path = path;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.webview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Null on first creation, so the path given to the constructor is used.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
		webView_content = (WebView)view.findViewById(R.id.webview_content);
		View loadingView = view.findViewById(R.id.loading);
		WebViewUtil.initWebView(getActivity(), webView_content, loadingView);
		setUrl(path);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	public void setUrl(String url) {
		this.path = url;
		webView_content.loadUrl(Constant.url + path);
	}
}
