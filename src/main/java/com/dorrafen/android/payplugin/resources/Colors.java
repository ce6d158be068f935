/*
 * Fully opaque ARGB colour values (alpha 0xFF) held in mutable statics; colorNone is opaque white
 * and serves as LoadingDialog's text colour.
 */
package com.dorrafen.android.payplugin.resources;

/**
 * 颜色
 */
public final class Colors {
	public static int colorNone = 0xFFFFFFFF;
	public static int colorTitleBar = 0xFF3A424A;
	public static int colorBackground = 0xFFF2F2F2;
	public static int colorDark = 0xFF7B7B81;
	public static int colorHint = 0xFFBB4718;
	public static int colorDivider = 0xFFA18F70;
	public static int colorAccent = 0xFFBCAE97;
}
