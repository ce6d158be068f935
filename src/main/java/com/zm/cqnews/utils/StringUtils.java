/*
 * Static string helpers for blank checks, half-width to full-width conversion, punctuation cleanup
 * and reducing HTML to plain text.
 */
package com.zm.cqnews.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或全是空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 半角转全角，让中英文混排的文字在 TextView 中排列整齐
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Space becomes the full-width space U+3000; other printable ASCII from 33 to 126 is
			// shifted by 65248 into the full-width block, so '!' (33) becomes 65281.
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 中文标点换成英文标点，去掉特殊字符
	 */
	public static String stringFilter(String str) {
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
		return Pattern.compile("[『』]").matcher(str).replaceAll("").trim();
	}

	/**
	 * 去掉 HTML 标签，得到纯文本
	 */
	public static String Html2Text(String html) {
		if (html == null) {
			return "";
		}
		// Script and style blocks go first, content included, so their code is not left behind as
		// text when the generic pattern below removes only the tags.
		String text = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE).matcher(html).replaceAll("");
		text = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("");
		text = Pattern.compile("<[^>]+>").matcher(text).replaceAll("");
		return text.replaceAll("&nbsp;", " ").trim();
	}
}
