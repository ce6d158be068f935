/*
 * Downloads a list of URLs to local files one after another, each on its own background thread,
 * and reports the end through a Handler. enqueue wraps one URL and path in a DownloadTask and
 * passes it to startDownload. Each run downloads the entry at currentIndex into a ".tmp" file,
 * renames it onto the target path, advances the index and calls startDownload again. When the
 * index reaches the entry count, or an entry throws, a message is posted and the static handler
 * calls the task's listener. The task's urls and savePaths lists are read in step by the same
 * index.
 */
package com.dorrafen.android.payplugin.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrafen.android.payplugin.adapter.PayItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class DownloadManager {
	/**
	 * Created on the first getInstance call; DownloadManager keeps no other per-instance state.
	 */
	private static DownloadManager instance = null;
	/**
	 * Bound to the looper of the thread that first loads this class, so listener calls run there
	 * and not on the download threads. Message what codes: 1 is posted before each entry starts, 2
	 * when every entry is done, and 3 when an entry fails.
	 */
	private static Handler handler = new Handler() {
		@Override
        public final void handleMessage(Message message) {
			DownloadTask task = (DownloadTask) message.obj;
			if (task.listener != null) {
				switch (message.what) {
				case 1:
					DownloadListener listener = task.listener;
					int index = task.currentIndex;
					int count = task.getCount();
					break;
				// Both completion (2) and failure (3) call onFinish, so the listener cannot tell
				// them apart from this call.
				case 2:
					task.listener.onFinish();
					break;
				case 3:
					task.listener.onFinish();
					break;
				default:
					break;
				}
			}
		}
	};

	public static DownloadManager getInstance() {
		if (instance == null)
			instance = new DownloadManager();
		return instance;
	}

	public final void enqueue(String url, String savePath,
			DownloadListener listener) {
		startDownload(new DownloadTask(url, savePath, listener));
	}

	public final void startDownload(final DownloadTask task) {
		new Thread() {
			@Override
			public final void run() {
				// Once a run starts, addEntry on this task returns false, so entries must be added
				// before startDownload.
				task.finished = true;
				// Example: a task with two entries uses three threads; indexes 0 and 1 each
				// download a file, and the third sees 2 >= 2 and posts message 2.
				if (task.currentIndex >= task.getCount()) {
					handler.sendMessage(Message.obtain(handler, 2, task));
				} else {
					handler.sendMessage(Message.obtain(handler, 1, task));
					// Priority 1 is Thread.MIN_PRIORITY in Java.
					setPriority(1);
					HttpURLConnection connection = null;
					try {
						String url = task.urls.get(task.currentIndex);
						String path = task.savePaths
								.get(task.currentIndex);

						Log.i("YijixPayerTag", "doHttpDownload url:" + url);
                        connection = (HttpURLConnection) new URL(url).openConnection();
						connection.setRequestMethod("GET");
						connection.setRequestProperty("cookie",
								"testCookie=cc");
						connection.setDoInput(true);
						connection.setConnectTimeout(8000);
						connection.setReadTimeout(8000);
						connection.connect();
						connection.getResponseCode();

						File destFile = new File(path);
						// The copy is written under path + ".tmp" and renamed onto path only after
						// both streams close without an exception.
						File file = new File(path + ".tmp");
						PayItem.deleteRecursively(destFile);
						PayItem.deleteRecursively(file);
						FileOutputStream out = new FileOutputStream(file);
						InputStream input = null;
						try {
							input = connection.getInputStream();
							PayItem.copyStream(input, out);
						} finally {
							try {
								if (input != null)
									input.close();
							} finally {
								out.close();
							}
						}
						connection.disconnect();
						file.renameTo(destFile);
						task.currentIndex = task.currentIndex + 1;
						// Recursing starts a new thread for the next index; the current thread
						// then ends.
						startDownload(task);
					} catch (Exception e) {
						e.printStackTrace();
						// Entries after a failed one are not attempted, and currentIndex stays on
						// the failed entry.
						handler.sendMessage(Message.obtain(handler, 3, task));
						if (connection != null)
							try {
								connection.disconnect();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
					}
				}
			}
		}.start();
	}

	/**
	 * Holds the url and savePath lists, which are read by the same index, and the index of the
	 * next entry to download.
	 */
	public static final class DownloadTask {
		private int currentIndex;
		private boolean finished;
		private ArrayList<String> urls = new ArrayList<String>();
		private ArrayList<String> savePaths = new ArrayList<String>();
		public DownloadListener listener;

		/**
		 * A task built this way has no entries until addEntry is called; if it is started while
		 * empty, it reports completion at once.
		 */
		public DownloadTask(DownloadListener listener) {
			this.listener = listener;
		}

		public DownloadTask(String url, String savePath,
				DownloadListener listener) {
			this.urls.add(url);
			this.savePaths.add(savePath);
			this.listener = listener;
		}

		public final boolean addEntry(String url, String savePath) {
			if (this.finished) {
				return false;
			}
			this.urls.add(url);
			this.savePaths.add(savePath);
			return true;
		}

		public final int getCount() {
			return this.urls.size();
		}
	}

	public static abstract class DownloadListener {
		public abstract void onFinish();
	}
}
