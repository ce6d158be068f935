/*
 * Reduces an ImageView's scale type to two cases: the fit types and CENTER_INSIDE give FIT_INSIDE,
 * while CENTER_CROP, CENTER, MATRIX and any other type give CROP.
 */
package cn.ralralia.cqnewsnet.bean;

import android.widget.ImageView;

/**
 * 旨在判断ImageView的缩放类型，保证在imageView的类型不确定的时候去获取到ImageView的实际类型
 * 
 */
public enum ViewScaleType {
	FIT_INSIDE, CROP;

	public static ViewScaleType fromImageView(ImageView imageView) {
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		case CENTER_CROP:
		default:
			return CROP;
		}
	}
}
