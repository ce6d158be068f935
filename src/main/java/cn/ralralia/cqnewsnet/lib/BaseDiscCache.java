package cn.ralralia.cqnewsnet.lib;

import java.io.File;

/**
 * Keeps downloaded images as files in one folder, one file per address.
 */
public abstract class BaseDiscCache {

	protected File cacheDir;

	public BaseDiscCache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/** The file of the address (it exists only once the image was saved). */
	public File get(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/** Told of each file saved, so the cache can keep its limits. */
	protected abstract void put(String key, File file);
}
