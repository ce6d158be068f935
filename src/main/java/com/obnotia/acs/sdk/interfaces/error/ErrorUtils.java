/*
 * Maps the five known negative error numbers to fixed Chinese texts. Any other number yields the
 * unknown-error text with the number appended; for example, 7 gives 未知错误7.
 */
package com.obnotia.acs.sdk.interfaces.error;

/**
 * Texts of the network error numbers.
 */
public class ErrorUtils {

	public static String getErrorInfoByNo(int errorNo) {
		switch (errorNo) {
		case -101:
			return "网络未连接";
		case -102:
			return "请求超时";
		case -103:
			return "连接已断开";
		case -104:
			return "网络不可用";
		case -105:
			return "连接服务器失败";
		default:
			return "未知错误" + errorNo;
		}
	}
}
