/*
 * Posts an id and page values to the activity join-list endpoint off the UI thread. It parses the
 * JSON reply into a JoinActionDirEntity with Gson and reports the outcome to the ITaskPost set
 * through setiTaskPost. That listener must be set before execute, or onPostExecute throws.
 */
package com.bratetra.task;

import android.os.AsyncTask;
import android.util.Log;

import com.selnovia.publicInterface.ITaskPost;
import com.google.gson.Gson;
import com.bratetra.entity.JoinActionDirEntity;
import com.zm.cqnews.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActionJoinTask extends AsyncTask<String, Integer, JoinActionDirEntity> {
	private ITaskPost iTaskPost;
	@Override
	protected JoinActionDirEntity doInBackground(String... params) {
		String id = null;
		String num = "10";
		String size= "";
		try {
			// Needs two arguments, the id and then a value; with fewer, the array access fails and
			// is rethrown as a RuntimeException.
			id = params[0];
			size = params[1];
		} catch (Exception e) {
			throw new RuntimeException("没有传入必要参数");
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id", id));
		nameValuePairs.add(new BasicNameValuePair("num", ""+size));
		nameValuePairs.add(new BasicNameValuePair("size", ""+num));
		String string = ApiClient
				.Post("http://app.portal.example:80/portal/client_activity!joinList.do",
						nameValuePairs);
		Log.i("json", ""+string);

		JoinActionDirEntity dirEntity = null;
		// A null or empty reply, or JSON that Gson cannot parse, leaves the result null.
		if (string != null&&!string.equals("")) {
			Gson gson = new Gson();
			try {
				dirEntity = gson.fromJson(string, JoinActionDirEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dirEntity;
	}
	@Override
	protected void onPostExecute(JoinActionDirEntity result) {
		if(iTaskPost!=null){
			if(result != null){
				Log.i("joinaction", result.toString());
				// Status "0" goes to onPost; any other status passes the server message to
				// onError, a null result passes 1, and endTask runs after either.
				if(result.getStatus().equals("0")){
					iTaskPost.onPost(result);
				}else
					iTaskPost.onError(result.getMsg());
			}else{
				iTaskPost.onError(1);
			}
			iTaskPost.endTask();
		}else{
			throw new RuntimeException("请注册回调监听");
		}
		
	}
	public void setiTaskPost(ITaskPost iTaskPost) {
		this.iTaskPost = iTaskPost;
	}

}
