package com.zm.cqnews.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zm.cqnews.R;

/**
 * 表情：文字中的表情名（如 [微笑]）显示成对应的表情图片
 */
public class ExpressionUtil {
	/** 表情名，与 FACES 中的图片一一对应 */
	public static final String[] NAMES = { "[微笑]", "[大笑]", "[流泪]", "[生气]", "[惊讶]", "[害羞]", "[赞]", "[爱心]" };
	public static final int[] FACES = { R.drawable.face_01, R.drawable.face_02, R.drawable.face_03, R.drawable.face_04,
			R.drawable.face_05, R.drawable.face_06, R.drawable.face_07, R.drawable.face_08 };

	/**
	 * 第 index 个表情：表情名带上它的图片
	 */
	public static SpannableString getFace(Context context, int index) {
		SpannableString face = new SpannableString(NAMES[index]);
		face.setSpan(new ImageSpan(context, FACES[index]), 0, face.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return face;
	}

	/**
	 * 把文字中的表情名换成表情图片，显示在 view 上
	 */
	public static void setData(String content, TextView view, Context context) {
		SpannableString text = new SpannableString(content == null ? "" : content);
		for (int i = 0; i < NAMES.length; i++) {
			int at = content == null ? -1 : content.indexOf(NAMES[i]);
			while (at >= 0) {
				text.setSpan(new ImageSpan(context, FACES[i]), at, at + NAMES[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				at = content.indexOf(NAMES[i], at + NAMES[i].length());
			}
		}
		view.setText(text);
	}
}
