/*
 * Maps an ImageView scale type onto two cases, fitting inside the view or cropping.
 */
package com.valtezo.special.bean;

import android.widget.ImageView;

public enum ViewScaleType {
	FIT_INSIDE,
	CROP;

	/**
	 * 根据{@link ImageView}的ScaleType参数返回伸缩（缩放）图像类型
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case CENTER_INSIDE:
		case FIT_CENTER:
		case FIT_END:
		case FIT_START:
		case FIT_XY:
			return FIT_INSIDE;
		// CENTER and any other unlisted type also fall here.
		case CENTER_CROP:
		case MATRIX:
		default:
			return CROP;
		}
	}

}
