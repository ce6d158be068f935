/*
 * Shows the registration screen, where a radio group switches the content area between a
 * phone-number form and an email form. onCreate inflates the layout, and initView wires the back
 * button, the radio listener and the first phone form. onCheckedChanged then swaps fragments
 * through replaceFragment, which relies on fragmentManager being set in initView.
 */
package com.sytatro.cqnews.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnovia.activity.BaseFragmentActivity;
import com.zm.cqnews.R;

public class RegistActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;
	private TextView textView;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	private void initView() {

		findViewById(R.id.simpletitlebar_back).setOnClickListener(this);
		textView = (TextView) findViewById(R.id.simpletitlebar_titletext);
		textView.setText(R.string.regist_activity_title);

		radioGroup = (RadioGroup) findViewById(R.id.regist_redioGroup_registtype);
		radioGroup.setOnCheckedChangeListener(this);
		// Must be assigned before the replaceFragment call below, which uses it.
		fragmentManager = getSupportFragmentManager();
		replaceFragment(R.id.regist_content, Fragment_Regist4tel.newInstance());	


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.simpletitlebar_back:
			exitActivity();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.regist_bytel:
			// Each switch builds a fresh fragment, so input typed into the other form is not kept.
			replaceFragment(R.id.regist_content, Fragment_Regist4tel.newInstance());

			break;
		case R.id.regist_byemail:
			replaceFragment(R.id.regist_content, Fragment_Regist4Email.newInstance());
			break;

		default:
			break;
		}

	}

	private void replaceFragment(int resID, Fragment fragment) {
		// The transaction is not added to the back stack, so Back leaves the activity instead of
		// returning to the previous form.
		fragmentManager.beginTransaction().replace(resID, fragment).commit();
	}
}
