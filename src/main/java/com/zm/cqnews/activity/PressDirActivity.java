/*
 * Shows a fixed grid of four newspapers through PressAdapter, each with an icon, a display title
 * and a short type code. Back closes the screen.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.zm.cqnews.R;
import com.zm.cqnews.adapter.PressAdapter;
import com.zm.cqnews.entity.PressEntity;

import java.util.ArrayList;
import java.util.List;

public class PressDirActivity extends BaseActivity implements View.OnClickListener{

	private GridView view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.press_dir);
		app.addActivity(this);
		// The order in which the entries are added here sets the order of the grid cells. Each
		// type code is the value that identifies that paper.
		List<PressEntity> list = new ArrayList<PressEntity>();
		PressEntity entity = new PressEntity();
		entity.setRes(R.drawable.rb);
		entity.setTitle("重庆日报");
		entity.setType("cqrb");
		list.add(entity);
		PressEntity entity2 = new PressEntity();
		entity2.setRes(R.drawable.wb);
		entity2.setTitle("重庆晚报");
		entity2.setType("cqwb");
		list.add(entity2);
		PressEntity entity3 = new PressEntity();
		entity3.setRes(R.drawable.cb);
		entity3.setTitle("重庆晨报");
		entity3.setType("cqcb");
		list.add(entity3);
		PressEntity entity4 = new PressEntity();
		entity4.setRes(R.drawable.sb);
		entity4.setTitle("重庆商报");
		entity4.setType("cqsb");
		list.add(entity4);
		view = (GridView) findViewById(R.id.press_dir_gridview);
		view.setAdapter(new PressAdapter(list, this));
		findViewById(R.id.press_dir_back).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.press_dir_back:
			finish();
			break;
		}
	}
}
