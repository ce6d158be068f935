package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.ImageNewsAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.view.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class NewsImageActivity extends BaseActivity implements View.OnClickListener,MultiColumnPullToRefreshListView.OnRefreshListener{

	//进度条按钮
	private ProgressBar bar;
	//数据列表
	private MultiColumnPullToRefreshListView mListView;
	//正在加载视图
	public XListViewFooter mFooter;
	/**
	 * Stays false while a cached list is on screen and a fresh page-1 fetch is pending. It turns
	 * true once that first refresh ends, so the refresh indicator is completed only once.
	 */
	private boolean isFristLoad;
	public int page=1;
	public int pageSize=10;
	private ImageNewsAdapter adapter;
	private String oldJson;
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch(msg.what){
				case 1000:
				// arg1 carries the page that was requested. If a later page fails and is still the
				// current one, page steps back so the next load-more asks for it again. Example:
				// page 3 fails, page returns to 2, and the next request sends 3.
				if(msg.arg1>1 && msg.arg1==page){
					page--;
				}
				mFooter.setState(0);
				if(page==1){
					Toast.makeText(NewsImageActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					if(!isFristLoad){
						mListView.onRefreshComplete();
						isFristLoad=true;
					}
				}else{
					// A failure beyond page 1 is treated as the end of the list: the adapter's
					// complate is called and a done toast is shown.
					adapter.complate();
					Toast.makeText(NewsImageActivity.this, "加载完毕！", Toast.LENGTH_SHORT).show();
				}
				break;
				case 1001:
				NewsDirEntity entity=(NewsDirEntity) msg.obj;
				display(entity);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagenews);
		app.addActivity(this);
		//返回按钮
		findViewById(R.id.speech_back).setOnClickListener(this);
		bar=(ProgressBar) findViewById(R.id.speech_bar);
		mListView=(MultiColumnPullToRefreshListView) findViewById(R.id.speech_mlistview);
		mListView.setOnRefreshListener(this);
		mFooter=new XListViewFooter(this);
		
		load();
	}
	/**
	 * 首次加载
	 */
	public void load(){
		//先从缓存中读取数据
		oldJson=CacheUtils.getCacheString("imageNews", NewsImageActivity.this);
		//如果缓存中没有，就下载数据
		if(oldJson==null || oldJson.equals("")){
			isFristLoad=true;
			if(ApiClient.isNetworkConnected(NewsImageActivity.this)){
			sendNewsListData(page,pageSize);
			}else{
			Toast.makeText(NewsImageActivity.this, "没有网络！", Toast.LENGTH_SHORT).show();
			}
		}else{
			//如果缓存中有数据，则显示
			NewsDirEntity dir=new Gson().fromJson(oldJson,NewsDirEntity.class);
			Message msg=new Message();
			System.out.println("oldJson:"+oldJson);
			if(dir!=null && dir.getStatus().equals("0")){
			msg.what=1001;
			msg.obj=dir;
			}else{
			msg.what=1000;	
			}
			handler.sendMessage(msg);
		}
	}
	/**
	 * 发送服务器请求
	 */
	public  void sendNewsListData(final int page,final int pageSize){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				// Records the requested page so the handler can roll back page on failure.
				msg.arg1=page;
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("num",page+""));
				params.add(new BasicNameValuePair("size",pageSize+""));
				String json=ApiClient.Post("http://app.newsportal.example:80/portal/client_news!listImage.do",params);
				if(json!=null && !json.equals("")){
					System.out.println(json);
				    NewsDirEntity dir=new Gson().fromJson(json, NewsDirEntity.class);
				    if(dir!=null && dir.getStatus().equals("0")){	
				    // Only a successful page-1 response whose text differs from the cache is
				    // saved, so later pages never overwrite the cache.
				    if(page==1){
				    if(!oldJson.equals(json)){
				    CacheUtils.saveCacheString("imageNews",json , NewsImageActivity.this);   	
				    }
				    }
				    msg.what=1001;
				    msg.obj=dir;  	
				    }else{
				    msg.what=1000;
				    }
				}else{
					msg.what=1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 显示数据
	 */
	public void display(final NewsDirEntity entity){
		if(adapter==null){
			List<NewsEntity>temp=new ArrayList<NewsEntity>();
			for(NewsEntity newsEntity:entity.getContent()){
				temp.add(newsEntity);
			}
			//添加底部加载更多布局
			NewsEntity end=new NewsEntity();
			end.setFootView(true);
			temp.add(end);
			adapter=new ImageNewsAdapter(temp, NewsImageActivity.this);
			adapter.setOnMoreListener(new ImageNewsAdapter.OnMoreListener() {
				
				@Override
				public void onMore() {
					// getCount is compared with the next page number, so it acts as the page
					// count. With a count of 3 and page at 3, no request is made. page is
					// incremented before the call, so the request uses the new value.
					if(page+1<=entity.getCount()){
					sendNewsListData(++page, pageSize);
					}
				}
			});
			mListView.setAdapter(adapter);
			// When the data came from the cache, a page-1 network refresh starts at once. Without
			// a network, the refresh indicator is closed straight away.
			if(!isFristLoad){
				mListView.setRefreshing();
				if(ApiClient.isNetworkConnected(NewsImageActivity.this)){
				sendNewsListData(page, pageSize);
				}else{
				Toast.makeText(NewsImageActivity.this, "没有网络！", Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();	
				isFristLoad=true;
				}
			}
		}else{
			if(page==1){
			List<NewsEntity>temp=new ArrayList<NewsEntity>();
			for(NewsEntity newsEntity:entity.getContent()){
			temp.add(newsEntity);
			}
			adapter.clear(temp);
			// After a page-1 replace, the refresh indicator is closed two seconds later, and only
			// during the first refresh.
			handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(!isFristLoad){
							mListView.onRefreshComplete();
							isFristLoad=true;	
						}		
					}
				}, 2000);
			}else{
				adapter.upEnd(entity.getContent());
				mFooter.setState(0);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.speech_back:
				finish();
				break;
		}
		
	}
	public interface OnMoreListener{
		public void onMore();
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh resets to page 1, so its response replaces the adapter contents in
		// display.
		page=1;
		sendNewsListData(page, pageSize);
		mListView.onRefreshComplete();
	}
	
}
