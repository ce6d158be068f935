package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 视频封面画廊
 */
@SuppressWarnings("deprecation")
public class GalleryView extends Gallery {

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
