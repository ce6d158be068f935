/*
 * Shows a tip dialog with a title, two message lines and up to three buttons. Callers build it,
 * store text and listeners through the setters, then call show(), which copies the stored strings
 * into the views, hides the first message when it is empty and decides which buttons appear. With
 * onlyone equal to "1", a single i_konw button replaces the pair and reports to the negative
 * listener; otherwise the positive and negative buttons each appear only when a listener was set.
 * All setters except settitle only store values, so they must be called before show().
 */
package com.valtezo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.library_ralralia.R;
import com.valtezo.common.Config;

public class TipsDialog extends Dialog {
	private TextView title;
	private TextView tiptop;
	private TextView tipsecond;
	private String title_s;
	private String tiptop_s;
	private String tipsecond_s;
	/**
	 * 第一个button的text
	 */
	private String positiveButtonText;

	/**
	 * 第二个button的text
	 */
	private String negativeButtonText;

	/**
	 * 第一个button的listener
	 */
	private android.content.DialogInterface.OnClickListener positiveButtonClickListener;

	/**
	 * 第二个button的listener
	 */
	private android.content.DialogInterface.OnClickListener negativeButtonClickListener;
	/**
	 * Starts as "", so the single-button branch in show() only runs when the String constructor
	 * was given "1".
	 */
	private String onlyone = "";

	/**
	 * Resolves the style, layout and ids by name at runtime, then applies the given gravity to
	 * both message lines and clears their padding.
	 */
	public TipsDialog(Context context, int gravity) {
		super(context, context.getResources().getIdentifier("myDialoge", "style", context.getPackageName()));
		View dialogLayout = getLayoutInflater().inflate(context.getResources().getIdentifier("tips_dialog_mtsdk", "layout", context.getPackageName()), null);
		this.title = (TextView) dialogLayout.findViewById(context.getResources().getIdentifier("title", "id", context.getPackageName()));
		this.tiptop = (TextView) dialogLayout.findViewById(context.getResources().getIdentifier("first_tips", "id", context.getPackageName()));
		this.tipsecond = (TextView) dialogLayout
				.findViewById(context.getResources().getIdentifier("dialog_tishi_text", "id", context.getPackageName()));
		tipsecond.setGravity(gravity);
		tiptop.setGravity(gravity);
		tipsecond.setPadding(0, 0, 0, 0);
		tiptop.setPadding(0, 0, 0, 0);
		setContentView(dialogLayout);
	}

	/**
	 * The only constructor that sets onlyone; passing "1" selects the single-button layout in
	 * show().
	 */
	public TipsDialog(Context context, String onlyone) {
		super(context, R.style.myDialoge);
		this.onlyone = onlyone;
		View dialogLayout = getLayoutInflater().inflate(context.getResources().getIdentifier("tips_dialog_mtsdk", "layout", context.getPackageName()), null);
		this.title = (TextView) dialogLayout.findViewById(R.id.title);
		this.tiptop = (TextView) dialogLayout.findViewById(R.id.first_tips);
		this.tipsecond = (TextView) dialogLayout
				.findViewById(R.id.dialog_tishi_text);
		setContentView(dialogLayout);
	}

	public TipsDialog(Context context, boolean duiqi) {
		super(context, R.style.myDialoge);
		View dialogLayout = getLayoutInflater().inflate(
				R.layout.tips_dialog_mtsdk, null);
		this.title = (TextView) dialogLayout.findViewById(R.id.title);
		this.tiptop = (TextView) dialogLayout.findViewById(R.id.first_tips);
		this.tipsecond = (TextView) dialogLayout
				.findViewById(R.id.dialog_tishi_text);
		// When duiqi is true, the second message is left-aligned and given a left padding from
		// Config.dip2px(context, 30); when false, the layout's own alignment is kept.
		if (duiqi) {
			tipsecond.setGravity(Gravity.LEFT);
			tipsecond.setPadding(Config.dip2px(context, 30), 0, 0, 0);
		}
		setContentView(dialogLayout);
	}

	public TipsDialog(Context context) {
		// Same as passing false: the layout's alignment is left unchanged.
		this(context, false);
	}

	@Override
	public void show() {
		if (!TextUtils.isEmpty(title_s)) {
			title.setText(title_s);
		}
		// An empty first message hides its line, while an empty second message leaves the layout's
		// text in place.
		if (!TextUtils.isEmpty(tiptop_s)) {
			tiptop.setText(tiptop_s);
		} else {
			tiptop.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(tipsecond_s)) {
			tipsecond.setText(tipsecond_s);
		}

		// In single-button mode, i_konw calls negativeButtonClickListener without a null check, so
		// setNegativeButton must be called before show().
		if (onlyone.equals("1")) {
			Button i_konw = (Button) findViewById(R.id.i_konw);
			((Button) findViewById(R.id.positiveButton))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.negativeButton))
					.setVisibility(View.GONE);
			i_konw.setVisibility(View.VISIBLE);
			i_konw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					negativeButtonClickListener.onClick(TipsDialog.this,
							DialogInterface.BUTTON_NEGATIVE);
				}
			});
		} else {
			((Button) findViewById(R.id.i_konw)).setVisibility(View.GONE);
		}
		// These checks also run after single-button mode hid both buttons; they only set text and
		// a listener and never make a button visible again, so in that mode both stay hidden.
		if (positiveButtonClickListener != null) {
			Button positiveButton = (Button) findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click only forwards to the listener with BUTTON_POSITIVE and does not
					// dismiss the dialog; the listener has to do that.
					positiveButtonClickListener.onClick(TipsDialog.this,
							DialogInterface.BUTTON_POSITIVE);
				}
			});
		} else {
			((Button) findViewById(R.id.positiveButton))
					.setVisibility(View.GONE);
		}

		if (negativeButtonClickListener != null) {
			Button negativeButton = (Button) findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					negativeButtonClickListener.onClick(TipsDialog.this,
							DialogInterface.BUTTON_NEGATIVE);
				}
			});
		} else {
			((Button) findViewById(R.id.negativeButton))
					.setVisibility(View.GONE);
		}

		// Dialog.show() runs last so every view is filled and every button chosen before the
		// window appears.
		super.show();
	}

	/**
	 * Unlike the other setters, this writes the view at once, so it works before or after show().
	 */
	public void settitle(CharSequence s) {
		title.setText(s);
	}

	public void setToptip(String s) {
		tiptop_s = s;
	}

	public void setSecondTip(String s) {
		tipsecond_s = s;
	}

	public void setPositiveButton(String positiveButtonText,
			android.content.DialogInterface.OnClickListener l) {
		this.positiveButtonText = positiveButtonText;
		positiveButtonClickListener = l;
	}

	public void setNegativeButton(String negativeButtonText,
			android.content.DialogInterface.OnClickListener l) {
		this.negativeButtonText = negativeButtonText;
		negativeButtonClickListener = l;
	}
}
