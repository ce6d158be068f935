/*
 * Lists the signed-in user's news comments. newInstance puts an id into the arguments and onCreate
 * reads it back. onCreateView binds Adapter_MyReply to the shared entity_myReplies list and then
 * starts a request whose BaseHandler refills that list from the "content" array. Tapping a row
 * opens that comment's news item through IndexNewsListAdapter.dispachClick.
 */
package com.sytatro.cqnews.usercenter;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selnovia.task.BaseHandler;
import com.selnovia.task.BaseThread;
import com.google.gson.Gson;
import com.sytatro.cqnews.usercenter.adapter.Adapter_MyReply;
import com.sytatro.cqnews.usercenter.model.Entity_MyReply;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.IndexNewsListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_MyReply extends Fragment {
	
	public static final String TAG = "Fragment_MyReply";
	
	public static final String MYREPLY_ID = "REPLAY_ID";
	
	private String id;
	
	private ListView listView;
	
	private Adapter_MyReply adapter_myReply;
	
	/**
	 * The adapter keeps this same list object, so it is changed in place and never replaced;
	 * otherwise notifyDataSetChanged would refresh a stale list.
	 */
	private List<Entity_MyReply> entity_myReplies = new ArrayList<Entity_MyReply>();
	
	public static Fragment_MyReply newInstance(String Id) {
		Fragment_MyReply fragment_MyReply = new Fragment_MyReply();
		Bundle bundle = new Bundle();
		bundle.putString(MYREPLY_ID, Id);
		fragment_MyReply.setArguments(bundle);
		return fragment_MyReply;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This argument is only logged here; the request in initData reads the id from UserLogin
		// again.
		id = getArguments().getString(MYREPLY_ID);
		Log.i(TAG, id);
	}
	
	private void initData() {
		BaseHandler baseHandler = new BaseHandler(null, getActivity()) {
			
			@Override
			public void doSuccess(Message msg) {
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("content");
					// Clearing first makes a reload replace the rows instead of appending
					// duplicates.
					entity_myReplies.clear();
					Gson gson = new Gson();
					
					for (int i = 0; i < jsonArray.length(); i ++){
						jsonArray.getString(i);
						entity_myReplies.add(gson.fromJson(jsonArray.getString(i), Entity_MyReply.class));
					}
					adapter_myReply.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void deError(Message msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Log.i("userid", UserLogin.getUserInfo(getActivity()).getId());
		// The request sends a single "id" parameter taken from the stored user.
		params.add(new BasicNameValuePair("id", UserLogin.getUserInfo(getActivity()).getId()));
		BaseThread.newInstance(baseHandler, "http://app.newsportal.example:80/portal/client_news_comment!getPersonComments.do", params).start();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myreply, null);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter_myReply = new Adapter_MyReply(entity_myReplies, getActivity());
		listView.setAdapter(adapter_myReply);
		// initData runs after setAdapter, because doSuccess calls notifyDataSetChanged on
		// adapter_myReply.
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list directly; that matches the rows on screen because the
				// adapter draws from this same list.
				Entity_MyReply entity_myReply = entity_myReplies.get(position);
				IndexNewsListAdapter.dispachClick(entity_myReply.getNews(),getActivity());
			}
			
		});
		return view;
	}
	
}
