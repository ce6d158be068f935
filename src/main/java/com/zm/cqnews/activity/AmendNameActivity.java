/*
 * Screen for typing a new user name. When the user leaves through the title-bar back view or the
 * back key, the trimmed text is returned to the caller as extra "amend_name" with result code 4. A
 * clear icon shows only while the field holds non-blank text, and tapping it empties the field.
 */
package com.zm.cqnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zm.cqnews.R;

/** 修改用户名
 */
public class AmendNameActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

	private ImageView del;
	private EditText  input;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amendname);
		app.addActivity(this);
		input = (EditText) findViewById(R.id.amendname_input);
		del   = (ImageView) findViewById(R.id.amendname_item);
		findViewById(R.id.amendname_back).setOnClickListener(this);
		input.addTextChangedListener(this);
		del.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amendname_back:
			goback();
			break;
		case R.id.amendname_item:
			input.setText("");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 返回并带回输入的用户名
	 */
	public void goback(){
		Intent it  = new Intent();
		it.putExtra("amend_name", input.getText().toString().trim());
		// Result code 4 is set on every exit, so an empty string is returned when nothing was
		// typed. AmendActivity treats an empty string as no change.
		setResult(4, it);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The first back press leaves through goback, so the text is always returned; repeat
			// events fall through to the default handling.
			goback();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Text made only of whitespace counts as empty, so the clear icon hides for it.
		if(input.getText() != null && !input.getText().toString().trim().equals("")){
			del.setVisibility(View.VISIBLE);
		}else{
			del.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
	
}
