package cn.ralralia.cqnewsnet.lib;

/**
 * How one image is shown: the pictures for loading, for an empty address and for a failure
 * (0 for none), and whether the loaded image is kept in memory.
 */
public final class DisplayImageOptions {

	final int stubImage;
	final int imageForEmptyUri;
	final int imageOnFail;
	final boolean cacheInMemory;

	/**
	 * @param images
	 *            loading, empty address and failure pictures, in that order
	 */
	public DisplayImageOptions(int[] images, boolean cacheInMemory) {
		this.stubImage = images[0];
		this.imageForEmptyUri = images[1];
		this.imageOnFail = images[2];
		this.cacheInMemory = cacheInMemory;
	}
}
