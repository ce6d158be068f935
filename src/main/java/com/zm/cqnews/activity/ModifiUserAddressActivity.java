/*
 * Lets the user pick a district from a list read out of a bundled asset file and sends the change
 * to the server. initData reads the cached district code, builds the confirm dialog and starts a
 * worker thread that parses the asset into address and map. The handler, on the main thread, fills
 * the title and creates the adapter. The adapter's select callback stores the choice in
 * select_entity. Leaving with a choice opens the dialog, and OK posts the old and new codes; on
 * success the new code is cached and the screen closes.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.ModifiUserAdapter;
import com.zm.cqnews.entity.AddressDirEntity;
import com.zm.cqnews.entity.AddressEntity;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.FileUtils;
import com.zm.cqnews.view.AppDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:修改个人的所在城市地区
 */
public class ModifiUserAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBack;
	private TextView mTitle;
	private ProgressBar mBar;
	private ListView mListView;
	private ModifiUserAdapter mAdapter;
	/**
	 * Filled by analyJson on the worker thread and read by the handler on the main thread once
	 * message 1001 arrives.
	 */
	private AddressDirEntity address = new AddressDirEntity();
	/**
	 * Gets one false entry per parsed row index and is handed to the adapter together with the
	 * rows.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	/**
	 * Result codes for the modify request, kept apart from 1000 and 1001, which report the list
	 * load.
	 */
	private static final int C_ERROR = 1010;
	private static final int C_SUCCESS = 1011;

	/**
	 * Stays null until the adapter reports a choice; a non-null value makes back open the confirm
	 * dialog instead of closing.
	 */
	private AddressEntity select_entity;
	private AppDialog appDialog;
	/**
	 * Read once here and sent as the old code; the modify request overwrites the same "address"
	 * key on success.
	 */
	private String cachedAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifiuser_address);
		initView();
		initData();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.modifiuser_address_back);
		mTitle = (TextView) findViewById(R.id.modifiuser_address_title);
		mBar = (ProgressBar) findViewById(R.id.modifiuser_address_bar);
		mListView = (ListView) findViewById(R.id.modifiuser_address_listview);
	}

	private void initData() {
		mBack.setOnClickListener(this);
		mTitle.setText(getResources().getString(R.string.user_address));
		cachedAddress = CacheUtils.getCacheString("address",
				ModifiUserAddressActivity.this);

		appDialog = createAppDialog(getResources().getString(
				R.string.user_address_dialog_title));
		appDialog.setOnAppDialogOkListener(new AppDialog.onAppDialogOkListener() {

			@Override
			public void onAppOkDialog() {
				// OK with nothing chosen sends no request.
				if (select_entity != null)
					modifiUserAddress(cachedAddress,
							select_entity.getItem_value());
			}

			@Override
			public void onAppCancelDialog() {
				if (appDialog.isShowing())
					appDialog.dismiss();
				// Cancel drops the choice and closes the screen without saving.
				finish();
			}
		});

		sendLoadLocalDataRequest(cachedAddress);

	}

	/**
	 * 发送加载本地数据的请求
	 */
	private void sendLoadLocalDataRequest(final String cachedAddress) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String addressjson = FileUtils.readAssetsTxt(
						ModifiUserAddressActivity.this, "local_json.txt");
				System.out.println(addressjson);
				analyJson(addressjson);
				// Falls back to a fixed default name when no row's item_value equals the cached
				// code; a null cached code makes every equals call false, so the default is shown.
				if (address.getData() != null && address.getData().size() >= 1) {
					msg.what = 1001;
					msg.obj = "重庆";
					for (AddressEntity entity : address.getData()) {
						if (entity.getItem_value().equals(cachedAddress)) {
							msg.obj = entity.getItem_name();
							break;
						}
					}
				} else {
					// Reached when the asset is unreadable or parsing produced no rows, so address
					// was never given data.
					msg.what = 1000;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 发送修改地区的请求
	 */
	private void modifiUserAddress(final String oldAddress,
								   final String newsAddress) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("oldaddressflag", oldAddress));
				params.add(new BasicNameValuePair("addressflag", newsAddress));
				String json = ApiClient
						.Post("http://app.portal.example:80/portal/client_area!modifyAreaCount.do",
								params);
				// An empty reply counts as failure without parsing.
				if (!json.equals("")) {
					try {
						Gson gson = new Gson();
						AnalyJsonEntity entity = gson.fromJson(json,
								AnalyJsonEntity.class);
						// The cache is written on the worker thread before the message is sent, so
						// the new code is stored before the screen closes.
						if (entity != null && entity.getStatus().equals("0")) {// 修改地区成功了
							CacheUtils.saveCacheString("address", newsAddress,
									ModifiUserAddressActivity.this);
							msg.what = C_SUCCESS;
						} else {// 修改地区失败了
							msg.what = C_ERROR;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = C_ERROR;
					}
				} else {
					msg.what = C_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, errors included, so the bar never stays visible after a
			// reply.
			mBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 1001:
				mTitle.setText(getResources().getString(R.string.user_address)
						+ msg.obj);
				// Only the first 1001 builds the adapter and attaches the select listener; later
				// ones only update the title.
				if (mAdapter == null) {
					mAdapter = new ModifiUserAdapter(
							ModifiUserAddressActivity.this, address.getData(),
							map);
					mListView.setAdapter(mAdapter);
					mAdapter.setOnSelectAddressListener(new ModifiUserAdapter.OnSelectAddressListener() {

						@Override
						public void onSelect(AddressEntity entity) {
							select_entity = entity;
						}
					});

				}
				break;
			case 1000:
				Toast.makeText(ModifiUserAddressActivity.this, "获取区县列表失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case C_ERROR:
				Toast.makeText(ModifiUserAddressActivity.this, "修改所在地区失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case C_SUCCESS:
				Toast.makeText(ModifiUserAddressActivity.this, "修改所在地区成功！",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 解析区县列表的json数据
	 */
	private void analyJson(String addressjson) {
		List<AddressEntity> list = new ArrayList<AddressEntity>();
		try {
			JSONArray array = new JSONObject(addressjson).getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject child = array.getJSONObject(i);
				AddressEntity entity = new AddressEntity();
				entity.setItem_name(child.getString("item_name"));
				entity.setItem_value(child.getString("item_value"));
				list.add(entity);
				map.put(i, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (list.size() >= 1)
			address.setData(list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifiuser_address_back:
			backOpear();
			break;
		default:
			break;
		}
	}

	/**
	 * 回退操作
	 */
	private void backOpear() {
		if (select_entity != null) {
			appDialog.show();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only when the repeat count is zero means a held key fires once. Returning true
		// consumes the key, so finish happens only through backOpear.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backOpear();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
