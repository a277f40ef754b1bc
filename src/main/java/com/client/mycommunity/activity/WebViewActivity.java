/*
 * Hosts one WebView whose page comes from the "url" intent extra, and falls back to a bundled
 * no-network page when the device is offline. The Back key walks the WebView's own history before
 * it leaves the activity. A separate path handles a returned activity result: the bitmap in its
 * extras is written as a JPEG under the SD card's communityImage folder, and that file path is
 * handed to ToolUtil for a later upload.
 */
package com.client.mycommunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.client.mycommunity.util.NetworkUtil;
import com.client.mycommunity.util.ToolUtil;
import com.client.mycommunity.util.WebViewUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the page named by the "url" extra in a WebView, and saves the bitmap from a camera
 * result (request 1) as a JPEG registered for upload.
 */
public class WebViewActivity extends Activity {
    private WebView mWebView;

    /**
     * requestWindowFeature has to run before setContentView, because Android throws otherwise, so
     * the progress feature is requested first.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        String url = getIntent().getStringExtra("url");
        setContentView(R.layout.webview);
        this.mWebView = (WebView) findViewById(R.id.webview_content);
        View loadingView = findViewById(R.id.loading);
        WebViewUtil.initWebView(this, this.mWebView, loadingView);
        setProgressBarVisibility(true);
        // When offline, only the bundled asset page is loaded, and the url from the intent is not
        // kept anywhere.
        if (!NetworkUtil.isNetWorkConnected(this)) {
            this.mWebView.loadUrl("file:///android_asset/no_network.html");
            return;
        }
        this.mWebView.loadUrl(url);
    }

    //点击返回按钮，网页导航到上一个网页
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; only when there is no earlier page does
        // default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.mWebView.canGoBack()) {
            this.mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1 with RESULT_OK is handled; a cancelled result or a null intent does
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null ){
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否已经挂载
                Toast.makeText(this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
                return;
            }


            //创建图片名称

            String imageName = ToolUtil.getImageName();
            // The returned intent is assumed to carry extras with a Bitmap under "data"; only a
            // null intent is checked above.
            Bundle extras = data.getExtras();
            Bitmap bitmap = (Bitmap) extras.get("data");
            FileOutputStream fileOutputStream = null;
            //创建目录
            File cacheFile = new File(ToolUtil.getSDPath() + "/communityImage/");
            // mkdirs returns false when the folder already exists, so its result is ignored and
            // the write goes ahead either way.
            cacheFile.mkdirs();
            String path = ToolUtil.getSDPath() + "/communityImage/" + imageName;

            try {
                fileOutputStream = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
                // The path is registered for upload only after compress returns without throwing.
                // A failure to open the file skips registration and shows the save-failed toast
                // instead.
                ToolUtil.setFileUploadFile(path);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            } finally {
                // Flush and close run in finally, so the stream is released on both outcomes; an
                // IOException here is only printed.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        }
    }
}
