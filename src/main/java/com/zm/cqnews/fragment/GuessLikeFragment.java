/*
 * Builds a list of up to four news ids and posts them to a server endpoint, then shows the
 * returned content in a GuessLikeView. onCreateView inflates the layout and calls loadData.
 * loadData takes the ids from the local database's queryNewsBar rows. If there are no rows,
 * sendNewsBarData fetches a category list over the network and takes the ids from that instead.
 * Both paths end in sendGuessListData, which posts on a background thread and passes the result to
 * handler as SUCCESS or ERROR.
 */
package com.zm.cqnews.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnovia.util.JsonParse;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.view.GuessLikeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class GuessLikeFragment extends Fragment {
	private ProgressBar bar;
	private GuessLikeView guessview;
	private boolean isNetWork;
	/**
	 * Values for msg.what that sendGuessListData sends and handler switches on.
	 */
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	/**
	 * Holds at most four ids. loadData clears it before each load, and then either loadData or the
	 * sendNewsBarData thread fills it.
	 */
	private List<String> ids = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.newscontent, null);
		bar = (ProgressBar) view.findViewById(R.id.newscontent_bar);
		guessview = (GuessLikeView) view.findViewById(R.id.newscontent_guesslikeview);
		loadData();
		return view;
	}

	private void loadData() {
		// When offline the toast is shown but loading goes on, so cached ids are still collected.
		// No request is sent in that case.
		isNetWork = ApiClient.isNetworkConnected(getActivity());
		if (!isNetWork) {
			Toast.makeText(getActivity(), "没有可用的网络！", Toast.LENGTH_SHORT).show();
		}
		ids.clear();
		DataBaseManager manager = new DataBaseManager(getActivity());
		List<NewsEntity> list = manager.queryNewsBar();
		if (list != null && list.size() > 0) {
			// count is the smaller of 4 and the number of rows: 10 rows give 4 ids, 3 rows give 3.
			int count = 4;
			if (list.size() <= 4) {
				count = list.size();
			}
			for (int i = 0; i < count; i++) {
				NewsEntity newsEntity = list.get(i);
				ids.add(newsEntity.getId());
			}
			if (isNetWork) {
				sendGuessListData(ids);
			}
		} else {
			if (isNetWork) {
				sendNewsBarData();
			}
		}
	}

	/**
	 * The progress bar is hidden whatever the outcome. On ERROR the toast is skipped when
	 * getActivity() is null, which is the case once the fragment is detached.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				NewsDirEntity entity = (NewsDirEntity) msg.obj;
				guessview.setVisibility(View.VISIBLE);
				guessview.setData(entity.getContent());
				break;
			case ERROR:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "加载失败!", 0).show();
				}
				break;
			}
		}
	};

	public void sendNewsBarData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ApiClient
						.Get("http://api.news.example:80/portal/client_news_category!list_v2.do");
				// A null or empty response ends the thread without sending any message to handler.
				if (json != null && !json.equals("")) {
					try {
						Gson gson = new Gson();
						NewsDirEntity entity = gson.fromJson(json,
								NewsDirEntity.class);
						// A status of "0" counts as success here, the same test that
						// sendGuessListData applies.
						if (entity != null && entity.getStatus().equals("0")) {
							for (int i = 0; i < entity.getContent().size(); i++) {
								// Only the first four category entries contribute ids.
								if (i < 4) {
									NewsEntity newsEntity = entity.getContent()
											.get(i);
									ids.add(newsEntity.getId());
								}
							}
							if (ids != null && ids.size() > 0) {
								sendGuessListData(ids);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void sendGuessListData(final List<String> ids) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// Each id becomes its own trimmed "ids" parameter, so the key repeats once per id.
				for (String id : ids) {
					params.add(new BasicNameValuePair("ids", id.trim()));
					System.out.println("ids" + id.trim());

				}

				String json = ApiClient
						.Post("http://api.news.example:80/portal/client_news!headList.do",
								params);
				// A missing response, an unparsable body or a status other than "0" all become
				// ERROR. Only a status of "0" carries the entity.
				if (json == null || json.equals("")) {
					msg.what = ERROR;
				} else {
					NewsDirEntity entity = JsonParse.parseJson(json, NewsDirEntity.class);
					if (entity == null || !"0".equals(entity.getStatus())) {
						msg.what = ERROR;
					} else {
						msg.what = SUCCESS;
						msg.obj = entity;
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
