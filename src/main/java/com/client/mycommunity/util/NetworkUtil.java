/*
 * Answers connectivity questions by fetching the ConnectivityManager from the context and checking
 * whether the chosen NetworkInfo is connected. A missing info, as with no active network, counts
 * as not connected.
 */
package com.client.mycommunity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	//是否有网络连接
	public static boolean isNetWorkConnected(Context context) {
		return isConnected(getManager(context).getActiveNetworkInfo());
	}

	//WiFi是否连接
	public static boolean isWifiConnected(Context context) {
		// Asks for the WiFi network by its type, not only for the active one.
		return isConnected(getManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI));
	}

	//移动网络是否连接
	public static boolean isMobileConnected(Context context) {
		return isConnected(getManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
	}

	private static ConnectivityManager getManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static boolean isConnected(NetworkInfo info) {
		return info != null && info.isConnected();
	}

}
