/*
 * Shows a fixed grid of four newspaper entries, and the back image closes the screen. onCreate
 * inflates the layout and registers the activity with the inherited app object. It then runs
 * initView and initPressData in that order, because initPressData sets an adapter on the grid view
 * that initView looks up. Each entry carries a drawable, a display title and a type code, and the
 * whole list goes to PressAdapter with this activity as context.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zm.cqnews.R;
import com.zm.cqnews.adapter.PressAdapter;
import com.zm.cqnews.entity.PressEntity;
import com.zm.cqnews.view.CustormGridView;

import java.util.ArrayList;
import java.util.List;

public class CloudReadV2Actvity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBack;
	private CustormGridView mGridView;
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_read_v2);
		app.addActivity(CloudReadV2Actvity.this);
		
		
		initView();
		initPressData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.cloudread_back);
		mGridView = (CustormGridView) findViewById(R.id.cloud_read_v2_gv_press);
		mBack.setOnClickListener(CloudReadV2Actvity.this);
	}

	/**
	 * The adapter receives the entries in the order added here (cqrb, cqwb, cqcb, cqsb). A new
	 * paper needs one more entity block with all three fields set.
	 */
	private void initPressData() {
		List<PressEntity> list = new ArrayList<PressEntity>();
		PressEntity rb = new PressEntity();
		rb.setRes(R.drawable.rb);
		rb.setTitle("重庆日报");
		rb.setType("cqrb");
		list.add(rb);
		PressEntity wb = new PressEntity();
		wb.setRes(R.drawable.wb);
		wb.setTitle("重庆晚报");
		wb.setType("cqwb");
		list.add(wb);
		PressEntity cb = new PressEntity();
		cb.setRes(R.drawable.cb);
		cb.setTitle("重庆晨报");
		cb.setType("cqcb");
		list.add(cb);
		PressEntity sb = new PressEntity();
		sb.setRes(R.drawable.sb);
		sb.setTitle("重庆商报");
		sb.setType("cqsb");
		list.add(sb);
		mGridView.setAdapter(new PressAdapter(list, CloudReadV2Actvity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the back image has this listener, so any other id falls through without action.
		switch (v.getId()) {
		case R.id.cloudread_back:
			finish();
			break;
		}
	}
}
