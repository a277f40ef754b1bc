/*
 * Robolectric tests for the caches. MeCacheManager answers from memory first, then from a file
 * under the app's cache directory, then from the network through the test site. MeCacheLocal
 * stores bitmaps and bytes in files named by the key's hashCode, which expire by modification
 * time. The memory singleton outlives instances, so it is cleared before each test.
 */
package com.client.mycommunity.cache;

import static com.client.mycommunity.TestSite.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.client.mycommunity.TestSite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeCacheManagerTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSite.start();
		context = RuntimeEnvironment.getApplication();
		MeCacheMemory.getInstance().clearAll();
	}

	@Test
	public void imagesComeFromMemoryThenFileThenNetwork() throws Exception {
		final String url = "http://community.example//cache/a.png";
		TestSite.write("cache/a.png", TestSite.png(5, 5));
		MeCacheManager cache = new MeCacheManager(context);
		final List<Message> got = new ArrayList<Message>();
		// Replies arrive as messages on the main looper; each is copied with Message.obtain
		// because the looper recycles the original after handling.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		// With nothing cached, the 5-pixel PNG comes from the site and is stored in memory and, as
		// later steps rely on, in the file cache.
		cache.getImageBitmap(url, handler);
		waitFor(() -> got.size() == 1 && MeCacheMemory.getInstance().get(url) != null);
		assertEquals(5, ((Bitmap) got.get(0).obj).getWidth());

		// the site loses the image: memory, then the file keep answering
		new File(TestSite.folder, "cache/a.png").delete();
		cache.getImageBitmap(url, handler);
		waitFor(() -> got.size() == 2);
		// The same object as the memory entry shows that memory answered, not the deleted site
		// file.
		assertSame(MeCacheMemory.getInstance().get(url), got.get(1).obj);
		MeCacheMemory.getInstance().clearAll();
		// With memory cleared, the file copy answers and is put back into memory.
		cache.getImageBitmap(url, handler);
		waitFor(() -> got.size() == 3);
		assertNotNull(got.get(2).obj);
		assertSame(got.get(2).obj, MeCacheMemory.getInstance().get(url));

		// with both caches cleared the network is asked again, and fails
		cache.clearAll();
		cache.getImageBitmap(url, handler);
		waitFor(() -> got.size() == 4);
		// A failed network load is reported with what equal to 2.
		assertEquals(2, got.get(3).what);
	}

	@Test
	public void aFileImageIsScaledToTheViewsWidthAndHeight() throws Exception {
		String url = "http://community.example//cache/wide.png";
		// A 100 by 40 bitmap bound to a 100 by 10 view keeps its aspect ratio at the view's
		// height: 10 tall gives 10 × 100 / 40 = 25 wide.
		new MeCacheLocal(context).put(url, Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		ImageView view = new ImageView(context);
		view.layout(0, 0, 100, 10);
		assertTrue(new MeCacheManager(context).bindImageView4Local(url, view));
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(25, shown.getWidth());
		assertEquals(10, shown.getHeight());
	}

	@Test
	public void fileEntriesExpire() throws Exception {
		// Built with an expiry of 1; the files are later backdated two minutes, which the test
		// expects to exceed it.
		MeCacheLocal local = new MeCacheLocal(context, 1);
		local.put("image", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		local.put("data", new byte[] { 1, 2 });
		assertNotNull(local.getBitmap("image"));
		assertArrayEquals(new byte[] { 1, 2 }, local.getByte("data"));
		long twoMinutesAgo = System.currentTimeMillis() - 2 * 60 * 1000;
		for (String key : new String[] { "image", "data" }) {
			// Files are named by the key's hashCode in the cache directory, so backdating them
			// ages the entries.
			new File(context.getCacheDir(), String.valueOf(key.hashCode())).setLastModified(twoMinutesAgo);
		}
		assertNull(local.getBitmap("image"));
		assertNull(local.getByte("data"));
		// An expired read also deletes the file.
		assertFalse(new File(context.getCacheDir(), String.valueOf("image".hashCode())).exists());
	}

	@Test
	public void getByteAndGetInputStreamFollowSetCacheable() throws Exception {
		String url = "http://community.example//cache/b.bin";
		TestSite.write("cache/b.bin", "site".getBytes());
		new MeCacheLocal(context).put(url, "file".getBytes());
		MeCacheManager cache = new MeCacheManager(context);
		// By default the file copy wins over the site.
		assertArrayEquals("file".getBytes(), cache.getByte(url));

		// With only the first flag the site's bytes are returned; with only the second, both reads
		// give null even though a file copy exists.
		cache.setCacheable(true, false, false);
		assertArrayEquals("site".getBytes(), cache.getByte(url));
		assertEquals("site", read(cache.getInputStream(url)));

		cache.setCacheable(false, true, false);
		assertNull(cache.getByte(url));
		assertNull(cache.getInputStream(url));

		// local mode reads the address as a file path
		cache.setCacheable(false, false, true);
		File file = new File(context.getCacheDir(), "plain.txt");
		Files.write(file.toPath(), "path".getBytes());
		assertEquals("path", read(cache.getInputStream(file.getPath())));
		// A URL is not a file path, so local mode gives null for it.
		assertNull(cache.getInputStream(url));
	}

	/**
	 * Reads the stream to its end one byte at a time, then closes it; the bytes are decoded with
	 * the platform charset.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		in.close();
		return out.toString();
	}
}
