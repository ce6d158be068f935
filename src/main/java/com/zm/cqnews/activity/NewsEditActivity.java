package com.zm.cqnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.entity.CommentEntity;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsEditActivity extends BaseActivity implements View.OnClickListener{
	private EditText mInput;
	private ProgressBar mBar;
	//读取的用户json信息
	private String json;
	//用户的信息实体
	private MemberDirEntity dir;
	//评论实体
	private CommentEntity comment;
	
	/**
	 * Runs on the main thread and hides the progress bar for any message. 1000 reports failure and
	 * only shows a toast. 1001 reports success and closes the screen.
	 */
	Handler handler=new Handler(){
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		mBar.setVisibility(View.GONE);
		switch(msg.what){
		case 1000:
			Toast.makeText(NewsEditActivity.this,  "发表评论失败！",Toast.LENGTH_SHORT).show();
			break;
		case 1001:
			//清空文本框内容
			mInput.setText("");
			Toast.makeText(NewsEditActivity.this,  "发表评论成功！",Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_edit);
		//加入Activity退出队列
		app.addActivity(this);
		//关闭按钮
		findViewById(R.id.news_edit_back).setOnClickListener(this);
		//发布按钮
		findViewById(R.id.news_edit_publish).setOnClickListener(this);
		mBar=(ProgressBar) findViewById(R.id.news_edit_bar);
		mInput=(EditText) findViewById(R.id.news_edit_input);
		//读取用户信息
		json=CacheUtils.getCacheString("userinfo",NewsEditActivity.this);
	
		
	}
	/**
	 * 验证输入信息
	 */
	public void checkEditInfo(){
		// The input is trimmed before the empty check, so whitespace-only text counts as empty.
		// The same trimmed text is what gets sent and stored in the comment.
		if(mInput.getText()!=null && !mInput.getText().toString().trim().equals("")){
		   //如果用户已经登陆
		   if(json!=null && !json.equals("")){
			   //获取用户信息
			   dir=new Gson().fromJson(json,MemberDirEntity.class);
			   //发送评论到后台服务
			   sendEditRequest(getIntent().getExtras().getString("newsid"),dir.getContent().get(0).getId(),mInput.getText().toString().trim());
			   //创建一个评论实体
			   comment=new CommentEntity();
			   comment.setContents(mInput.getText().toString().trim());
			   comment.setMember(dir.getContent().get(0));
			   Intent intent=new Intent();
			   Bundle bundle=new Bundle();
			   bundle.putSerializable("comment", comment);
			   intent.putExtras(bundle);
			   // The result is set just after the request starts, before the server answers. The
			   // caller therefore receives the comment with code 200 while the post outcome
			   // arrives later through the handler.
			   setResult(200,intent);
		   }else{
			   mBar.setVisibility(View.GONE);
			   Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
		   }
		}else{
			mBar.setVisibility(View.GONE);
			Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
		}
			
	   }
	/**
	 * 发送评论请求
	 */
	public void sendEditRequest(final String newsId,final String userid,final String content){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("newsId",newsId));
				params.add(new BasicNameValuePair("uid",userid));
				params.add(new BasicNameValuePair("commentContent", content));
				//执行评论发布的请求
				String json=ApiClient.Post("http://app.newsportal.example:80/portal/client_news_comment!query.do", params);
				// A blank response and a status other than "0" both map to 1000. Only status "0"
				// counts as success.
				if(!json.equals("")){
				AnalyJsonEntity analy=new Gson().fromJson(json,AnalyJsonEntity.class);
				if(analy!=null && analy.getStatus().equals("0")){
				msg.what=1001;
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	//标识登陆界面传回来的登陆状态码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Only result code 200 is handled. The returned "userinfo" extra supplies the user, and the
	   // request is sent for the same news id and trimmed text.
	   if(resultCode==200){
		   dir=(MemberDirEntity) data.getExtras().getSerializable("userinfo");
		   sendEditRequest(getIntent().getExtras().getString("newsid"),dir.getContent().get(0).getId(),mInput.getText().toString().trim());
	   }
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.news_edit_back:
			finish();	
			break;
			case R.id.news_edit_publish:
			//显示进度显示
			mBar.setVisibility(View.VISIBLE);	
			//验证评论信息
			checkEditInfo();	
			break;
		}
	}
}
