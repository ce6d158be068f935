/*
 * Shows the user's growth score. onCreateView loads the round avatar, binds the level and score
 * views and an Adapter_Score over entity_levels, then initData fires two independent requests. One
 * fills the table of every level and the other fills the user's level name, score and progress
 * bar. The two run in parallel with no set order, and each handler writes only its own views, so
 * either may finish first.
 */
package com.sytatro.cqnews.usercenter;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnovia.task.BaseHandler;
import com.selnovia.task.BaseThread;
import com.selnovia.util.ImageHandler;
import com.selnovia.view.ScrollListView;
import com.google.gson.Gson;
import com.sytatro.cqnews.usercenter.adapter.Adapter_Score;
import com.sytatro.cqnews.usercenter.model.Entity_Level;
import com.sytatro.cqnews.usercenter.model.Entity_UserLevel;
import com.zm.cqnews.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Score extends Fragment implements View.OnClickListener{
	
	public static String TAG = "Fragment_Score";
	
	public static final String USERID = "USER_ID";
	
	private ImageView headImage;
	
	private TextView level_name;
	
	private TextView level_scroe;
	
	private TextView need_score;
	
	private ProgressBar progressbar;
	
	private List<Entity_Level> entity_levels;
	
	private ScrollListView listView;
	
	private Adapter_Score adapter_score;
	
	/**
	 * Read from the arguments but not used by the shown requests, which take the id from UserLogin
	 * instead.
	 */
	private String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getArguments().getString(USERID);
	}
	
	public static Fragment_Score newInstance(String userId) {
		Fragment_Score fragment_Score = new Fragment_Score();
		Bundle bundle = new Bundle();
		bundle.putString(USERID, userId);
		fragment_Score.setArguments(bundle);
		return fragment_Score;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_score, null);
		headImage = (ImageView) view.findViewById(R.id.headImage);
		// A head image path that starts with "http" is used as is; any other value is treated as
		// relative and prefixed with the portal base address, so "upload/a.png" becomes the base
		// address followed by "upload/a.png".
		ImageHandler.loadurlImagetoRound(UserLogin.getUserInfo(getActivity()).getHeadImg().startsWith("http")==true?UserLogin.getUserInfo(getActivity()).getHeadImg():"http://app.newsportal.example:80/portal/"+UserLogin.getUserInfo(getActivity()).getHeadImg(), headImage);
		level_name = (TextView)view.findViewById(R.id.user_level);
		// level_scroe is bound to the R.id.level_name view and later shows the score text.
		level_scroe = (TextView)view.findViewById(R.id.level_name);
		need_score = (TextView)view.findViewById(R.id.need_scroe);
		progressbar = (ProgressBar)view.findViewById(R.id.progressbar);
		listView = (ScrollListView) view.findViewById(R.id.level_list);
		// A new list is created for each view, and the adapter and the level handler share it.
		entity_levels = new ArrayList<Entity_Level>();
		adapter_score = Adapter_Score.newInstance(entity_levels, getActivity());
		listView.setAdapter(adapter_score);
		initData();
		return view;
	}

	@Override
	public void onClick(View v) {
		// No case is defined, so every click reaches default and does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	private void initData(){
		//获取成长等级表里
		getLevelLis();
		getUserLevel();
	}
	
	public void getLevelLis(){
		Log.i(TAG, "getLevelLis");
		BaseHandler baseHandler = new BaseHandler(null, getActivity()) {
			
			@Override
			public void doSuccess(Message msg) {
				Log.i("BaseHandler", msg.obj.toString());
				try{
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					Gson gson = new Gson();
					JSONArray jsonArray = jsonObject.getJSONArray("content");
					// Clearing before refilling keeps a repeated load from duplicating rows.
					entity_levels.clear();
					// A header row goes in first, so row 0 holds column titles and the levels
					// start at row 1.
					entity_levels.add(new Entity_Level(null, "头衔名称", "起始积分", "最大积分"));
					for(int i = 0; i < jsonArray.length(); i++ ){
						String json = jsonArray.getString(i);
						Entity_Level entity_level = gson.fromJson(json, Entity_Level.class);
						entity_levels.add(entity_level);
					}
					adapter_score.notifyDataSetChanged();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Server and network errors for the level list are ignored, and the table stays empty.
			@Override
			public void doServiceError(Message msg) {
				
			}

			@Override
			public void deError(Message msg) {
				
			}
		};
		BaseThread.newInstance(baseHandler, "http://app.newsportal.example:80/portal/client_member!getMemberLevList.do", null).start();
	}
	
	public void getUserLevel(){
		BaseHandler baseHandler = new BaseHandler(null, getActivity()) {
			
			@Override
			public void doSuccess(Message msg) {
				Log.i("BaseHandler", msg.obj.toString());
				try{
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					Gson gson = new Gson();
					// Here "content" is a single object, not an array as in the level-list
					// response.
					String content = jsonObject.getString("content");
					Entity_UserLevel entity_userLeve = gson.fromJson(content, Entity_UserLevel.class);
					Log.i("BaseHandler", entity_userLeve.toString());
					level_name.setText(entity_userLeve.getName());
					level_scroe.setText(entity_userLeve.getScore()+"积分");
					need_score.setText("升级还需"+entity_userLeve.getNeed_score()+"积分");
					float score = Float.parseFloat(entity_userLeve.getScore());
					float needScore = Float.parseFloat(entity_userLeve.getNeed_score());
					// The bar spans score plus remaining points; with a score of 30 and 70 still
					// needed, max is 100 and progress is 30. The int casts drop fractions, so 12.7
					// becomes 12.
					progressbar.setMax((int) (score+needScore));
					progressbar.setProgress((int)score);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", UserLogin.getUserInfo(getActivity()).getId()));
		BaseThread.newInstance(baseHandler, "http://app.newsportal.example:80/portal/client_member!getPersonScore.do", params).start();
	}
	
}
