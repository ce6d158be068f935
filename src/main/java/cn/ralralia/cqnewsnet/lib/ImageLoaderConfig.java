/*
 * Immutable image-loading settings, copied field by field from a Builder. The Builder constructor
 * fills in the values: a weak memory cache, an unlimited disc cache in the LibUtils cache
 * directory, a downloader, a decoder, default display options and two separate three-thread
 * executors at priority 2. The Builder has no setters, so build yields those defaults. Executor
 * threads are named and prioritised by DefaultThreadFactory.
 */
package cn.ralralia.cqnewsnet.lib;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageLoaderConfig 
{
	final Context context;
	
	final Executor taskExecutor;
	final Executor taskExecutorForCachedImages;
	
	final int threadPoolSize;
	final int threadPriority;
	
	final BaseMemoryCache<String, Bitmap> memoryCache;
	final boolean denyCacheImageMultipleSizesInMemory;
	
	final BaseImageDecoder imageDecoder;
	final BaseImageDownloader imageDownloader;
	
	final DisplayImageOptions defaultOptions;
	
	final BaseDiscCache discCache;
	
	public ImageLoaderConfig(Builder builder)
	{
		this.context = builder.context;
		this.threadPriority = builder.threadPriority;
		this.threadPoolSize = builder.threadPoolSize;
		this.denyCacheImageMultipleSizesInMemory = builder.denyCacheImageMultipleSizesInMemory;
		this.memoryCache = builder.memoryCache;
		this.discCache = builder.discCache;
		this.taskExecutor = builder.taskExecutor;
		this.taskExecutorForCachedImages = builder.taskExecutorForCachedImages;
		this.imageDownloader = builder.imageDownloader;
		this.imageDecoder = builder.imageDecoder;
		this.defaultOptions = builder.defaultOptions;
	}
	
	public static class Builder
	{
		private Context context;
		
		private Executor taskExecutor;
		
		private Executor taskExecutorForCachedImages;
		
		private int threadPoolSize;
		private int threadPriority;
		
		private BaseMemoryCache<String, Bitmap> memoryCache;
		
		private boolean denyCacheImageMultipleSizesInMemory = false;
		
		private BaseImageDecoder imageDecoder;
		
		private BaseDiscCache discCache;
		
		private BaseImageDownloader imageDownloader;
		
		private DisplayImageOptions defaultOptions;
		
		public Builder(Context context)
		{
			// Stores the application context rather than the caller's; the disc cache and
			// downloader below still receive the context as passed.
			this.context = context.getApplicationContext();
			this.threadPriority = 2;
			this.threadPoolSize = 3;
			this.memoryCache = new WeakMemoryCache();
			this.discCache = new UnlimitedDiscCache(LibUtils.getCacheDirectory(context));
			// Core and maximum sizes are both 3 with zero keep-alive, so each pool grows to three
			// threads and keeps them.
			this.taskExecutor = createExcutor(this.threadPoolSize, this.threadPoolSize, 0, TimeUnit.MILLISECONDS, this.threadPriority);
			this.taskExecutorForCachedImages = createExcutor(this.threadPoolSize, this.threadPoolSize, 0, TimeUnit.MILLISECONDS, this.threadPriority);
			this.imageDownloader = new BaseImageDownloader(context);
			this.imageDecoder = new BaseImageDecoder();
			this.defaultOptions = new DisplayImageOptions(new int[3], false);
		}
		
		
		
		public ImageLoaderConfig build()
		{
			return new ImageLoaderConfig(this);
		}
		
	}
	
	public static ThreadPoolExecutor createExcutor(int corePoolSize, int maxinumPoolSize, long keepAliveTime, TimeUnit unit, int threadPriority)
	{
		// The queue is unbounded, so extra tasks wait in it and the pool never grows past
		// corePoolSize. maxinumPoolSize has no effect, but if it is below corePoolSize the
		// constructor throws.
		return new ThreadPoolExecutor(corePoolSize, maxinumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>(), 
						new DefaultThreadFactory(threadPriority));
	}
	
	private static class DefaultThreadFactory implements ThreadFactory
	{
		/**
		 * Static, so each new factory takes the next pool number: in a fresh process one Builder's
		 * two executors become pool-1 and pool-2.
		 */
		private static final AtomicInteger poolNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private final int threadPriority;
		
		DefaultThreadFactory(int threadPriority)
		{
			this.threadPriority =threadPriority;
			SecurityManager s = System.getSecurityManager();
			// Threads join the security manager's group when one is installed, else the creating
			// thread's group.
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
		}
		
		@Override
		public Thread newThread(Runnable r)
		{
			// Stack size 0 lets the platform choose; names run pool-N-thread-1, -2 and so on for
			// each factory.
			Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			
			// A new thread inherits daemon status from its creator, so it is cleared here.
			if(t.isDaemon())
			{
				t.setDaemon(false);
			}
			
			// Priority 2 is below Thread.NORM_PRIORITY of 5; a value outside 1 to 10 makes
			// setPriority throw.
			t.setPriority(threadPriority);
			
			return t;
		}
	}
	
	
}
