/*
 * UI sizes that start out in dp. convertDpToPx rewrites most of them in place to pixels through
 * BaseActivity.dip2px. Until that call runs, layout code reads dp values as pixels. The three text
 * sizes and borderWidth are never converted, so they keep their starting numbers.
 */
package com.dorrafen.android.payplugin.resources;

import com.dorrafen.android.payplugin.activity.BaseActivity;

/**
 * 尺寸
 * 
 */
public final class Dimens {
	/**
	 * Left unconverted; LoadingDialog passes textSizeLarge to TextView.setTextSize, which reads a
	 * plain number as sp.
	 */
	public static int textSizeLarge = 16;
	public static int textSizeXLarge = 20;
	public static int textSizeMedium = 18;
	public static int paddingSmall = 8;
	public static int marginSmall = 8;
	public static int marginTiny = 4;
	public static int paddingMedium = 16;
	private static int iconPadding = 16;
	private static int iconMargin = 8;
	public static int strokeWidth = 2;
	private static int lineWidth = 2;
	public static int radius = 10;
	public static int dividerHeight = 1;
	public static int buttonHeight = 30;
	public static int cornerRadiusSmall = 5;

	public static int itemHeight = 50;
	public static int borderWidth = 2;
	public static int spacingTiny = 4;

	public static int elevation = 2;
	public static int shadowSize = 4;

	private static int indicatorSize = 3;

	public static int toolbarHeight = 35;

	/**
	 * Side of the square loading dialog background, in pixels once converted.
	 */
	public static int loadingSize = 180;

	public static int loadingIconSize = 48;

	public static int loadingTopMargin = 18;

	public static int progressStrokeWidth = 2;

	public static int bankIconWidth = 85;
	public static int bankIconMargin = 10;
	public static int bankIconHeight = 45;
	
	public static int dialogWidth = 200;

	public static int pageMargin = 8;
	public static int itemMargin = 8;
	public static int topExtra = 4;
	public static int spacingSmall = 8;

	/**
	 * Each field is set to dip2px of its current value, so calling this a second time feeds pixel
	 * values back in and scales them again; it must run once, before views read these sizes.
	 */
	public static void convertDpToPx() {
		paddingSmall = BaseActivity.dip2px(paddingSmall);
		marginSmall = BaseActivity.dip2px(marginSmall);
		marginTiny = BaseActivity.dip2px(marginTiny);
		paddingMedium = BaseActivity.dip2px(paddingMedium);
		iconPadding = BaseActivity.dip2px(iconPadding);
		iconMargin = BaseActivity.dip2px(iconMargin);
		strokeWidth = BaseActivity.dip2px(strokeWidth);
		lineWidth = BaseActivity.dip2px(lineWidth);
		radius = BaseActivity.dip2px(radius);
		dividerHeight = BaseActivity.dip2px(dividerHeight);
		buttonHeight = BaseActivity.dip2px(buttonHeight);
		cornerRadiusSmall = BaseActivity.dip2px(cornerRadiusSmall);
		itemHeight = BaseActivity.dip2px(itemHeight);
		spacingTiny = BaseActivity.dip2px(spacingTiny);

		toolbarHeight = BaseActivity.dip2px(toolbarHeight);

		indicatorSize = BaseActivity.dip2px(indicatorSize);
		loadingSize = BaseActivity.dip2px(loadingSize);
		loadingTopMargin = BaseActivity.dip2px(loadingTopMargin);
		loadingIconSize = BaseActivity.dip2px(loadingIconSize);
		elevation = BaseActivity.dip2px(elevation);
		shadowSize = BaseActivity.dip2px(shadowSize);

		progressStrokeWidth = BaseActivity.dip2px(progressStrokeWidth);

		bankIconWidth = BaseActivity.dip2px(bankIconWidth);
		bankIconMargin = BaseActivity.dip2px(bankIconMargin);
		bankIconHeight = BaseActivity.dip2px(bankIconHeight);
		
		dialogWidth = BaseActivity.dip2px(dialogWidth);

		pageMargin = BaseActivity.dip2px(pageMargin);
		itemMargin = BaseActivity.dip2px(itemMargin);
		topExtra = BaseActivity.dip2px(topExtra);
		spacingSmall = BaseActivity.dip2px(spacingSmall);
	}
}
