/*
 * Receives results posted from worker threads and routes them by message code to overridable
 * success, error and service-error hooks, each showing a toast by default. After the hook it runs
 * doFinal and re-enables the view passed in at construction.
 */
package com.selnovia.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class BaseHandler extends Handler {
	public static final String TAG="BaseHandler";
	public static final int SUCCES = 1;
	public static final int ERROR = 2;
	public static final int SERVICE_ERROR = 3;
	private  Context context;
	private View view;
	public BaseHandler(View v,Context con){
		this.view = v;
		this.context=con;
	}
	@Override
	// 接受message参数，对msg.what进行判断，再对msg.obj进行处理
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {	
		case SUCCES:
			// For the three known codes msg.obj must be non-null, since each path calls toString
			// on it.
			Log.i(TAG, msg.obj.toString());
		  doSuccess(msg);
			break;
		case ERROR:
			deError(msg);
			break;
		case SERVICE_ERROR:
			doServiceError(msg);
			break;

		}
		// Unknown codes skip the switch but still reach this cleanup.
		doFinal();
		if (view != null) {
			view.setEnabled(true);
		}
	}
	
	//还未处理底层网络以及数据处理后 的相关处理
	public void doFinal(){
		
	}
	
	public void doServiceError(Message msg){
		Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
	}
	public void deError(Message msg){
		Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
	}
	public void doSuccess(Message msg){
		Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
	}
	public View getView() {
		return view;
	}
	
}
