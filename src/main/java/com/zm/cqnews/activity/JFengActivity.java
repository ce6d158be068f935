/*
 * Shows a member's score history as a header, with avatar, name and total score, above a list of
 * score records. onCreate takes the MemberDirEntity from the "userinfo" extra and fills the header
 * from its first content entry. It then calls sendJFenRequest, which posts the id, page number and
 * page size on a worker thread. The main-thread handler hides the progress bar and passes a
 * successful result to display, which creates the adapter on the first result and appends any
 * later ones.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.JFenAdapter;
import com.zm.cqnews.entity.JFenDirEntity;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("unused")
@SuppressLint("HandlerLeak")
public class JFengActivity extends BaseActivity implements View.OnClickListener {

	private MemberDirEntity dir;
	private ListView listview;
	private ProgressBar bar;
	private View headview;
	private ImageView icon;
	private TextView name;
	private TextView score;
	private JFenAdapter adapter;
	/**
	 * Only page 1 with 10 records is requested here; nothing in this class changes these values.
	 */
	private int page = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen);
		app.addActivity(this);
		findViewById(R.id.jifen_back).setOnClickListener(this);
		// The "userinfo" extra is required, and its content list needs at least one entry because
		// get(0) supplies the avatar, the name and the request id.
		dir = (MemberDirEntity) getIntent().getExtras().getSerializable(
				"userinfo");
		listview = (ListView) findViewById(R.id.jifen_listview);
		bar = (ProgressBar) findViewById(R.id.jifen_bar);
		headview = LayoutInflater.from(this).inflate(R.layout.jifen_headview,
				null);
		icon = (ImageView) headview.findViewById(R.id.jifen_headview_icon);
		name = (TextView) headview.findViewById(R.id.jifen_headview_name);
		score = (TextView) headview.findViewById(R.id.jifen_headview_score);
		listview.addHeaderView(headview);
		// The head image path is relative and gets the portal base prefixed; user_icon_default
		// shows while the image loads.
		displayImg(
				"http://app.newsportal.example:80/portal/" + dir.getContent().get(0).getHeadImg(),
				icon, R.drawable.user_icon_default);
		name.setText(dir.getContent().get(0).getUsername());
		sendJFenRequest(dir.getContent().get(0).getId(), page, pageSize);
	}

	/**
	 * 请求积分数据
	 */
	public void sendJFenRequest(final String id, final int page,
			final int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> list_p = new ArrayList<NameValuePair>();
				System.out.println(id);
				list_p.add(new BasicNameValuePair("id", id));
				list_p.add(new BasicNameValuePair("num", page + ""));
				list_p.add(new BasicNameValuePair("size", pageSize + ""));
				String json = ApiClient
						.Post(
								"http://app.newsportal.example:80/portal/client_score!list.do", // 访问网络URL
								list_p);// 上传参数
				System.out.println(json);
				if (json != null && !json.equals("")) {
					JFenDirEntity dir = new Gson().fromJson(json,
							JFenDirEntity.class);
					// Only a parsed result with status "0" counts as success; anything else
					// becomes what 1000.
					if (dir != null && dir.getStatus().equals("0")) {
						msg.what = 1001;
						msg.obj = dir;
					} else {
						msg.what = 1000;
					}
				} else {
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The bar is hidden for every result; a failure (1000) shows nothing else to the user.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				JFenDirEntity entity = (JFenDirEntity) msg.obj;
				display(entity);
				break;
			default:
				break;
			}
		}
	};

	public void display(JFenDirEntity entity) {
		// The first result creates the adapter and sets the total score; later results are
		// appended to the list and leave the score unchanged.
		if (adapter == null) {
			adapter = new JFenAdapter(entity.getContent(), this);
			listview.setAdapter(adapter);
			score.setText(entity.getScore());
		} else {
			adapter.add(entity.getContent());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.jifen_back:
			finish();
			break;
		}

	}

	@Override
	public void displayImg(String url, final ImageView img,
			final int defaultres) {
		ImageLoader.getInstance().displayImage(url, img,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						img.setBackgroundResource(defaultres);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						img.setImageBitmap(ImageUtils
								.toRoundBitmap(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
