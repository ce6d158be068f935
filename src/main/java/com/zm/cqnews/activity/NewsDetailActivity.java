/*
 * Shows one news item that arrives as a serialized NewsEntity. onCreate binds the views and asks
 * NewsDetailHelper for the detail and the first page of comments. Results come back as handler
 * messages: 1000 error text, 1001 detail, 1002 comment failure, 1003 comments or post success,
 * 2001 ads. The handler passes each payload back to the helper to render. Clicks cover back,
 * favourite, reading settings, the comment list, posting, sharing and video playback.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytatro.cqnews.usercenter.UserLogin;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.NewsCommentAdapter;
import com.zm.cqnews.entity.CommentDirEntity;
import com.zm.cqnews.entity.NewsAdDirEntity;
import com.zm.cqnews.entity.NewsAdEntity;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.helper.NewsDetailHelper;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.view.CustormListView;
import com.zm.cqnews.view.MusicPlayerView;

/**
 * 新闻详细：正文、音视频、相关新闻、评论、广告、收藏、分享，数据由 NewsDetailHelper 请求与显示
 */
@SuppressLint("HandlerLeak")
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	public NewsEntity entity;
	public WebView web;
	public WebSettings sets;
	public TextView head_title, title, intro, time;
	public ImageView icon, video, video_btn, ad, collect;
	public View video_content, voice_content, relative_content, bottom;
	public MusicPlayerView playerView;
	public CustormListView relative, commit;
	public NewsCommentAdapter mAdapter;
	public DataBaseManager mBaseManager;
	public String mShareContent, path, c_json;
	/**
	 * Comment paging sent with the first request; pages start at 1.
	 */
	public int page = 1, pageSize = 10;
	private EditText mInput;
	private NewsDetailHelper helper;
	/**
	 * True while a comment post is in flight, so the 1002 failure toast appears for posts but not
	 * for failed comment loads.
	 */
	private boolean sending;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 新闻加载失败
				Toast.makeText(NewsDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 1001:// 新闻详细
				// The helper needs the news id along with the parsed detail.
				helper.display((NewsDirEntity) msg.obj, entity.getId());
				break;
			case 1002:// 评论列表或发表评论失败
				if (sending) {
					sending = false;
					Toast.makeText(NewsDetailActivity.this, "发表评论失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1003:
				// 1003 does double duty: a payload is a comment list, while null counts as a
				// successful post and clears the input.
				if (msg.obj != null) {// 评论列表
					helper.displayComment((CommentDirEntity) msg.obj);
				} else {// 发表评论成功
					sending = false;
					mInput.setText("");
					Toast.makeText(NewsDetailActivity.this, "发表评论成功！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2001:// 广告位
				NewsAdDirEntity dir = (NewsAdDirEntity) msg.obj;
				// Only the first ad entry is shown; a null or empty list shows nothing.
				if (dir.getContent() != null && dir.getContent().size() > 0) {
					NewsAdEntity adEntity = dir.getContent().get(0);
					helper.displayAd(adEntity.getImageUrl(), adEntity.getAdUrl());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		app.addActivity(this);
		// The extras must hold "news_entity"; with no extras, getExtras returns null and this line
		// throws.
		entity = (NewsEntity) getIntent().getExtras().getSerializable("news_entity");
		head_title = (TextView) findViewById(R.id.newsdetail_head_title);
		title = (TextView) findViewById(R.id.newsdetail_title);
		intro = (TextView) findViewById(R.id.newsdetail_intro);
		time = (TextView) findViewById(R.id.newsdetail_time);
		icon = (ImageView) findViewById(R.id.newsdetail_icon);
		web = (WebView) findViewById(R.id.newsdetail_web);
		video_content = findViewById(R.id.newsdetail_video_content);
		video = (ImageView) findViewById(R.id.newsdetail_video);
		video_btn = (ImageView) findViewById(R.id.newsdetail_video_btn);
		voice_content = findViewById(R.id.newsdetail_voice_content);
		playerView = (MusicPlayerView) findViewById(R.id.newsdetail_player);
		ad = (ImageView) findViewById(R.id.newsdetail_ad);
		relative_content = findViewById(R.id.newsdetail_relative_content);
		relative = (CustormListView) findViewById(R.id.newsdetail_relative);
		commit = (CustormListView) findViewById(R.id.newsdetail_commit);
		bottom = findViewById(R.id.newsdetail_bottom);
		collect = (ImageView) findViewById(R.id.newsdetail_collect);
		mInput = (EditText) findViewById(R.id.newsdetail_input);
		collect.setOnClickListener(this);
		findViewById(R.id.newsdetail_back).setOnClickListener(this);
		findViewById(R.id.newsdetail_share).setOnClickListener(this);
		findViewById(R.id.newsdetail_set).setOnClickListener(this);
		findViewById(R.id.newsdetail_send).setOnClickListener(this);
		findViewById(R.id.newsdetail_comment_list).setOnClickListener(this);
		sets = web.getSettings();
		mBaseManager = new DataBaseManager(this);
		helper = new NewsDetailHelper(this);
		// The detail and comment requests start together, and nothing here orders their replies.
		helper.sendNewsDetailRequest(entity.getId());
		helper.sendCommentRequest(entity.getId(), page, pageSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从阅读设置返回后应用字号与无图模式
		helper.webSetFrontSize();
		helper.setNoPicLoad(sp.getBoolean("nopic", false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newsdetail_back:
			finish();
			break;
		case R.id.newsdetail_collect:
			helper.setCollect();
			break;
		case R.id.newsdetail_set:
			startActivity(new Intent(this, NewsDetailPopActivity.class));
			break;
		case R.id.newsdetail_comment_list:
			Intent list = new Intent(this, NewsDetailCommListActivity.class);
			list.putExtra("id", entity.getId());
			startActivity(list);
			break;
		case R.id.newsdetail_send:
			String content = mInput.getText().toString().trim();
			// The text is trimmed, so whitespace-only input counts as empty.
			if (content.equals("")) {
				Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
			} else {
				// 未登录时以 uid "0" 发表
				String uid = UserLogin.isLogin(this) ? UserLogin.getUserInfo(this).getId() : "0";
				sending = true;
				helper.sendEditRequest(entity.getId(), uid, content);
			}
			break;
		case R.id.newsdetail_share:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "subject");
			// Builds the share link by swapping the "/static/" segment for "/share/"; a link that
			// does not start with http gets the fixed server prefix.
			String url = entity.getStaticUrl().replace("/static/", "/share/");
			if (!url.startsWith("http")) {
				url = "http://app.news.example:80/portal/" + url;
			}
			// Uses mShareContent once the helper has set it, otherwise the list title, then a
			// comma and the link.
			share.putExtra(Intent.EXTRA_TEXT, (mShareContent != null ? mShareContent : entity.getListTitle()) + "," + url);
			startActivity(Intent.createChooser(share, "分享"));
			break;
		case R.id.newsdetail_video:// 视频交给系统播放器
			// An http path is used as is; anything else, including null, is appended to the fixed
			// prefix.
			String videoUrl = path != null && path.startsWith("http") ? path : "http://app.news.example:80/portal/" + path;
			Intent play = new Intent(Intent.ACTION_VIEW);
			play.setDataAndType(Uri.parse(videoUrl), "video/*");
			startActivity(play);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player when the activity is destroyed.
		playerView.destory();
	}
}
