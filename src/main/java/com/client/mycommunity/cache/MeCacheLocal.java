/*
 * Disk cache in the app's cache directory: each entry is a file named by the decimal hashCode of
 * its key, and it holds either a PNG-encoded bitmap or raw bytes. On read, a file whose last write
 * is older than the shared cache time is deleted, and so is an unreadable or empty file, so a miss
 * returns null. clearAll empties the directory.
 */
package com.client.mycommunity.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MeCacheLocal {

	private Context mContext;
	private String mCacheDir;
	private final String TAG = "MeCacheLocal";

	// 默认缓存时长，单位为分钟
	private static long mDefaultCacheTime = 12 * 60 * 60;
	// 当前缓存时长，单位为毫秒
	private static long mCacheTime;

	/**
	 * mCacheTime is static, so all instances use the value from the most recent constructor.
	 * cacheTime is in minutes: the default 43,200 gives 2,592,000,000 ms.
	 */
	public MeCacheLocal(Context context, long cacheTime) {
		// Example: cacheTime 60 gives 60 * 60 * 1000 = 3,600,000 ms, so entries older than one
		// hour are dropped on read.
		mCacheTime = cacheTime * 60 * 1000;
		mContext = context;
		mCacheDir = mContext.getCacheDir().getAbsolutePath();
	}

	public MeCacheLocal(Context context) {
		this(context, mDefaultCacheTime);
	}

	/**
	 * 将图片保存到缓存目录中
	 * 
	 * @param key 唯一key值
	 * @param value 要缓存的图片
	 */
	public void put(String key, Bitmap value) {
		if (value != null) {
			OutputStream os = null;
			try {
				// Bitmap and byte entries share this naming, so writing either kind under a key
				// replaces the other. MeCacheManager.bindImageView4Local also builds the same path
				// by itself.
				String fileName = String.valueOf(key.hashCode());
				File saveFile = new File(mCacheDir + File.separator + fileName);
				// createNewFile leaves an existing file alone and FileOutputStream truncates it,
				// so every put rewrites the file and restarts its expiry clock.
				saveFile.createNewFile();
				os = new FileOutputStream(saveFile);
				value.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
			} catch (FileNotFoundException e) {
				Log.d(TAG, "put：文件不存在");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(TAG, "put：文件流异常");
				e.printStackTrace();
			} finally {
				close(os);
			}
		}
	}

	/**
	 * 将Byte保存到缓存目录中
	 * 
	 * @param key 唯一key值
	 * @param value 要缓存的数据
	 */
	public void put(String key, byte[] value) {
		if (value != null) {
			OutputStream os = null;
			try {
				String fileName = String.valueOf(key.hashCode());
				File saveFile = new File(mCacheDir + File.separator + fileName);
				saveFile.createNewFile();
				os = new FileOutputStream(saveFile);
				os.write(value);
				os.flush();
			} catch (FileNotFoundException e) {
				Log.d(TAG, "put：文件不存在");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(TAG, "put：文件流异常");
				e.printStackTrace();
			} finally {
				close(os);
			}
		}
	}

	// 出错时也关闭文件流
	private void close(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				Log.d(TAG, "put：文件流异常");
			}
		}
	}

	/**
	 * 将图片从缓存目录中取出
	 * 
	 * @param key 唯一key值
	 */
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		String fileName = String.valueOf(key.hashCode());
		// 图片的完整路径
		String filepath = mCacheDir + File.separator + fileName;
		File file = new File(filepath);
		if (file != null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(filepath);
			// When BitmapFactory cannot decode the file it returns null, and the file is removed
			// so that a later put can replace it.
			if (bitmap == null) {
				file.delete();
			} else { // 计算缓存的时间是否超过了缓存时长
				// Age is counted from the last write, not the last read, so frequent reads do not
				// keep an entry alive.
				if (System.currentTimeMillis() - file.lastModified() > mCacheTime){
					file.delete();
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	/**
	 * 将Byte[]从缓存目录中取出
	 * 
	 * @param key 唯一key值
	 */
	public byte[] getByte(String key) throws IOException {
		String fileName = String.valueOf(key.hashCode());
		// 数据的完整路径
		String filepath = mCacheDir + File.separator + fileName;
		File file = new File(filepath);
		if (file != null && file.exists()) {
			// The whole file is read into memory in 1024-byte chunks before its age is checked, so
			// an expired file is read once and then deleted.
			byte[] buffer = new byte[1024];
			InputStream is = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len = 0;
			try {
				while (-1 != (len = is.read(buffer))) {
					bos.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			bos.flush();
			bos.close();
			byte[] b = bos.toByteArray();
			if (b == null || b.length == 0) {
				file.delete();
				b = null;
			} else {
				if (System.currentTimeMillis() - file.lastModified() > mCacheTime){
					file.delete();
					b = null;
				}
			}
			return b;
		}
		return null;
	}

	/**
	 * 清空缓存目录下的所有文件
	 */
	public void clearAll() {
		synchronized (TAG) {
			File file = new File(mCacheDir);
			File[] files = file.listFiles();
			if (files != null) {
				for (File fileTmp : files) {
					fileTmp.delete();
				}
			}
		}
	}

}
