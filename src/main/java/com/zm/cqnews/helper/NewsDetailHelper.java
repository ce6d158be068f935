/*
 * Loads and shows one news article for NewsDetailActivity. Each request method posts form
 * parameters to the portal server on a new thread, parses the JSON reply with Gson and hands the
 * result to the activity only through activity.handler as a Message whose what code tells success
 * from failure. display prepares the WebView with text size, click hooks for images and
 * external-link handling, then loads the article HTML. It fills the header, media, related news
 * and collect icon only once the page has finished, and it starts the ad request. State is shared
 * through public fields of the activity: c_json, path, mAdapter, page and the views.
 */
package com.zm.cqnews.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.CommWebActivity;
import com.zm.cqnews.activity.ImageZoomDialog;
import com.zm.cqnews.activity.NewsDetailActivity;
import com.zm.cqnews.adapter.NewsCommentAdapter;
import com.zm.cqnews.adapter.ReLativeNewsAdapter;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.entity.CommentDirEntity;
import com.zm.cqnews.entity.NewsAdDirEntity;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.inter.OnWebViewImageListener;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.view.CustormListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsDetailHelper{
	/**
	 * Article HTML after the image-click rewrite; it is set and used only inside display.
	 */
	private String content;
	private NewsDetailActivity activity;
	
	public NewsDetailHelper(NewsDetailActivity activity) {
		this.activity=activity;
	}
	
	/**
	 * Replies with what 1001 and the parsed NewsDirEntity when status is "0". Otherwise it replies
	 * with what 1000 and an error text, which differs for an empty reply and for a parsed reply
	 * with another status.
	 */
	public void sendNewsDetailRequest(final String id){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				List<NameValuePair> param=new ArrayList();
				param.add(new BasicNameValuePair("id",id));
				String json=ApiClient.Post("http://app.news.example:80/portal/client_news!load.do", param);
				System.out.println("新闻详细JSON:"+json);
				if(!json.equals("")){
					Gson mGson=new Gson();
					NewsDirEntity entity=mGson.fromJson(json, NewsDirEntity.class);
					if(entity!=null&&entity.getStatus().equals("0")){
						msg.what=1001;
						msg.obj=entity;
					}else{
						msg.obj="该新闻找不到！";
						msg.what=1000;
					}
				}else{
					msg.obj="网络错误！";
					msg.what=1000;
				}
				activity.handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Asks for one page of comments, using num as the page number and size as the page length. It
	 * replies with what 1003 and the CommentDirEntity on status "0", otherwise with what 1002 and
	 * no obj.
	 */
	public void sendCommentRequest(final String id,final int page,final int pageSize ) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message c_msg=new Message();
				List<NameValuePair> c_param=new ArrayList();
				c_param.add(new BasicNameValuePair("newsId", id));
				c_param.add(new BasicNameValuePair("num", page+""));
				c_param.add(new BasicNameValuePair("size", pageSize+""));
				String c_json=ApiClient.Post("http://app.news.example:80/portal/client_news_comment!list.do", c_param);
				System.out.println("用户评论列表："+c_json);
				if(!c_json.equals("")){
					Gson mGson=new Gson();
					CommentDirEntity c_entity=mGson.fromJson(c_json, CommentDirEntity.class);
					if(c_entity!=null&&c_entity.getStatus().equals("0")){
						c_msg.what=1003;
						c_msg.obj=c_entity;
					}else{
						c_msg.what=1002;
					}
				}else{
					c_msg.what=1002;
				}
				activity.handler.sendMessage(c_msg);
			}
		}).start();
	}

	/**
	 * Posts a new comment. It reuses codes 1003 and 1002 from the comment list, but never sets
	 * obj, so the handler receives no entity for this reply.
	 */
	public void sendEditRequest(final String newsId, final String userid, final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				List<NameValuePair> param=new ArrayList();
				param.add(new BasicNameValuePair("newsId",newsId));
				param.add(new BasicNameValuePair("uid", userid));
				param.add(new BasicNameValuePair("commentContent", content));
				String json=ApiClient.Post("http://app.news.example:80/portal/client_news_comment!query.do", param);
				System.out.println("用户评论JSON："+json);
				if(!json.equals("")){
					AnalyJsonEntity entity=new Gson().fromJson(json, AnalyJsonEntity.class);
					if(entity!=null&&entity.getStatus().equals("0")){
						msg.what=1003;
					}else{
						msg.what=1002;
					}
				}else{
					msg.what=1002;
				}
				activity.handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * On success it replies with what 2001 and the NewsAdDirEntity. On an empty reply or a non-"0"
	 * status the message is still sent, with what left at 0 and no obj.
	 */
	public void sendAdRequest(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				List<NameValuePair> param=new ArrayList();
				param.add(new BasicNameValuePair("categoryId",id));
				String json=ApiClient.Post("http://app.news.example:80/portal/client_advertising!load.do", param);
				System.out.println("广告位JSON："+json);
				if(!json.equals("")){
					NewsAdDirEntity dir=new Gson().fromJson(json, NewsAdDirEntity.class);
					if(dir!=null&&dir.getStatus().equals("0")){
						msg.what=2001;
						msg.obj=dir;
					}
				}
				activity.handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Records a visit against the article's category id in the local database.
	 */
	public void countUserPoint(NewsEntity detail) {
		DataBaseManager baseManager = new DataBaseManager(activity);
		baseManager.addBehavior(detail.getCategory().getId());
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void display(NewsDirEntity entity, String id) {
		// Only the first entry of the content list is shown; an empty list throws here.
		final NewsEntity detail = entity.getContent().get(0);
		//开启用户行为统计
		countUserPoint(detail);//用户行为统计
		activity.web.getSettings().setJavaScriptEnabled(true);
		// The header, media and related-news views are filled in onPageFinished, so they appear
		// only after the HTML has been rendered.
		activity.web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				activity.mShareContent=detail.getHeadTitle();
				if(detail.getStateImg()!=null&&!detail.getStateImg().equals("")){
					displayImg("http://app.news.example:80/portal/"+detail.getStateImg(), activity.icon, -1);
				}else{
					activity.icon.setVisibility(View.GONE);
				}

				activity.head_title.setText(detail.getCategory().getName());
				activity.title.setText(detail.getHeadTitle());
				activity.intro.setText("来源:"+detail.getNewsSource());
				activity.time.setText(detail.getBeginDate());
				
				// path must be set before displayVideoOrVoice, whose branches test activity.path.
				activity.path=detail.getVideoUrl();
				displayVideoOrVoice(detail);
				setNoPicLoad(activity.sp.getBoolean("nopic", false));//加载网络图片
				displayRelativeNews(detail);//相关新闻
				displayCollect();//显示收藏
				activity.bottom.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("WebView加载的URL："+url);
				// Links that carry browser=1 are handed to an external app through ACTION_VIEW.
				// Returning true stops the WebView from loading them itself.
				if(url.contains("browser=1")){
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url=Uri.parse(url);
					intent.setData(content_url);
					activity.startActivity(intent);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			
		});
		content = detail.getNewsContents();
		// Text size is applied before loadDataWithBaseURL, so the first render already uses it.
		webSetFrontSize();//设置文字大小
		// For every id except this one, each img tag gets an onClick that calls the JavaScript
		// bridge with its src. For example, <img src="/upload/a.jpg"> becomes <img
		// src="/upload/a.jpg"
		// onClick="javascript:mWebViewImageListener.onImageClick('/upload/a.jpg')">. The bridge
		// name in the regex must match the name registered in addWebImageShow.
		if(!id.equals("140v25269416jn84")){
			content=content.replaceAll("(<img[^>]+src=\")(\\S+)\"",
					"$1$2\" onClick=\"javascript:mWebViewImageListener.onImageClick('$2')\"");
		addWebImageShow(activity, activity.web);//放大图片
		}
		// The portal base URL lets relative src and href paths in the article resolve against the
		// server.
		activity.web.loadDataWithBaseURL("http://app.news.example:80/portal/", content, "text/html", "utf-8", null);
		sendAdRequest(entity.getContent().get(0).getCategory().getId());//广告位
	}

	private void displayCollect() {
		//收藏
		activity.c_json=CacheUtils.getCacheString("c_"+activity.entity.getId(), activity);
		if(activity.c_json!=null&&!activity.c_json.equals("")){
			activity.collect.setBackgroundResource(R.drawable.newscollect_s);
		}else{
			activity.collect.setBackgroundResource(R.drawable.newscollect_u);
		}
	}

	private void displayRelativeNews(NewsEntity detail) {
		if(detail.getJoinList()!=null&&detail.getJoinList().size()>=1){
			// The header is added only when none exists, so a second display does not stack
			// headers.
			if(activity.relative.getHeaderViewsCount()==0){
				activity.relative.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.relative_headview,null));
			}
			activity.relative.setAdapter(new ReLativeNewsAdapter(detail.getJoinList(), activity));
		}else{
			activity.relative_content.setVisibility(View.GONE);
		}
	}

	public void displayAd(String url,final String adUrl){
		if(url!=null&& !url.equals("")){
			if(url.startsWith("http://")){
				ImageLoader.getInstance().displayImage(url, activity.ad);
			}else{
				ImageLoader.getInstance().displayImage("http://app.news.example:80/portal/"+url, activity.ad);
			}
			activity.ad.setVisibility(View.VISIBLE);
		}else{
			activity.ad.setVisibility(View.GONE);
		}

		//广告点击事件
		activity.ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_web=new Intent(activity,CommWebActivity.class);
				intent_web.putExtra("web_title", "广告详细");
				intent_web.putExtra("web_url", adUrl);
				activity.startActivity(intent_web);
			}
		});
	}
	
	private void displayVideoOrVoice(NewsEntity detail) {
		// Branch order matters. typeId "3" wins over any path. Next, the path extension decides:
		// .mp4, .3gp and .m3u8 show a cover with a play button, and .mp3 starts the audio player.
		// Only then does typeId "2" show a cover without a button. For example, typeId "2" with
		// path "a.mp4" takes the extension branch.
		if(detail.getTypeId()!=null&&detail.getTypeId().equals("3")){//3:传video
			activity.voice_content.setVisibility(View.GONE);
			activity.video_content.setVisibility(View.VISIBLE);
			activity.video_btn.setVisibility(View.GONE);
			displayImg("http://app.news.example:80/portal/"+detail.getVideoImg(), activity.video
					, R.drawable.news_default_list);//封面
			activity.video.setVisibility(View.VISIBLE);
			activity.video.setOnClickListener(activity);
		}else{
			if(activity.path!=null&&!activity.path.equals("")){
				if(activity.path.endsWith(".mp4")||activity.path.endsWith(".3gp")||activity.path.endsWith(".m3u8")){
					displayImg("http://app.news.example:80/portal/"+detail.getVideoImg(), activity.video
							, R.drawable.news_default_list);//封面
					activity.video.setVisibility(View.VISIBLE);
					activity.voice_content.setVisibility(View.GONE);
					activity.video.setOnClickListener(activity);
					activity.video_btn.setVisibility(View.VISIBLE);
					activity.playerView.setVisibility(View.GONE);
				}else if(activity.path.endsWith(".mp3")){
					activity.video.setVisibility(View.GONE);
					activity.video_btn.setVisibility(View.GONE);
					activity.playerView.setVisibility(View.VISIBLE);
					activity.playerView.setMusicUrl(activity.path);
					activity.playerView.fristPlay();
					activity.video_content.setVisibility(View.GONE);
					activity.voice_content.setVisibility(View.VISIBLE);
				}else if(detail.getTypeId()!=null&&detail.getTypeId().equals("2")){
					activity.voice_content.setVisibility(View.GONE);
					activity.video_content.setVisibility(View.VISIBLE);
					activity.video_btn.setVisibility(View.GONE);
					displayImg("http://app.news.example:80/portal/"+detail.getVideoImg(), activity.video
							, R.drawable.news_default_list);//封面
					activity.video.setVisibility(View.VISIBLE);
					activity.video.setOnClickListener(activity);
				}else{
					activity.voice_content.setVisibility(View.GONE);
					activity.video_content.setVisibility(View.GONE);
				}
			}else{
				activity.voice_content.setVisibility(View.GONE);
				activity.video_content.setVisibility(View.GONE);
			}
		}
	}
	
	@SuppressLint("JavascriptInterface")
	public static void addWebImageShow(final Context cxt, WebView wv) {  
		if(Build.VERSION.SDK_INT<17){//4.2以前页面脚本可经反射调用接口对象的任意方法
			return;
		}
		// Page script reaches this object under the name mWebViewImageListener. On older SDKs it
		// is never added, so the rewritten onClick handlers find no object.
		wv.addJavascriptInterface(new OnWebViewImageListener() {

			@JavascriptInterface
			@Override
			public void onImageClick(String bigImageUrl) {

				if (bigImageUrl != null) {
					// A path starting with /portal gets only the host prepended. A path starting
					// with /upload gets the portal base prepended. Any other value, such as a full
					// URL, is passed on unchanged.
					if(bigImageUrl.startsWith("/portal")){
						bigImageUrl="http://app.news.example:80"+bigImageUrl;
					}else if(bigImageUrl.startsWith("/upload")){
						bigImageUrl="http://app.news.example:80/portal/"+bigImageUrl;
					}
					Intent intent = new Intent(cxt,ImageZoomDialog.class);
					intent.putExtra("img_url", bigImageUrl);
					cxt.startActivity(intent);
				}
			}
		}, "mWebViewImageListener");
	}
	
	public void displayComment(CommentDirEntity c_entity){
		// A null adapter marks the first page. The header, the add button and the adapter are
		// created once, and later pages are appended to the same adapter.
		if(activity.mAdapter==null){
			activity.commit.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.commit_headview,null));
			activity.commit.setAddBtn();
			activity.mAdapter=new NewsCommentAdapter(c_entity.getContent(), activity);
			activity.commit.setAdapter(activity.mAdapter);
		}else{
			activity.commit.addBtn.setVisibility(View.VISIBLE);
			activity.commit.bar.setVisibility(View.GONE);
			activity.mAdapter.add(c_entity.getContent());
		}
		// The listener is replaced on every call. Each press pre-increments activity.page, so page
		// 1 asks for page 2 next.
		activity.commit.setOnAddListener(new CustormListView.OnAddListener() {//加载下一页评论
			@Override
			public void add() {
				sendCommentRequest(activity.entity.getId(),++activity.page,activity.pageSize);

				// getEnd runs after a fixed 1000 ms, whether or not the comment reply has arrived.
				activity.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.commit.getEnd();
					}
				},1000);
			}
		});
	}
	
	public void setNoPicLoad(boolean isNoPic){
		// When nopic is true, the WebView keeps text but does not fetch network images.
		activity.sets.setBlockNetworkImage(isNoPic);
	}
	
	/**
	 * A res of -1 means no placeholder; any other value is set as the background while loading
	 * starts.
	 */
	public static void displayImg(String url,final ImageView img,final int res){
		ImageLoader.getInstance().displayImage(url, img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				if(res!=-1){
					img.setBackgroundResource(res);
				}
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}

	public void webSetFrontSize() {
		// The stored size maps 12 to SMALLER, 16 to NORMAL and 20 to LARGER. A missing key
		// defaults to 16, and any other value also falls back to NORMAL.
		int size=activity.sp.getInt("txtSize", 16);
		switch (size) {
		case 12:
			activity.sets.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 16:
			activity.sets.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 20:
			activity.sets.setTextSize(WebSettings.TextSize.LARGER);
			break;
		default:
			activity.sets.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		}
	}
	
	/**
	 * Toggles the collected state, keeping the database, the "c_" cache entry, c_json and the icon
	 * in step. An empty c_json means not collected, which matches the test in displayCollect.
	 */
	public void setCollect() {
			if(activity.c_json==null||activity.c_json.equals("")){//添加收藏
				activity.mBaseManager.addCollect(activity.entity);
				CacheUtils.saveCacheString("c_"+activity.entity.getId(), "add collect", activity);
				activity.c_json="add collect";
				activity.collect.setBackgroundResource(R.drawable.newscollect_s);
			}else{//删除收藏
				activity.mBaseManager.delCollect(activity.entity);
				CacheUtils.saveCacheString("c_"+activity.entity.getId(), "", activity);
				activity.collect.setBackgroundResource(R.drawable.newscollect_u);
				activity.c_json="";
			}
	}
}
