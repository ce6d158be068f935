/*
 * A dialog with three radio buttons kept in an array whose index is the font size. setFontsize
 * checks the matching button, and a click stores the clicked button's index and then dismisses the
 * dialog.
 */
package com.sytatro.cqnews.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.zm.cqnews.R;

/**
 * 字体大小选择框：小、中、大 对应 0、1、2，选中后关闭
 */
public class View_Dialog extends Dialog implements View.OnClickListener {

	/**
	 * Defaults to 1, the index of the middle button.
	 */
	private int fontsize = 1;

	private RadioButton[] buttons;

	public View_Dialog(Context context) {
		super(context, R.style.CustormDialog);
		setContentView(R.layout.view_dialog);
		buttons = new RadioButton[] { (RadioButton) findViewById(R.id.font_small),
				(RadioButton) findViewById(R.id.font_middle), (RadioButton) findViewById(R.id.font_large) };
		for (RadioButton button : buttons) {
			button.setOnClickListener(this);
		}
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
		// An out-of-range value such as 5 is still stored and returned by getFontsize, but it
		// checks no button.
		if (fontsize >= 0 && fontsize < buttons.length) {
			buttons[fontsize].setChecked(true);
		}
	}

	public int getFontsize() {
		return fontsize;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == v) {
				// The index of the matching button becomes the size; for example, clicking
				// font_large sets 2.
				fontsize = i;
			}
		}
		dismiss();
	}
}
