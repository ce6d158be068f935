/*
 * Shows a news item's pictures as swipeable pages, with buttons to download the current picture,
 * share a link and open the comment list. initData reads the NewsEntity from the intent. If it has
 * an id, sendNewsDetail fetches the picture list on a worker thread and the handler passes it to
 * display on the main thread. Otherwise the pictures come from the "strings" URL array in the
 * extras. display inflates one page per entry, and select fills a page when it is shown, keeping
 * the current page's resolved URL in imageUrl for the download button.
 */
package com.zm.cqnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralralia.cqnewsnet.adapter.ViewPagerAdapter;

import com.selnovia.util.DownAndSavePicTask;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.ApiClient;
import com.selnovia.util.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 图片详细
 *
 */
public class ImageNewsDetailActivity extends BaseActivity implements View.OnClickListener{
	//界面跳转参数
	public final static String extend_1 = "news_entity";
	public final static String extend_2 = "news_reply";
	private ViewPager pager;
	private List<View> views;
	/**
	 * Index-aligned with views and list: entry i is true once page i has been filled at least
	 * once.
	 */
	private List<Boolean> isLoad; //记录是否已加载
	private ImageView downPic;
	private ImageView shear_pic;
	private TextView tv_reply;
	private String id;
	private List<NewsEntity> list;
	private NewsEntity news_entity;
	/**
	 * URL of the page now shown, which the download button saves; it stays null until display
	 * fills the first page.
	 */
	private String imageUrl;
	private String reply="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagenews_detail);
		initView();
		initData();
	}
	private void initView(){
		pager = (ViewPager)findViewById(R.id.imagenews_detail_viewpager);
		downPic = (ImageView) findViewById(R.id.downpic);
		downPic.setOnClickListener(this);
		// Download and share stay disabled until display knows whether there is a picture and a
		// begin date.
		downPic.setEnabled(false);
		findViewById(R.id.search_image).setVisibility(View.GONE);
		tv_reply=(TextView)findViewById(R.id.review_num_text);
		tv_reply.setOnClickListener(this);
		findViewById(R.id.newsdetail_back).setOnClickListener(this);
		shear_pic = (ImageView) findViewById(R.id.shear_pic);
		shear_pic.setOnClickListener(this);
		shear_pic.setEnabled(false);
	}


	private void initData(){
		Bundle temp = getIntent().getExtras();
		// Without a NewsEntity under extend_1 (started with "strings" only) an empty one stands in.
		news_entity=(NewsEntity) temp.getSerializable(extend_1);
		if(news_entity==null) news_entity=new NewsEntity();

		getIntent().getExtras();
		id = news_entity.getId();
		// String concatenation turns the count into text, so a count of 12 becomes "12" and is
		// shown as "12跟帖".
		reply=news_entity.getReplyCount()+"";
		Log.i("replay", ""+news_entity.getReplyCount());
		if(reply != null && !reply.equals(""))
			tv_reply.setText(reply + "跟帖");
		else
			tv_reply.setText("0跟帖");
		// The id picks the source: a server fetch by id, or the URL array passed in the extras.
		if(id != null){
			sendNewsDetail(id);
		}
		else{
			CharSequence[] strings = getIntent().getExtras().getCharSequenceArray("strings");
			String titlecontent = getIntent().getExtras().getString("reviewcontent");
			NewsDirEntity dirEntity = new NewsDirEntity();
			List<NewsEntity> listEntity = new ArrayList<NewsEntity>();
			// One entity per passed URL, and every picture gets the same caption taken from
			// "reviewcontent".
			for(int i =0; i < strings.length; i++){
				NewsEntity newsEntity = new NewsEntity();
				newsEntity.setTitle(titlecontent);
				newsEntity.setImageUrl(strings[i].toString());
				listEntity.add(newsEntity);
			}
			dirEntity.setContent(listEntity);
			display(dirEntity);
		}
	}

	/**
	 * 详细新闻数据请求
	 */
	private void sendNewsDetail(final String id) {
		// The post runs off the main thread; the result goes back through the handler as what 1001
		// with the NewsDirEntity, or as 1000 when the response is empty, cannot be parsed or has a
		// status other than "0".
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> list_p = new ArrayList<NameValuePair>();
				list_p.add(new BasicNameValuePair("id",id));
				String json = ApiClient
						.Post("http://app.newsportal.example:80/portal/client_news!getImage.do", // 访问网络URL
								list_p);// 上传参数
				if (json != null && !json.equals("")) {
					NewsDirEntity dir = JsonParse.parseJson(json, NewsDirEntity.class);
					if (dir != null && "0".equals(dir.getStatus())) {
						msg.what = 1001;
						msg.obj = dir;
					} else {
						msg.what = 1000;
					}
				} else {
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * handler 线程处理
	 */
	@SuppressWarnings("unused")
	Handler handler = new Handler(){

		// The handler is created with the activity on the main thread, so display can touch views
		// here; 1000 only shows a toast.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				Toast.makeText(ImageNewsDetailActivity.this, "没有此新闻详细内容", Toast.LENGTH_SHORT).show();
				break;
			case 1001:
				display((NewsDirEntity)msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void display(NewsDirEntity news_dir){
		// The share link needs the news item's begin date, so pictures from the "strings" extra
		// leave share off.
		shear_pic.setEnabled(news_entity.getBeginDate() != null);
		views = new ArrayList<View>();
		isLoad=new ArrayList<Boolean>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Each entry gets a blank inflated page flagged as not loaded; select fills in its content
		// later.
		for(int i =0; i<news_dir.getContent().size(); i++){
			views.add(mInflater.inflate(R.layout.image_news_detail_item, null));
			isLoad.add(false);
		}
		// Kept so that select(i) can pair views.get(i) with list.get(i).
		list = news_dir.getContent();
		if(views.size() >= 1){
			pager.setAdapter(new ViewPagerAdapter(views));

		}
		if(!views.isEmpty()){
			// Download needs a page's image, so it stays disabled when there is none.
			downPic.setEnabled(true);
			// The first page is filled here because the page-change listener does not fire for the
			// page shown at start.
			imageUrl = select(0);
			isLoad.set(0, true);
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// imageUrl always follows the selected page; a page not yet filled is also marked
				// as filled.
				if(!isLoad.get(position)){
					imageUrl = select(position);
					isLoad.set(position, true);
				} else {
					imageUrl = select(position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Loads entry i's image into page i and sets its caption on every call, even for pages already
	 * filled, then returns the resolved image URL.
	 */
	private String select(int i){
		View view = views.get(i);
		ImageView img = (ImageView)view.findViewById(R.id.image_news_detail_item_img);
		TextView web =  (TextView)view.findViewById(R.id.image_news_detail_item_web);
		NewsEntity entity = list.get(i);
		String url;
		// Only URLs starting with "http:" or "https:" are used as they are; anything else gets the portal
		// prefix, so "upload/a.jpg" becomes ".../portal/upload/a.jpg".
		if(entity.getImageUrl().startsWith("http:") || entity.getImageUrl().startsWith("https:"))
			url = entity.getImageUrl();
		else {
			url = "http://app.newsportal.example:80/portal/" + entity.getImageUrl();
			System.out.println(url);
		}
		displayImg(url, img);
		// A null or empty title hides the caption view instead of showing blank text.
		if(entity.getTitle() != null && !entity.getTitle().equals(""))
			web.setText(entity.getTitle());
		else
			web.setVisibility(View.GONE);
		return url;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newsdetail_back:
			finish();
			break;
		case R.id.downpic:
			try{
				DownAndSavePicTask downAndSavePicTask=new DownAndSavePicTask(ImageNewsDetailActivity.this);
				// Passes the current page's URL and the current time in milliseconds, as text, to
				// the download task; a failure to start it shows a toast.
				downAndSavePicTask.execute(imageUrl, System.currentTimeMillis()+"");
			}catch(Exception e){
				Toast.makeText(ImageNewsDetailActivity.this, "网络繁忙稍后在下", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.shear_pic:
			Intent intentItem = new Intent(android.content.Intent.ACTION_SEND);
			intentItem.setType("text/plain");
			intentItem.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
			// The share text is the list title, a comma, then a page URL built from the first ten
			// characters of the begin date and the id; the begin date must have at least ten
			// characters or substring throws.
			intentItem.putExtra(android.content.Intent.EXTRA_TEXT, news_entity.getListTitle() + ",http://app.newsportal.example:80/portal/html/share/news/"
					+ news_entity.getBeginDate().substring(0,10) + "/" + news_entity.getId() + ".html");
			intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intentItem, "分享"));
			break;
		case R.id.review_num_text:
			Intent newslist=new Intent(this,NewsDetailCommListActivity.class);
			// On the path that uses the "strings" extra, id is null here.
			newslist.putExtra("id", id);
			startActivity(newslist);
			break;
		default:
			break;
		}

	}

}
