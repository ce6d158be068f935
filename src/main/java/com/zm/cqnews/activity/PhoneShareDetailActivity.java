/*
 * Displays one phone-share post passed in the launching intent, loads its remarks page by page
 * from the server, and posts a new remark written by the logged-in member. Worker threads call
 * ApiClient.Post, parse the reply with Gson and send a Message to the shared handler. On the main
 * thread the handler hides the progress bars and acts on the message code: 1000 means a load
 * failed, 1001 carries a page of remarks, and 1003/1004 report the outcome of a submission. The
 * fields page and maxPage are shared by the list listener, the worker thread and the handler.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.PhoneShareDetailAdapter;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.entity.PhoneShareDirEntity;
import com.zm.cqnews.entity.PhoneShareEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.ExpressionUtil;
import com.zm.cqnews.view.ExpressViewPager;
import com.zm.cqnews.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhoneShareDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView back, ok;
	private ImageView face;
	private EditText input;
	private XListView listview;
	private ProgressBar bar, commit_bar;
	private ExpressViewPager pager; // 表情控件
	/**
	 * True while the keyboard icon mode is active and the expression pager is hidden; onClick and
	 * the back key flip it together with the pager's visibility.
	 */
	private Boolean isFace = true;
	private LinearLayout content;
	private PhoneShareDetailAdapter adapter;
	private PhoneShareEntity entity;
	/**
	 * Reply prefix set when an adapter item is clicked; when non-empty it replaces the ":"
	 * separator in the submitted text.
	 */
	private String prefix = "";
	private MemberDirEntity dir;
	/**
	 * One-based page last requested; load-more advances it only while page + 1 <= maxPage, so with
	 * maxPage 3 and page 3 it shows the finished toast instead.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Overwritten by each successful response with its getCount value.
	 */
	private int maxPage = 1;
	private String json;

	/**
	 * Codes for submission results; list loading uses the literal codes 1000 and 1001.
	 */
	private static final int UPLOAD_SCUCCESS = 1003;
	private static final int UPLOAD_ERROR = 1004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_share_detail);
		initView();
		initData();

	}

	private void initView() {
		back = (TextView) findViewById(R.id.phone_share_detail_back);
		ok = (TextView) findViewById(R.id.phone_share_detail_ok);
		face = (ImageView) findViewById(R.id.phone_share_detail_face);
		input = (EditText) findViewById(R.id.phone_share_detail_input);
		listview = (XListView) findViewById(R.id.phone_share_detail_listview);
		bar = (ProgressBar) findViewById(R.id.phone_share_detail_bar);
		commit_bar = (ProgressBar) findViewById(R.id.phone_share_detail_commitbar);
		pager = (ExpressViewPager) findViewById(R.id.phone_share_detail_content);
		content = (LinearLayout) findViewById(R.id.phone_share_detail_list_content);
		back.setOnClickListener(this);
		face.setOnClickListener(this);
		ok.setOnClickListener(this);
		pager.setOnSelectFaceListener(new ExpressViewPager.OnSelectFaceListener() {

			@Override
			public void onSelectFace(SpannableString faceStr) {
				// 插入一个表情
				input.append(faceStr);
			}
		});

	}

	private void initData() {
		// The intent must carry a serializable PhoneShareEntity under "phone_entity"; its id keys
		// every request.
		entity = (PhoneShareEntity) getIntent().getExtras().getSerializable("phone_entity");
		json = CacheUtils.getCacheString("userinfo", this);
		// Without cached user info dir stays null, and the submit button then does nothing.
		if (json != null && !json.equals("")) {
			dir = new Gson().fromJson(json, MemberDirEntity.class);
		}
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// After a two-second delay the list is reset to page 1; onLoad stops the refresh
				// indicator straight away, before the response arrives.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 1;
						sendPhoneCommitList(entity.getId(), page, pageSize);
						onLoad();
					}
				}, 2000);

			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (page + 1 <= maxPage) {
							page++;
							sendPhoneCommitList(entity.getId(), page, pageSize);
						} else {
							Toast.makeText(PhoneShareDetailActivity.this, "加载完毕!", 0).show();
						}
						// Load-more is stopped on both branches so the footer never stays
						// spinning.
						listview.stopLoadMore();
					}
				}, 2000);
			}
		});
		sendPhoneCommitList(entity.getId(), page, pageSize);

	}

	/**
	 * The parameters shadow the fields, so the worker sends the page value captured at call time,
	 * while the handler reads the field.
	 */
	private void sendPhoneCommitList(final String id, final int page, final int pageSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("toRemark", id));
				params.add(new BasicNameValuePair("num", page + ""));
				params.add(new BasicNameValuePair("size", pageSize + ""));

				String json = ApiClient.Post("http://app.news.example:80/portal/client_phone_share!listRemark.do", params);
				if (json != null && !json.equals("")) {
					try {
						PhoneShareDirEntity entity = new Gson().fromJson(json, PhoneShareDirEntity.class);
						System.out.println(json);
						// Status "0" counts as success; any other status, a parse exception or an
						// empty reply becomes code 1000 with a message for the toast.
						if (entity != null && entity.getStatus().equals("0")) {
							maxPage = entity.getCount();
							msg.what = 1001;
							msg.obj = entity;
						} else {
							msg.what = 1000;
							msg.obj = "没有详细！";
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 1000;
						msg.obj = "数据异常";
					}
				} else {
					msg.what = 1000;
					msg.obj = "没有详细！";
				}

				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Created as a field while the activity is built on the main thread, so messages from worker
	 * threads are handled on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			commit_bar.setVisibility(View.INVISIBLE);
			ok.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 1000:
				// Failure before any page has loaded: the post header is shown in the plain layout
				// and the list is hidden.
				if (adapter == null) {
					content.addView(getHeadView(entity));
					content.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else if (page > 1) {
					// Rolls back the page increment from a failed load-more, so the next attempt
					// asks for the same page again.
					page--;
				}
				String temp = (String) msg.obj;
				Toast.makeText(PhoneShareDetailActivity.this, temp, 0).show();
				break;

			case 1001:
				displayCommit((PhoneShareDirEntity) msg.obj);
				break;
			case UPLOAD_SCUCCESS:
				Toast.makeText(PhoneShareDetailActivity.this, "评论成功!", 0).show();
				input.setText("");
				// The activity closes after a successful post, so the new remark is not shown on
				// this screen.
				finish();
				break;
			case UPLOAD_ERROR:
				// obj is null when the reply was empty or failed to parse, which leads to the
				// generic failure toast.
				AnalyJsonEntity entity = (AnalyJsonEntity) msg.obj;
				if (entity != null && entity.getMsg() != null && !entity.getMsg().equals("")) {
					Toast.makeText(PhoneShareDetailActivity.this, entity.getMsg(), 0).show();
				} else {
					Toast.makeText(PhoneShareDetailActivity.this, "评论失败!", 0).show();
				}
				break;
			}
		}

	};

	private void displayCommit(PhoneShareDirEntity entity) {
		// The first successful page swaps the fallback layout for the list and builds the adapter.
		if (adapter == null) {
			content.removeAllViews();
			content.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			adapter = new PhoneShareDetailAdapter(this, entity.getContent());
			// The header is built from the post in this.entity, not from the page parameter, and
			// is added before setAdapter.
			listview.addHeaderView(getHeadView(this.entity));
			listview.setAdapter(adapter);
			adapter.setOnViewClickListener(new PhoneShareDetailAdapter.OnViewClickListener() {
				@Override
				public void onView(PhoneShareEntity entity) {
					// Only stores the prefix and shows it as a hint; onClick adds it to the text
					// when submitting.
					prefix = "回复【" + entity.getMember().getName() + "】";
					input.setHint(prefix);
				}

			});
		} else {
			// Page 1, from the first load or a refresh, goes to clear with the new content, and
			// later pages go to add.
			if (page == 1) {
				adapter.clear(entity.getContent());
			} else {
				adapter.add(entity.getContent());
			}
		}
	}

	private View getHeadView(PhoneShareEntity entity) {
		// Inflated without a parent because it is attached by the caller, either to content or as
		// a list header.
		View headview = LayoutInflater.from(this).inflate(R.layout.phone_share_detail_listview_head, null);
		TextView name = (TextView) headview.findViewById(R.id.phone_share_detail_listview_head_content);
		TextView time = (TextView) headview.findViewById(R.id.phone_share_detail_listview_head_time);
		TextView commitCount = (TextView) headview.findViewById(R.id.phone_share_detail_listview_head_count);
		ExpressionUtil.setData(entity.getContents(), name, this);
		time.setText(entity.getCreateDate());
		// Shows the remark value from the post followed by the comment-count suffix.
		commitCount.setText(entity.getRemark() + "条评论");
		return headview;
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(new Date()));
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	private void sendAddCommitRequest(final String phone_id, final String user_id, final String content,
			final String longitude, final String latitude, final String address) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("toRemark", phone_id));
				params.add(new BasicNameValuePair("id", user_id));
				params.add(new BasicNameValuePair("contents", content));
				params.add(new BasicNameValuePair("longitude", longitude));
				params.add(new BasicNameValuePair("latitude", latitude));
				// An empty or null address is sent as the fallback text; onClick always passes "",
				// so "add" gets the fallback.
				params.add(
						new BasicNameValuePair("add", address != null && !address.equals("") ? address : "重庆市区"));
				// isAdd is "0" only for that exact literal; with onClick's "" it is "1".
				params.add(new BasicNameValuePair("isAdd", address.equals("显示地理位置") ? "0" : "1"));

				String json = ApiClient
						.Post("http://app.news.example:80/portal/client_phone_share!savePhoneShare.do", params);
				System.out.println("json：" + json);

				if (json != null && !json.equals("")) {
					try {
						AnalyJsonEntity entity = new Gson().fromJson(json, AnalyJsonEntity.class);
						// Success needs status "0"; otherwise the parsed entity travels in obj so
						// the handler can show its message.
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = UPLOAD_SCUCCESS;
						} else {
							msg.what = UPLOAD_ERROR;
							msg.obj = entity;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = UPLOAD_ERROR;
					}
				} else {
					msg.what = UPLOAD_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_share_detail_back:
			finish();
			break;
		case R.id.phone_share_detail_face:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles between the expression pager and the soft keyboard, swapping the icon to
			// show which one the next tap will open.
			if (isFace) {
				// 显示切换到键盘的图标
				face.setBackgroundResource(R.drawable.jianpang);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				isFace = false;
				pager.setVisibility(View.VISIBLE);// 表情选项栏显示

			} else {
				// 显示切换到表情的图标
				face.setBackgroundResource(R.drawable.biaoqing);
				imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
				isFace = true;
				pager.setVisibility(View.GONE);
			}
			break;
		case R.id.phone_share_detail_ok:
			// Requires a logged-in member with at least one content entry; without one the tap is
			// silently ignored.
			if (dir != null && dir.getContent().size() >= 1) {
				if (input.getText() != null && !input.getText().toString().equals("")) {
					// Shows the commit bar and hides the button until the handler restores both on
					// any result.
					commit_bar.setVisibility(View.VISIBLE);
					ok.setVisibility(View.INVISIBLE);

					String content = input.getText().toString();
					// Member A replying with prefix "回复【B】" and text "hi" sends "【A】回复【B】hi"; with
					// no prefix it sends "【A】:hi".
					if (!prefix.equals("")) {
						content = "【" + dir.getContent().get(0).getName() + "】" + prefix + content;
					} else {
						content = "【" + dir.getContent().get(0).getName() + "】:" + content;
					}
					// A longitude or latitude of zero or below is replaced by a fixed coordinate
					// string.
					sendAddCommitRequest(entity.getId(), dir.getContent().get(0).getId(), content,
							app.getMyAdd().getLongitude() <= 0.0 ? "106.542133" : "" + app.getMyAdd().getLongitude(),
							app.getMyAdd().getLatitude() <= 0.0 ? "29.571248" : "" + app.getMyAdd().getLatitude(), "");
				} else {
					Toast.makeText(this, "请输入内容！", 0).show();
				}
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 200 replaces the member info, for example after a login screen returns it.
		if (resultCode == 200) {
			MemberDirEntity dir = (MemberDirEntity) data.getExtras().getSerializable("userinfo");
			this.dir = dir;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the pager open, the first back press only closes the pager and consumes the key;
		// otherwise back behaves normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isFace) {

				return super.onKeyDown(keyCode, event);
			}
			face.setBackgroundResource(R.drawable.biaoqing);
			isFace = true;
			pager.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
