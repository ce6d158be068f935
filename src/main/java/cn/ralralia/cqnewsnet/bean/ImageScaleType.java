package cn.ralralia.cqnewsnet.bean;

/**
 * Decode image considering {@linkplain ViewScaleType scale type} of target
 * ImageView. So final image will be loaded structurally according to scale
 * type of target ImageView.
 */
public enum ImageScaleType {
	/** No scaling */
	NONE,

	/**
	 * Scale the image down (in size) by a power of 2 . If target dimensions is
	 * bigger than image's real size then no scaling will be performed.
	 */
	IN_SAMPLE_POWER_OF_2,

	/**
	 * Scale the image down (in size) by an integer factor (2, 3, 4, 5 and so on
	 * as much as possible).
	 */
	IN_SAMPLE_INT,

	/** <i>extend</i> or <i>crop</i>(depend on {@link ViewScaleType}) to match image dimensions exactly the
	 * target size */
	EXACTLY,

	/** Stretch image to match target size exactly */
	EXACTLY_STRETCHED
}
