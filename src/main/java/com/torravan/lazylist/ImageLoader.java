/*
 * Each DisplayImage call records which URL a view should show, serves the memory copy at once when
 * there is one, and otherwise queues a load on a shared pool of three threads. The worker reads or
 * downloads the file through getBitmap, keeps the result in memory and posts it to the main
 * thread, where it is applied only if the view still wants that URL.
 */
package com.torravan.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torravan.reminder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into list rows off the UI thread. Pictures are kept in memory and as files in
 * the "LazyList" folder of the external storage, each named after the hash of its URL, where the
 * widgets read them. A row shows default1 until its picture arrives, and keeps it when loading
 * fails.
 */
public class ImageLoader {

	/**
	 * Static, so every loader shares these three workers; further tasks wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Keeps every decoded picture for the loader's lifetime, with no eviction.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/** The URL each row was last asked to show: rows are recycled, so a late picture may be stale. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(Environment.getExternalStorageDirectory(), "LazyList");
		// If the folder cannot be made, getBitmap fails to write the file and returns null,
		// leaving the default picture.
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any early return, so an older load still running for this recycled row
		// sees a different URL and is dropped.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.default1);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread; a row bound to another URL meanwhile is left
						// alone, though the picture stays cached for its own URL.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/** Reads the picture from its file, fetching it into the file first; null when that fails. */
	private Bitmap getBitmap(String url) {
		File file = null;
		try {
			URL address = new URL(url);
			// The same URL always maps to the same file name, so a later call finds the file and
			// skips the download.
			file = new File(cacheDir, String.valueOf(address.hashCode()));
			if (!file.exists()) {
				InputStream in = address.openStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				// A file that does not decode is removed so the next request downloads it again
				// instead of failing on it every time.
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			// Also removes a partly written file after a failed download.
			if (file != null) {
				file.delete();
			}
			return null;
		}
	}
}
