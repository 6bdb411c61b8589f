// Stand-in for Universal Image Loader's ImageLoader, pre-1.8 API (the served versions changed
// it): displayImage fetches the URL with an HTTP GET on a background thread, decodes it with
// BitmapFactory and, on the main thread, sets it on the ImageView and tells the listener.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private static ImageLoader instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	private ImageLoaderConfiguration configuration;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** The first configuration stays; later calls are ignored. */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (this.configuration == null) {
			this.configuration = configuration;
		}
	}

	/** Call on the main thread. */
	public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options,
			final ImageLoadingListener listener) {
		listener.onLoadingStarted();
		Bitmap cached;
		synchronized (memoryCache) {
			cached = memoryCache.get(uri);
		}
		if (options.cacheInMemory && cached != null) {
			imageView.setImageBitmap(cached);
			listener.onLoadingComplete();
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
					try {
						InputStream in = connection.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap loaded = bitmap;
				if (loaded != null && options.cacheInMemory) {
					synchronized (memoryCache) {
						memoryCache.put(uri, loaded);
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded == null) {
							listener.onLoadingFailed();
						} else {
							imageView.setImageBitmap(loaded);
							listener.onLoadingComplete();
						}
					}
				});
			}
		});
	}
}
