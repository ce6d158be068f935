/*
 * Loading dialog that replaces ProgressDialog's own layout with views built in code. A square
 * background image holds a centred message and a rotating LoadingView below it. The message is
 * kept in a field, so text set before onCreate is applied when the view is built. show starts the
 * spinner and dismiss stops it.
 */
package com.dorrafen.android.payplugin.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.resources.Colors;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

/**
 * 等待对话框
 */
public final class LoadingDialog extends ProgressDialog {
	private TextView messageView;
	private String message;
	private LoadingView loadingView;

	public LoadingDialog(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sized by Dimens.loadingSize, so Dimens must already be converted to pixels for the
		// intended size.
		RelativeLayout background = new RelativeLayout(getContext());
		background.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("welcome_bg.png"));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(Dimens.loadingSize,
				Dimens.loadingSize);
		background.setLayoutParams(backParams);

		messageView = new TextView(getContext());
		messageView.setText(message);
		// The id is needed so the spinner's BELOW rule can anchor under the message.
		messageView.setId(R.id.message_id);
		messageView.setTextSize(Dimens.textSizeLarge);
		messageView.setTextColor(Colors.colorNone);
		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		background.addView(messageView, messageParams);

		loadingView = new LoadingView(getContext());
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
				Dimens.loadingIconSize, Dimens.loadingIconSize);
		loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingParams.topMargin = Dimens.loadingTopMargin;
		loadingParams.addRule(RelativeLayout.BELOW, R.id.message_id);
		background.addView(loadingView, loadingParams);

		// Wrapper root, so background keeps its own fixed square layout params.
		RelativeLayout root = new RelativeLayout(getContext());
		root.addView(background);

		setContentView(root);
	}

	/**
	 * Before onCreate, only the field is updated and it is applied when messageView is created.
	 */
	public final void updateMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
		this.message = message;
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Ordering matters. super.show runs onCreate on the first show, so loadingView exists before
	 * startRotation.
	 */
	@Override
	public final void show() {
		super.show();
		setCanceledOnTouchOutside(false);
		loadingView.startRotation();
	}

	@Override
	public final void dismiss() {
		// loadingView only exists after onCreate, so it is null if show() has never run.
		if (loadingView != null) {
			loadingView.stopRotation();
		}
		super.dismiss();
	}
}
