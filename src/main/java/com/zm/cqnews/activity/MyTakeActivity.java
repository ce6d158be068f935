/*
 * Edits subscriptions using two grids: the subscribed ("fix") list and the candidate ("take")
 * list, both received as serialized extras. filterData moves every take entry flagged as taken
 * into the fix list, then builds both adapters. Taps move an entry between the adapters, flip its
 * flag and record it in willSelectList. Confirming merges those changes into take, returns it
 * under "mytake" with result code 200, and closes.
 */
package com.zm.cqnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import com.zm.cqnews.R;
import com.zm.cqnews.adapter.MyFixAdapter;
import com.zm.cqnews.adapter.MyTakeAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:我订阅的界面
 * 
 */
public class MyTakeActivity extends BaseActivity implements View.OnClickListener {

	private GridView fixGridView;// 我的定制列表信息
	private GridView takeGridView;// 待选列表信息
	private NewsDirEntity take;
	private NewsDirEntity fix;
	private MyTakeAdapter takeAdapter;// 待选列表适配器
	private MyFixAdapter fixAdapter;// 我的定制列表适配器
	private List<NewsEntity> selectList;// 保存消失的列表数据
	private List<NewsEntity> willSelectList;// 保存即将出现的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytake);
		app.addActivity(this);
		fixGridView = (GridView) findViewById(R.id.mytake_fixlistview);
		takeGridView = (GridView) findViewById(R.id.mytake_takelistview);
		// Both extras must be present. The screen reads them without checks.
		take = (NewsDirEntity) getIntent().getExtras().getSerializable("take");
		fix = (NewsDirEntity) getIntent().getExtras().getSerializable("fix");
		findViewById(R.id.mytake_back).setOnClickListener(this);
		findViewById(R.id.mytake_take).setOnClickListener(this);
		selectList = new ArrayList<NewsEntity>();
		willSelectList = new ArrayList<NewsEntity>();
		// Must run before the listeners below are set, because it is what creates both adapters.
		filterData(fix.getContent(), take.getContent());// 筛选出订阅的数据
		takeAdapter.setOnTakeListener(new MyTakeAdapter.OnTakeListener() {

			@Override
			public void onTake(NewsEntity entity) {
				fixAdapter.add(entity);
				takeAdapter.clear(entity);
				entity.setTake(true);
				// willSelectList records entries taken in this session. Untaking one removes it
				// again, so a take and then an untake leave no trace.
				willSelectList.add(entity);
			}
		});
		fixAdapter.setOnTakeListener(new MyFixAdapter.OnFixListener() {

			@Override
			public void onTake(NewsEntity entity) {
				fixAdapter.clear(entity);
				takeAdapter.add(entity);
				entity.setTake(false);
				willSelectList.remove(entity);
			}
		});
	}

	/**
	 * @Description:复制数据
	 */
	public List<NewsEntity> copyDatat(NewsDirEntity entity) {
		List<NewsEntity> temp = new ArrayList<NewsEntity>();
		for (NewsEntity child : entity.getContent()) {
			temp.add(child);
		}
		return temp;
	}

	/**
	 * @Description:过滤数据
	 */
	public void filterData(List<NewsEntity> fixList, List<NewsEntity> takeList) {
		// Mutates both lists passed in. Removal uses NewsEntity equality.
		for (NewsEntity child : takeList) {
			if (child.isTake()) {
				fixList.add(child);
				selectList.add(child);
			}
		}
		takeList.removeAll(selectList);
		fixAdapter = new MyFixAdapter(fixList, MyTakeActivity.this);
		takeAdapter = new MyTakeAdapter(takeList, MyTakeActivity.this);
		fixGridView.setAdapter(fixAdapter);
		takeGridView.setAdapter(takeAdapter);
	}

	/**
	 * @Description:比较差异，更新数据
	 */
	public void compareTo(List<NewsEntity> childTake,
			List<NewsEntity> selectList, List<NewsEntity> allTake) {
		childTake.removeAll(selectList);
		childTake.addAll(selectList);
		allTake.removeAll(childTake);
		allTake.addAll(childTake);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @Description:退出页面时的动画
	 */
	private void exit() {
		// Only takes effect when called right after finish, as both click cases do.
		overridePendingTransition(R.anim.exit_top_out, R.anim.exit_top_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mytake_take:
			compareTo(selectList,willSelectList, take.getContent());
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("mytake", take);
			it.putExtras(bundle);
			setResult(200, it);
			finish();
			this.exit();
			// The toast appears only when at least one entry was newly taken in this session.
			if(willSelectList.size()>=1){
				Toast.makeText(MyTakeActivity.this, "订阅成功", Toast.LENGTH_SHORT)
				.show();
			}
			break;
		case R.id.mytake_back:
			finish();
			this.exit();
			break;

		}
	}
}
