/*
 * Choices for how a decoded image is scaled or stretched to a target size.
 */
package com.valtezo.special.bean;

public enum ImageScaleType {
	NONE,
	IN_SAMPLE_POWER_OF_2,
	IN_SAMPLE_INT,
	EXACTLY,
	EXACTLY_STRETCHED; //将图像拉伸或压缩到指定的高宽比尺寸

}
