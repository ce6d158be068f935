/*
 * Shows the signed-in user's messages as a paged pull-to-refresh list. onResume and pull-down
 * request page 1. Pull-up requests the next page while pageIndex is below the maxPage from the
 * last reply. netWorkHandler then either replaces or appends rows, depending on isRefresh. The
 * msgs list is shared with the adapter, which is told to redraw only after msgs has been changed
 * in place. Tapping a row opens ConvertActivity with that row's id, unless the id is zero.
 */
package cn.ralralia.cqnewsnet.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralralia.cqnewsnet.adapter.MessageListAdapter;
import cn.ralralia.cqnewsnet.app.AppManager;
import cn.ralralia.cqnewsnet.bean.MessageInfo;
import cn.ralralia.cqnewsnet.common.NetWorkHandler;
import cn.ralralia.cqnewsnet.pl.PullToRefreshBase;
import cn.ralralia.cqnewsnet.pl.PullToRefreshListView;
import cn.ralralia.cqnewsnet.widget.CommonToast;
import cn.ralralia.cqnewsnet.widget.RalraLiaDialog;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
	/**
	 * This same instance is handed to MessageListAdapter, so it is cleared and filled in place
	 * rather than reassigned.
	 */
	private List<MessageInfo> msgs = new ArrayList<MessageInfo>();
	private PullToRefreshListView mListView;
	private MessageListAdapter adapter = null;
	/**
	 * One-based page last requested. It is raised before a load-more request and lowered again in
	 * errorDetail if that request fails.
	 */
	private int pageIndex = 1;

	private int maxPage;

	/**
	 * True for page-1 requests, whose reply replaces msgs; false for load-more requests, whose
	 * rows are appended.
	 */
	private boolean isRefresh = true;

	private long Userid = -1;

	private String signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getResources().getIdentifier("mtus_marketmsg", "layout", getPackageName()));
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume so requests carry the current login; the list is reloaded
		// from page 1 and replaced.
		signature = AppManager.getAppManager().getMainActivity().getSignature();
		Userid = AppManager.getAppManager().getMainActivity().getLoginUid();
		pageIndex = 1;
		isRefresh = true;
		this.userMessageServer(signature, pageIndex + "");
	}

	private void initView() {

		mListView = (PullToRefreshListView) this.findViewById(getResources().getIdentifier("pull_refresh_list",
				"id", getPackageName()));

		mListView.setOnBothFreshLoadListener(new PullToRefreshBase.OnBothFreshLoadListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				isRefresh = true;
				userMessageServer(signature, pageIndex + "");
			}

			@Override
			public void onLoad(PullToRefreshBase<ListView> refreshView) {
				// With maxPage 3, pages 2 and 3 are fetched. At pageIndex 3 only the toast shows,
				// and onRefreshFinish is called here because no reply will come to end the pull.
				if (pageIndex < maxPage) {
					isRefresh = false;
					pageIndex++;
					userMessageServer(signature, pageIndex + "");
				} else {
					CommonToast.makeText(MessageActivity.this, "亲，已经是最后一页了哦", -65536);
					refreshView.onRefreshFinish();
				}
			}
		});

		adapter = new MessageListAdapter(this, msgs);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(MsgOnItemClickListener);
	}

	public void userMessageServer(String signature, String pageIndex) {
		INetworkEvent event = EventFactory.getEvent(203, 205);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		// Userid is -1 until onResume reads the login, and it is sent as decimal text, like the
		// page number.
		ds.insertString("uid", Userid + "");
		ds.insertString("signature", signature);
		ds.insertString("pageIndex", pageIndex);
		event.setDataset(ds);
		// The reply comes back to netWorkHandler, which checks for the (203, 205) pair before
		// using it.
		postNetRequest(event, netWorkHandler);
	}

	NetWorkHandler netWorkHandler = new NetWorkHandler() {

		@Override
		protected void excute(IDataset retDs, int subSystemNo, int functionId) {

			if ((subSystemNo == 203) && (functionId == 205)) {
				// Ends the pull state before any branch runs, so every outcome releases the list,
				// including the empty-history dialog.
				mListView.onRefreshComplete();
				int state = retDs.getInt("state");
				maxPage = retDs.getInt("maxPage");
				// An empty history closes the screen: touching outside does not dismiss the
				// dialog, and its button finishes the activity. A state of 0 with a non-zero
				// maxPage falls through to the failure toast.
				if (state == 0 && maxPage == 0) {
					RalraLiaDialog.Builder builder = new RalraLiaDialog.Builder(MessageActivity.this);
					builder.setMessage("亲，你的消息记录里还什么都没有,返回首页，好消息连连..");
					builder.setFlage(3);
					builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					Dialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else if (state == 1) {
					if (isRefresh) {
						msgs.clear();
					}
					for (int i = 0; i < retDs.getRowCount(); i++) {
						MessageInfo msg = new MessageInfo();
						// Dataset rows are addressed from 1, so loop index 0 reads row 1.
						retDs.locateLine(i + 1);
						msg.setSmId(retDs.getInt("smId"));
						msg.setSmMsgType(retDs.getInt("smMsgType"));
						msg.setSmPriority(retDs.getInt("smPriority"));
						msg.setSmMsg(retDs.getString("smMsg"));
						msg.setSmSendTime(retDs.getString("smSendTime"));
						msg.setIaid(retDs.getInt("iaid"));
						Log.i("DEBUGE", "iaid================>" + retDs.getInt("iaid"));
						msgs.add(msg);
					}
					adapter.notifyDataSetChanged();
				} else {
					CommonToast.makeText(MessageActivity.this, "数据请求失败！", -65536);
				}
			}
		}

		@Override
		protected void errorDetail(INetworkEvent event) {
			mListView.onRefreshComplete();
			// Only a failed load-more undoes the increment, so the next pull-up retries the same
			// page; for example, a failed page 3 leaves pageIndex at 2.
			if (!isRefresh && pageIndex > 1) {
				pageIndex--;
			}
		}

	};

	AdapterView.OnItemClickListener MsgOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int iaid = (int) parent.getItemIdAtPosition(position);
			// A row whose id is 0 opens nothing.
			if (iaid != 0) {
				Intent detail = new Intent(MessageActivity.this, ConvertActivity.class);
				detail.putExtra("iaid", iaid);
				startActivity(detail);
			}
		}
	};

	public void onMsg(View v) {
		// Only the view whose id resolves by name to firstPage closes the screen.
		if (v.getId() == getResources().getIdentifier("firstPage", "id", getPackageName())) {
			finish();
		}
	}
}
