/*
 * A right-side settings menu whose five entries open the collection, message and about screens,
 * clear the cache on a background thread, or check for a newer version. For the version check, a
 * worker thread fetches JSON and parses it into a Message, which is posted to handler. handler
 * then runs on the thread that built the view, shows toasts, and compares the remote version with
 * the local versionCode read during init. If the remote version is greater, it starts
 * UpdateManager with the download URL.
 */
package com.zm.cqnews.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.AboutActivity;
import com.zm.cqnews.activity.JPushMsgActivity;
import com.zm.cqnews.activity.MyCollectActivity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.DataCleanManager;
import com.zm.cqnews.utils.UpdateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") 
public class RightMenuView extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	
	/**
	 * Message codes passed from the request thread to handler.
	 */
	private static final int V_ERROR = 1004;
	private static final int V_SUCCESS = 1005;
	/**
	 * Local version code, set once by getVersion during init. It stays 0 if the package lookup
	 * fails.
	 */
	private int versionCode;
	
	public RightMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RightMenuView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.index_right_column, null);
		content.findViewById(R.id.indexSetCollection).setOnClickListener(this);
		content.findViewById(R.id.indexSetVersion).setOnClickListener(this);
		content.findViewById(R.id.indexSetMessage).setOnClickListener(this);
		content.findViewById(R.id.indeSetContact).setOnClickListener(this);
		content.findViewById(R.id.indexSetCleanCache).setOnClickListener(this);
		addView(content);
		// The local version is read at construction, so it is ready before any check is clicked.
		getVersion();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indexSetCollection:
			this.mContext.startActivity(new Intent(this.mContext,MyCollectActivity.class));
			break;
		case R.id.indexSetVersion:
			sendVersionRequest();
			break;
		case R.id.indexSetCleanCache:
			Toast.makeText(mContext, "清除缓存...", Toast.LENGTH_SHORT).show();
			// Cleaning runs off the UI thread. The toast appears before the work starts, and no
			// completion notice follows.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DataCleanManager.cleanApplicationCacheData(mContext);
				}
			}).start();
			break;
		case R.id.indexSetMessage://消息
			Intent it_msg = new Intent(mContext, JPushMsgActivity.class);
			mContext.startActivity(it_msg);
			break;
		case R.id.indeSetContact://联系我们
			Intent it_about = new Intent(mContext, AboutActivity.class);
			mContext.startActivity(it_about);
			break;
		default:
			break;
		}
		
	}
	/**
	 * 发送检测版本请求
	 */
    private void sendVersionRequest(){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				String[] str;
				Message msg = new Message();
				String url = "http://app.news.example:80/app/client_version!load.do";
				String json = ApiClient.Get(url);
				try {
					JSONObject object = new JSONObject(json);
					String result = object.getString("status");
					// Only a status of exactly "0" counts as success; any other value sets the
					// error code.
					if(result == null || !result.equals("0")){
						msg.what = V_ERROR;
					}else{
						JSONArray array = object.getJSONArray("content");
						// Only the first entry of the content array is read.
						JSONObject entity = array.getJSONObject(0);
						int version = entity.getInt("androidVersionNum");
						String version_url = entity.getString("androidUrl");
						msg.what = V_SUCCESS;
						// The array holds the version as text at index 0 and the download URL at
						// index 1; handler turns index 0 back into an int.
						str = new String[]{""+version,version_url};
						msg.obj = str;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = V_ERROR;
				}
				// Results go through handler so that toasts and UpdateManager run on the handler's
				// thread, not this worker thread.
				handler.sendMessage(msg);
			}
		}).start();
	};
	 
	 /**
	  * Created without a Looper argument during construction, so it is bound to the looper of the
	  * thread that builds the view.
	  */
	 Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String[] str;
			int version;
			switch (msg.what) {
			case V_ERROR://请求失败
				Toast.makeText(mContext, "检测版本失败!", Toast.LENGTH_SHORT).show();
				break;
			case V_SUCCESS://请求成功
				str = (String[]) msg.obj;
				version = Integer.valueOf(str[0]);
				System.out.println(version);
				try {
					// For example, remote 5 against local 4 starts UpdateManager, while remote 4
					// against local 4 shows the latest-version toast.
					if(checkVersion(version)){
						UpdateManager manager = new UpdateManager(mContext,str[1]);
						manager.checkUpdateInfo();
					}else{
						Toast.makeText(mContext, "当前为最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "检测版本失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 检测版本
	 * 
	 * @throws Exception
	 */
	public boolean checkVersion(int version) throws Exception{
		// Only a strictly greater remote number counts as newer.
		if(version > versionCode){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 获取本地版本号
	 * 
	 * @return void
	 */
	private void  getVersion() {
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// versionCode is read from PackageInfo whatever flag is passed.
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
