/*
 * Reads the display width in pixels from the context's resources.
 */
package com.client.mycommunity.util;

import android.content.Context;

public class ScreenUtils {

	//屏幕宽度，单位为像素
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

}
