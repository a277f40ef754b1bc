/*
 * Screen metric helpers, the external storage root, a time-based image name, and a static field
 * that holds the path of the file picked for upload. Js2Android reads that path when it starts an
 * upload, and HttpUtil clears it afterwards.
 */
package com.client.mycommunity.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class ToolUtil {
	public static String uploadFile = null;

	public static int getDpi(Context activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	public static int getHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static String getScreenScale(Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// Height comes first, e.g. "1920/1080".
		return height + "/" + width;

	}

	public static int getFontSize(Context activity) {

		int densityDpi = getDpi(activity);
		// The integer division truncates first: 480 dpi gives 480/160*3 = 9, 240 dpi gives 1*3 = 3
		// and 120 dpi gives 0.
		return (densityDpi / DisplayMetrics.DENSITY_DEFAULT) * 3;

	}
	
	
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		// Null when external storage is not mounted.
		return sdDir == null ? null : sdDir.toString();

	}
	public static String getImageName() {
		return DateFormat.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA))+".jpg";
	}
	public static void setFileUploadFile(String picturePath){
		uploadFile = picturePath;
		
	}
	public static String getFileUploadFile(){
		return uploadFile;
	}
}
