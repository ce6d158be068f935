/*
 * Worker thread that performs one HTTP call through ApiClient and reports the outcome to a
 * BaseHandler as a message. Create it with newInstance, set the upload options if needed, then
 * start it. The handler then receives SUCCES with the response text, or SERVICE_ERROR with a fixed
 * message.
 */
package com.selnovia.task;

import android.os.Message;
import android.util.Log;

import com.zm.cqnews.utils.ApiClient;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class BaseThread extends Thread {
	public static final String TAG="BaseThread";
	// 所要传入的参数
	private List<NameValuePair> parmes;
	private String url;
	private BaseHandler handler;

	private File headImage;
	private Map<String,String> fileparams;
	
	public static BaseThread newInstance(BaseHandler handler,String url,List<NameValuePair> parmes){
		BaseThread thread=new BaseThread();
		thread.parmes=parmes;
		thread.url=url;
		thread.handler=handler;
		return thread;
		}
	//是否是post类型设置，默认为true
	private boolean postType=true;
	@Override
	public void run() {
		String result = null;
		try {
			if(postType){
				// 判断是否有传入参数，有则调用post方式获取返回数据
				if (parmes != null) {
					 result = ApiClient.Post(url, parmes);
				} else {
					 result = ApiClient.Get(url);
				}
			}else{
				result=ApiClient.PostFile(url, fileparams, headImage);
			}
			// A null or empty response counts as a service error, as does any exception thrown by
			// the call.
			if (result != null && !result.equals("")) 
				{
					Log.i(TAG, result);
				sendMes(BaseHandler.SUCCES, result);
				} 
			else 
				{
				sendMes(BaseHandler.SERVICE_ERROR, "网络错误");
				}
		} 
		catch (Exception e) 
		{
		sendMes(BaseHandler.SERVICE_ERROR, "网络错误");
		}
		
	}
	private void sendMes(int x, String srt) {
		Message message = Message.obtain();
		message.what = x;
		message.obj = srt;
		// The message is delivered on the handler's own thread, not on this worker.
		handler.sendMessage(message);
	}
	public boolean isPostType() {
		return postType;
	}
	public void setPostType(boolean postType) {
		this.postType = postType;
	}
	public File getHeadImage() {
		return headImage;
	}
	public void setHeadImage(File headImage) {
		this.headImage = headImage;
	}
	public Map<String, String> getFileparams() {
		return fileparams;
	}
	public void setFileparams(Map<String, String> fileparams) {
		this.fileparams = fileparams;
	}

}
