/*
 * Holds the image loader's settings as final fields, copied once from a Builder. The Builder
 * constructor gives every setting a default: priority 2, three threads, a weak-reference memory
 * cache, an unlimited disc cache in the app cache directory, two fixed pools (one for tasks, one
 * for cached images), a downloader, a decoder and default display options. build then copies those
 * values into a new config. createExcutor and DefaultThreadFactory make the pools and give their
 * threads names and a priority.
 */
package com.valtezo.special.lib;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片加载的配置：线程池、内存缓存、磁盘缓存、下载器、解码器以及默认的{@link DisplayImageOptions}
 *
 */
public final class ImageLoaderConfig {
	final Context context;
	
	final Executor taskExecutor;
	final Executor taskExecutorForCachedImages;
	final int threadPriority;
	final int threadPoolSize;
	final BaseMemoryCache<String, Bitmap> memoryCache;
    final BaseDiscCache discCache;
	final BaseImageDownloader imageDownloader;
    final BaseImageDecoder imageDecoder;
	final DisplayImageOptions defaultOptions;
	final boolean denyCacheImageMultipleSizesInMemory;
	
	
	

	public ImageLoaderConfig(Builder builder) {
		this.context=builder.context;
		this.threadPriority=builder.threadPriority;
		this.threadPoolSize=builder.threadPoolSize;
		this.denyCacheImageMultipleSizesInMemory=builder.denyCacheImageMultipleSizesInMemory;
		this.memoryCache=builder.memoryCache;
		this.discCache=builder.discCache;
		this.taskExecutor=builder.taskExecutor;
		this.taskExecutorForCachedImages=builder.taskExecutorForCachedImages;
		this.imageDownloader=builder.imageDownloader;
		this.imageDecoder=builder.imageDecoder;
		this.defaultOptions=builder.defaultOptions;
	}
	public static ThreadPoolExecutor createExcutor(int corePoolSize,
			int maxinumPoolSize, long keepAliveTime, TimeUnit unit,
			int threadPriority) {
		// With an unbounded LinkedBlockingQueue, extra tasks wait in the queue rather than
		// starting threads, so the pool does not grow past corePoolSize.
		return new ThreadPoolExecutor(corePoolSize, maxinumPoolSize,
				keepAliveTime, unit, new LinkedBlockingQueue<Runnable>(),
				new DefaultThreadFactory(threadPriority));
	}
	
	public static class Builder {
		private Context context;
		private int threadPoolSize;
		private int threadPriority;
		private boolean denyCacheImageMultipleSizesInMemory = false;
		private  BaseMemoryCache<String, Bitmap> memoryCache;
		private  BaseDiscCache discCache;
		
		private Executor taskExecutor;
		private Executor taskExecutorForCachedImages;
		private BaseImageDownloader imageDownloader;
		private BaseImageDecoder imageDecoder;
		private DisplayImageOptions defaultOptions;
		
		public Builder(Context context) {
			// Keeps the application context instead of the caller's, so a config built from an
			// activity does not keep that activity reachable.
			this.context=context.getApplicationContext();
			this.threadPriority=2;
			this.threadPoolSize=3;
			this.memoryCache=new WeakMemoryCache();
			this.discCache=new UnlimitedDiscCache(LibUtils.getCacheDirectory(context));
			// threadPriority and threadPoolSize must already be set because they are read here;
			// core and max size are both 3 and keep-alive is 0, so each pool runs a fixed set of
			// three threads.
			this.taskExecutor=createExcutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, threadPriority);
			this.taskExecutorForCachedImages=createExcutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, threadPriority);
			this.imageDownloader=new BaseImageDownloader(context);
			this.imageDecoder=new BaseImageDecoder();
			this.defaultOptions=new DisplayImageOptions(new int[3], false);
		}
		
		public ImageLoaderConfig build() {
			return new ImageLoaderConfig(this);
		}
	}
	private static class DefaultThreadFactory implements ThreadFactory {
		/**
		 * Shared by all factories: each new factory takes the next number, so the two executors
		 * from one Builder get consecutive prefixes such as "pool-1-thread-" and "pool-2-thread-".
		 */
		private static final AtomicInteger poolNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private final int threadPriority;

		DefaultThreadFactory(int threadPriority) {
			this.threadPriority = threadPriority;
			SecurityManager s = System.getSecurityManager();
			// Uses the security manager's thread group when one is installed, and otherwise the
			// creating thread's group.
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread(Runnable r) {
			// A stack size of 0 leaves the default; names count up per factory, for example
			// "pool-1-thread-1", then "pool-1-thread-2".
			Thread t = new Thread(group, r,
				                  namePrefix + threadNumber.getAndIncrement(),
				                  0);
			// A new thread inherits daemon status from its creator, so it is forced back to
			// non-daemon here.
			if (t.isDaemon()) {
				t.setDaemon(false);
			}
			// The default priority of 2 is below Thread.NORM_PRIORITY (5); setPriority throws
			// IllegalArgumentException outside the range 1 to 10.
			t.setPriority(threadPriority);
			return t;
		}
	}
	
	
	


	}
