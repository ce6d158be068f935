/*
 * Maps each image URL to a file in one cache directory, named by the URL's hashCode. Subclasses
 * learn through put once a file has been written.
 */
package com.valtezo.special.lib;

import java.io.File;

/**
 * 磁盘缓存基类：每个图片地址对应缓存目录下的一个文件
 */
public abstract class BaseDiscCache {

	protected final File cacheDir;

	public BaseDiscCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public File get(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/** 文件已写入缓存后调用 */
	protected abstract void put(String url, File file);
}
