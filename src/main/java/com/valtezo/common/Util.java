/*
 * Static helpers and constants for the SDK: result codes, image request codes, unit suffixes, a
 * dp-to-pixel conversion and money formatting that switches to a large unit above 10000.
 */
package com.valtezo.common;

import android.content.res.Resources;
import android.util.TypedValue;

public final class Util {
	
	public static final String PHONE_TYPE = "0";
	public static final String RESULT_SUCCESS = "0";
	public static final String RESULT_FAIL = "-1";
	public static final String RESULT_ERROR = "0";
	
	/** 从sd卡选择图片 */
	public final static int REQUEST_CODE_GETIMAGE_BYSDCARD = 9;
	/** 从相机拍照获取图片 */
	public final static int REQUEST_CODE_GETIMAGE_BYCAMERA = 8;
	/** 从相机裁剪图片 */
	public final static int REQUEST_CODE_GETIMAGE_BYCROP = 10;
	
	private static final String MONEY_LARGE_UNIT = "\u6d93\u56e6\u91dc";
	
	public static final String MONEY_UNIT = "\u6d93\ufffd";
	public static final String MONEY_TREE_MONEY = "\u93bd\u56e7\u7af5";
	
	public static final String DATA_ERROR = "\u7f03\u6220\u7cb6\u7487\u950b\u7730\u6fb6\u8fab\u89e6";


	/**
	 * dp转px
	 * @param res
	 * @param dpValue
	 * @return
	 */
	public static int dpToPx(Resources res, int dpValue) {
		// applyDimension scales by display density and returns a float, and the cast truncates it.
		// For example, 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, which becomes 4.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, res.getDisplayMetrics());
		return px;
	}
	
	/**
	 * 金币数量加单位，超过10000时除以10000并使用大单位
	 * @param temp
	 * @return
	 */
	public static String ConvertMoney(String temp){
		String cv = null;
		try{
			int allpoints = Integer.parseInt(temp);
			// Only values strictly above 10000 are scaled. 10000 keeps the small unit, 25000
			// becomes 2.5 with the large unit, and 20000 prints as 2.0.
			if(allpoints > 10000){
				double points = allpoints/10000.0;
				cv = points+MONEY_LARGE_UNIT;
			}else{
				cv = temp+MONEY_UNIT;
			}
		}catch(Exception ex){
			cv = temp+MONEY_UNIT;
		}
		return cv;
	}
	
	
	/**
	 * 金币数量加单位，超过10000时除以10000并使用大单位
	 * @param allpoints
	 * @return
	 */
	public static String ConvertMoney(int allpoints){
		String cv = null;
		if(allpoints > 10000){
			double points = allpoints/10000.0;
			cv = points+MONEY_LARGE_UNIT;
		}else{
			cv = allpoints+MONEY_UNIT;
		}
		return cv;
	}
}
