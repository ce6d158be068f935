/*
 * Sign-up form for an event whose id and title arrive as intent extras "action_id" and "title".
 * Name, phone and a message are checked in that order, and the first missing one stops the submit
 * with a toast. A valid form is posted with any picked image files on a worker thread. handler
 * then closes the screen on success, or re-enables the button on failure. Images picked in another
 * screen arrive through onActivityResult and are appended to fileList, which the grid adapter
 * shows.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.view.ScrollGridView;
import com.google.gson.Gson;
import com.bratetra.SelectedImageAdapter;
import com.zm.cqnews.entity.PhoneImageEntity;
import com.bratetra.entity.UploadImage;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.utils.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 活动报名
 */
@SuppressLint("HandlerLeak")
public class ApplyActivity extends BaseActivity implements View.OnClickListener {

	private EditText username, phone, ly;
	private Activity mContext;
	private TextView back, apply, apply_title;
	private ProgressBar bar;

	private ScrollGridView phone_share_publish_gridview;
	private SelectedImageAdapter adapter2;
	/**
	 * The same list object is given to adapter2 and later posted on submit. Appending to it and
	 * calling notifyDataSetChanged is how new picks reach the grid.
	 */
	private LinkedList<File> fileList = new LinkedList<File>();

	private String id, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 初始化View
	 * 
	 */
	private void initView() {
		back = (TextView) findViewById(R.id.apply_back);
		apply = (TextView) findViewById(R.id.apply_btn);
		bar = (ProgressBar) findViewById(R.id.apply_bar);

		username = (EditText) findViewById(R.id.username);
		phone = (EditText) findViewById(R.id.phone);
		ly = (EditText) findViewById(R.id.ly);
		phone_share_publish_gridview = (ScrollGridView) this
				.findViewById(R.id.phone_share_publish_gridview);
		adapter2 = new SelectedImageAdapter(fileList, mContext);
		phone_share_publish_gridview.setAdapter(adapter2);

		apply_title = (TextView) findViewById(R.id.action_title);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		back.setOnClickListener(this);

		apply.setOnClickListener(this);

		// Expects to be started with extras present; a missing bundle makes getExtras() return
		// null.
		id = getIntent().getExtras().getString("action_id");
		title = getIntent().getExtras().getString("title");
		apply_title.setText(title);
	}

	/**
	 * 报名
	 * 
	 */
	private void apply() {
		// Name and phone are checked after trimming, so blank input is rejected. The message is
		// compared untrimmed, so a message of only spaces is accepted and sent as typed.
		if (username.getText() == null
				|| username.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (phone.getText() == null
				|| phone.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
		} else {
			if (ly.getText() == null || ly.getText().toString().equals("")) {
				Toast.makeText(this, "请留言", Toast.LENGTH_SHORT).show();
			} else {
				bar.setVisibility(View.VISIBLE);
				String lyStr2 = ly.getText().toString();
				sendApplyRequest(id, phone.getText().toString(), username
						.getText().toString(), lyStr2, fileList);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_back:
			this.finish();
			break;
		case R.id.apply_btn:
			apply();
			break;
		default:
			break;
		}
	}

	private List<PhoneImageEntity> imgs = new ArrayList<PhoneImageEntity>();

	private void sendApplyRequest(final String id, final String tel,
			final String userName, final String contents,
			final LinkedList<File> fileList) {
		// The button is disabled before the thread starts, so a second tap can't send a duplicate
		// request. Only the failure path re-enables it, because success closes the screen.
		apply.setEnabled(false);
		Toast.makeText(this, "正在提交", Toast.LENGTH_SHORT).show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("tel", tel);
				params.put("userName", userName);
				params.put("contents", contents);

				String json = null;
				// If the post throws, json stays null and falls into the 1000 branch below, just
				// like an empty reply.
				try {
					json = ApiClient.PostFile("http://app.portal.example:80/portal/client_activity!saveJoin.do",
							params, fileList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (json != null && !json.equals("")) {
					try {
						Gson gson = new Gson();
						AnalyJsonEntity entity = gson.fromJson(json,
								AnalyJsonEntity.class);
						// Status "0" means success. Any other status, a null entity or a parse
						// exception all report 1000.
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = 1001;
						} else {
							msg.what = 1000;
						}
					} catch (Exception e) {
						e.printStackTrace();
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
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1000:
				apply.setEnabled(true);
				Toast.makeText(ApplyActivity.this, "报名失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1001:
				Toast.makeText(ApplyActivity.this, "报名成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			}
		}

	};

	/**
	 * Removes by index from imgs; an index outside the list throws.
	 */
	public void removeImgPath(int position) {
		imgs.remove(position);
	}

	public static final int SELECTOK = 10;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The check is keyed on result code SELECTOK (10) alone, whatever the request code. Each
		// returned UploadImage adds its file at the end, so earlier picks are kept and a second
		// batch follows them.
		if (resultCode == SELECTOK) {

			@SuppressWarnings("unchecked")
			List<UploadImage> files = (List<UploadImage>) data.getExtras()
					.getSerializable("filelist");

			for (UploadImage file : files) {
				fileList.addLast(file.getmFile());
			}

			adapter2.notifyDataSetChanged();
		}
	}
}
