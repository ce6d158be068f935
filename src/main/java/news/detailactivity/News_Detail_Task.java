/*
 * Fetches one news item's detail in the background by posting its id to the portal's load
 * endpoint, then passes the reply to a registered PostDataListener on the UI thread. An empty
 * reply goes to OnPostError with the same network error text as Constant.NETWORK_ERROR.
 */
package news.detailactivity;

import android.os.AsyncTask;

import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>详情多线程 1  请求数据</p>
 * 
 */
public class News_Detail_Task extends AsyncTask<String, Integer, String>{
	/**
	 * 新闻id
	 */
	private String id ;

	/**
	 * 请求数据的listener
	 */
	private PostDataListener postDataListener ;
	
	/**
	 * 按新闻id请求详情数据
	 */
	@Override
	protected String doInBackground(String... strings) {
		
		id = strings[0] ;
		// An empty id stops the task with a RuntimeException before any request is sent.
		if(StringUtils.isEmpty(id)) {
			throw new RuntimeException("新闻id不能为空");
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
	    params.add(new BasicNameValuePair("id", id)) ; 
		return ApiClient.Post("http://app.portal.example:80"+"/portal/client_news!load.do"
				, params) ;
	}
	
	/**
	 * 回传数据 String
	 */  
	@Override
	protected void onPostExecute(String result) {
		// The listener is checked only after the request completes, so it must be set before the
		// task finishes, in practice before execute().
		if(postDataListener == null) {
			throw new RuntimeException("请注册处理返回结果监听器");
		}
		// The request text counts as data unless it is empty, which is taken as a network failure.
		if (!result.equals("")) {
			postDataListener.OnPostData(result) ;
		} else {
			postDataListener.OnPostError("网络错误！点击设置网络") ;
		}
	}
	
	/**
	 * 数据回调接口
	 */
	public interface PostDataListener {
		public void OnPostData(String result) ;
		public void OnPostError(String msg) ;
	}
	
	/**
	 * 设置回调接口
	 * @param postDataListener
	 */
	public void setPostDataListener(PostDataListener postDataListener) {
		this.postDataListener = postDataListener;
	}
}
