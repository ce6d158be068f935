/*
 * Shows the list of type "1" prize records for the stored account and opens MTSDK_ManagerActivity
 * when a row is tapped. onViewCreated sets a PoolNoConvertAdapter and calls setListShown(false),
 * then onActivityCreated clears state and sends the first query. The response callback reveals the
 * list and feeds the accumulated lotteries to the adapter. reFresh re-queries from page 0 and
 * replaces the old rows.
 */
package com.valtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.http.json.JsonGetData;
import com.simple.easy.http.BeanListener;
import com.simple.easy.http.DataSet;
import com.valtezo.adapter.PoolNoConvertAdapter;
import com.valtezo.common.AppConfig;
import com.valtezo.common.Config;
import com.valtezo.common.Des;
import com.valtezo.model.Lottery;
import com.valtezo.model.PageInfo;
import com.valtezo.model.ResultInfo;
import com.valtezo.moneytreesdk.MTSDK_ManagerActivity;

import java.util.ArrayList;

public class NoConvertFragment extends BaseListFragment {
	private String tag = "NoConvertFragment";

	private ListView listView;
	private PoolNoConvertAdapter adapter;
	/**
	 * Holds every row received so far, and the adapter is always given this same list.
	 */
	private ArrayList<Lottery> lotteries = new ArrayList<Lottery>();
	/**
	 * Becomes the currpage parameter and is replaced by the server's current page after each
	 * successful response.
	 */
	private int pageNo = 0;
	private boolean isRefresh = false;

	@Override
	protected View defineContainsListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		View v = inflater.inflate(getResources().getIdentifier(
				"define_list_mtsdk", "layout", activity.getPackageName()),
				null);
		// If the inflated layout has no android.R.id.list, listView is null and the divider calls
		// below throw.
		listView = (ListView) v.findViewById(android.R.id.list);

		listView.setDivider(getResources().getDrawable(
				getResources().getIdentifier("white", "color",
						activity.getPackageName())));
		// Sets a 20 dp gap between rows, converted to pixels by Config.dip2px.
		listView.setDividerHeight(Config.dip2px(activity, 20));
		listView.setHeaderDividersEnabled(false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new PoolNoConvertAdapter(activity);
		setListAdapter(adapter);
		setListShown(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset so a recreated activity starts again at page 0 with no rows.
		lotteries.clear();
		pageNo = 0;
		onShowToUserFirst();
	}

	@Override
	public void onShowToUserFirst() {
		AppConfig appConfig = AppConfig.getAppConfig(activity);
		String accountId = appConfig.getStringValue("accountid");
		String desappid = Des.encryptDES(Config.APPID, "YOUR_DES_KEY");
		String desaccountId = Des.encryptDES(accountId, "YOUR_DES_KEY");
		// Type "1" selects this fragment's records, while HadConvertFragment sends "2" to the same
		// endpoint.
		String destype = Des.encryptDES("1", "YOUR_DES_KEY");
		DataSet map = new DataSet("http://sdk.app.example//mouserprize_618/queryPrizeAccount.do");
		map.put("appid", desappid);
		map.put("type", destype);
		map.put("accountId", desaccountId);

		// The signature covers appid, type and accountId only, because paging parameters are added
		// after it.
		String token = Des.getSeralizedMuliteCode(
				appConfig.getStringValue("Signature"), "YOUR_ACCESS_KEY", map.getParams());
		map.put("token", token);
		map.put("currpage", pageNo + "");
		// Each request asks for pages of up to 100 rows.
		map.put("pagecount", "100");

		post(map, new BeanListener<ResultInfo>() {

			@Override
			public void fail(int statusCode, Exception e) {
				// The list is shown even on failure so the loading state does not stay up.
				setListShown(true);
			}

			@Override
			public void onSuccess(ResultInfo ri) {
				setListShown(true);
				if (ri.getStatus().equals("0")) {
					if (null != ri.getTag()) {
						PageInfo pi = (PageInfo) ri.getTag();
						// The server's current page replaces the local one; the max page is read
						// but not used.
						pageNo = pi.getCurrentPage();
						pi.getMaxPage();
					}
					if (ri.getData() != null) {
						ArrayList<Lottery> list = (ArrayList<Lottery>) ri
								.getData();
						// On refresh the old rows are dropped first; otherwise the response adds
						// to them.
						if (isRefresh) {
							lotteries.clear();
						}

						if (list != null && list.size() > 0) {
							lotteries.addAll(list);

						}

						adapter.setList(lotteries);
					}
				} else {
					activity.showToast(ri.getMsg());
				}
			}

			@Override
			public ResultInfo parsedBean(String t) throws Exception {
				Log.i(tag, "t----->" + t);
				return JsonGetData.getPoolList(t);
			}
		});

	}

	public void reFresh() {
		isRefresh = true;
		pageNo = 0;
		onShowToUserFirst();
	}

	@Override
	public Object getNetTag() {
		return "NoConvertFragment";
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Lottery lo = (Lottery) l.getItemAtPosition(position);
		// Unlike HadConvertFragment, this passes only the exchange id with type 1 and content
		// index 3, with no sale flag or convert code.
		Intent intent = new Intent(getActivity(), MTSDK_ManagerActivity.class);

		intent.putExtra("info", lo.getExchangeid());
		intent.putExtra("type", 1);
		intent.putExtra("contentindex", 3);
		startActivity(intent);

	}
}
