/*
 * Collects a comment in a bottom-anchored dialog window, from typed text or from emoji picked in a
 * pager. OK returns the text under the "input" extra and finishes; empty input only shows a toast.
 * The static `content` string keeps the last typed text, and `initData` writes it back into the
 * input the next time the dialog opens.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.cqnews.R;
import com.zm.cqnews.utils.ExpressionUtil;
import com.zm.cqnews.view.ExpressViewPager;

@SuppressLint("HandlerLeak")
public class ActionDiscussActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView ok;
	private EditText input;
	private ImageView face;
	private ExpressViewPager pager;
	/**
	 * Static, so it is shared by every instance and outlives the dialog; `onTextChanged` and
	 * `onResume` update it.
	 */
	public static String content = "";
	/**
	 * True while the emoji pager is shown in place of the soft keyboard; `onClick` toggles it.
	 */
	private boolean isFace;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Window window = getWindow();
		// Resize mode lets the window move above the keyboard, and the hidden state keeps the
		// keyboard closed when the dialog opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Full width, content height and bottom gravity let the activity sit as a sheet along the
		// bottom edge.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.action_discuss_dialog);
		initView();
		initData();
	}

	private void initView() {
		input = (EditText) findViewById(R.id.action_discuss_input);
		face = (ImageView) findViewById(R.id.action_discuss_face);
		pager = (ExpressViewPager) findViewById(R.id.action_discuss_content_face);
		ok = (TextView) findViewById(R.id.action_discuss_ok);
		ok.setOnClickListener(this);
	}

	private void initData() {
		// When this extra is true, the face toggle button is hidden.
		boolean isShowFace = getIntent().getBooleanExtra("isShowFace", false);
		if (isShowFace) {
			face.setVisibility(View.GONE);
		}
		face.setOnClickListener(this);
		pager.setOnSelectFaceListener(new ExpressViewPager.OnSelectFaceListener() {

			@Override
			public void onSelectFace(SpannableString faceStr) {
				input.append(faceStr);
			}
		});

		// Restores the text typed in an earlier opening from the static `content`.
		ExpressionUtil.setData(content, input, this);

		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				content = input.getText().toString();
				// `afterTextChanged` runs next and sets the final color, grey when the text is now
				// empty.
				ok.setBackgroundColor(Color.parseColor("#1068D2"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString() != null && !s.toString().equals("")) {
					ok.setBackgroundColor(Color.parseColor("#1068D2"));
				} else {
					ok.setBackgroundColor(Color.parseColor("#DCDCDC"));
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (input.getText() != null && !input.getText().toString().equals("")) {
			content = input.getText().toString();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_discuss_face:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles between the pager and the keyboard: it hides the keyboard and shows the
			// pager, or forces the keyboard and hides the pager, and swaps the icon to match.
			if (!isFace) {
				face.setBackgroundResource(R.drawable.jianpang);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				pager.setVisibility(View.VISIBLE);
				isFace = true;
			} else {
				face.setBackgroundResource(R.drawable.biaoqing);
				imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
				isFace = false;
				pager.setVisibility(View.GONE);
			}
			break;
		case R.id.action_discuss_ok:
			// Only non-empty text is returned, and the caller checks only its request code and
			// that an intent came back.
			if (input.getText() != null && !input.getText().toString().equals("")) {
				String content = input.getText().toString();
				Intent data = new Intent();
				data.putExtra("input", content);
				setResult(0, data);
				finish();
			}else{
				Toast.makeText(this, "请输入内容！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
