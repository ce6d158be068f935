/*
 * Shows a grid of life sub-sections. From the directory passed as extra "data", it keeps the
 * plates whose fid equals extra "id", and it titles the screen with the name of the plate whose
 * own id matches. Each cell shows the plate's image and name, and a tap hands the plate, this
 * screen and the whole directory to YuLife.start.
 */
package com.bratetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.entity.LifeCategory;
import com.bratetra.entity.LifeDirEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.cqnews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 渝生活子版块：列出 fid 为 extra "id" 的版块（取自 extra "data"），点击按 YuLife.start 跳转。
 */
public class YuLifeChild extends Activity implements View.OnClickListener {
	private LifeDirEntity lifeDirEntity;
	private List<LifeCategory> plates = new ArrayList<LifeCategory>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yulife_child);
		String id = getIntent().getStringExtra("id");
		lifeDirEntity = (LifeDirEntity) getIntent().getSerializableExtra("data");
		TextView title = (TextView) findViewById(R.id.yulife_child_title);
		// The else-if means a plate whose fid and id both equal the given id is listed, not used
		// as the title. When no plate has that id, the title keeps its layout text.
		for (LifeCategory entity : lifeDirEntity.getPlates()) {
			if (id.equals(entity.getFid()))
				plates.add(entity);
			else if (id.equals(entity.getId()))
				title.setText(entity.getName());
		}
		findViewById(R.id.help_back).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.yulife_child_grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return plates.size();
			}

			@Override
			public Object getItem(int position) {
				return plates.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position serves as the id, since plates carry no numeric id here.
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Cells are recycled, so everything below, the click listener included, is reset
				// on each bind. Otherwise a reused cell would open the plate it showed before.
				if (view == null)
					view = LayoutInflater.from(YuLifeChild.this).inflate(R.layout.index_native, null);
				final LifeCategory entity = plates.get(position);
				String url = entity.getImage().startsWith("http://") ? entity.getImage()
						: "http://app.news-portal.example:80/portal/" + entity.getImage();
				ImageLoader.getInstance().displayImage(url, (ImageView) view.findViewById(R.id.index_native_icon));
				((TextView) view.findViewById(R.id.index_native_title)).setText(entity.getName());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YuLife.start(entity, YuLifeChild.this, lifeDirEntity);
					}
				});
				return view;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.help_back)
			finish();
	}
}
