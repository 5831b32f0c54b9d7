/*
 * Loads list images off the main thread with a two-level cache. The first level is a process-wide
 * LruCache of decoded bitmaps measured in bytes, the second is files in the disk cache dir named
 * by the MD5 of the URL, and the network comes last. DisplayImage records which URL each ImageView
 * last asked for and serves a memory hit at once. On a miss it clears the view and queues a job on
 * the shared pool of three threads. The job's bitmap is posted to the main looper and shown only
 * if the view still wants that URL.
 */
package com.nostra13.universal.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.nostra13.universal.utilcore.MD5;
import com.platform.units.ToolsUtilSelf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图片：后台线程下载，内存和磁盘缓存，在主线程显示
 */
public class ImageLoader {

	/**
	 * Capacity is in bytes because sizeOf returns bitmap bytes. With a 64 MB heap limit the cache
	 * holds 8 MB, which is about 200 bitmaps of 100x100 ARGB_8888 at 40,000 bytes each.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 列表复用的 ImageView 只显示最后一次要的图片 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(ToolsUtilSelf.getDiskCacheDirPath(context), "images");
	}

	/**
	 * isLoadOnlyFromCache 为 true 时只用缓存，不从网络下载
	 */
	public void DisplayImage(final String url, final ImageView imageView, final boolean isLoadOnlyFromCache) {
		// Recorded before any early return, so a recycled view forgets the URL of its previous
		// row; the weak keys let discarded views drop out.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the previous row's picture while the load runs.
		imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = load(url, isLoadOnlyFromCache);
				if (bmp == null) {
					return;
				}
				// Put from the worker thread; LruCache methods are synchronized.
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the view was rebound to another URL in the meantime, the bitmap stays
						// cached but is not shown here.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, boolean isLoadOnlyFromCache) {
		// The file name is the 32-char hex MD5 of the URL bytes, so one URL always maps to one
		// file.
		File file = new File(cacheDir, MD5.getMD5(url.getBytes()));
		try {
			if (!file.exists() && !isLoadOnlyFromCache) {
				cacheDir.mkdirs();
				// The body goes into a .tmp sibling and is renamed only after it is fully written,
				// so a failed download leaves nothing under the final name for later calls to
				// decode.
				File tmp = new File(cacheDir, file.getName() + ".tmp");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8 * 1024];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				tmp.renameTo(file);
			}
		} catch (IOException e) {
			return null;
		}
		// Cache-only mode with no file ends here with null; decodeFile also gives null for data it
		// cannot decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
