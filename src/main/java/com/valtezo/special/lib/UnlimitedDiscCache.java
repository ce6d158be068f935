/*
 * Disc cache rooted at the given directory; its put override is empty.
 */
package com.valtezo.special.lib;

import java.io.File;

/**
 *没有限制的磁盘缓存。
 * 
 */
public class UnlimitedDiscCache extends BaseDiscCache{

	public UnlimitedDiscCache(File cadeDir) {
	super(cadeDir);
	}
	@Override
	protected void put(String url, File file) {
	}

}
