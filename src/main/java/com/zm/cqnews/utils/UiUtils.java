/*
 * Reports whether an EditText holds nothing but whitespace, treating null text the same as empty.
 */
package com.zm.cqnews.utils;

import android.widget.EditText;

public class UiUtils {
	
	/**
	 * 判断输入框的输入值是否为空
	 * @param ed
	 * @return
	 */
	public static boolean isEmpty(EditText ed) {
		if (ed.getText()==null||ed.getText().toString().trim().equals("")) {
			return true;
		}else {
			return false;
		}
	}
}
