/*
 * Shows one news item passed in through the intent's "news_entity" extra: it first loads the
 * article page into a WebView from a cached copy or by URL, then fetches the item's details
 * through News_Detail_Task and replaces the page with their HTML, title, time, source and optional
 * video. Reviews are posted through News_Review_Task, the share button sends a text intent built
 * from staticUrl, and tapping the reply count opens the comment list. Two-finger pinches tracked
 * in onTouch step the WebView text zoom between 50, 100 and 150 percent, which is saved in the
 * "fontsize" preferences as 0, 1 or 2 and restored by initWebviewsise. Status messages slide in on
 * alert_text, and AlterHandler hides them later.
 */
package news.detailactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.event.ScaleTouch;
import com.selnovia.util.CacheFile;
import com.selnovia.util.IntentUtil;
import com.selnovia.view.Vedio_Play;
import com.google.gson.Gson;
import com.sytatro.cqnews.usercenter.UserLogin;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.NewsDetailCommListActivity;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.helper.NewsDetailHelper;
import com.zm.cqnews.utils.StringUtils;

/**
 * 新闻详情页面
 */
public class News_detail extends Activity implements View.OnClickListener,View.OnTouchListener{

	public static final String URL_TAG = "staticUrl";

	/**
	 * 分享按钮
	 */
	private ImageView shareButton;
	/**
	 * 在线评论按钮
	 */
	private ImageView reviewPen;
	/**
	 * 跟贴数量控件
	 */
	private TextView reviewNum;
	/**
	 * 跟贴提交按钮
	 */
	private ImageView reviewCommit;
	/**
	 * 编辑跟贴控件
	 */
	private EditText reviewEdit;
	/**
	 * 底部弹出动画
	 */
	private TranslateAnimation translateAnimation_down;
	
	/**
	 * 弹出消失动画
	 */
	private TranslateAnimation translateAnimation_up;
	
	/**
	 * 提示文本（动画）
	 */
	private TextView alert_text;
	
	/**
	 * Parsed response of News_Detail_Task; initdata shows only the first entry of its content
	 * list, and only when the status is "0".
	 */
	private NewsDirEntity dir;
	/**
	 * 当前新闻索引(点击过来)
	 */
	private NewsEntity entity;
	
	/**
	 * 新闻静态页
	 */
	private WebView webView;
	/**
	 * Poster image for the item's video; initdata loads it when the detail has a video image and
	 * hides it otherwise.
	 */
	private ImageView vedioImage;
	/**
	 * Play button; initdata makes it visible only when the detail has a non-empty video URL, and
	 * its click handler reads detail.
	 */
	private ImageView vedioButton;
	private Vedio_Play vedioPlay;
	private ProgressBar progressBar;
	
	/**
	 * The "fontsize" preferences file; its int key "fontsize" holds 0, 1 or 2 for 50, 100 or 150
	 * percent text zoom.
	 */
	private SharedPreferences sharedPreferences;
	
	/**
	 * Created during field initialisation, so it runs on the thread that builds the activity;
	 * doError schedules its hide messages.
	 */
	private AlterHandler handler = new AlterHandler();
	private TextView title;
	private LinearLayout news_detail_title_line;
	private LinearLayout news_detail_bottom_line;
	private TextView newsdetail_title,newsdetail_time,newsdetail_intro;
	/**
	 * Set only by initdata on a successful response; the video button handler reads it.
	 */
	private NewsEntity detail;
	
	/**
	 * Assigned in initView and called by onTouch once per finished pinch, with the direction
	 * decided by mode.
	 */
	private ScaleTouch.OnScaleTouchListener onScaleTouchListener;
	
	/**
	 * Squared finger distance at the first two-finger move of a gesture; 0 means no gesture has
	 * been recorded yet.
	 */
	private float nLenStart = 0;
	/**
	 * 1 after the fingers spread apart, 2 after they move together or stay level, 0 when no pinch
	 * is in progress.
	 */
	private int mode = 0; // 初始模式未定义	
	
	/**
	 * Holds the full-screen video view that the WebChromeClient hands over while a web video plays
	 * full screen.
	 */
	private FrameLayout fullvideoview;  
	
	
	/**
	 * Resolved article URL, kept so the share button can derive its link.
	 */
	private String staticUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView(R.layout.activity_news_detail);
		// initView must run first, because it reads entity from the intent and binds every view
		// that loadingData uses.
		initView();
		loadingData();
	}
	
	private ImageView backButton;
	/**
	 * 注册控件
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView()
	{
		
		
		// Mode 0 is MODE_PRIVATE.
		sharedPreferences = getSharedPreferences("fontsize", 0);
		backButton = (ImageView)findViewById(R.id.newsdetail_back);
		backButton.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.newsdetail_title_text);
		news_detail_title_line = (LinearLayout)findViewById(R.id.news_detail_title_line);
		news_detail_bottom_line = (LinearLayout)findViewById(R.id.news_detail_bottom_line);
		newsdetail_title = (TextView)findViewById(R.id.newsdetail_title);
		newsdetail_time = (TextView)findViewById(R.id.newsdetail_time);
		newsdetail_intro = (TextView)findViewById(R.id.newsdetail_intro);
		
		reviewNum = (TextView)findViewById(R.id.review_num_text);
		fullvideoview =  (FrameLayout)findViewById(R.id.fullvideoview);
		reviewNum.setOnClickListener(this);
		shareButton = (ImageView)findViewById(R.id.search_image);
		shareButton.setOnClickListener(this);	
		
		reviewCommit = (ImageView)findViewById(R.id.news_commit_review);
		reviewCommit.setOnClickListener(this);
		// Stays disabled until the TextWatcher below sees non-empty text.
		reviewCommit.setEnabled(false);
		
		
		// Enabled again when the page finishes loading or when initdata receives the details.
		shareButton.setEnabled(false);
		reviewEdit = (EditText)findViewById(R.id.news_review_edit);
		webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDrawingCacheEnabled(true);
		webView.getSettings().setAllowFileAccess(false); // 设置是否允许访问文件数据
		webView.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
		webView.getSettings().setPluginState(WebSettings.PluginState.ON); // 支持插件
		webView.getSettings().setUseWideViewPort(true); // 设置webview 推荐使用的窗口，使html界面自适应屏幕
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
		
		webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小  
		
		webView.getSettings().setUseWideViewPort(true); // 关键点  
		webView.requestFocus();

		
		// The client keeps navigation inside this WebView and turns sharing back on after each
		// page load.
		webView.setWebViewClient(new WebViewClient()
		        {
					@Override
		         public boolean shouldOverrideUrlLoading(WebView view, String url)
		           {
		              // Only http and https links are loaded here; returning true for every URL
		              // means links with any other scheme are not opened anywhere.
		              if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
		                  view.loadUrl(url);
		              }

		              return true;
		           }
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						shareButton.setEnabled(true);
					}

		        });
		
		// Restores the saved zoom step; the default of 1 gives 100 percent.
		initWebviewsise(sharedPreferences.getInt("fontsize", 1));
		
		webView.setWebChromeClient(new WebChromeClient() {  
		     
		      
		      //播放网络视频时全屏会被调用的方法  
		      public void onShowCustomView(View view,  
		          WebChromeClient.CustomViewCallback callback)  
		      {  
		    	  // Switches to landscape and hides the title bar, bottom bar and page so the
		    	  // video container fills the screen.
		    	  News_detail.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);   
		    	  news_detail_title_line.setVisibility(View.GONE);
		    	  news_detail_bottom_line.setVisibility(View.GONE);
		    	  webView.setVisibility(View.GONE);
		          // if a view already exists then immediately terminate the new one  
		          if (xCustomView != null)  
		          {  
		              callback.onCustomViewHidden();  
		              return;  
		          }  
		          // The supplied video view goes into fullvideoview, and both the view and its
		          // callback are kept for onHideCustomView.
		          fullvideoview.addView(view);  
		          xCustomView = view;  
		          xCustomViewCallback = callback;  
		          fullvideoview.setVisibility(View.VISIBLE);  
		      }  
		           //视频播放退出全屏会被调用的  
		      public void onHideCustomView()   
		      {  
		          if (xCustomView == null)//不是全屏播放状态  
		              return;  
		           
		    	  // Undoes onShowCustomView in reverse: back to portrait, remove the video view,
		    	  // then show the page chrome again.
		    	  News_detail.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
		          xCustomView.setVisibility(View.GONE);  
		           
		          // Remove the custom view from its container.  
		          fullvideoview.removeView(xCustomView);  
		          // Cleared before the callback runs, so a repeated hide call returns at the null
		          // check above.
		          xCustomView = null;  
		          fullvideoview.setVisibility(View.GONE);  
		          xCustomViewCallback.onCustomViewHidden();  
		          // Show the content view.  
		    	  news_detail_title_line.setVisibility(View.VISIBLE);
		    	  news_detail_bottom_line.setVisibility(View.VISIBLE);
		    	  webView.setVisibility(View.VISIBLE);
		      }  
		  });  
		new ScaleTouch(webView,this);
		onScaleTouchListener= new ScaleTouch.OnScaleTouchListener() {

					@Override
					public void onScaleUp() {
		
						// Zoom steps up by 50: 50 becomes 100 and saves 1 ("normal"), 100 becomes
						// 150 and saves 2 ("largest"); at 150 nothing changes.
						if(Build.VERSION.SDK_INT > 11 ){ 
							Log.i("webevent", webView.toString());
							int zoom = webView.getSettings().getTextZoom();
							if(zoom<150){
								webView.getSettings().setTextZoom(zoom+50);
								
								if(zoom+50==100){
									Toast.makeText(News_detail.this, "正常字体", Toast.LENGTH_SHORT).show();
									sharedPreferences.edit().putInt("fontsize", 1).commit();
								}else{
									Toast.makeText(News_detail.this, "最大号字体", Toast.LENGTH_SHORT).show();
									sharedPreferences.edit().putInt("fontsize", 2).commit();
								}
	
							} 
						}
					}
		
					@Override
					public void onScaleDown() {
						
						if(Build.VERSION.SDK_INT > 11 ){ 
							Log.i("webevent", webView.toString());
							int zoom = webView.getSettings().getTextZoom();
							// Zoom steps down by 50: 150 becomes 100 and saves 1, 100 becomes 50
							// and saves 0 ("smallest"); at 50 nothing changes.
							if(zoom>50){
								webView.getSettings().setTextZoom(zoom-50);
								if(zoom-50==100){
									sharedPreferences.edit().putInt("fontsize", 1).commit();
									Toast.makeText(News_detail.this, "正常字体", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(News_detail.this, "最小号字体", Toast.LENGTH_SHORT).show();
									sharedPreferences.edit().putInt("fontsize", 0).commit();
								}

							} 
						}
					}
		 
		};
		
		// Sends WebView touches to onTouch, which watches for pinches before deciding whether to
		// pass the event on.
		webView.setOnTouchListener(this);
		
		reviewEdit.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Commit is enabled, with the highlighted icon, only while the edit box
						// holds text by StringUtils.isEmpty.
						if(!StringUtils.isEmpty(s.toString()))
						{
							reviewCommit.setEnabled(true);
							reviewCommit.setImageResource(R.drawable.comment_commit_selected);
						}
						else
						{
							reviewCommit.setEnabled(false);
							reviewCommit.setImageResource(R.drawable.comment_commit);
						}
					}
				});
		
		reviewPen = (ImageView)findViewById(R.id.review_pen);
		alert_text = (TextView)findViewById(R.id.alert_text);
		
		// Precondition: the launching intent must carry extras with a serializable NewsEntity
		// under "news_entity"; without extras, getExtras() returns null and this line throws.
		entity = (NewsEntity) getIntent().getExtras().getSerializable("news_entity");
		
		translateAnimation_down = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.down);
		translateAnimation_up = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.up);
		
		vedioPlay = (Vedio_Play)findViewById(R.id.vedioplay);
		vedioImage = (ImageView)findViewById(R.id.vedio_image);
		vedioButton = (ImageView)findViewById(R.id.vedio_button);
		vedioButton.setOnClickListener(this);

		
	}
	
	private void loadingData(){
		
		// Without a static URL, the path is built from the begin date with its dashes removed and
		// cut to eight characters, then the news id plus ".html"; a begin date shorter than eight
		// characters after removing dashes makes substring throw.
		String staticurl = entity.getStaticUrl();
		if(staticurl==null){
			staticurl = "http://app.newsportal.example:80/portal/html/static/news/"+entity.getBeginDate().replace("-", "").substring(0, 8)+"/"+entity.getId()+".html";
		}
		
		staticUrl = staticurl;
		String newid = entity.getId();

		try{
			// Tries the cached HTML for this news id first; any exception thrown in this block
			// sends control to the URL loads in the catch.
			String html = (String) CacheFile.getNewsCacheByName(this, newid);
			Log.i("html", html);
			webView.loadDataWithBaseURL("http://app.newsportal.example:80/portal/", html,"text/html;charset=utf-8","", null);
		}catch(Exception e){
			// Relative static URLs get the portal base prefix; absolute ones are used as they are.
			if (staticurl.startsWith("http")) {
				webView.loadUrl(staticurl+"?date="+SystemClock.currentThreadTimeMillis());
			} else {
				webView.loadUrl("http://app.newsportal.example:80/portal/"+staticurl+"?date="+SystemClock.currentThreadTimeMillis());
			}

			
			if (staticurl.startsWith("http")) {
				webView.loadUrl(staticurl);
			} else {
				webView.loadUrl("http://app.newsportal.example:80/portal/"+staticurl);
			}

		}
		
		
		
		
		
		// Shows the reply count from the list entry until initdata replaces it with the count from
		// the details.
		reviewNum.setText(entity.getReplyCount()+"跟帖");

		// 请求新闻详细：标题、时间、来源
		News_Detail_Task news_detail_task = new News_Detail_Task();
		// On success the JSON result goes to initdata; on failure the message is shown through
		// doError.
		news_detail_task.setPostDataListener(new News_Detail_Task.PostDataListener() {
			@Override
			public void OnPostData(String result) {
				initdata(result);
			}

			@Override
			public void OnPostError(String msg) {
				doError(msg);
			}
		});
		news_detail_task.execute(newid);
	}
	
	/**
	 * Any message hides the alert text; doError posts the only messages shown here.
	 */
	public class AlterHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			alert_text.setVisibility(8);
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 方法提示动画
	 */
	private void doError(String error)
	{
		// The text is also stored as the tag so the click handler can choose: the network-error
		// text opens settings, and any other message, success messages included, reruns
		// loadingData.
		alert_text.setText(error);
		alert_text.setAnimation(translateAnimation_down);
		alert_text.setVisibility(View.VISIBLE);
		alert_text.requestFocus();
		alert_text.setTag(error);
		// Each call replaces any pending hide with its own, 3000 ms later.
		handler.removeCallbacksAndMessages(null);
		handler.sendMessageDelayed(Message.obtain(), 3000);
		alert_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag().toString().equals("网络错误！点击设置网络"))
				{
					News_detail.this.startActivity(IntentUtil.getSettingIntent());
				}
				else
				{
					News_detail.this.loadingData();
				}
			}
		});
	}
	

	/**
	 * 数据初始化
	 */
	private void initdata(String json){
		// A successful response slides away any alert still showing, such as an earlier error.
		alert_text.setAnimation(translateAnimation_up);
		alert_text.setVisibility(View.GONE);
		shareButton.setEnabled(true);
		Gson gson = new Gson();
		dir = gson.fromJson(json, NewsDirEntity.class);
		
		// Status "0" is treated as success; any other status shows the not-found message.
		if(entity!=null && dir.getStatus().equals("0"))
		{
			
			detail = dir.getContent().get(0);
			// Replaces the page loaded by loadingData with the HTML from the details, using the
			// portal base address to resolve relative links.
			webView.loadDataWithBaseURL("http://app.newsportal.example:80/portal/", detail.getNewsContents(),"text/html","utf-8", null);
			reviewNum.setText(detail.getReplyCount()+"跟帖");
			newsdetail_title.setText(detail.getHeadTitle());
			newsdetail_time.setText(detail.getBeginDate());
			newsdetail_intro.setText("来源:"+detail.getNewsSource());
			
			// The video image path is relative and gets the portal base prefix; an empty or null
			// path hides the poster.
			if(detail.getVideoImg()!=null && !detail.getVideoImg().equals("")){
				NewsDetailHelper.displayImg("http://app.newsportal.example:80/portal/"+detail.getVideoImg(), vedioImage,R.drawable.news_default_list);
				
			}else{
				vedioImage.setVisibility(View.GONE);
			}
			
			if(detail.getVideoUrl()!=null && !detail.getVideoUrl().equals("")){
				vedioButton.setVisibility(View.VISIBLE);
			}
			
		}
		else
		{
			doError("新闻不知道跑到哪里去了");
		}
		
		
		
	}
	
	/**
	 * 按钮响应事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_commit_review:
			// Posts the news id, the user id ("0" when the stored id is empty) and the text; the
			// listener reports progress, success and failure through doError.
			String reviewStr = reviewEdit.getText().toString();
			News_Review_Task news_review_task = new News_Review_Task();
			news_review_task.setReviewResultListener(new News_Review_Task.ReviewResultListener() {
				
				@Override
				public void result_OK() {
					doError("评论提交成功");
					reviewEdit.setText("");
					webView.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
					// The shown count is the currently displayed count plus one, not a fresh
					// count from the server.
					String shownCount = reviewNum.getText().toString().replace("跟帖", "").trim();
					reviewNum.setText((Integer.parseInt(shownCount)+1)+"跟帖");
				}
				
				@Override
				public void result_Bad() {
					doError("评论提交失败");
				}
				
				@Override
				public void result_commit() {
					doError("评论提交中");
				}
			});
			
			news_review_task.execute(new String[]{entity.getId(),(UserLogin.getUserInfo(this).getId().equals("")?"0":UserLogin.getUserInfo(this).getId()),reviewStr});
			break;
			
		case R.id.search_image:
			Log.i("onclick", "onclick");
		      Intent intentItem = new Intent(Intent.ACTION_SEND);
		      intentItem.setType("text/plain");// 分享发送的数据类型，这是文本
		      intentItem.putExtra(Intent.EXTRA_SUBJECT, "subject");// 分享的主题
		    	  // The share link is the static URL with "/static/" replaced by "/share/", so
		    	  // ".../html/static/news/5.html" becomes ".../html/share/news/5.html"; relative
		    	  // results get the portal base prefix.
		    	  String url = staticUrl.replace("/static/", "/share/");
		    	  if(url.startsWith("http")){
		    			  intentItem.putExtra(Intent.EXTRA_TEXT, entity.getListTitle() + ","
				    	  +url); // 分享的内容
		    	  }else{
			    	  intentItem.putExtra(Intent.EXTRA_TEXT, entity.getListTitle() + ","
			    	  +"http://app.newsportal.example:80/portal/"+url);
		    	  }
		      intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      startActivity(Intent.createChooser(intentItem, "分享"));// 目标应用选择对话框的标题
		      break;
		      
		case R.id.vedio_button:
			vedioPlay.setAnimation(translateAnimation_down);
			vedioPlay.setVisibility(View.VISIBLE);
			String path = detail.getVideoUrl();
			// Audio items ending in ".mp3" have full-screen mode turned off in the player.
			if(path.endsWith(".mp3")){
				vedioPlay.setFullEnable(false);
			}
			// Only rtsp, http and https paths are used as is; everything else gets the
			// portal base prefix.
			if (path.startsWith("rtsp://") || path.startsWith("http://") || path.startsWith("https://")) {
				
			} else {
				path = "http://app.newsportal.example:80/portal/" + path;
			}
			
			
			vedioPlay.setPath(path);
			vedioPlay.start_play();
			break;
		case R.id.newsdetail_back:
			finish();
			break;
		case R.id.review_num_text:
			// Opens the comment list for this news id.
			Intent newslist = new Intent(this, NewsDetailCommListActivity.class);
			newslist.putExtra("id",entity.getId());
			startActivity(newslist);
			
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pinch moves and pinch ends return true and are consumed; every other event returns the
		// result of the activity's onTouchEvent.
		boolean consume = true;
		Log.i("webevent", "viewOnTouch");
		int nCnt = event.getPointerCount(); 
		
		Log.i("webevent", nCnt+"nCnt");
		
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
				&& 2 == nCnt) {
			int x0 = (int) event.getX(0);
			int x1 = (int) event.getX(1);
			int y0 = (int) event.getY(0);
			int y1 = (int) event.getY(1);
			float xlen = Math.abs(x0 - x1);
			float ylen = Math.abs(y0 - y1);
			// The squared distance is enough because the value is only compared; fingers at (0,0)
			// and (30,40) give 900 + 1600 = 2500.
			float nLenEnd = xlen * xlen + ylen * ylen;
			if (nLenStart == 0) {
				nLenStart = nLenEnd;
			}
			// Each move is compared with the first move of the gesture: from 2500, a move at 3600
			// sets mode 1 and a move at 1600 sets mode 2; an equal distance also counts as
			// shrinking.
			if (nLenEnd > nLenStart) {
				mode = 1;
			} else {
				Log.i("webevent"," 小");
				mode = 2;
			}
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
				|| (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL){
			// When a finger lifts or the gesture is cancelled, the start distance is cleared and
			// the listener fires once for the last recorded direction.
			nLenStart = 0;
			switch(mode){
			case 1://放大
				if(onScaleTouchListener != null){
					onScaleTouchListener.onScaleUp();
				}
				break;
			case 2://缩小
				if(onScaleTouchListener != null){
					onScaleTouchListener.onScaleDown();
				}
				break;
			default:
				
				break;
		}
			// Resetting mode stops a later pointer-up without a new pinch from firing the listener
			// again.
			if (mode != 0) {
				mode = 0;
			}
		}
		else 
			consume = super.onTouchEvent(event);
		
		
		
		return consume;
	}

    /**
     * Callback from onShowCustomView; onHideCustomView calls it once the video leaves full screen.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;  
    /**
     * Non-null only while a video is shown full screen; onShowCustomView and onHideCustomView both
     * check it.
     */
    private View xCustomView;  
  

  
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses WebView work, such as timers and media, together with the activity; onResume
		// restarts it.
		webView.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
	     // Releases the WebView when the activity is destroyed; it must not be used after this.
	     webView.destroy();  
	}
	
	/**
	 * Maps a saved step to a text zoom: 0 gives 50, 1 gives 100, 2 gives 150, and any other value
	 * leaves the zoom unchanged.
	 */
	private void initWebviewsise(int x){
		switch (x) {
		case 0:
			webView.getSettings().setTextZoom(50);
			break;
			
		case 1:
			webView.getSettings().setTextZoom(100);
			break;
			
		case 2:
			webView.getSettings().setTextZoom(150);
			break;
		}
	}
	

	
	
}
