/*
 * Object that page JavaScript calls as "android", registered by WebViewUtil.initWebView. Each
 * method posts its work to the WebView's thread, where WebView methods must run. camera, openAlbum
 * and uploadFile act only when the loaded page's scheme and host match Constant.url, while back
 * and tomain act on any page. The activity receives camera results under request code 1 and album
 * results under code 2.
 */
package com.client.mycommunity.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.client.mycommunity.activity.R;

class Js2Android {
	private WebView webView = null;
	private Activity mActivity = null;

	public Js2Android(Activity activity) {
		this.mActivity = activity;
		webView = (WebView) mActivity.findViewById(R.id.webview_content);
	}

	private boolean isOwnPage() {
		String current = webView.getUrl();
		if (current == null) {
			return false;
		}
		Uri page = Uri.parse(current);
		Uri base = Uri.parse(Constant.url);
		return page.getScheme() != null && page.getHost() != null
				&& page.getScheme().equalsIgnoreCase(base.getScheme())
				&& page.getHost().equalsIgnoreCase(base.getHost());
	}

	@JavascriptInterface
	public void camera() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (!isOwnPage()) {
					return;
				}
				Intent open_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				open_camera.putExtra("s", Uri.parse(""));
				mActivity.startActivityForResult(open_camera, 1);
			}
		});
	}

	@JavascriptInterface
	public void openAlbum() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (!isOwnPage()) {
					return;
				}
				Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				mActivity.startActivityForResult(picture, 2);
			}
		});
	}

	@JavascriptInterface
	public void back() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				// Steps back through the page history, and closes the activity when there is none
				// left.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					mActivity.finish();
				}
			}
		});
	}

	@JavascriptInterface
	public void tomain() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				mActivity.finish();
			}
		});
	}
	
	@JavascriptInterface
	public void uploadFile() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (!isOwnPage()) {
					return;
				}
				// The upload does network work, so it runs on a new thread; the stored file path
				// is read when that thread starts.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						HttpUtil.uploadFile(mActivity, Constant.uploadFileUrl, ToolUtil.getFileUploadFile());				
					}
				}).start();
			}
		});
	}
	
}
