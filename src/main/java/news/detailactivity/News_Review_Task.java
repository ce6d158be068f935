/*
 * Submits a comment on a news item. onPreExecute notifies the listener, doInBackground posts the
 * news id, user id and text to the comment endpoint, and onPostExecute parses the reply with Gson
 * and reports success or failure. The listener must be set before execute(), because onPreExecute
 * throws without it.
 */
package news.detailactivity;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class News_Review_Task extends AsyncTask<String, Integer, String>{

	private ReviewResultListener reviewResultListener ;

	@Override
	protected void onPreExecute() {
		if(reviewResultListener == null) {
			throw new RuntimeException("请处理评论返回结果") ;
		}
		// result_commit fires on the UI thread before the background request starts.
		reviewResultListener.result_commit() ;
	}
	@Override
	protected String doInBackground(String... strings) {
		
       
       String newsId = "" ; //新闻id
       String uid = "" ; //用户id
       String commentContent = "" ; //评论内容
       
       List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		 // The arguments are ordered news id, user id, comment text; the first and third must be
		 // non-empty.
		 if(StringUtils.isEmpty(strings[0])
				   ||StringUtils.isEmpty(strings[2])) {
			throw new RuntimeException("请输入必须项 新闻id，评论内容");
		 }
		 newsId = strings[0] ;
		 // An empty user id is sent as "0", so ("12", "", "nice") posts uid=0.
		 uid = strings[1].equals("")?"0":strings[1] ;
		 commentContent = strings[2] ;
		 params.add(new BasicNameValuePair("newsId", newsId)) ; //新闻id
		 params.add(new BasicNameValuePair("uid", uid)) ; //用户id
		 params.add(new BasicNameValuePair("commentContent", commentContent)) ; //评论内容
		 return ApiClient.Post("http://app.portal.example:80"
					+"/portal/client_news_comment!query.do",
					params) ;
	}
	@Override
	protected void onPostExecute(String result) {
		if(!result.equals("")) {
			AnalyJsonEntity  analyJsonEntity =
		        	new Gson().fromJson(result, AnalyJsonEntity.class) ;
		            // Only a parsed reply whose status is "0" counts as accepted; a null parse
		            // result or any other status calls result_Bad.
		            if(analyJsonEntity!=null&&analyJsonEntity.getStatus().equals("0")) {
		            	reviewResultListener.result_OK() ;
		            } else {
		            	reviewResultListener.result_Bad() ;
		            }
		} else {
			 reviewResultListener.result_Bad() ;
		}
		
	}
	
	/**
	 * 用于返回评论的结果
	 *
	 */
	public interface ReviewResultListener {
		
		public void result_commit() ;
		public void result_OK() ;
		public void result_Bad() ;
		
	}
	
	public void setReviewResultListener(ReviewResultListener reviewResultListener) {
		this.reviewResultListener = reviewResultListener;
	}
	
}
