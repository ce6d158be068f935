/*
 * Shows one online event: a background thread posts the news id from the launching intent, takes
 * the event id that the news record names, then fetches the event and passes it to the main-thread
 * handler. The handler reveals the page and renders the event's HTML body and sign-up button. The
 * same handler receives the results of comment and vote posts, told apart by the what codes
 * declared below. Comments are typed in a separate screen started for result, and the returned
 * text is posted from here. Every request and screen launch reads the shared id field, which holds
 * the news id at first and the event id once the news lookup succeeds.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.VoteAdapter;
import com.zm.cqnews.entity.ActionDirEntity;
import com.zm.cqnews.entity.ActionEntity;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.entity.VoteEntity;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.view.VoteListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 在线活动详情
 * @ClassName ActionExtraDetailActivity
 */
@SuppressLint("HandlerLeak")
public class ActionExtraDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Result codes for the detail load, sent by both sendNewsDetailRequest and
	 * sendActionDetailData.
	 */
	private final static int ERROR = 1000;
	private final static int SUCCESS = 1001;
	
	/**
	 * Result codes for posting a comment from sendActionCommit.
	 */
	private final static int O_ERROR = 1004;
	private final static int O_SUCCESS = 1005;
	
	/**
	 * Result codes for the vote post in sendVoteOpearRequest.
	 */
	private final static int V_ERROR = 1008;
	private final static int V_SUCCESS = 1009;

	private TextView content_title, phone, title, apply, group_one_title, group_two_title;
	private ImageView group_one_icon, group_two_icon;
	private WebView web;
	private VoteListView vote_list;
	private ScrollView scrollView;
	private RelativeLayout bottom;
	private ProgressBar bar, commit_bar;
	/**
	 * Starts as the news id from the intent and becomes the event id after the news lookup
	 * succeeds; later requests and launched screens use whichever value it holds at that moment.
	 */
	private String id;
	/** 多选ID数组列表 */
	private List<String> mutiVoteId;
	private DataBaseManager manager;
	/**
	 * True when the local database already holds a "vote_" marker for this item, which makes the
	 * vote list open in its post-vote state.
	 */
	private boolean isVote;
	private boolean isLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and the no-title feature must be set before setContentView or
		// requestWindowFeature throws, so the fullscreen preference is applied first.
		if(sp.getBoolean("isFull", false)) {
			//全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		    WindowManager. LayoutParams.FLAG_FULLSCREEN); 
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} 
		app.addActivity(this);
		setContentView(R.layout.action_detail_new);
		
		initView();
		initData();
	}
	
	private void initView(){
		content_title = (TextView)findViewById(R.id.action_detail_content_title);
		commit_bar = (ProgressBar)findViewById(R.id.action_detail_commitbar);
		phone = (TextView)findViewById(R.id.action_detail_phone);
		bar = (ProgressBar)findViewById(R.id.action_detail_bar);
		title = (TextView)findViewById(R.id.action_detail_title);
		web = (WebView)findViewById(R.id.action_detail_web);
		apply = (TextView)findViewById(R.id.action_detail_apply);
		group_one_title = (TextView)findViewById(R.id.action_opeargroup_one_title);
		group_two_title = (TextView)findViewById(R.id.action_opeargroup_two_title);
		group_one_icon = (ImageView)findViewById(R.id.action_opeargroup_one_icon);
		group_two_icon = (ImageView)findViewById(R.id.action_opeargroup_two_icon);
		vote_list = (VoteListView)findViewById(R.id.action_detail_votelistview);
		scrollView = (ScrollView)findViewById(R.id.action_detail_content_scrollview);
		bottom = (RelativeLayout)findViewById(R.id.action_detail_bottom);
		
		phone.setOnClickListener(this);
		findViewById(R.id.action_detail_back).setOnClickListener(this);
		bottom.setOnClickListener(this);
	}
	
	private void initData() {
		// Requires an "id" extra; with no extras at all getExtras returns null and this line
		// throws.
		id = getIntent().getExtras().getString("id");
		manager = new DataBaseManager(this);
		// This check uses the news id from the intent, before the network lookup replaces the
		// field.
		if(manager.queryLike("vote_" + id)) {
			isVote = true;
		}
		sendNewsDetailRequest(id);
	}
	
	/**
	 * 根据ID获取新闻详细信息.
	 * @param id
	 */
	public void sendNewsDetailRequest(final String id){
		// Network work runs off the main thread; results reach the views only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				String json = ApiClient.Post("http://app.news-host.example:80/newsapp/client_news!load.do", params);
				if(json != null && !json.equals("")){
					Gson gson = new Gson();
					NewsDirEntity entity = gson.fromJson(json, NewsDirEntity.class);
					// A status of "0" means success; getStatus must be non-null or equals throws
					// on this thread.
					if(entity != null && entity.getStatus().equals("0")) {
						// the news item names its event: comments, sign-ups and participants use the event's id
						ActionExtraDetailActivity.this.id = entity.getContent().get(0).getNewsContents();
						// Starts a second thread for the event; the return skips the ERROR message
						// because that thread reports its own result.
						sendActionDetailData(entity.getContent().get(0).getNewsContents());
						return;
					}
				}
				// Reached on an empty response or on a status other than "0".
				handler.sendEmptyMessage(ERROR);
			}
		}).start();
	}
	
	/**
	 * 跳转到活动报名界面
	 */
	private void redirctApply(){
		Intent it = new Intent(this, ApplyActivity.class);
		Bundle bundle = new Bundle();
		// The sign-up button appears only after the event has loaded, so by then this is the event
		// id.
		bundle.putString("action_id", id);
		it.putExtras(bundle);
		startActivity(it);
	}

	/**
	 * 在线活动显示.
	 * @param entity
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void displayNormal(ActionEntity entity) {
		title.setText(entity.getHeadTitle());
		// JavaScript is enabled before loading so that scripts in the event HTML run.
		web.getSettings().setJavaScriptEnabled(true);
		// The base URL lets relative links and image paths in the HTML resolve against the
		// server's app path.
		web.loadDataWithBaseURL("http://app.news-host.example:80/newsapp/", 
				entity.getContents(), "text/html", "utf-8", null);
		web.setVisibility(View.VISIBLE);
		displayApply();
	}

	/**
	 * 点赞页面加载显示.
	 * @param entity
	 */
	public void displayPraise(ActionEntity entity) {
		// Each option group is shown only when its value text is non-empty; its count is shown as
		// text, so a count of 12 becomes "12".
		if(entity.getItem_value_a() != null && !entity.getItem_value_a().equals("")){
			group_one_title.setText(entity.getItem_value_a_count() + "");
			group_one_icon.setVisibility(View.VISIBLE);
			group_one_title.setVisibility(View.VISIBLE);
		}else {
			group_one_icon.setVisibility(View.GONE);
			group_one_title.setVisibility(View.GONE);
		}
		if(entity.getItem_value_b() != null && !entity.getItem_value_b().equals("")){
			group_two_title.setText(entity.getItem_value_b_count() + "");
			group_two_icon.setVisibility(View.VISIBLE);
			group_two_title.setVisibility(View.VISIBLE);
		}else {
			group_two_icon.setVisibility(View.GONE);
			group_two_title.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 投票布局显示.
	 * @param entity
	 */
	private void displayVoteList(ActionEntity entity){
		// No vote title means the event has no vote, and the list keeps its layout visibility.
		if(entity.getVote_title() != null && !entity.getVote_title().equals("")){
			final VoteAdapter adapterImpl = new VoteAdapter(this, entity.getVotes(), true);
			vote_list.setMutiVote(true);
			vote_list.setTitle(entity.getVote_title());
			vote_list.setAdapter(adapterImpl);
			vote_list.setVisibility(View.VISIBLE);
			// A vote already recorded locally shows results at once instead of selectable options.
			if(isVote) {
				System.out.println("已经投票了，显示投票后的界面......");
				adapterImpl.setSelect(true);
				adapterImpl.notifyDataSetChanged();
			}
			adapterImpl.setOnSelectListener(new VoteAdapter.OnSingleSelectListener() {
				@Override
				public void onSingleSelect(VoteEntity entity) {
					// Marking the adapter as selected switches every row to its selected display,
					// whether or not a request follows.
					adapterImpl.setSelect(true);
					adapterImpl.notifyDataSetChanged();
					System.out.println("选取票数ID" + entity.getId());
					if(!isVote) {
						if(isLogin) {
							System.out.println("发送单选投票请求.....");
						}else {
							System.out.println("用户没有登陆,跳转到登陆窗口.....");
						}
					}
				}
			});
			adapterImpl.setOnMutiSelectListener(new VoteAdapter.OnMutiSelectListener() {
				@Override
				public void onMutiSelect(VoteEntity entity, boolean isCheck) {
					System.out.println("选取票数ID" + entity.getId());
					// Created on the first toggle.
					if(mutiVoteId == null) {
						mutiVoteId = new ArrayList<String>();
					}
					// Checking adds the id and unchecking removes one copy: checking A and B, then
					// unchecking A, leaves [B]. Adding does not look for an existing copy.
					if(isCheck) {
						mutiVoteId.add(entity.getId());
					}else {
						if(mutiVoteId.contains(entity.getId())) {
							mutiVoteId.remove(entity.getId());
						}
					}
				}
			});
			vote_list.setOnCommitListener(new VoteListView.OnCommitListener() {
				@Override
				public void onCommit() {
					adapterImpl.setSelect(true);
					adapterImpl.notifyDataSetChanged();
					if(!isVote) {
						if(isLogin) {
							System.out.println("发送多选投票请求.....");
						}else {
							System.out.println("用户没有登陆,跳转到登陆窗口.....");
						}
						}
				}
			});
		}
	}

	/**
	 * 显示活动报名
	 */
	private void displayApply(){
		apply.setVisibility(View.VISIBLE);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirctApply();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 matches the request code used when opening the discussion screen; with a null intent
		// nothing is posted, and the result code is not inspected.
		if(requestCode == 200 && data != null) {
			String str = data.getStringExtra("input");
			content_title.setVisibility(View.GONE);
			commit_bar.setVisibility(View.VISIBLE);
			// The user id is sent as the fixed value "0"; the spinner shown above is hidden again
			// by the O_ERROR and O_SUCCESS cases.
			sendActionCommit(id, "0", str);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_detail_back:
			finish();
			break;
		case R.id.action_detail_phone:
			// Opens the comment list for the current id.
			Intent it = new Intent(this, ActionCommListActivity.class);
			it.putExtra("id", id);
			startActivity(it);
			break;
		case R.id.action_detail_bottom:
            Intent data = new Intent(this, ActionDiscussActivity.class);
            data.putExtra("id", id);
            // The text typed there comes back through onActivityResult with request code 200.
            startActivityForResult(data, 200);
			break;
		}
	}
	
	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including comment and vote results, ends the loading state and
			// reveals the page.
			bar.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case ERROR:
				Toast.makeText(ActionExtraDetailActivity.this, "加载失败!", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				//成功
				ActionDirEntity entity = (ActionDirEntity) msg.obj;
				// Only the first content entry is displayed.
				displayNormal(entity.getContent().get(0));
				break;
			case O_ERROR:
				content_title.setVisibility(View.VISIBLE);
				commit_bar.setVisibility(View.GONE);
				// msg.obj may also carry a plain failure text
				AnalyJsonEntity entity1 = msg.obj instanceof AnalyJsonEntity ? (AnalyJsonEntity) msg.obj : null;
				// Falls back to a fixed text when no server message exists, as when obj is a
				// string or null.
				if(entity1 == null || entity1.getMsg() == null || entity1.getMsg().equals("")){
					Toast.makeText(ActionExtraDetailActivity.this, "评论失败!", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(ActionExtraDetailActivity.this, entity1.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case O_SUCCESS:
				content_title.setVisibility(View.VISIBLE);
				commit_bar.setVisibility(View.GONE);
				Toast.makeText(ActionExtraDetailActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
				// A successful comment closes this screen.
				finish();
				break;
			case V_ERROR:
				Toast.makeText(ActionExtraDetailActivity.this, "投票失败!", Toast.LENGTH_SHORT).show();
				break;
			case V_SUCCESS:
				Toast.makeText(ActionExtraDetailActivity.this, "投票成功!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * 获取活动详细内容
	 * @param id
	 */
	public void sendActionDetailData(final String id){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One Message carries either SUCCESS with the parsed entity or ERROR with no
				// payload.
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				System.out.println("活动详细ID：" + id);
				String json = ApiClient.Post("http://app.news-host.example:80/newsapp/client_activity!getInfo.do", params);
				System.out.println("活动详细：" + json);
				if(json == null || json.equals("")){
					msg.what = ERROR;
				}else {
					Gson gson = new Gson();
					ActionDirEntity entity = gson.fromJson(json, ActionDirEntity.class);
					// Only a status of "0" counts as success; a parsed object with any other
					// status becomes ERROR.
					if(entity != null && entity.getStatus().equals("0")){
						msg.what = SUCCESS;
						msg.obj = entity;
					}else {
						msg.what = ERROR;
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 发送投票请求
	 * @param user_id
	 * @param vote_id
	 * @param action_id
	 */
	private void sendVoteOpearRequest(final String user_id, final String vote_id, final String action_id, final VoteListView voteListView){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", user_id));
				params.add(new BasicNameValuePair("id", vote_id));
				String json = ApiClient.Post("http://app.news-host.example:80/newsapp/client_activity!saveVote.do", params);
				if(json == null || json.equals("")){
					msg.what = V_ERROR;
				}else {
					try {
						Gson gson = new Gson();
						AnalyJsonEntity entity = gson.fromJson(json, AnalyJsonEntity.class);
						if(entity != null && entity.getStatus().equals("0")){
							// The marker is keyed on the id field, not on the action_id argument,
							// and uses the same "vote_" prefix that initData reads to set isVote.
							manager.addLike("vote_" + id);
							msg.what = V_SUCCESS;
							msg.obj = voteListView;
						}else {
							msg.what = V_ERROR;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = V_ERROR;
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 发送活动评论
	 * @param action_id 活动ID
	 * @param user_id 用户ID
	 * @param content 评论内容
	 */
	private void sendActionCommit(final String action_id, final String user_id, final String content) {
		new Thread(new Runnable() {		
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The id field is sent, not the action_id argument; onActivityResult passes that
				// field as action_id, so in that call both hold the same value.
				params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("userId", user_id));
				params.add(new BasicNameValuePair("contents", content));
				String json = ApiClient.Post("http://app.news-host.example:80/newsapp/client_activity!saveCommentAct.do", params);
				System.out.println("评论结果:" + json);
				if(json == null || json.equals("")) {
					msg.obj = "评论失败";
					msg.what = O_ERROR;
				}else {
					try {
						Gson gson = new Gson();
						AnalyJsonEntity entity = gson.fromJson(json, AnalyJsonEntity.class);
						if(entity != null && entity.getStatus().equals("0")) {
							msg.what = O_SUCCESS;
							msg.obj = "评论成功";
						}else {
							msg.what = O_ERROR;
							// On a status other than "0", the parsed entity is passed so the
							// handler can show the server message; a null parse also lands here
							// and passes null.
							msg.obj = entity;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = O_ERROR;
						// Malformed JSON ends as O_ERROR with plain text, which the handler
						// replaces with its own fallback message.
						msg.obj = "评论失败";
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
