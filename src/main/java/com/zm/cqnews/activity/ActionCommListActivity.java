/*
 * Shows a paged list of participation entries for the activity whose id arrives in the launching
 * intent. Pulling down reloads page 1 and pulling up asks for the next page. Each request runs an
 * ActionJoinTask whose callback fills listEntity, the same list that JoinListAdapter draws, then
 * refreshes the adapter. When a page fails or comes back empty, the page counter is stepped back
 * and an alert banner is shown; an AlterHandler hides the banner three seconds later. Tapping a
 * row opens an image viewer if the entry has images, and a detail screen otherwise.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.publicInterface.ITaskPost;
import com.selnovia.util.IntentUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratetra.activity.JoinDetailActivity;
import com.bratetra.entity.JoinActionDirEntity;
import com.bratetra.entity.JoinActionEntity;
import com.bratetra.task.ActionJoinTask;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.ActionShareDetailAdapter;
import com.zm.cqnews.entity.PhoneShareDirEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ActionCommListActivity extends BaseActivity{

	private PullToRefreshListView listview;
	private TextView back,alterText;
	private TextView review_title;
	private ProgressBar bar;
	private ActionShareDetailAdapter adapter;
	private JoinListAdapter joinListAdapter;
	private LinearLayout news_detail_bottom_line;
	
	private String id;
	/**
	 * page is the last page requested; pull-up raises it before the request and rollbackPage
	 * lowers it again when that page yields nothing.
	 */
	private int page = 1 ,pageSize = 10;
	/**
	 * This exact list instance is handed to JoinListAdapter, so it must be mutated in place rather
	 * than reassigned, or the adapter would keep drawing the old list.
	 */
	private List<JoinActionEntity> listEntity= new ArrayList<JoinActionEntity>();
	private JoinActionDirEntity joinActionDirEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.action_joinlist);
		
		app.addActivity(this);
		
		initView();
		initData();
	}
	
	private void initView(){
		
		back = (TextView)findViewById(R.id.action_commlist_back);
		bar = (ProgressBar)findViewById(R.id.action_commlist_bar);
		listview = (PullToRefreshListView)findViewById(R.id.action_commlist_listview);
		// BOTH enables pull-down (reload) and pull-up (next page) in the same list.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				sendActionCommit(id, page, 10);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page ++;
				sendActionCommit(id, page, 10);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The pull-to-refresh list puts a header row at index 0, so list position 1 maps
				// to listEntity index 0.
				String content = listEntity.get(position - 1).getImgs();
				if(content != null && !content.equals("")){
					// Imgs holds comma-separated image names; for example "a.jpg,b.jpg" becomes a
					// two-element array for the image viewer.
					CharSequence[] strings = content.split(",");
					
					Intent intent = new Intent(ActionCommListActivity.this,ImageNewsDetailActivity.class);
					intent.putExtra("reviewcontent", listEntity.get(position - 1).getContents());
					intent.putExtra("strings", strings);
					startActivity(intent);
					
				}else{
					Intent intent = new Intent(ActionCommListActivity.this,JoinDetailActivity.class);
					// The entity is passed as a Serializable extra, so JoinActionEntity must
					// implement Serializable or this cast throws ClassCastException.
					intent.putExtra("JoinActionEntity", (Serializable)listEntity.get(position - 1));
					startActivity(intent);
				}
				
				
			}
			
			
		});
		
		news_detail_bottom_line = (LinearLayout)findViewById(R.id.news_detail_bottom_line);
		news_detail_bottom_line.setVisibility(View.GONE);
		alterText= (TextView)findViewById(R.id.alert_text);
		review_title = (TextView)findViewById(R.id.review_title);
	}
	
	private void initData(){
		
		// If the extra is missing, id is null and is still passed on to every request.
		id = getIntent().getStringExtra("id");

		joinListAdapter = new JoinListAdapter(listEntity, this);
		listview.setAdapter(joinListAdapter);
		sendActionCommit(id, page, pageSize);
		
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	
	/**
	 * Only getCount and getView carry data: getItem returns null and getItemId returns 0, so the
	 * click handler reads listEntity directly.
	 */
	public class JoinListAdapter extends BaseAdapter{

		private List<JoinActionEntity> list;
		private Context mContext;
		public JoinListAdapter(List<JoinActionEntity> list,Context context){
			this.list = list;
			mContext = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.joinlistitem, null);
				holder.userFace = (ImageView)convertView.findViewById(R.id.user_face);
				holder.userName = (TextView)convertView.findViewById(R.id.user_name);
				holder.reviewText = (TextView)convertView.findViewById(R.id.review_text);
				holder.reviewImg = (ImageView)convertView.findViewById(R.id.review_image);
				holder.createTime = (TextView)convertView.findViewById(R.id.creat_time);
				holder.imagecount = (TextView)convertView.findViewById(R.id.image_count);
				holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.r_review_image);
				
				convertView.setTag(holder);
			}else{
				// A recycled row already carries its Holder as a tag, which avoids repeated
				// findViewById lookups.
				holder = (Holder)convertView.getTag();
			}
			
			JoinActionEntity joinActionEntity = list.get(position);
			holder.userName.setText(joinActionEntity.getTel());
			// Keeps only the first ten characters of the creation date; a shorter string throws
			// StringIndexOutOfBoundsException.
			holder.createTime.setText(joinActionEntity.getCreateDate().substring(0, 10));
			holder.reviewText.setText(joinActionEntity.getContents());
			
			if(joinActionEntity.getImgs() != null && !joinActionEntity.getImgs().equals("")){
				holder.relativeLayout.setVisibility(View.VISIBLE);
				String[] imgs = joinActionEntity.getImgs().split(",");
				// The first image is the thumbnail and the count shows the total; for
				// "x.jpg,y.jpg" the row shows x.jpg and "2".
				String img = imgs[0];
				holder.imagecount.setText(imgs.length+"");
				// Names that do not start with "http" are treated as relative and get the media
				// server prefix; full URLs are used as they are.
				if(!img.startsWith("http")){
					img = "http://app.portal.example:80/media/"+img;
				}
				displayImg(img,holder.reviewImg , R.drawable.default_image_200_200);
			}else{
				holder.relativeLayout.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
	
	public class Holder{
		public ImageView userFace;
		public TextView userName;
		public TextView reviewText;
		public ImageView reviewImg;
		public TextView createTime;
		public TextView imagecount;
		public RelativeLayout relativeLayout;
	}
	

	/**
	 * The first call replaces the list's adapter with an ActionShareDetailAdapter; later calls
	 * clear it and refill on page 1, or append on later pages.
	 */
	public void uploadDetailView(PhoneShareDirEntity phoneShareDirEntity){
		if(adapter == null){
			adapter = new ActionShareDetailAdapter(this, phoneShareDirEntity.getContent());
			listview.setAdapter(adapter);
		}else{
			if(page == 1){
				adapter.clear(phoneShareDirEntity.getContent());
			}else{
				adapter.add(phoneShareDirEntity.getContent());
			}
		}
	}
	
	
	
	/**
	 * A new instance is created for each error and posted with a 3000 ms delay, so the banner
	 * disappears three seconds after it appears.
	 */
	public class AlterHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			alterText.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
		
	}
	
	/**
	 * Every message hides the progress bar. Code 1000 toasts "no comments" on page 1 and "no more
	 * comments" on later pages; code 1001 carries a PhoneShareDirEntity to display.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			bar.setVisibility(View.GONE);
			
			switch (msg.what) {
			
			
			case 1000://无评论
				if(page == 1){
					Toast.makeText(ActionCommListActivity.this, "暂无评论！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ActionCommListActivity.this, "没有更多评论了。。。", Toast.LENGTH_SHORT).show();
				}
				
				break;

			case 1001:
				uploadDetailView((PhoneShareDirEntity)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("SimpleDateFormat") private void onLoad() 
    {
    }
	
	/**
	 * page is a final parameter captured by the callback, so the result is judged against the page
	 * that was actually requested, even if the field has changed since.
	 */
	private void sendActionCommit(String actId,final int page,int pagesize){
		ActionJoinTask actionJoinTask = new ActionJoinTask();
		actionJoinTask.setiTaskPost(new ITaskPost() {
			
			@Override
			public void onPost(Object t) {
				bar.setVisibility(View.GONE);
				review_title.setText("最新参与");
				joinActionDirEntity = (JoinActionDirEntity)t;
				// A first-page result replaces the list, while later pages append to it.
				if(page == 1){
					listEntity.clear();
					
				}
				// An empty page steps the counter back; addAll of an empty list then leaves the
				// rows unchanged.
				if(joinActionDirEntity.getContent().isEmpty()){
					rollbackPage(page);
				}
				listEntity.addAll(joinActionDirEntity.getContent());
				joinListAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(String error) {
				rollbackPage(page);
				alterText.setAnimation(AnimationUtils.loadAnimation(ActionCommListActivity.this, R.anim.down));
				alterText.setText(error);
				alterText.setVisibility(View.VISIBLE);
				AlterHandler alterHandler = new AlterHandler();
				alterHandler.sendMessageDelayed(Message.obtain(), 3000);
				bar.setVisibility(View.GONE);
			}
			
			@Override
			public void onError(int type) {
				rollbackPage(page);
				review_title.setText("暂无参与");
				// network failure codes
				if(type == 2 || type == 1){
					alterText.setAnimation(AnimationUtils.loadAnimation(ActionCommListActivity.this, R.anim.down));
					alterText.setText("网络很糟糕，点击设置网络");
					alterText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = IntentUtil.getSettingIntent();
							startActivity(intent);
						}
					});
					alterText.setVisibility(View.VISIBLE);
					AlterHandler alterHandler = new AlterHandler();
					alterHandler.sendMessageDelayed(Message.obtain(), 3000);
					bar.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void endTask() {
				// Stops the pull-to-refresh spinner once the task ends, whether it succeeded or
				// failed.
				listview.onRefreshComplete();
			}
		});
		
		// The page number is sent as a string next to the activity id.
		actionJoinTask.execute(actId,page+"");
	}

	/**
	 * Steps back only when the failed page is above 1 and is still the current page. For example,
	 * an empty page 3 resets page to 2, so the next pull-up asks for 3 again. If a pull-down has
	 * reset page to 1 in the meantime, nothing changes.
	 */
	private void rollbackPage(int failedPage){
		if(failedPage > 1 && this.page == failedPage){
			this.page = failedPage - 1;
		}
	}
}
