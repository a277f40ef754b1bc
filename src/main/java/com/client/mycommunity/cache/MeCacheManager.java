/*
 * Combines the memory LRU cache, the disk cache and HTTP downloads to supply images by url. A
 * lookup tries memory first, then disk, and a disk hit is promoted into memory. Only on a miss
 * does a background thread start; it downloads and decodes the image, reports through a Handler
 * and stores the result in both caches. The ImageView path also downsamples disk images to the
 * view's size. A separate set of mode bits, read only by getInputStream and getByte, chooses
 * between a local file and the network for raw streams and bytes.
 */
package com.client.mycommunity.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class MeCacheManager {

	public static final int MODE_NETWORK = 0x0001;
	public static final int MODE_MEMORY = 0x0010;
	public static final int MODE_LOCAL = 0x0100;

	private String Tag = "MeCacheManager";
	private Context mContext;

	private MeCacheMemory mMemoryCache;
	private MeCacheLocal mLocalCache;

	/**
	 * The default 0x0111 enables all three sources. setCacheable rebuilds the value from scratch,
	 * so (true, false, false) leaves 0x0001. No method here reads the memory bit.
	 */
	private int obtainCacheMode = MODE_NETWORK | MODE_MEMORY | MODE_LOCAL;

	public class ImageSize {
		public int width;
		public int height;
	}

	public MeCacheManager(Context context) {
		mContext = context;
		mMemoryCache = MeCacheMemory.getInstance();
		mLocalCache = new MeCacheLocal(mContext);
	}

	public MeCacheManager(Context context, long cacheTime) {
		mContext = context;
		mMemoryCache = MeCacheMemory.getInstance();
		mLocalCache = new MeCacheLocal(mContext, cacheTime);
	}

	/**
	 * 
	 * @param network
	 *            网络加载
	 * @param memory
	 *            内存加载
	 * @param local
	 *            本地加载
	 */
	public void setCacheable(boolean network, boolean memory, boolean local) {
		obtainCacheMode = 0;
		if (network) {
			obtainCacheMode |= MODE_NETWORK;
		}
		if (memory) {
			obtainCacheMode |= MODE_MEMORY;
		}
		if (local) {
			obtainCacheMode |= MODE_LOCAL;
		}
	}

	/**
	 * 判断缓存位置后，从网络或者缓存中获取图片，然后将图片传入Handler
	 * 
	 * @param url
	 * @param handler
	 */
	public void getImageBitmap(String url, Handler handler) {
		// A cache hit delivers the message synchronously on the calling thread, while a miss
		// delivers it later from the download thread, so the handler must cope with both.
		Message msg = Message.obtain();
		Bitmap b = getImageBitmap4Local(url);
		if (b != null) {
			msg.obj = b;
			handler.sendMessage(msg);
		} else {
			getImageBitmap4NetWork(url, handler);
		}
	}

	/**
	 * 为ImageView加载图片，无加载和加载失败时的图片
	 * 
	 * @param url
	 * @param imageView
	 */
	public void getImageBitmap(String url, final ImageView imageView) {
		getImageBitmap(url, imageView, null, null);
	}

	/**
	 * 为ImageView设置缓存图片
	 * 
	 * @param url
	 * @param imageView
	 */
	public void getImageBitmap(String url, final ImageView imageView,
			Bitmap loadImage, final Bitmap failImage) {
		if (imageView != null) {
			if (loadImage != null) {
				imageView.setImageBitmap(loadImage);
			}
			// The handler is bound to the main looper, so the ImageView is only touched on the UI
			// thread even though downloads post from a worker thread.
			final Handler mainHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// what为2表示网络加载失败
					if (msg.what == 2
							&& failImage != null) {
						imageView.setImageBitmap(failImage);
					}
					// Failure messages carry no obj, so for what 2 only the fail image is applied.
					// Success messages from Message.obtain have what 0 and carry the bitmap, which
					// is null if decoding failed.
					Bitmap bitmap = (Bitmap) msg.obj;
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			};
			// A disk hit here is decoded at the view's size rather than through MeCacheLocal. The
			// network is tried only when memory has no entry and no decodable file exists.
			boolean b = bindImageView4Local(url, imageView);
			if (!b) {
				getImageBitmap4NetWork(url, mainHandler);
			}
		}
	}

	/**
	 * 从本地加载图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getImageBitmap4Local(String url) {
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			Log.d(Tag, "缓存来自内存");
			return bitmap;
		}
		bitmap = mLocalCache.getBitmap(url);
		if (bitmap != null) {
			Log.d(Tag, "缓存来自文件");
			mMemoryCache.put(url, bitmap);
			return bitmap;
		}
		return null;
	}

	/**
	 * 
	 * @param url
	 */
	public boolean bindImageView4Local(String url, ImageView imageview) {
		// 从内存中加载图片
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			Log.d(Tag, "缓存来自内存");
			imageview.setImageBitmap(bitmap);
			return true;
		}

		// 从文件中加载缓存
		String filepath = mContext.getCacheDir().getAbsolutePath()
				+ File.separator + String.valueOf(url.hashCode());
		File file = new File(filepath);
		if (!file.exists()) {
			return false;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode uses default options, so it loads the full bitmap and fills
		// options.outWidth and outHeight. computeInSampleSize reads those before the second,
		// scaled decode.
		if (BitmapFactory.decodeFile(filepath, options) != null) {

			Log.d(Tag, "缓存来自文件");
			ImageSize imageSize = getImageViewSize(imageview);
			int inSampleSize = computeInSampleSize(options, imageSize.width,
					imageSize.height);
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;

			bitmap = BitmapFactory.decodeFile(filepath, options);
			imageview.setImageBitmap(bitmap);
			// The downsampled bitmap is what goes into memory, so later memory hits for this url
			// return the smaller version.
			mMemoryCache.put(url, bitmap);
			return true;
		}
		return false;
	}

	/**
	 * 从网络加载图片
	 * 
	 * @param url
	 */
	public void getImageBitmap4NetWork(final String url, final Handler handler) {
		// Runs on a new thread for each call, which keeps the blocking I/O in getByte4Network off
		// the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				byte[] b = getByte4Network(url);

				if (b == null) {
					Log.d(Tag, "网络加载失败，可能是网络连接错误，或者url错误");
					handler.sendEmptyMessage(2);
				} else {
					// 转化成Bitmap
					Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0,
							b.length);
					msg.obj = bitmap;
					// The message is sent before caching, so the handler can see the bitmap before
					// it is in either cache.
					handler.sendMessage(msg);
					if (bitmap != null) {
						// 将图片缓存到内存和本地
						mMemoryCache.put(url, bitmap);
						mLocalCache.put(url, bitmap);
						Log.d(Tag, "网络加载");
					}
				}
			}
		}).start();
	}

	/**
	 * 网络或者本地，获取InputStream
	 * 
	 * @param url
	 * @return
	 */
	public InputStream getInputStream(String url) {
		InputStream is = null;
		// When the local bit is set, the url is treated as a file path and the network branch is
		// not tried, even if the file is missing. Only without that bit is the url opened over
		// HTTP.
		if (MODE_LOCAL == (obtainCacheMode & MODE_LOCAL)) {
			File file = new File(url);
			if (file.exists()) {
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				return is;
			}
		} else if (MODE_NETWORK == (obtainCacheMode & MODE_NETWORK)) {
			try {
				URL u = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) u
						.openConnection();
				conn.setDoInput(true);
				is = conn.getInputStream();
				if (is != null) {
					return is;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 从本地或者网络获取byte[]
	 * 
	 * @param urlpath
	 * @return
	 */
	public byte[] getByte(String urlpath) {
		byte[] result = null;
		// Same precedence as getInputStream: with the local bit set, only the disk cache is
		// consulted, keyed by the url's hash. Otherwise the bytes come from the network and are
		// not cached.
		if (MODE_LOCAL == (obtainCacheMode & MODE_LOCAL)) {
			// 从本地加载数据
			try {
				result = mLocalCache.getByte(urlpath);
			} catch (IOException e) {
				e.printStackTrace();// 获取byte时，文件流异常
			}
			if (result != null) {
				return result;
			}
		} else if (MODE_NETWORK == (obtainCacheMode & MODE_NETWORK)) {
			// 网络加载数据,并不保存到本地
			return getByte4Network(urlpath);
		}
		return null;
	}

	/**
	 * 从网络获取byte[]
	 * 
	 * @param urlpath
	 * @return
	 */
	public byte[] getByte4Network(String urlpath) {
		HttpURLConnection conn = null;
		ByteArrayOutputStream baos = null;
		try {
			URL url = new URL(urlpath);
			conn = (HttpURLConnection) url.openConnection();
			InputStream read = conn.getInputStream();
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = -1;
			// Reads until end of stream in 4096-byte chunks. Any IOException, including
			// UnknownHostException, ends in null, and the connection is disconnected in finally
			// either way.
			while (-1 != (len = read.read(buffer))) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			return baos.toByteArray();
		} catch (UnknownHostException e) {
			e.printStackTrace();// 错误的URL地址时，会发生UnknownHostException
		} catch (IOException e) {
			e.printStackTrace();// 获取数据的过程中，连接异常
		} finally {
			if (conn != null) {
				conn.disconnect();// 关闭HttpURLConnection
			}
		}
		return null;
	}

	/***
	 * 根据View(主要是ImageView)的宽和高来获取图片的最佳比例大小
	 * 
	 * @param imageView
	 * @return
	 */
	private ImageSize getImageViewSize(ImageView imageView) {
		// Width falls back from laid-out width to measured width, lp.width, then screen width;
		// height likewise to lp.height and screen height. lp.width is MATCH_PARENT (-1) and
		// lp.height WRAP_CONTENT (-2), so an unmeasured view gets the screen's size.
		ImageSize imageSize = new ImageSize();
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		DisplayMetrics displayMetrics = imageView.getContext().getResources()
				.getDisplayMetrics();

		// 1获得ImageView的实际宽度 wrapContent不准确
		int width = imageView.getWidth();
		if (width <= 0) {
			width = imageView.getMeasuredWidth();
		}
		// 4获得ImageView LayoutParams 均不准确
		if (width <= 0) {
			width = lp.width;
		}
		if (width <= 0) {
			width = displayMetrics.widthPixels;
		}

		// 1获得ImageView的实际高度
		int height = imageView.getHeight();
		if (height <= 0) {
			height = imageView.getMeasuredHeight();
		}
		// 4获得ImageView LayoutParams 均不准确
		if (height <= 0) {
			height = lp.height;
		}
		if (height <= 0) {
			height = displayMetrics.heightPixels;
		}
		// Example: a view laid out at 300x0 with a measured height of 0 gets width 300 and,
		// because lp.height is -2, the screen height.
		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	/***
	 * 根据ImageView获得适当的压缩的宽和高
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int computeInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		// Example: outWidth 1000, outHeight 2000, required 500x500 gives round(2)=2 and
		// round(4)=4, so 4. Rounding means a 1.4x ratio gives 1 and no scaling.
		int inSampleSize = 1;
		// inSampleSize 为1的话就是原图的大小，为4的情况是图片变成原来的1/4(相当于高宽为原来的1/2)
		if (width > reqWidth || height > reqHeight) {
			int widthRatio = Math.round(width * 1.0f / reqWidth);
			int heightRatio = Math.round(height * 1.0f / reqHeight);
			inSampleSize = Math.max(widthRatio, heightRatio);
		}
		return inSampleSize;
	}

	/**
	 * 清除缓存
	 */
	public void clearAll() {
		// Clears disk, then memory. The memory cache is the shared singleton, so this also empties
		// it for every other manager.
		mLocalCache.clearAll();
		mMemoryCache.clearAll();
	}

}
