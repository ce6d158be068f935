/*
 * Shows the user's prize pool as a paged pull-to-refresh list and lets a long press delete a
 * prize. List requests (203, 203) and delete requests (203, 211) share netWorkHandler, which tells
 * them apart by function id; both of its methods call removeDialog(1) first. onResume clears the
 * list and requests page 1, pull-down requests page 1 again, and pull-up asks for the next page
 * while pageIndex is below maxPage. A delete goes to the server first, and the row leaves the
 * adapter only on a success reply, at the position saved in delLocation.
 */
package cn.ralralia.cqnewsnet.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralralia.cqnewsnet.adapter.PoolInfoAdapter;
import cn.ralralia.cqnewsnet.app.AppManager;
import cn.ralralia.cqnewsnet.bean.PoolInfo;
import cn.ralralia.cqnewsnet.common.NetWorkHandler;
import cn.ralralia.cqnewsnet.common.StringUtils;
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

/**
 * 查看奖池列表
 */
public class PoolActivity extends BaseActivity {
	private PullToRefreshListView mListView;

	private long uid = -1;

	private String signature;

	private int maxPage;

	private int pageIndex = 1;

	/**
	 * Decides whether a state-1 reply replaces or appends rows. onResume does not set it, because
	 * the list has already been cleared there.
	 */
	private boolean isRefresh = false;

	private List<PoolInfo> poolInfos = new ArrayList<PoolInfo>();

	private PoolInfoAdapter adapter = null;

	/**
	 * Adapter row to drop when a delete reply reports success.
	 */
	private int delLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getResources().getIdentifier("mtus_pool", "layout", getPackageName()));
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		signature = AppManager.getAppManager().getMainActivity().getSignature();
		uid = AppManager.getAppManager().getMainActivity().getLoginUid();
		// Clearing here makes the empty-pool check in netWorkHandler see zero items when page 1
		// arrives.
		poolInfos.clear();
		pageIndex = 1;
		poolServer(signature, pageIndex + "");
		showProgreessDialog();
	}

	public void onAction(View v) {
		int vid = v.getId();
		// Only the view whose id resolves by name to fistpage_ImageV closes the screen; other
		// views are ignored.
		if (vid == getResources().getIdentifier("fistpage_ImageV", "id", getPackageName())) {
			finish();
		}
	}

	private void initViews() {
		mListView = (PullToRefreshListView) this.findViewById(getResources().getIdentifier("pull_refresh_list",
				"id", getPackageName()));
		mListView.setOnBothFreshLoadListener(new PullToRefreshBase.OnBothFreshLoadListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				isRefresh = true;
				poolServer(signature, pageIndex + "");
			}

			@Override
			public void onLoad(PullToRefreshBase<ListView> refreshView) {
				// With maxPage 2 and pageIndex 2, no request is sent, so onRefreshFinish ends the
				// pull here.
				if (pageIndex < maxPage) {
					isRefresh = false;
					pageIndex++;
					poolServer(signature, pageIndex + "");
				} else {
					CommonToast.makeText(PoolActivity.this, "亲，已经是最后一页了哦", -65536);
					refreshView.onRefreshFinish();
				}
			}
		});
		adapter = new PoolInfoAdapter(this, poolInfos);
		mListView.setAdapter(adapter);
		ListView actualListView = mListView.getRefreshableView();
		// The click and long-click listeners are attached to this inner ListView, so parent in
		// those listeners is the inner list, and ids are read from its adapter.
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(myPresentsListListener);
		actualListView.setOnItemLongClickListener(myPresentLongClickListener);
	}

	private void showNoAwardsDialog(RalraLiaDialog.Builder builder) {
		builder.setMessage("亲，你的奖池里还什么都没有,返回首页，摇出惊喜!");
		builder.setFlage(3);
		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				removeDialog(1);
				finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private NetWorkHandler netWorkHandler = new NetWorkHandler() {
		@Override
		protected void excute(IDataset retDs, int subSystemNo, int functionId) {

			removeDialog(1);

			if ((subSystemNo == 203) && (functionId == 203)) {
				mListView.onRefreshComplete();

				maxPage = retDs.getInt("maxPage");
				int state = retDs.getInt("state");
				// The empty dialog appears only when state is 0 and no rows are held yet. A state
				// of 0 with rows already loaded, or any state other than 1 and -1, reaches the
				// failure toast and the log line.
				if (state == 0 && poolInfos.size() == 0) {
					RalraLiaDialog.Builder builder = new RalraLiaDialog.Builder(PoolActivity.this);
					showNoAwardsDialog(builder);
				} else if (state == 1) {
					if (isRefresh) {
						poolInfos.clear();
					}
					for (int i = 0; i < retDs.getRowCount(); i++) {
						// Dataset rows are addressed from 1, so loop index 0 reads row 1.
						retDs.locateLine(i + 1);
						PoolInfo pl = new PoolInfo();
						pl.setIaid(retDs.getInt("iaid"));
						pl.setGetDate(StringUtils.splitDate(retDs.getString("iagetTime")));
						pl.setImageUrl(retDs.getString("picture"));
						pl.setAwardContent(retDs.getString("aname"));
						// Both dates pass through StringUtils.splitDate, and the expiry text gets
						// a label in front.
						pl.setAwardDate("有效期：" + StringUtils.splitDate(retDs.getString("awardTime")));
						pl.setAwardName(retDs.getString("sname"));
						poolInfos.add(pl);
					}
					adapter.notifyDataSetChanged();
				} else if (state == -1) {
					CommonToast.makeText(PoolActivity.this, "您未登陆，请先登陆后再进入", -65536);
					// A state of -1 is handled as not signed in: a toast is shown and AppExit is
					// called with this activity.
					AppManager.getAppManager().AppExit(PoolActivity.this);
				} else {
					CommonToast.makeText(PoolActivity.this, "请求数据失败", -65536);
					Log.i("MarketHandler", "-------------->state==" + state);
				}
			} else if ((subSystemNo == 203) && (functionId == 211)) {
				int state = retDs.getInt("state");
				// For delete replies the not-signed-in code is 0, not -1. States other than 0 and
				// 1 do nothing, and the row stays.
				if (state == 0) {
					CommonToast.makeText(PoolActivity.this, "您未登陆，请先登陆后再进入", -65536);
					AppManager.getAppManager().AppExit(PoolActivity.this);
				} else if (state == 1) {
					CommonToast.makeText(PoolActivity.this, "奖品删除成功！", -16776961);
					// The row leaves the list only after the server confirms. delLocation holds
					// the row of the most recently confirmed delete, set when the user confirms.
					adapter.removeItem(delLocation);
				}
			}
		}

		@Override
		protected void errorDetail(INetworkEvent event) {
			removeDialog(1);
			if ((event.getSubSystemNo() == 203) && (event.getFunctionId() == 203)) {
				CommonToast.makeText(PoolActivity.this, "请求数据失败", -65536);
				mListView.onRefreshComplete();
				// Rolls back a failed load-more so the next pull-up asks for the same page; for
				// example, a failed page 4 leaves pageIndex at 3.
				if (!isRefresh && pageIndex > 1) {
					pageIndex--;
				}

			} else if ((event.getSubSystemNo() == 203) && (event.getFunctionId() == 211)) {
				// The row stays in the list because removeItem runs only on a success reply.
				CommonToast.makeText(PoolActivity.this, "奖品删除失败", -65536);
			}
		}
	};

	private void poolServer(String signature, String pageIndex) {
		INetworkEvent loadListItemevent = EventFactory.getEvent(203, 203);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("uid", uid + "");
		ds.insertString("signature", signature);
		// pageIndex is already a string here, so appending "" leaves it unchanged.
		ds.insertString("pageIndex", pageIndex + "");
		loadListItemevent.setDataset(ds);
		postNetRequest(loadListItemevent, netWorkHandler);
	}

	AdapterView.OnItemClickListener myPresentsListListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The id the adapter reports for this position is passed on as iaid.
			int iaid = (int) ((Adapter) parent.getAdapter()).getItemId(position);
			Intent detail = new Intent(PoolActivity.this, ConvertActivity.class);
			detail.putExtra("iaid", iaid);
			startActivity(detail);
		}
	};

	AdapterView.OnItemLongClickListener myPresentLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// location is the list position minus one; for example, a long press at position 3
			// later removes adapter row 2.
			final int location = position - 1;
			final int iaid = (int) ((Adapter) parent.getAdapter()).getItemId(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(PoolActivity.this);
			builder.setMessage("确定要删除此奖品?");
			// 按确定键后删除
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// iaid and location are captured when the long-press happens, and
					// delLocation is set only once the delete is confirmed.
					delLocation = location;
					deleteAwardsServer(iaid + "", uid + "", signature);
					dialog.dismiss();
				}
			});
			// 按取消键后关闭构造对话框
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};

	private void deleteAwardsServer(String iaid, String uid, String signature) {
		INetworkEvent event = EventFactory.getEvent(203, 211);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("iaid", iaid);
		ds.insertString("uid", uid);
		ds.insertString("signature", signature);
		event.setDataset(ds);
		// The reply reaches netWorkHandler under function id 211, apart from list replies.
		postNetRequest(event, netWorkHandler);
	}

}
