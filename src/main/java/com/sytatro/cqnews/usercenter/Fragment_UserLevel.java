/*
 * Lists the member levels with the user's own level marked. onCreate reads the user id from the
 * arguments and starts two independent background requests: one for the user's score record and
 * one for the full level list. Each success handler sets its own flag and calls decodeData. Only
 * when both flags are set does decodeData look up the user's level position by name and rebuild
 * the adapter. Until then, the adapter from onCreateView uses position 0.
 */
package com.sytatro.cqnews.usercenter;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnovia.task.BaseHandler;
import com.selnovia.task.BaseThread;
import com.google.gson.Gson;
import com.sytatro.cqnews.usercenter.adapter.Adapter_Level;
import com.sytatro.cqnews.usercenter.model.Entity_Level;
import com.sytatro.cqnews.usercenter.model.Entity_UserLevel;
import com.zm.cqnews.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_UserLevel extends Fragment {
	public static final String USERID = "USERID";
	private ListView listView;
	private String userId;
	private Adapter_Level adapter_level;
	/**
	 * Handed to the adapter. The level list handler clears it and refills it in the order the
	 * server sends.
	 */
	private List<Entity_Level> entity_levels = new ArrayList<Entity_Level>();
	private Entity_UserLevel entity_userLeve;
	/**
	 * Maps each level name to its position in entity_levels; built once the level list arrives.
	 */
	private Map<String, Integer> mapLevel;
	/**
	 * Each flag is set by its own request's success handler. decodeData acts only after both are
	 * set, whichever request finishes last.
	 */
	private boolean userlevel_OK = false;
	private boolean listlevel_OK = false;
	/**
	 * Position of the user's level in entity_levels, passed to the adapter; it stays 0 until both
	 * requests succeed.
	 */
	private int userLive = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both requests start here, before the view exists. The user id argument must have been
		// set through newInstance.
		userId = getArguments().getString(USERID);
		getUserLevel();
		getLevelLis();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userlevel, null);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter_level = new Adapter_Level(entity_levels, userLive,
				getActivity());
		listView.setAdapter(adapter_level);
		return view;
	}

	public static Fragment_UserLevel newInstance(String userid) {
		Fragment_UserLevel fragment_userLevel = new Fragment_UserLevel();
		Bundle bundle = new Bundle();
		bundle.putString(USERID, userid);
		fragment_userLevel.setArguments(bundle);
		return fragment_userLevel;
	}

	public void getUserLevel() {
		BaseHandler baseHandler = new BaseHandler(null, getActivity()) {
			@Override
			public void doSuccess(Message msg) {
				Log.i("BaseHandler", msg.obj.toString());
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					Gson gson = new Gson();
					// content is read as one JSON object and mapped to the user's level record.
					String jsonArray = jsonObject.getString("content");
					entity_userLeve = gson.fromJson(jsonArray,
							Entity_UserLevel.class);
					userlevel_OK = true;
					decodeData();
				} catch (Exception e) {
					// On a parse failure userlevel_OK stays false, so decodeData never marks the
					// user's level.
					e.printStackTrace();
				}
			}
		};
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", userId));
		BaseThread.newInstance(baseHandler,
				"http://app.newsportal.example:80/portal/client_member!getPersonScore.do",
				params).start();
	}

	public void getLevelLis() {
		BaseThread
				.newInstance(
						new BaseHandler(null, getActivity()) {

							// The error callbacks are overridden with empty bodies, so a failed
							// level-list request does nothing here.
							@Override
							public void deError(Message msg) {

							}

							@Override
							public void doSuccess(Message msg) {
								Log.i("BaseHandler", msg.obj.toString());
								try {

									JSONObject jsonObject = new JSONObject(
											msg.obj.toString());
									Gson gson = new Gson();
									JSONArray jsonArray = jsonObject
											.getJSONArray("content");
									// Cleared first so a repeated response does not duplicate
									// levels.
									entity_levels.clear();
									for (int i = 0; i < jsonArray.length(); i++) {
										String json = jsonArray.getString(i);
										Entity_Level entity_level = gson
												.fromJson(json, Entity_Level.class);
										entity_levels.add(entity_level);
									}
									mapLevel = createMapLevel(entity_levels);
									listlevel_OK = true;
									decodeData();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void doServiceError(Message msg) {

							}
						},
						"http://app.newsportal.example:80/portal/client_member!getMemberLevList.do",
						null).start();
	}

	/**
	 * Maps each level name to its index, and with duplicate names the later index wins. Example:
	 * names A, B, C give A→0, B→1, C→2.
	 */
	private Map<String, Integer> createMapLevel(List<Entity_Level> entity_levels) {
		Map<String, Integer> stringIntegerMap = new HashMap<String, Integer>();
		for (int i = 0; i < entity_levels.size(); i++) {
			Entity_Level entity_level = entity_levels.get(i);
			String name = entity_level.getName();
			stringIntegerMap.put(name, i);
		}
		return stringIntegerMap;
	}

	private void decodeData() {
		if (userlevel_OK && listlevel_OK) {
			// Example: with the map above and a user level named B, userLive becomes 1 and a new
			// adapter is set with that position.
			userLive = fandUserLevelInlist(entity_userLeve, mapLevel);
			adapter_level = new Adapter_Level(entity_levels, userLive, getActivity());
			listView.setAdapter(adapter_level);
		}
	}

	/**
	 * Returns the list position recorded for the user's level name.
	 */
	public int fandUserLevelInlist(Entity_UserLevel entity_userLeve,
			Map<String, Integer> stringIntegerMap) {
		return stringIntegerMap.get(entity_userLeve.getName());
	}

}
