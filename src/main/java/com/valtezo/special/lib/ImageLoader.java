/*
 * Checks the memory cache first. On a miss it shows the loading placeholder and queues a task that
 * downloads the file if needed, decodes it and stores the bitmap in memory. The task then posts
 * the result to the main thread. The views map records each view's latest URI, so a late result
 * for a reused view is dropped.
 */
package com.valtezo.special.lib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valtezo.common.TextUtils;
import com.valtezo.special.bean.IBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载：先查内存缓存，再查磁盘缓存，最后从网络下载；在配置的线程池中加载，在主线程显示。
 * 使用前须调用{@link #init(ImageLoaderConfig)}。
 */
public class ImageLoader {

	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile ImageLoader instance;

	private ImageLoaderConfig config;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IBitmapDisplayer displayer = new BitmapDisplayer();
	/** 每个ImageView最后请求的图片地址，旧的加载结果不再显示 */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	/** 只有第一次的配置生效 */
	public synchronized void init(ImageLoaderConfig config) {
		if (this.config == null) {
			this.config = config;
		}
	}

	public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions displayOptions) {
		if (config == null) {
			throw new IllegalStateException("ImageLoader must be init with configuration before using");
		}
		// Falls back to the config's default options when the caller passes none.
		final DisplayImageOptions options = displayOptions != null ? displayOptions : config.defaultOptions;
		if (TextUtils.isEmpty(uri)) {
			// Forgets the view's pending URI, so any in-flight result for it is ignored.
			views.remove(imageView);
			setImage(imageView, options.getImageForEmptyUri());
			return;
		}
		views.put(imageView, uri);
		Bitmap cached = config.memoryCache.get(uri);
		if (cached != null) {
			displayer.display(cached, imageView, "memory");
			return;
		}
		setImage(imageView, options.getImageOnLoading());
		final File file = config.discCache.get(uri);
		(file.exists() ? config.taskExecutorForCachedImages : config.taskExecutor).execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Checked again on the worker, because the file may have appeared or been
					// deleted after the task was queued.
					if (!file.exists()) {
						download(uri, file);
					}
					bitmap = config.imageDecoder.decode(file);
					config.memoryCache.put(uri, bitmap);
				} catch (Exception e) {
					// Any download or decode failure deletes the file, so a partial or corrupt
					// copy is not reused; bitmap stays null and the failure image is shown.
					file.delete();
				}
				// Without disc caching, the file serves only for decoding and is removed
				// afterwards.
				if (!options.isCacheOnDisc()) {
					file.delete();
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Drops the result if the view has since been given another URI or been
						// cleared.
						if (!uri.equals(views.get(imageView))) {
							return;
						}
						if (loaded != null) {
							displayer.display(loaded, imageView, "network");
						} else {
							setImage(imageView, options.getImageOnFail());
						}
					}
				});
			}
		});
	}

	private void download(String uri, File file) throws Exception {
		// Writes to a temp name that includes the thread id and then renames it, so the cache file
		// appears only when complete and two threads downloading one URI use different temp files.
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		InputStream in = config.imageDownloader.getStream(uri);
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		// A failed rename throws, and the caller's catch handles it like any other load failure.
		if (!tmp.renameTo(file)) {
			throw new java.io.IOException("can't save " + file);
		}
		config.discCache.put(uri, file);
	}

	private void setImage(ImageView imageView, int resId) {
		if (resId != 0) {
			imageView.setImageResource(resId);
		}
	}
}
