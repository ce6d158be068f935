/*
 * Shows one activity's details and lets the user read, join and comment on it. On creation it
 * fetches the detail JSON on a background thread and hands the result to `handler`, which renders
 * the first content item's HTML in the WebView and then reveals the apply button. The
 * joined-entries list is reloaded through `ActionJoinTask` each time the screen resumes, refilling
 * `listEntity` in place. Commenting is a round trip: the bottom bar opens `ActionDiscussActivity`
 * for a result, the returned text is posted by `sendActionCommit`, and a successful post closes
 * this screen. Every worker thread reports back only through `handler`, which tells the replies
 * apart by their message codes.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.publicInterface.ITaskPost;
import com.selnovia.view.ScrollListView;
import com.google.gson.Gson;
import com.bratetra.activity.JoinDetailActivity;
import com.bratetra.entity.JoinActionDirEntity;
import com.bratetra.entity.JoinActionEntity;
import com.bratetra.task.ActionJoinTask;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.VoteAdapter;
import com.zm.cqnews.entity.ActionDirEntity;
import com.zm.cqnews.entity.ActionEntity;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.entity.VoteEntity;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.view.VoteListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Network replies reach the views only as `Message` objects on `handler`, so every view change
 * happens on the main thread.
 */
@SuppressLint("HandlerLeak")
public class ActionDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView title, phone;
	private WebView web;
	/**
	 * Each worker run sends exactly one of a success/error pair of these codes, and
	 * `handleMessage` switches on them, so all six values must stay distinct.
	 */
	private static final int SUCCESS = 0x3e9;// 加载成功
	private static final int ERROR = 0x3e8;// 加载失败
	/**
	 * Taken from the launching intent, this id is used in the detail request, in the local vote
	 * key "vote_"+id, in the comment post, in the apply screen extras and in the join task.
	 */
	private String id;
	private ProgressBar bar, commit_bar;
	/**
	 * Stays null until a SUCCESS message arrives, and `redirctApply` reads it.
	 */
	private ActionDirEntity entity;
	private TextView apply, join_count;
	private RelativeLayout bottom;
	private TextView group_one_title, group_two_title;
	private TextView content_title;
	private ImageView group_one_icon, group_two_icon, reloaddata;
	private VoteListView vote_list;
	private ScrollView scrollView;
	/**
	 * The vote listeners read this flag, and as an unassigned boolean field it starts false.
	 */
	private boolean isLogin;
	/**
	 * Created on the first multi-select callback and then holds the ids of the checked vote
	 * options.
	 */
	private List<String> mutiVoteId;
	/**
	 * Set in `initData` when the local database already has "vote_"+id, and it makes the vote list
	 * open in its selected state.
	 */
	private boolean isVote;
	private static final int V_SUCCESS = 0x3f1;
	private static final int V_ERROR = 0x3f0;
	private static final int O_SUCCESS = 0x3ed;
	private static final int O_ERROR = 0x3ec;
	private DataBaseManager manager;
	protected ScrollListView joinlist;
	/**
	 * Backing list shared with `joinListAdapter`; `loadJoin` clears and refills this same
	 * instance, so the adapter never needs a new list.
	 */
	private List<JoinActionEntity> listEntity = new ArrayList<JoinActionEntity>();
	private ActionCommListActivity.JoinListAdapter joinListAdapter;
	private JoinActionDirEntity joinActionDirEntity;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The full-screen flag and the no-title feature are requested before `setContentView`,
		// which `requestWindowFeature` requires.
		if (sp.getBoolean("isFull", false)) {
			// 去除顶部信息栏显示
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		app.addActivity(this);
		setContentView(R.layout.action_detail_new);
		// `initView` must run first, because `initData` attaches the adapter to `joinlist`.
		initView();
		initData();
	}

	private void initView() {
		content_title = (TextView) findViewById(R.id.action_detail_content_title);
		commit_bar = (ProgressBar) findViewById(R.id.action_detail_commitbar);
		phone = (TextView) findViewById(R.id.action_detail_phone);
		bar = (ProgressBar) findViewById(R.id.action_detail_bar);
		title = (TextView) findViewById(R.id.action_detail_title);
		web = (WebView) findViewById(R.id.action_detail_web);
		apply = (TextView) findViewById(R.id.action_detail_apply);
		group_one_title = (TextView) findViewById(R.id.action_opeargroup_one_title);
		group_two_title = (TextView) findViewById(R.id.action_opeargroup_two_title);
		group_one_icon = (ImageView) findViewById(R.id.action_opeargroup_one_icon);
		group_two_icon = (ImageView) findViewById(R.id.action_opeargroup_two_icon);
		vote_list = (VoteListView) findViewById(R.id.action_detail_votelistview);
		scrollView = (ScrollView) findViewById(R.id.action_detail_content_scrollview);
		bottom = (RelativeLayout) findViewById(R.id.action_detail_bottom);
		reloaddata = (ImageView) findViewById(R.id.reload_data);
		
		// These three clicks all go through `onClick`: phone opens the comment list, back
		// finishes, and bottom opens the comment input.
		phone.setOnClickListener(this);
		findViewById(R.id.action_detail_back).setOnClickListener(this);
		bottom.setOnClickListener(this);
		joinlist = (ScrollListView) findViewById(R.id.joinlist);
		
		join_count = (TextView) findViewById(R.id.join_count);  

	}

	
	private void initData() {
		id = getIntent().getExtras().getString("id");
		manager = new DataBaseManager(this);
		// This key matches the one `sendVoteOpearRequest` stores after a successful vote.
		if (manager.queryLike("vote_" + id)) {
			isVote = true;
		}
		// Runs on its own thread; the result is applied later in `handler`, after `initData` has
		// returned.
		sendActionDetailData(id);
		id = getIntent().getStringExtra("id");
		ActionCommListActivity actionCommListActivity = new ActionCommListActivity();
		// `JoinListAdapter` is an inner class of `ActionCommListActivity`, so an outer instance is
		// needed only to qualify the constructor.
		joinListAdapter = actionCommListActivity.new JoinListAdapter(listEntity, this);
		joinlist.setAdapter(joinListAdapter);
		joinlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// An entry with images opens the image viewer; an entry without them opens
				// `JoinDetailActivity` with the whole entity.
				String imageUrl = listEntity.get(position).getImgs();
				if(imageUrl!=null&&!imageUrl.equals("")){
					// A value such as "a.jpg,b.jpg" splits into two URLs, passed as a CharSequence
					// array extra.
					CharSequence[] imageUrls = imageUrl.split(",");
					Intent intent = new Intent(ActionDetailActivity.this, ImageNewsDetailActivity.class);
					intent.putExtra("reviewcontent", listEntity.get(position).getContents());
					intent.putExtra("strings",imageUrls);
					ActionDetailActivity.this.startActivity(intent);
				}else{
					Intent intent  = new Intent(ActionDetailActivity.this,JoinDetailActivity.class);
					// The cast needs `JoinActionEntity` to implement `Serializable`; otherwise it
					// throws ClassCastException at click time.
					intent.putExtra("JoinActionEntity", (Serializable)listEntity.get(position));
					startActivity(intent);
				}
			}
		});
		
		
	}
	
	/**
	 * Reachable only from the apply button, which `displayApply` wires after `entity` is loaded;
	 * it passes the action id and the first content item's headline.
	 */
	private void redirctApply() {
		Intent it = new Intent(this, ApplyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("action_id", id);
		bundle.putString("title", entity.getContent().get(0).getHeadTitle());
		it.putExtras(bundle);
		startActivity(it);
	}

	/**
	 * Called from `handler` with the first content item; it fills the title, loads the HTML and
	 * then shows the apply button.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void displayNormal(ActionEntity entity) {
		
		title.setText(entity.getHeadTitle());
		WebViewClient client = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				scrollView.scrollBy(0, 0);
			}

		};
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		
		web.setWebViewClient(client);

		// The HTML is loaded as a string, so the base URL is what relative links and image paths
		// in the contents resolve against.
		web.loadDataWithBaseURL("http://app.portal.example:80/news/",
				entity.getContents(), "text/html", "utf-8", null);
		web.setVisibility(View.VISIBLE);
		displayApply();

	}

	/**
	 * 显示点赞
	 */
	public void displayPraise(ActionEntity entity) {
		// Each of the two groups shows its count only when its item value is non-empty; a null or
		// "" value hides both icon and count.
		if (entity.getItem_value_a() != null
				&& !entity.getItem_value_a().equals("")) {
			group_one_title.setText(entity.getItem_value_a_count()+"");
			group_one_icon.setVisibility(View.VISIBLE);
			group_one_title.setVisibility(View.VISIBLE);
		} else {
			group_one_icon.setVisibility(View.GONE);
			group_one_title.setVisibility(View.GONE);
		}
		if (entity.getItem_value_b() != null
				&& !entity.getItem_value_b().equals("")) {
			group_two_title.setText(entity.getItem_value_b_count()+"");
			group_two_icon.setVisibility(View.VISIBLE);
			group_two_title.setVisibility(View.VISIBLE);
		} else {
			group_two_icon.setVisibility(View.GONE);
			group_two_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示投票列表
	 * 
	 */
	private void displayVoteList(ActionEntity entity) {
		// Without a vote title the vote list is left as it is and no listeners are attached.
		if (entity.getVote_title() != null && !entity.getVote_title().equals("")) {
			final VoteAdapter adapterImpl = new VoteAdapter(this,
					entity.getVotes(),true);
			vote_list.setMutiVote(true);
			vote_list.setTitle(entity.getVote_title());
			vote_list.setAdapter(adapterImpl);
			// If this device already voted, the adapter starts in its selected state.
			if (isVote) {
				System.out.println("已经投票了，显示投票后的界面......");
				adapterImpl.setSelect(true);
				adapterImpl.notifyDataSetChanged();
			}
			adapterImpl
					.setOnSelectListener(new VoteAdapter.OnSingleSelectListener() {

						@Override
						public void onSingleSelect(VoteEntity entity) {
							// Picking an option puts the adapter in its selected state at once,
							// before the voted and logged-in checks.
							adapterImpl.setSelect(true);
							adapterImpl.notifyDataSetChanged();
							System.out.println("选取票数ID" + entity.getId());
							if (!isVote) {
								if (isLogin) {
									System.out.println("发送单选投票请求.....");
								} else {
									System.out.println("用户没有登陆,跳转到登陆窗口.....");
								}
							}
						}
					});
			adapterImpl
					.setOnMutiSelectListener(new VoteAdapter.OnMutiSelectListener() {
						
						@Override
						public void onMutiSelect(VoteEntity entity,boolean isCheck) {
							System.out.println("选取票数ID" + entity.getId());
							if (mutiVoteId == null) {
								mutiVoteId = new ArrayList<String>();
							}
							// Checking adds the id and unchecking removes it;
							// `List.remove(Object)` drops only the first matching entry.
							if(isCheck){
								mutiVoteId.add(entity.getId());	
							}else{
								if(mutiVoteId.contains(entity.getId())){
									mutiVoteId.remove(entity.getId());
								}
							}
						}
					});
			vote_list
					.setOnCommitListener(new VoteListView.OnCommitListener() {

						@Override
						public void onCommit() {
							
							// Committing marks the list as selected whatever the state of `isVote`
							// and `isLogin`.
							adapterImpl
							.setSelect(true);
						    adapterImpl.notifyDataSetChanged();
							if (!isVote) {
								if (isLogin) {
									System.out.println("发送多选投票请求.....");
								} else {
									System.out.println("用户没有登陆,跳转到登陆窗口.....");
								}
							}
						}
					});
		}
	}

	/**
	 * Called only from `displayNormal`, so the button appears only after `entity` is set.
	 */
	private void displayApply() {
		apply.setVisibility(View.VISIBLE);
		apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirctApply();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code matches the one `onClick` uses to start `ActionDiscussActivity`; the
		// result code is not checked, only that an intent came back carrying the "input" extra.
		if (requestCode == 0xc8 && data != null) {
			String str = data.getStringExtra("input");
			content_title.setVisibility(View.GONE);
			// The progress bar replaces the title until `handler` receives `O_SUCCESS` or
			// `O_ERROR` and swaps them back.
			commit_bar.setVisibility(View.VISIBLE);
			sendActionCommit(id, "0", str);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_detail_back:
			finish();
			break;
		case R.id.action_detail_phone:// 查看评论
			Intent data = new Intent(this, ActionCommListActivity.class);
			data.putExtra("id", id);
			startActivity(data);
			break;
		case R.id.action_detail_bottom:// 评论
			Intent it = new Intent(this, ActionDiscussActivity.class);
			it.putExtra("id", id);
			startActivityForResult(it, 0xc8);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Posts the id and parses the reply with Gson; only a non-null entity whose status is "0"
	 * counts as success. An empty reply, a parse failure or any other status gives ERROR, and a
	 * null status throws inside the try and also ends as ERROR.
	 */
	public void sendActionDetailData(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				System.out.println("活动详细ID："+id);
				String json = ApiClient.Post("http://app.portal.example:80/news/client_activity!getInfo.do",
						params);
				System.out.println("活动详细："+json);
				if (json != null && !json.equals("")) {
					try {
						Gson gson = new Gson();
						ActionDirEntity entity = gson.fromJson(json, ActionDirEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = ERROR;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = ERROR;
					}
				} else {
					msg.what = ERROR;
				}
				// `handler` was created on the main thread, so `handleMessage` runs there and not
				// on this worker.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * On a reply with status "0" it records the vote locally before reporting `V_SUCCESS`, with
	 * the given list view as the message object.
	 */
	private void sendVoteOpearRequest(final String user_id,
			final String vote_id, final String action_id,
			final VoteListView voteListView) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", user_id));
				params.add(new BasicNameValuePair("id", vote_id));
				String json = ApiClient.Post("http://app.portal.example:80/news/client_activity!saveVote.do",
						params);
				if (json != null && !json.equals("")) {
					try {
						Gson gson = new Gson();
						AnalyJsonEntity entity = gson.fromJson(json,
								AnalyJsonEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							// The key is built from the activity's `id` field, the same key
							// `initData` checks.
							manager.addLike("vote_" + id);
							msg.what = V_SUCCESS;
							msg.obj = voteListView;
						} else {
							msg.what = V_ERROR;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = V_ERROR;
					}
				} else {
					msg.what = V_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 发送数据到服务器进行提交
	 */
	private void sendActionCommit(final String action_id,
			final String user_id, final String content) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The "id" parameter takes the activity's `id` field.
				params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("userId", user_id));
				params.add(new BasicNameValuePair("contents", content));
				String json = ApiClient.Post("http://app.portal.example:80/news/client_activity!saveCommentAct.do",
						params);
				
				System.out.println("评论结果:"+json);
				
				if (json != null && !json.equals("")) {
					try {
						Gson gson = new Gson();
						AnalyJsonEntity entity = gson.fromJson(json,
								AnalyJsonEntity.class);
						// Status "0" sends a fixed text. Any other status sends the parsed entity
						// so `handler` can show the server's message. An exception or an empty
						// reply sends plain text, which the handler turns into its default toast.
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = O_SUCCESS;
							msg.obj = "评论成功";
						} else {
							msg.what = O_ERROR;
							msg.obj = entity;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = O_ERROR;
						msg.obj = "评论失败";
					}
				} else {
					msg.obj = "评论失败";
					msg.what = O_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Whatever the code, each message first hides the loading bar and shows the content.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case ActionDetailActivity.SUCCESS:// 加载成功!
				ActionDetailActivity.this.entity = ((ActionDirEntity) msg.obj);
				// Only the first content item is rendered, so the list must hold at least one
				// item.
				displayNormal(entity.getContent().get(0));				
				break;
			case ActionDetailActivity.ERROR://加载数据失败
				Toast.makeText(ActionDetailActivity.this, "加载失败!",
						Toast.LENGTH_SHORT).show();
				break;
			case V_SUCCESS:
				Toast.makeText(ActionDetailActivity.this, "投票成功!",
						Toast.LENGTH_SHORT).show();
				break;
			case V_ERROR:
				Toast.makeText(ActionDetailActivity.this, "投票失败!",
						Toast.LENGTH_SHORT).show();
				break;
			case O_SUCCESS:
				content_title.setVisibility(View.VISIBLE);
				commit_bar.setVisibility(View.GONE);
				Toast.makeText(ActionDetailActivity.this, "评论成功!",
						Toast.LENGTH_SHORT).show();
				// A successful comment closes this detail screen as well.
				finish();
				break;
			case O_ERROR:
				content_title.setVisibility(View.VISIBLE);
				commit_bar.setVisibility(View.GONE);
				// msg.obj may also be a plain failure text
				AnalyJsonEntity entity1 = msg.obj instanceof AnalyJsonEntity
						? (AnalyJsonEntity) msg.obj : null;
				if (entity1 != null && entity1.getMsg() != null
						&& !entity1.getMsg().equals("")) {
					Toast.makeText(ActionDetailActivity.this,
							entity1.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ActionDetailActivity.this, "评论失败!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Runs on every resume, including the first one, so the join list refreshes after returning
	 * from other screens.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		loadJoin();
	}
	
	/**
	 * On success it labels the section and replaces the list contents. The error and end callbacks
	 * do nothing, so on failure the previous entries stay shown.
	 */
	public void loadJoin() {
		ActionJoinTask actionJoinTask = new ActionJoinTask();
		
		actionJoinTask.setiTaskPost(new ITaskPost() {
			
			@Override
			public void onPost(Object obj) {
				join_count.setText("最新参与");
				joinActionDirEntity = (JoinActionDirEntity) obj;
				listEntity.clear();
				listEntity.addAll(joinActionDirEntity.getContent());
				joinListAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(String msg) {
				
			}

			@Override
			public void endTask() {
				
			}

			@Override
			public void onError(int s) {
				
			}
		});
		// The task receives two strings: the action id and "1".
		actionJoinTask.execute(new String[] { id,"1" });
	}
}
