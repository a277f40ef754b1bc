/*
 * Posts one local file to the site as a multipart/form-data request with a single part named
 * "file", reads the whole reply as text and reports the outcome in a dialog. A reply of "failed"
 * counts as failure; any other reply is passed to the page's uploadSuccess JavaScript function
 * through WebViewUtil.mWebView. The network work runs on the calling thread, so dialogs and the
 * page call are posted to the UI thread.
 */
package com.client.mycommunity.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	@SuppressLint("NewApi")
	public static void uploadFile(Activity context,String upurl, String uploadFile) {
		// With no file chosen it returns before any connection is made, so the finally block does
		// not run.
		if(uploadFile == null){
			showDialog(context, "未选择图片");
			return;
		}
		String end = "\r\n";
		String twoHyphens = "--";
		// The boundary in the Content-Type header must match the one written in the body.
		String boundary = "*****";
		DataOutputStream ds = null;
		FileInputStream fStream = null;
		HttpURLConnection con = null;
		try {
			URL url = new URL(upurl);
			con = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			/* setRequestProperty */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			/* 设置DataOutputStream */
			ds = new DataOutputStream(con.getOutputStream());
			/* 文件段的开头：分隔行和段头 */
			ds.writeBytes(twoHyphens + boundary + end);
			// Encoded to UTF-8 bytes here because writeBytes keeps only the low byte of each char,
			// which would garble non-ASCII file names.
			ds.write(("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ new File(uploadFile).getName() + "\"" + end).getBytes("UTF-8"));
			// This empty line ends the part headers; the raw file bytes follow.
			ds.writeBytes(end);
			/* 取得文件的FileInputStream */
			fStream = new FileInputStream(uploadFile);
			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			/* 从文件读取数据至缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			ds.flush();
			/* 取得Response内容 */
			InputStream is = con.getInputStream();
			StringBuffer b = new StringBuffer();
			int i = -1;
			while ((i = is.read()) != -1) {
				// Each byte becomes one char, so the reply is read as single-byte text.
				b.append((char) i);
			}
			is.close();
			if (b.toString().trim().equals("failed")) {
				showDialog(context,"上传失败1");
			} else {
				showDialog(context,"上传成功");
				refreshUpload(b.toString().trim());
			}
		} catch (Exception e) {
			showDialog(context,"上传失败2" + e +uploadFile );

		}finally{
			// Clears the chosen file after both success and failure, so the next upload needs a
			// new selection.
			ToolUtil.setFileUploadFile(null);
			try {
				if (fStream != null) {
					fStream.close();
				}
				if (ds != null) {
					ds.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (con != null) {
				con.disconnect();
			}
			
		}
	}

	private static void showDialog(final Activity context,final String mess) {
		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle("Message")
				.setMessage(mess).setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
		});

	}
	private static void refreshUpload(final String filename) {
		System.out.println(WebViewUtil.mWebView==null);
		// 转义后作为JS字符串参数传入
		final String jsArg = filename.replace("\\", "\\\\").replace("'", "\\'");
		WebViewUtil.mWebView.post(new Runnable() {
			@Override
			public void run() {
				WebViewUtil.mWebView.loadUrl("javascript:uploadSuccess('"+ jsArg +"')");
			}
		});
	}
}
