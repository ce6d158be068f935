package cn.ralralia.cqnewsnet.common;

/**
 * Text helpers of the shake library.
 */
public class StringUtils {

	private static final String DIGITS = "零一二三四五六七八九";

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * The name of a prize level, e.g. 1 gives "一等奖".
	 */
	public static String NumToStr(int level) {
		if (level >= 0 && level < DIGITS.length()) {
			return DIGITS.charAt(level) + "等奖";
		}
		return level + "等奖";
	}

	/**
	 * The day of a "yyyy-MM-dd HH:mm:ss" time; "" for none.
	 */
	public static String splitDate(String time) {
		if (isEmpty(time)) {
			return "";
		}
		return time.trim().split(" ")[0];
	}
}
