/*
 * BaseDiscCache subclass that passes its cache directory straight to the parent constructor.
 */
package cn.ralralia.cqnewsnet.lib;

import java.io.File;

public class UnlimitedDiscCache extends BaseDiscCache {

	public UnlimitedDiscCache(File cacheDir) {
		super(cacheDir);
	}

	@Override
	protected void put(String key, File file) {
	}

}
