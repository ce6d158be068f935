/*
 * Shows a list of reading entries. One entry is marked local; the other carries a download URL, a
 * package name and a start activity name. The list is built on a worker thread and handed to
 * handler as message 1001, which hides the progress bar and binds the list to the list view.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zm.cqnews.R;
import com.zm.cqnews.adapter.CloudReadAdapter;
import com.zm.cqnews.entity.CloudReadEntity;

import java.util.ArrayList;
import java.util.List;

/**移动阅报
 */
public class CloudReadActvity extends BaseActivity implements View.OnClickListener{

	private ImageView  mBack;
	private ProgressBar	mBar;
	private ListView    mListView;
	private CloudReadAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudread);
		app.addActivity(this);
		initView();
		initData();
	}
	
	private void initView() {
		mBack = (ImageView) findViewById(R.id.cloudread_back);
		mBar  = (ProgressBar) findViewById(R.id.cloudread_bar);
		mListView = (ListView)findViewById(R.id.cloudread_listview);
	}

	private void initData(){
		mBack.setOnClickListener(this);
		sendGoalDataRequest();
	}
	
	/**
	 * The two entries are built in code, not fetched, so this path always sends 1001. Each entry
	 * gets a name, a local flag and an image value stored as a string.
	 */
	private void sendGoalDataRequest(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				List<CloudReadEntity> list = new ArrayList<CloudReadEntity>();
				
				CloudReadEntity one = new CloudReadEntity();
				one.setName("报刊");
				one.setLocal(true);
				one.setAppImg("2130837574");
				list.add(one);
				
				CloudReadEntity two = new CloudReadEntity();
				two.setName("杂志");
				two.setLocal(false);
				two.setAppImg("2130837575");
				// Only the second entry has a download URL, package and start activity. The first
				// is flagged local and has none of these.
				two.setLoadUrl("http://app.portal.example/portal/client/epaper.apk");
				two.setPackageName("com.wefound.epaper.hualong");
				two.setStartActivity("com.foundermedia.views.Splash");
				list.add(two);
				
				msg.what = 1001;
				msg.obj  = list;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloudread_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	Handler handler = new Handler(){

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The bar is hidden for every message, before the switch runs.
			mBar.setVisibility(View.GONE);
			
			switch (msg.what) {
			case 1000:
				Toast.makeText(CloudReadActvity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				break;
			case 1001:
				List<CloudReadEntity> list =(List<CloudReadEntity>)msg.obj; 
				// The adapter is created on the first 1001 message and reused afterwards. A later
				// message rebinds that same adapter instead of building one from its own list.
				if(mAdapter == null){
					mAdapter = new CloudReadAdapter(list, CloudReadActvity.this);
				}
				mListView.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};
	
}
