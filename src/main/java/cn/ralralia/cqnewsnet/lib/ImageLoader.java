/*
 * Loads an image by address for either an ImageView or a listener. load() records the address the
 * view now waits for and answers empty addresses and memory hits at once on the caller's thread.
 * Otherwise it shows the loading picture and runs fetch() on the config's executor. fetch() reads
 * the disc-cache file, first downloading it through a thread-specific part file when it is
 * missing. The bitmap is then posted to the main thread, where it is reported cancelled if the
 * view was given another address in the meantime.
 */
package cn.ralralia.cqnewsnet.lib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.ralralia.cqnewsnet.common.IBitmapDisplayer;
import cn.ralralia.cqnewsnet.common.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by address in the background (memory, then disc, then network) and shows them in
 * an ImageView or hands them to a listener on the main thread. init() must be called first.
 */
public class ImageLoader {

	private static volatile ImageLoader instance;

	private ImageLoaderConfig config;
	/**
	 * Bound to the main looper so results reach views on the UI thread even though fetch runs on a
	 * worker.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The address each view waits for, so a reused list row shows only its latest image. */
	private final Map<ImageView, String> viewUris = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static ImageLoader getInstance() {
		// Double-checked locking; the volatile field makes other threads see the instance only
		// once it is fully built.
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	public synchronized void init(ImageLoaderConfig config) {
		// Later calls are ignored, so the first config stays in force for the life of the process.
		if (this.config == null) {
			this.config = config;
		}
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, config.defaultOptions);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		load(uri, imageView, options, null, new BitmapDisplayer());
	}

	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		// No view is recorded, so the cancel check never applies and the listener always receives
		// the outcome.
		load(uri, null, options, listener, new FakeBitmapDisplayer());
	}

	private void load(final String uri, final ImageView imageView, final DisplayImageOptions options,
			final ImageLoadingListener listener, final IBitmapDisplayer displayer) {
		if (imageView != null) {
			// Recording an empty address too replaces the view's older one, so a load still
			// running for it ends as cancelled and does not overwrite the empty-address picture.
			viewUris.put(imageView, String.valueOf(uri));
		}
		if (uri == null || uri.trim().length() == 0) {
			showImage(imageView, options.imageForEmptyUri);
			if (listener != null) {
				listener.onLoadingFailed(uri, imageView, "empty uri");
			}
			return;
		}
		if (listener != null) {
			listener.onLoadingStarted(uri, imageView);
		}
		// A memory hit is delivered right here on the caller's thread, with no loading picture
		// shown first.
		Bitmap cached = config.memoryCache.get(uri);
		if (cached != null) {
			complete(uri, imageView, cached, listener, displayer);
			return;
		}
		showImage(imageView, options.stubImage);
		config.taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(uri);
				// With cacheInMemory false the image still goes to disc but is fetched from there
				// again each time.
				if (bitmap != null && options.cacheInMemory) {
					config.memoryCache.put(uri, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a reused row gets address A, then B. A's bitmap arrives, but
						// viewUris now maps the view to B, so A is reported cancelled and not
						// shown.
						if (imageView != null && !uri.equals(viewUris.get(imageView))) {
							if (listener != null) {
								listener.onLoadingCancelled(uri, imageView);
							}
						} else if (bitmap != null) {
							complete(uri, imageView, bitmap, listener, displayer);
						} else {
							showImage(imageView, options.imageOnFail);
							if (listener != null) {
								listener.onLoadingFailed(uri, imageView, "load failed");
							}
						}
					}
				});
			}
		});
	}

	private void complete(String uri, ImageView imageView, Bitmap bitmap, ImageLoadingListener listener,
			IBitmapDisplayer displayer) {
		displayer.display(bitmap, imageView, uri);
		if (listener != null) {
			listener.onLoadingComplete(uri, imageView, bitmap);
		}
	}

	private void showImage(ImageView imageView, int resId) {
		if (imageView != null && resId != 0) {
			imageView.setImageResource(resId);
		}
	}

	/** On a worker thread: the image from the disc cache, downloaded there first when missing. */
	private Bitmap fetch(String uri) {
		File file = config.discCache.get(uri);
		try {
			if (!file.exists()) {
				// The thread id keeps two workers fetching the same address from writing into one
				// file, and the final name appears only through the rename after the whole stream
				// was written.
				File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
				InputStream in = config.imageDownloader.getStream(uri);
				OutputStream out = null;
				try {
					out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					if (out != null) {
						out.close();
					}
					in.close();
				}
				part.renameTo(file);
				config.discCache.put(uri, file);
			}
			// decode returns null for data that is not an image, which leads to the failure
			// picture.
			return config.imageDecoder.decode(file);
		} catch (Exception e) {
			// Network, disc and decode errors all become null here and are reported as a failed
			// load.
			e.printStackTrace();
			return null;
		}
	}
}
