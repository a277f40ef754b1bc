/*
 * Process-wide singleton wrapping an LruCache of bitmaps that is bounded by byte size. Entries are
 * keyed by the decimal hashCode of the caller's key, which lines up with the disk cache's file
 * names.
 */
package com.client.mycommunity.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MeCacheMemory {

	// 单例模式
	private static MeCacheMemory mInstance;

	/**
	 * 设置内存缓存的大小
	 */
	private final int CACHE_MAXSIZE = 1024 * 1024 * 8;
	private static LruCache<String, Bitmap> mLruCache;

	private MeCacheMemory() {
		mLruCache = new LruCache<String, Bitmap>(CACHE_MAXSIZE) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Size is counted in bytes: a 500x500 ARGB_8888 bitmap has 2000 row bytes, so it
				// takes 1,000,000 bytes, and about eight fit within the 8,388,608-byte limit.
				return value!=null?value.getRowBytes() * value.getHeight():0;
			}
		};
	}

	/**
	 * 单例模式，实例化memoryCache
	 * 
	 * @return
	 */
	public static MeCacheMemory getInstance() {
		if (mInstance == null) {
			mInstance = new MeCacheMemory();
		}
		return mInstance;
	}

	/**
	 * 添加图片到内存
	 */
	public void put(String key, Bitmap bitmap) {
		synchronized (mLruCache) {
			if (bitmap != null) {
				String filePath = String.valueOf(key.hashCode());
				mLruCache.put(filePath, bitmap);
			}
		}
	}

	/**
	 * 从内存获取图片
	 */
	public Bitmap get(String key) {
		String filePath = String.valueOf(key.hashCode());
		return mLruCache.get(filePath);
	}

	public void clearAll() {
		mLruCache.evictAll();
	}

}
