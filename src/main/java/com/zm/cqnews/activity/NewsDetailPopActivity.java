/*
 * Shows a popup of article display options: three font-size choices, a no-picture switch and a
 * cancel button. On creation it reads the stored "txtSize" and "nopic" values from sp, highlights
 * the current size in blue and picks the matching switch image. Clicks write new values back with
 * commit. Choosing a size or cancel closes the popup, while the no-picture switch flips in place
 * and leaves the popup open.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;

public class NewsDetailPopActivity extends BaseActivity implements View.OnClickListener{
	//正文字号		
	private TextView mTxtSmall;
	private TextView mTxtMiddle;
	private TextView mTxtBig;
	//取消按钮
	private TextView mCancelBtn;
	//无图模式按钮
	private ImageView mNopicBtn;
	//是否是无图模式
	private boolean isNoPic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail_popview);
		//加入activity队列
		app.addActivity(this);
		//取消按钮
		mCancelBtn=(TextView) findViewById(R.id.newsdetail_popview_cancel);
		//无图模式按钮
		mNopicBtn=(ImageView) findViewById(R.id.newsdetail_popview_nopic);
		//正文字号
		mTxtBig=(TextView) findViewById(R.id.newsdetail_popview_big);
		mTxtMiddle=(TextView) findViewById(R.id.newsdetail_popview_middle);
		mTxtSmall=(TextView) findViewById(R.id.newsdetail_popview_small);
		//绑定监听器
		mCancelBtn.setOnClickListener(this);
		mNopicBtn.setOnClickListener(this);
		mTxtBig.setOnClickListener(this);
		mTxtMiddle.setOnClickListener(this);
		mTxtSmall.setOnClickListener(this);
		//显示正文字体颜色(仅仅用于显示哪种字体，不代表实际大小)
		displayFrontSize(sp.getInt("txtSize", 16));
		isNoPic=sp.getBoolean("nopic", false);
		if(isNoPic){
			mNopicBtn.setBackgroundResource(R.drawable.open);
		}else{
			mNopicBtn.setBackgroundResource(R.drawable.close);	
		}
	}
	/**
	 * 显示正文字体颜色
	 */
	public void displayFrontSize(int size){
		// Only 12, 16 and 20 match a case. Any other stored size leaves all three labels in their
		// layout colours. 0xff0066CD marks the chosen size and black marks the others.
		switch(size){
			case 12:
				//小号
				mTxtSmall.setTextColor(0xff0066CD);
				mTxtMiddle.setTextColor(0xff000000);
				mTxtBig.setTextColor(0xff000000);
				break;
			case 16:
				//中号
				mTxtSmall.setTextColor(0xff000000);
				mTxtMiddle.setTextColor(0xff0066CD);
				mTxtBig.setTextColor(0xff000000);
				break;
			case 20:
				//大号
				mTxtSmall.setTextColor(0xff000000);
				mTxtMiddle.setTextColor(0xff000000);
				mTxtBig.setTextColor(0xff0066CD);
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.newsdetail_popview_nopic:
				// The image and the stored flag are set from the value before the toggle, and the
				// field flips afterwards, so the next click goes the other way.
				if(!isNoPic){
					mNopicBtn.setBackgroundResource(R.drawable.open);
					sp.edit().putBoolean("nopic", true).commit();
					
				}else{
					mNopicBtn.setBackgroundResource(R.drawable.close);
					sp.edit().putBoolean("nopic", false).commit();
				}
				isNoPic=isNoPic?false:true;
				break;
			case R.id.newsdetail_popview_small:
				//小号
				sp.edit().putInt("txtSize", 12).commit();
				finish();
				break;
			case R.id.newsdetail_popview_middle:
				//中号
				sp.edit().putInt("txtSize", 16).commit();
				finish();
				break;
			case R.id.newsdetail_popview_big:
				//大号
				sp.edit().putInt("txtSize", 20).commit();
				finish();
				break;
			case R.id.newsdetail_popview_cancel:
				finish();
				break;
			default:
		}
	}

}
