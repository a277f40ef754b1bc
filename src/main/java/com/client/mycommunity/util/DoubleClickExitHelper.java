/*
 * Handles the back key for an activity: a first press shows a toast and arms exit for two seconds,
 * and a second press within that time finishes the activity. Other keys return false so the caller
 * handles them.
 */
package com.client.mycommunity.util;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击返回键退出：第一次提示，2秒内再按一次关闭Activity
 */
public class DoubleClickExitHelper {

	private Activity mActivity;
	private boolean isOnKeyBacking = false;
	private Handler mHandler = new Handler();

	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false; // 取消退出
		}
	};

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (isOnKeyBacking) {
			// Drops the pending disarm before finishing.
			mHandler.removeCallbacks(onBackTimeRunnable);
			mActivity.finish();
		} else {
			isOnKeyBacking = true; // 准备退出
			Toast.makeText(mActivity, "再次点击退出", Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(onBackTimeRunnable, 2000); // 2秒后取消退出状态
		}
		return true;
	}

}
