/*
 * Lets the user type feedback and post it to the server. The send button runs checkInfo, which
 * rejects blank text, starts sendRequest on a worker thread and swaps the input for a progress
 * bar. The thread posts "contents" and "id" form fields, parses the reply with JsonParse into
 * AnalyJsonEntity, and sends code 1001 for status "0" or 1000 otherwise. The main-thread handler
 * then restores and clears the input and shows a toast with the outcome.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.utils.ApiClient;
import com.selnovia.util.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IdeaActivity extends BaseActivity implements View.OnClickListener{

	private EditText input;
	private TextView send;
	private ProgressBar bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea);
		app.addActivity(IdeaActivity.this);
		
		input = (EditText)findViewById(R.id.idea_input);
		input.setHint("请输入您的宝贵意见");
		bar = (ProgressBar)findViewById(R.id.idea_bar);
		send = (TextView)findViewById(R.id.idea_send);
		send.setOnClickListener(IdeaActivity.this);
		findViewById(R.id.idea_back).setOnClickListener(IdeaActivity.this);
	}
	
	public void checkInfo(){
		// The text is trimmed first, so input made only of spaces counts as empty and no request
		// is sent.
		if(input.getText()==null||input.getText().toString().trim().equals("")){
			Toast.makeText(IdeaActivity.this, "请输入意见！", Toast.LENGTH_SHORT).show();
		}else {
			// This call always sends the id field as an empty string.
			sendRequest(input.getText().toString().trim(),"");
			bar.setVisibility(View.VISIBLE);
			input.setVisibility(View.GONE);
		}
	}
	
	public void sendRequest(final String content,final String id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("contents", content));
				params.add(new BasicNameValuePair("id", id));
				String json = ApiClient.Post("http://app.newsportal.example:80/portal/client_opinion!save.do", params);
				if(json!=null&&!json.equals("")){
					AnalyJsonEntity entity = JsonParse.parseJson(json, AnalyJsonEntity.class);
					// Putting the literal first means a null status counts as failure instead of
					// throwing.
					if(entity!=null&&"0".equals(entity.getStatus())){
						msg.what=1001;
					}else {
						msg.what=1000;
					}
				}else {
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	Handler handler =new Handler(){
	
		public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				bar.setVisibility(View.GONE);
				input.setVisibility(View.VISIBLE);
				// The typed text is cleared on failure as well, so a failed submission has to be
				// typed again.
				input.setText("");
				input.setHint("请输入您的宝贵意见");
				switch (msg.what) {
				case 1001:
					Toast.makeText(IdeaActivity.this,"提交成功！" , Toast.LENGTH_SHORT).show();
					break;
				case 1000:
					Toast.makeText(IdeaActivity.this,"提交失败！" , Toast.LENGTH_SHORT).show();
					break;
				}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.idea_back:
			finish();
			break;
		case R.id.idea_send:
			checkInfo();
			break;
		}
	}
}
