/*
 * Immutable per-call image options read by ImageLoader: placeholder resources for loading, for an
 * empty URI and for failure, and whether the downloaded file stays on disk.
 */
package com.valtezo.special.lib;

/**
 * 图片显示选项：加载中、地址为空、加载失败时显示的图片资源，以及是否缓存到磁盘
 */
public final class DisplayImageOptions {

	private final int imageOnLoading;
	private final int imageForEmptyUri;
	private final int imageOnFail;
	private final boolean cacheOnDisc;

	/**
	 * @param images 依次为加载中、地址为空、加载失败时的图片资源id，0为不设置
	 * @param cacheOnDisc 是否缓存到磁盘
	 */
	public DisplayImageOptions(int[] images, boolean cacheOnDisc) {
		// images needs at least three entries, or this throws ArrayIndexOutOfBoundsException.
		this.imageOnLoading = images[0];
		this.imageForEmptyUri = images[1];
		this.imageOnFail = images[2];
		this.cacheOnDisc = cacheOnDisc;
	}

	int getImageOnLoading() {
		return imageOnLoading;
	}

	int getImageForEmptyUri() {
		return imageForEmptyUri;
	}

	int getImageOnFail() {
		return imageOnFail;
	}

	boolean isCacheOnDisc() {
		return cacheOnDisc;
	}
}
