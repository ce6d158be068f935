/*
 * Shows a web page in a WebView, with the title and URL taken from the launching Intent's extras.
 * onCreate wires the views and starts a simulated progress count through MyHandler; the bar is
 * hidden once a page finishes. Link clicks are routed by the activity: apk links and mail links go
 * to other apps through Intents, tel links open the dialer, and all other links load in the same
 * WebView. When the page asks for a file, an image picker opens, and the picked Uri comes back to
 * the page through onActivityResult.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.cqnews.R;

@SuppressLint("SetJavaScriptEnabled")
public class UrlTemplateActivity extends BaseActivity{

	public WebView web;
	private String url;
	private TextView back,title;
	private String titleStr;
	public static final String EXTRA_TITLE="com.zm.cqnews.activity.UrlTemplateActivity.title";
	public static final String EXTRA_URL="com.zm.cqnews.activity.UrlTemplateActivity.url";	
	private TextView close;
	/**
	 * Current value of the simulated progress bar; MyHandler raises it by 5 per tick and stops
	 * once it reaches 80.
	 */
	private int progressint = 20;
	private MyHandler myHandler;
	private ProgressBar progress_h;
	private Button bRefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		web = (WebView) findViewById(R.id.actvity_webview_web);
		back=(TextView) findViewById(R.id.actvity_webview_back);
		title=(TextView) findViewById(R.id.actvity_webview_title);
		titleStr = getIntent().getStringExtra(EXTRA_TITLE);
		bRefresh = (Button) findViewById(R.id.refresh_url);
		bRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				web.reload();
			}
		});
		url = getIntent().getStringExtra(EXTRA_URL);
		// The first message is queued before progress_h is looked up, which is why handleMessage
		// checks it for null.
		myHandler = new MyHandler();//进度条
		myHandler.sendEmptyMessage(1);
		progress_h = (ProgressBar) findViewById(R.id.progressbar);
		
		title.setText(titleStr);
		
		close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlTemplateActivity.this.finish();
			}
		});
		
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		
		try {
			web.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				if(url.endsWith("apk")){
					UrlTemplateActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url))); 
				}else if(url.startsWith("tel")){ //tel:
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));  
					startActivity(intent);   
				}else if(url.startsWith("mail")){
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					// Starts the intent only if some activity can handle it, so a missing mail
					// client shows a toast instead of failing.
					if (getPackageManager().queryIntentActivities(intent, 0).size() != 0) {  
						UrlTemplateActivity.this.startActivity(intent); 
					}else{
						Toast.makeText(UrlTemplateActivity.this, "没有找到邮件客户端", Toast.LENGTH_SHORT).show();
					}
				}else{
					UrlTemplateActivity.this.web.loadUrl(url);
				}
				return true; 
			}  
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the bar whenever a page finishes, even if MyHandler has not yet reached
				// its cap.
				progress_h.setVisibility(View.GONE);
			}
			@Override
			public void onFormResubmission(WebView view,
					Message dontResend, Message resend) {
				super.onFormResubmission(view, dontResend, resend);
			}
		});  
		web.setWebChromeClient(new WebChromeClient() {
			// Keeps the page's callback in mUploadMessage and opens an image picker, whose result
			// returns through onActivityResult under FILECHOOSER_RESULTCODE. Both other overloads
			// delegate here, so each variant behaves the same.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				setUploadMessage(uploadMsg);
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				UrlTemplateActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg,"");
			}
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg,acceptType);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				// Steps back through the WebView history first and closes the activity only when
				// there is no earlier page.
				if(web.canGoBack()){
					web.goBack();
				}else{
					finish();
				}
				
			}
		});
		
	}
	
	public  final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Callback waiting for a picked file; it is non-null only between opening the chooser and
     * receiving its result.
     */
    public ValueCallback mUploadMessage;
    public void setUploadMessage(ValueCallback uploadMessage){
        mUploadMessage = uploadMessage;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        if(requestCode==FILECHOOSER_RESULTCODE){
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing Intent yields null, which is still delivered so the
            // page is answered. The callback is then cleared so it is answered at most once.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
         
        }
    }
    
    class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick shows progressint and schedules the next tick in 200 ms. The bar shows 20,
			// 25 and so on up to 75, which is 12 ticks over about 2.4 s. After that progressint is
			// 80 and the loop ends.
			if (progressint < 80) {

				if (progress_h != null) {
					progress_h.setProgress(progressint);
				}
				progressint += 5;
				myHandler.sendEmptyMessageDelayed(1, 200);

			}
		}

	}
}
