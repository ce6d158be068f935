/*
 * Screen for picking a gender from two rows. Tapping a row shows that row's mark, hides the other
 * one and stores the matching label in sex. Leaving through the back view or the back key returns
 * that label as "amend_sex" with result code 5.
 */
package com.zm.cqnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zm.cqnews.R;

/**选择性别
 */
public class AmendSexActivity extends BaseActivity implements View.OnClickListener{

	private ImageView boy,grill;
	/**
	 * Stays null until a row is tapped. If the user leaves without tapping, null is returned and
	 * AmendActivity keeps its old text.
	 */
	private String sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amendsex);
		app.addActivity(this);
		boy = (ImageView) findViewById(R.id.amendsex_item);
		grill = (ImageView) findViewById(R.id.amendsex_item1);
		
		findViewById(R.id.amendsex_boy_content).setOnClickListener(this);
		findViewById(R.id.amendsex_grill_content).setOnClickListener(this);
		
		findViewById(R.id.amendsex_back).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.amendsex_back:
			goback();
			break;
			
		case R.id.amendsex_boy_content:
			boy.setVisibility(View.VISIBLE);
			grill.setVisibility(View.INVISIBLE);
			// Tapping both rows in turn keeps only the last choice.
			sex = "男";
			break;
			
		case R.id.amendsex_grill_content:
			grill.setVisibility(View.VISIBLE);
			boy.setVisibility(View.INVISIBLE);
			sex = "女";
			break;

		default:
			break;
		}
	}
	
	/**
	 * 返回并带回所选性别
	 */
	public void goback(){
		Intent it  = new Intent();
		it.putExtra("amend_sex", sex);
		setResult(5, it);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The first back press leaves through goback, so the choice is always returned.
			goback();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
