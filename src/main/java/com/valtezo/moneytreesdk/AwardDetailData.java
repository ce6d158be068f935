/*
 * Runs a prize detail screen inside an MTSDK_ManagerActivity, using one shared instance that each
 * call to initOptions re-targets to a new host and content view. initOptions binds the views and
 * picks a button set and a detail query from the screen type (1, 3 or 5). It then posts the query
 * through the host, and the reply's listener fills the labels. Every request DES-encrypts its
 * parameters with an endpoint key, adds a token computed over them, and parses the reply with that
 * same key. Confirmation dialogs raised through the host come back into workOkBtn with their
 * dialog id. Successful redeem-confirm, cancel or delete actions broadcast REFRESH_POOL and finish
 * the host.
 */
package com.valtezo.moneytreesdk;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.http.json.JsonGetData;
import com.simple.easy.http.BeanListener;
import com.simple.easy.http.DataSet;
import com.valtezo.common.AppConfig;
import com.valtezo.common.Config;
import com.valtezo.common.Des;
import com.valtezo.common.TextUtils;
import com.valtezo.model.AwardDetailInfo;
import com.valtezo.model.Lottery;
import com.valtezo.model.ResultInfo;
import com.valtezo.special.lib.DisplayImageOptions;
import com.valtezo.special.lib.ImageLoader;

/**
 * Every field below is instance state of the single shared object, so values such as detailInfo,
 * Prizetype and the view references stay in place between screens until initOptions or a detail
 * reply overwrites them.
 */
public class AwardDetailData {

	/**
	 * Base address for every request; each method appends its own endpoint path to it.
	 */
	private static final String RALRALIA_SERVER_618 = "http://sdk.prizes.example/";
	/**
	 * Action of the refresh broadcast sent before the host finishes; its "type" extra is 3 after
	 * delete or redeem confirmation and 6 after cancel.
	 */
	private static final String REFRESH_POOL = "com.cqyqs.app.refresh.pool";

	/**
	 * Selector passed to awardDetail: it picks both the request built in awardDetailBean and the
	 * key used in parsedBean. OTHER queries by prizeid without account data; LOCAL queries by
	 * exchangeid with the stored account id.
	 */
	private static final int DETAIL_TYPE_OTHER = 0;
	private static final int DETAIL_TYPE_LOCAL = 1;

	/**
	 * Dialog ids handed to the host's showAlertDlg; the host returns the id to workOkBtn, which
	 * matches it against these constants, so each value must stay distinct.
	 */
	private static final int DIALOG_SELL_OR_NOT_ID = 57;
	private static final int DIALOG_NORMAL_EXNCHANGE_ID = 12345;
	private static final int DIALOG_NORMAL_EXNCHANGE_ID_GO_PAID = 12346;
	private static final int DIALOG_CANCEL_SELL_ID = 123456;
	private static final int DIALOG_DELE_CONVERT_ID = 123457;
	private static final int DIALOG_DELE_HAD_CONVERT = 1234567;

	/**
	 * Values for the "contentindex" extra that tell a newly started MTSDK_ManagerActivity which
	 * page to show.
	 */
	private static final int VIEW_POST = 4;
	private static final int VIEW_PAY_DEDUCTION = 5;
	private static final int VIEW_CONVERT_BY_PEOPLE = 6;

	private static final String STRING_CANCEL_FAIL = "取消失败";
	private static final String STRING_CANCEL_SUCCESS = "取消成功";
	private static final String STRING_DELE_FAIL = "放弃(删除)失败";
	private static final String STRING_DELE_SUCCESS = "放弃(删除)成功";

	// 接口参数加密密钥及签名串
	private static final String DESKEY_QUERYADVPRIZEDETAIL = "YOUR_DES_KEY_ADV_DETAIL";
	/**
	 * Constants come in pairs per endpoint: the DESKEY_ string encrypts the request parameters and
	 * is also the key for parsing the reply. The second string of each pair is passed to
	 * Des.getSeralizedMuliteCode to build the "token" parameter.
	 */
	private static final String DES_QUERYADVPRIZEDETAIL = "YOUR_TOKEN_SALT_ADV_DETAIL";
	private static final String DESKEY_QUERYPRIZEDETAIL = "YOUR_DES_KEY_PRIZE_DETAIL";
	private static final String DESKEY_QUERYPRIZEDETAIL_APP = "YOUR_TOKEN_SALT_PRIZE_DETAIL";
	private static final String DESKEY_QUERYDETAIL3 = "YOUR_DES_KEY_LOCAL_DETAIL";
	private static final String DESKEY_QUERYDETAIL3_APP = "YOUR_TOKEN_SALT_LOCAL_DETAIL";
	private static final String DESKEY_SITEPRIZE = "YOUR_DES_KEY_SITE_PRIZE";
	private static final String DESKEY_SITEPRIZE_APP = "YOUR_TOKEN_SALT_SITE_PRIZE";
	private static final String DESKEY_CANCLESELL = "YOUR_DES_KEY_CANCEL_SELL";
	private static final String DES_CANCLESELL = "YOUR_TOKEN_SALT_CANCEL_SELL";
	private static final String DESKEY_DELETEPRIZE = "YOUR_DES_KEY_DELETE_PRIZE";
	private static final String DESKEY_DELETEPRIZE_APP = "YOUR_TOKEN_SALT_DELETE_PRIZE";

	/**
	 * Lazily created by getInstance and never cleared.
	 */
	private static AwardDetailData awardDetailData;
	private RelativeLayout B_layout;
	private RelativeLayout bottom_bar;
	private ImageView displayImageview;
	private TextView awardNameTex, sellerName, useTime, convertAddress,
			convertWay, rule, lottor_use, timer;
	private Button action1, action2, action3;
	private TextView allpoints;
	private String tag = "AwardDetailActivity";
	/**
	 * prizeid, exchangeid, buytype, issale and convertCode come straight from initOptions.
	 * Prizetype is copied from the loaded detail when the convert button is pressed. advid is
	 * taken from the detail reply.
	 */
	private String prizeid = "", exchangeid, buytype, Prizetype = "", issale = "",
			advid, convertCode;
	private View PopLayout;
	private RadioButton post, company, online, byPeople;
	private int type;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private AwardDetailInfo detailInfo;
	/**
	 * True while PopLayout is attached to B_layout: showMulitConvert sets it, and each radio
	 * listener clears it when it detaches the popup.
	 */
	private boolean isShow = false;
	private ListView userSelllist;
	private MTSDK_ManagerActivity contentactivity;
	/**
	 * Closes the current host when a broadcast with action "finish" arrives; registered in
	 * initOptions against whichever activity is current.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("finish")) {
				contentactivity.finish();
			}
		}
	};

	/**
	 * Returns the one shared instance, creating it on the first call; there is no locking around
	 * the check.
	 */
	public static AwardDetailData getInstance() {
		if (awardDetailData == null) {
			awardDetailData = new AwardDetailData();
		}
		return awardDetailData;
	}

	/**
	 * 加载界面
	 * 
	 * @param activity
	 *            MTSDK_ManagerActivity
	 * @param contentView
	 *            View
	 * @param prizeidstr
	 *            String
	 * @param exchangeiddstr
	 *            String
	 * @param buytypestr
	 *            String
	 * @param typeindex
	 *            int
	 * @param issalestr
	 *            String
	 * @param convertCodestr
	 *            String
	 */
	public void initOptions(MTSDK_ManagerActivity activity, View contentView,
			String prizeidstr, String exchangeiddstr, String buytypestr,
			int typeindex, String issalestr, String convertCodestr) {
		// A previous host still has this receiver registered, so it is unregistered before
		// contentactivity is replaced. Android throws IllegalArgumentException for a receiver that
		// is not registered, which is swallowed here.
		if (contentactivity != null) {
			try {
				contentactivity.unregisterReceiver(broadcastReceiver);
			} catch (IllegalArgumentException e) {
				// 接收器已注销
			}
		}
		// Must be assigned before initViews and the resource lookups below, because they resolve
		// ids through contentactivity.
		contentactivity = activity;
		initViews(contentView);
		imageLoader = ImageLoader.getInstance();
		// The same "list_nopic" drawable id is resolved for all three image states; getIdentifier
		// returns 0 when no such drawable exists in the host package.
		options = new DisplayImageOptions(new int[] {

				contentactivity.getResources().getIdentifier("list_nopic",
						"drawable",
						contentactivity.getPackageName()),
				contentactivity.getResources().getIdentifier("list_nopic",
						"drawable",
						contentactivity.getPackageName()),
				contentactivity.getResources().getIdentifier("list_nopic",
						"drawable",
						contentactivity.getPackageName()) }, true);
		contentactivity.setTitle("奖品详情");
		prizeid = prizeidstr;
		exchangeid = exchangeiddstr;
		buytype = buytypestr;
		type = typeindex;
		issale = issalestr;
		convertCode = convertCodestr;
		// Type 1 builds the delivery popup and the unredeemed buttons, type 3 the redeemed
		// buttons, and both load through DETAIL_TYPE_LOCAL. Type 5 shows the single link button
		// and loads through DETAIL_TYPE_OTHER. Any other value wires no buttons and sends no
		// request, but the receiver is still registered below.
		switch (type) {
		case 1:
			initType1Menu();
			showNoConvertViewAndListeners();
			awardDetail(DETAIL_TYPE_LOCAL);
			break;
		case 3:
			showHadConvertViewAndListeners();
			awardDetail(DETAIL_TYPE_LOCAL);
			break;
		case 5:
			showHomeViewAndListeners();
			awardDetail(DETAIL_TYPE_OTHER);
			break;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		// Registered on every call; the unregister at the top of this method balances it when the
		// next host arrives.
		contentactivity.registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 初始化菜单列表
	 */
	private void initType1Menu() {

		// Inflated with no parent; it is only placed on screen by showMulitConvert, which attaches
		// it to B_layout.
		PopLayout = contentactivity.getLayoutInflater().inflate(
				contentactivity.getResources().getIdentifier(
						"pop_layout_mtsdk", "layout",
						contentactivity.getPackageName()), null);

		post = (RadioButton) PopLayout.findViewById(contentactivity
				.getResources().getIdentifier("post", "id",
						contentactivity.getPackageName()));
		company = (RadioButton) PopLayout.findViewById(contentactivity
				.getResources().getIdentifier("company", "id",
						contentactivity.getPackageName()));
		online = (RadioButton) PopLayout.findViewById(contentactivity
				.getResources().getIdentifier("online", "id",
						contentactivity.getPackageName()));
		byPeople = (RadioButton) PopLayout.findViewById(contentactivity
				.getResources().getIdentifier("by_people", "id",
						contentactivity.getPackageName()));
		// Each of the four listeners acts only on a change to checked: it runs its delivery path
		// and then detaches the popup. showMulitConvert unchecks the visible buttons before
		// showing the popup, so picking the same option again fires the listener again.
		post.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					convertByWayofPost();
					if (PopLayout != null) {
						B_layout.removeView(PopLayout);
						isShow = false;
					}
				}
			}
		});

		company.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					convertByWayofCompany();
					if (PopLayout != null) {
						B_layout.removeView(PopLayout);
						isShow = false;
					}
				}
			}
		});

		online.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					convertByWayofOnline();
					if (PopLayout != null) {
						B_layout.removeView(PopLayout);
						isShow = false;
					}
				}
			}
		});

		byPeople.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					convertByWayofPeople();
					if (PopLayout != null) {
						B_layout.removeView(PopLayout);
						isShow = false;
					}
				}
			}
		});
	}

	/**
	 * 未兑换页面事件监听
	 */
	private void showNoConvertViewAndListeners() {
		// Unredeemed screen: action2 opens a give-up confirmation whose id, DIALOG_SELL_OR_NOT_ID,
		// makes workOkBtn call delete. action3 starts redemption from the prize's exchange types.
		action1.setVisibility(View.GONE);
		action2.setBackgroundResource(contentactivity.getResources()
				.getIdentifier("give_up_detail_drawable_mtsdk", "drawable",
						contentactivity.getPackageName()));
		action3.setBackgroundResource(contentactivity.getResources()
				.getIdentifier("convert_detail_drawable_mtsdk",
						"drawable", contentactivity.getPackageName()));
		action2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicks before the detail reply arrives do nothing, because detailInfo is still
				// null on a first load.
				if (detailInfo != null) {
					contentactivity
							.showAlertDlg(
									"提示",
									"确定放弃此吗?",
									"放弃后将意味着失去该奖品的领取资格，请慎重！",
									"确定放弃", "暂不放弃", DIALOG_SELL_OR_NOT_ID);
				}
			}
		});
		action1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		action3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (detailInfo != null) {
					// Prizetype must be set before showConvertType, because convertByWayofOnline
					// and the success dialog in convertBySite branch on it.
					Prizetype = detailInfo.getPrizetype();
					showConvertType(detailInfo.getExchangetype());
				}
			}
		});

	}

	/**
	 * 已兑换页面事件监听
	 */
	private void showHadConvertViewAndListeners() {
		// Redeemed screen: action2 copies the redeem code, and action3 confirms deletion through
		// DIALOG_DELE_HAD_CONVERT, which workOkBtn routes to delete.
		action1.setVisibility(View.GONE);
		action2.setBackgroundResource(contentactivity.getResources()
				.getIdentifier("copy_detail_drawable_mtsdk", "drawable",
						contentactivity.getPackageName()));
		action3.setBackgroundResource(contentactivity.getResources()
				.getIdentifier("delete_detail_drawable_mtsdk", "drawable",
						contentactivity.getPackageName()));
		action2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClipboardManager cmb = (ClipboardManager) contentactivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Puts convertCode, as passed to initOptions, on the system clipboard as plain
				// text with no label.
				cmb.setPrimaryClip(ClipData.newPlainText((CharSequence) null,
						convertCode));
				if (cmb.hasPrimaryClip()) {
					cmb.getPrimaryClip().getItemAt(0).getText();
				}

				contentactivity.showToast("复制成功");
			}
		});
		action3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				contentactivity.showAlertDlg("温馨提示", "", "确定删除?", "确定", "取消",
						DIALOG_DELE_HAD_CONVERT);
			}
		});

	}

	/**
	 * Type 5 screen: only action3 is shown, and it opens a fixed web page through an implicit
	 * ACTION_VIEW intent handled by whatever app the system picks.
	 */
	private void showHomeViewAndListeners() {
		action1.setVisibility(View.GONE);
		action2.setVisibility(View.GONE);
		action3.setVisibility(View.VISIBLE);
		action3.setText("去看看");
		action3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.prizes.example/");
				intent.setData(content_url);
				contentactivity.startActivity(intent);

			}
		});
		allpoints.setText("更多奖品请下载摇钱树官方版");
	}

	/**
	 * 加载布局
	 * 
	 * @param contentView
	 *            View
	 */
	private void initViews(View contentView) {
		// Every view is looked up by resource name in the host package. findViewById returns null
		// when a name is absent, and the later setText or listener calls on that view would then
		// throw.
		B_layout = (RelativeLayout) contentView.findViewById(contentactivity
				.getResources()
				.getIdentifier("b_layout", "id",
						contentactivity.getPackageName()));
		bottom_bar = (RelativeLayout) contentView.findViewById(contentactivity
				.getResources()
				.getIdentifier("bottom_bar", "id",
						contentactivity.getPackageName()));
		displayImageview = (ImageView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("imageview", "id",
						contentactivity.getPackageName()));
		awardNameTex = (TextView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("awardName", "id",
						contentactivity.getPackageName()));
		sellerName = (TextView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("seller_name", "id",
						contentactivity.getPackageName()));
		useTime = (TextView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("useTime_content", "id",
						contentactivity.getPackageName()));
		convertAddress = (TextView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("convert_address_content", "id",
						contentactivity.getPackageName()));
		convertWay = (TextView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("convert_way_content", "id",
						contentactivity.getPackageName()));
		rule = (TextView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("rule_content", "id",
						contentactivity.getPackageName()));
		action1 = (Button) contentView.findViewById(contentactivity
				.getResources().getIdentifier("action1", "id",
						contentactivity.getPackageName()));
		action2 = (Button) contentView.findViewById(contentactivity
				.getResources().getIdentifier("action2", "id",
						contentactivity.getPackageName()));
		action3 = (Button) contentView.findViewById(contentactivity
				.getResources().getIdentifier("action3", "id",
						contentactivity.getPackageName()));
		allpoints = (TextView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("points", "id",
						contentactivity.getPackageName()));
		lottor_use = (TextView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("lottor_use", "id",
						contentactivity.getPackageName()));
		timer = (TextView) contentView.findViewById(contentactivity
				.getResources().getIdentifier("timer", "id",
						contentactivity.getPackageName()));
	}

	/**
	 * Called for the positive button of host dialogs. DIALOG_SELL_OR_NOT_ID,
	 * DIALOG_DELE_CONVERT_ID and DIALOG_DELE_HAD_CONVERT all lead to delete.
	 * DIALOG_NORMAL_EXNCHANGE_ID_GO_PAID broadcasts a refresh with type 3 and closes the host. Ids
	 * not listed are ignored.
	 */
	public void workOkBtn(int index) {
		if (index == DIALOG_NORMAL_EXNCHANGE_ID) {
			convertBySite();
		} else if (index == DIALOG_CANCEL_SELL_ID) {
			cancel();
		} else if (index == DIALOG_DELE_CONVERT_ID) {
			delete();
		} else if (index == DIALOG_DELE_HAD_CONVERT) {// 已兑换直接删除
			delete();
		} else if (index == DIALOG_NORMAL_EXNCHANGE_ID_GO_PAID) {
			Intent intent = new Intent(REFRESH_POOL);
			intent.putExtra("type", 3);
			contentactivity.sendBroadcast(intent);
			contentactivity.finish();
		} else if (index == DIALOG_SELL_OR_NOT_ID) {// 确定放弃
			delete();
		}

	}

	/**
	 * 获取奖品详情
	 * 
	 * @return DataSet
	 */
	private DataSet awardDetailBean(int type) {
		// Builds the detail request for the given type: each value is DES-encrypted with that
		// endpoint's key, and the token is computed last.
		DataSet map = null;
		AppConfig appConfig = AppConfig.getAppConfig(contentactivity);
		if (type == DETAIL_TYPE_OTHER) {
			// OTHER request: only the app id and prizeid are sent, and the token uses just the
			// salt and the parameters, without the stored Signature.
			String Desappid = Des.encryptDES(Config.APPID,
					DESKEY_QUERYADVPRIZEDETAIL);
			String desPrizeid = Des.encryptDES(prizeid,
					DESKEY_QUERYADVPRIZEDETAIL);
			map = new DataSet(
					RALRALIA_SERVER_618
							+ "/moprize_618/queryAdvPrizeDetail2.do");
			map.put("prizeid", desPrizeid);
			map.put("appid", Desappid);
			// The token is computed from map.getParams() after the other values are put. A
			// parameter added after this line would not be covered by the token.
			map.put(
					"token",
					Des.getSeralizedMuliteCode(DES_QUERYADVPRIZEDETAIL,
							map.getParams()));
		} else if (type == DETAIL_TYPE_LOCAL) {
			// LOCAL request: the stored "accountid" and exchangeid identify the user's own prize,
			// and the token mixes in the stored "Signature" value.
			String Desappid = Des.encryptDES(Config.APPID,
					DESKEY_QUERYPRIZEDETAIL);
			String DesaccountId = Des.encryptDES(
					appConfig.getStringValue("accountid"),
					DESKEY_QUERYPRIZEDETAIL);
			String Desexchangeid = Des.encryptDES(exchangeid,
					DESKEY_QUERYPRIZEDETAIL);
			map = new DataSet(
					RALRALIA_SERVER_618
							+ "/mouserprize_618/queryPrizeDetail2.do");
			map.put("accountId", DesaccountId);
			map.put("exchangeid", Desexchangeid);
			map.put("appid", Desappid);
			map.put(
					"token",
					Des.getSeralizedMuliteCode(appConfig
							.getStringValue("Signature"),
							DESKEY_QUERYPRIZEDETAIL_APP,
							map.getParams()));
		} else {
			// Reached for any type other than 0 or 1; it queries by prizeid plus account id
			// through the local-prize endpoint.
			String desPrizeId = Des.encryptDES(prizeid, DESKEY_QUERYDETAIL3);
			String desAppid = Des.encryptDES(Config.APPID, DESKEY_QUERYDETAIL3);
			String desAccountId = Des.encryptDES(appConfig
					.getStringValue("accountid"),
					DESKEY_QUERYDETAIL3);
			map = new DataSet(
					RALRALIA_SERVER_618
							+ "/modeal_618/queryLocalPrizeDetail.do");
			map.put("prizeid", desPrizeId);
			map.put("appid", desAppid);
			map.put("accountId", desAccountId);
			map.put(
					"token",
					Des.getSeralizedMuliteCode(appConfig
							.getStringValue("Signature"),
							DESKEY_QUERYDETAIL3_APP, map.getParams()));
		}
		return map;
	}

	/**
	 * 给界面设置值
	 * 
	 * @param type
	 *            int
	 */
	private void awardDetail(final int type) {
		// The progress indicator is dismissed in both fail and onSuccess, so every reply path
		// clears it.
		contentactivity.showProgress();
		DataSet ds = awardDetailBean(type);
		contentactivity.post(ds, new BeanListener<ResultInfo>() {

			@Override
			public void fail(int statusCode, Exception error) {
				contentactivity.showToast("查询奖品详情失败");
				contentactivity.dismissProgress();
			}

			@Override
			public void onSuccess(ResultInfo bean) {
				contentactivity.dismissProgress();
				// Status "0" means success; any other status shows the server's message and leaves
				// the screen unfilled.
				if (bean.getStatus().equals("0")) {
					if (bean.getData() != null) {
						// The cast relies on parsedBean having put an AwardDetailInfo into the
						// result's data.
						detailInfo = (AwardDetailInfo) bean.getData();
						if (detailInfo != null) {
							advid = detailInfo.getAdvid();
							imageLoader.displayImage(detailInfo.getImgpath(),
									displayImageview, options);
							awardNameTex.setText(detailInfo.getName());
							sellerName.setText("商家名称："
									+ detailInfo.getCompanyName());
							lottor_use.setText(detailInfo.getNote());
							useTime.setText(detailInfo.getStarttime() + "\n"
									+ detailInfo.getEndtime());
							convertAddress.setText(detailInfo.getAdress());
							// The exchange type is tested with contains, so separators do not
							// matter. For "1,3", the labels for 1 and 3 are joined as
							// "label1/label3". The slash is only added when sb already holds a
							// label. A value without 1, 2 or 3, such as "4", leaves the text
							// empty.
							String convertType = detailInfo.getExchangetype();
							StringBuffer sb = new StringBuffer();
							if (convertType.contains("1")) {
								sb.append("邮寄");
							}
							if (convertType.contains("2")) {
								if (!TextUtils.isEmpty(sb.toString())) {
									sb.append("/");
								}
								sb.append("到店领取");
							}
							if (convertType.contains("3")) {
								if (!TextUtils.isEmpty(sb.toString())) {
									sb.append("/");
								}
								sb.append("在线兑换");
							}

							convertWay.setText(sb.toString());
							rule.setText(detailInfo.getRule());
							// getPasttime is shown as the number of days left before expiry.
							timer.setText("还剩:\n" + detailInfo.getPasttime()
									+ "天过期");
							// Runs only after a successful reply, so the bottom text and the
							// seller icon change only once detail data is present.
							setBottomTextAndTag();
						}
					}
				} else {
					contentactivity.showToast(bean.getMsg());
				}
			}

			// Parses the raw reply before onSuccess runs. The key chosen here mirrors the branches
			// of awardDetailBean, so a given type decrypts with the key it was encrypted with.
			@Override
			public ResultInfo parsedBean(String str) throws Exception {
				String key;
				if (type == DETAIL_TYPE_OTHER) {
					key = DESKEY_QUERYADVPRIZEDETAIL;
				} else if (type == DETAIL_TYPE_LOCAL) {
					key = DESKEY_QUERYPRIZEDETAIL;
				} else {
					key = DESKEY_QUERYDETAIL3;
				}
				Log.i(tag, "parsedBean----->" + str);
				return JsonGetData.parseAwardDetail(str, key);
			}
		});
	}

	/**
	 * Type 1 removes any seller icon and hides the bottom text. Type 3 shows an icon chosen by
	 * issale ("0" gives dealing_ic, anything else had_deal_ic) and the redeem code. Other types
	 * keep whatever text their setup method set.
	 */
	private void setBottomTextAndTag() {
		switch (type) {
		case 1:
			sellerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			allpoints.setVisibility(View.GONE);
			break;
		case 3:
			if (issale.equals("0")) {
				sellerName
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								contentactivity.getResources()
										.getIdentifier("dealing_ic",
												"drawable",
												contentactivity
														.getPackageName()), 0);
			} else {
				sellerName
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								contentactivity.getResources()
										.getIdentifier("had_deal_ic",
												"drawable",
												contentactivity
														.getPackageName()), 0);
			}
			allpoints.setText("兑奖码为:\n" + convertCode);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the redeem request for exchangeid. The convertByWayofCompany and convertByWayofOnline
	 * confirmation dialogs and a DIALOG_NORMAL_EXNCHANGE_ID confirmation from workOkBtn all end
	 * here.
	 */
	private void convertBySite() {
		contentactivity.showProgress();
		AppConfig appConfig = AppConfig.getAppConfig(contentactivity);
		String Desexchangeid = Des.encryptDES(exchangeid,
				DESKEY_SITEPRIZE);
		String Desappid = Des.encryptDES(Config.APPID,
				DESKEY_SITEPRIZE);
		String DesaccountId = Des.encryptDES(appConfig
				.getStringValue("accountid"),
				DESKEY_SITEPRIZE);
		DataSet map = new DataSet(RALRALIA_SERVER_618
				+ "/mouserprize_618/sitePrize.do");
		map.put("appid", Desappid);
		map.put("accountId", DesaccountId);
		map.put("exchangeid", Desexchangeid);
		map.put("token", Des.getSeralizedMuliteCode(
				appConfig.getStringValue("Signature"),
				DESKEY_SITEPRIZE_APP, map.getParams()));
		contentactivity.post(map, new BeanListener<ResultInfo>() {

			@Override
			public void fail(int statusCode, Exception error) {
				contentactivity.dismissProgress();
				contentactivity.showToast("\u7f03\u6220\u7cb6\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
			}

			@Override
			public void onSuccess(ResultInfo bean) {
				contentactivity.dismissProgress();
				if (bean.getStatus().equals("0")) {
					// On success, Prizetype "6" uses CDK wording and any other value uses
					// redeem-code wording; both show bean.getData(). The dialog id GO_PAID makes
					// its OK button refresh and close the host through workOkBtn.
					if (Prizetype.equals("6")) {// cdk
						contentactivity.showAlertDlg("恭喜您！", "兑换成功，您的CDK为:\n"
								+ bean.getData(), "可在已兑换中查看兑换记录", "确定", null,
								Gravity.CENTER, DIALOG_NORMAL_EXNCHANGE_ID_GO_PAID, contentactivity);
					} else
					contentactivity.showAlertDlg("恭喜您！", "兑换成功，您的兑换码为:\n" + bean.getData(), "可在已兑换中查看兑换记录",
							"确定", null, Gravity.CENTER,
							DIALOG_NORMAL_EXNCHANGE_ID_GO_PAID, contentactivity);
				} else {
					contentactivity.showToast(bean.getMsg());
				}
			}

			@Override
			public ResultInfo parsedBean(String str) throws Exception {
				// Parses with DESKEY_SITEPRIZE, the same key used to encrypt the request above.
				return JsonGetData.parseConvert(str, DESKEY_SITEPRIZE);
			}
		});
	}

	/**
	 * Sends a cancel-sale request for exchangeid. Its token is derived from the stored "accountid"
	 * and DES_CANCLESELL, not from "Signature".
	 */
	private void cancel() {
		contentactivity.showProgress();
		AppConfig appConfig = AppConfig.getAppConfig(contentactivity);
		String desuserid = Des
				.encryptDES(appConfig
						.getStringValue("accountid"),
						DESKEY_CANCLESELL);
		String desexchangeid = Des.encryptDES(exchangeid,
				DESKEY_CANCLESELL);
		String desAppid = Des.encryptDES(Config.APPID,
				DESKEY_CANCLESELL);
		DataSet ds = new DataSet(RALRALIA_SERVER_618
				+ "/mouserprize_618/cancelSellPrize.do");
		ds.put("appid", desAppid);
		ds.put("accountId", desuserid);
		ds.put("exchangeid", desexchangeid);
		ds.put(
				"token",
				Des.getSeralizedMuliteCode(
						appConfig
								.getStringValue("accountid"),
						DES_CANCLESELL,
						ds.getParams()));
		contentactivity.post(ds, new BeanListener<ResultInfo>() {

			@Override
			public void fail(int statusCode, Exception error) {
				contentactivity.dismissProgress();
				contentactivity.showToast(STRING_CANCEL_FAIL);
			}

			@Override
			public void onSuccess(ResultInfo bean) {
				contentactivity.dismissProgress();
				// Success here is decided by the message text "SUCCESS" rather than by status "0";
				// it broadcasts a refresh with type 6 and closes the host.
				if (bean.getMsg().equals("SUCCESS")) {
					contentactivity.showToast(STRING_CANCEL_SUCCESS);
					Intent intent = new Intent(REFRESH_POOL);
					intent.putExtra("type", 6);
					contentactivity.sendBroadcast(intent);
					contentactivity.finish();
				} else {
					contentactivity.showToast(STRING_CANCEL_FAIL);
				}
			}

			@Override
			public ResultInfo parsedBean(String str) throws Exception {
				return JsonGetData.parseSimpleRs(str);
			}
		});
	}

	/**
	 * Deletes the prize identified by exchangeid. On status "0" it broadcasts a refresh with type
	 * 3 and closes the host; otherwise it shows the server message.
	 */
	private void delete() {
		contentactivity.showProgress();
		AppConfig appConfig = AppConfig.getAppConfig(contentactivity);
		String Desappid = Des.encryptDES(Config.APPID,
				DESKEY_DELETEPRIZE);
		String DesaccountId = Des.encryptDES(appConfig
				.getStringValue("accountid"),
				DESKEY_DELETEPRIZE);
		String Desexchangeid = Des.encryptDES(exchangeid,
				DESKEY_DELETEPRIZE);
		DataSet map = new DataSet(RALRALIA_SERVER_618
				+ "/mouserprize_618/deletePrize.do");
		map.put("appid", Desappid);
		map.put("accountId", DesaccountId);
		map.put("exchangeid", Desexchangeid);
		map.put("token", Des.getSeralizedMuliteCode(
				appConfig.getStringValue("Signature"),
				DESKEY_DELETEPRIZE_APP, map.getParams()));
		contentactivity.post(map, new BeanListener<ResultInfo>() {

			@Override
			public void fail(int statusCode, Exception error) {
				contentactivity.dismissProgress();
				contentactivity.showToast(STRING_DELE_FAIL);
			}

			@Override
			public void onSuccess(ResultInfo bean) {
				contentactivity.dismissProgress();
				if (bean.getStatus().equals("0")) {
					contentactivity.showToast(STRING_DELE_SUCCESS);
					Intent intent = new Intent(REFRESH_POOL);
					intent.putExtra("type", 3);
					contentactivity.sendBroadcast(intent);
					contentactivity.finish();
				} else {
					contentactivity.showToast(bean.getMsg());
				}
			}

			@Override
			public ResultInfo parsedBean(String str) throws Exception {
				return JsonGetData.parseSimpleRs(str);
			}

		});
	}

	/**
	 * For each option code 1 to 4 found in convertType, the matching radio button is unchecked so
	 * that checking it fires its listener. Codes that are absent hide their button.
	 */
	private void showMulitConvert(String convertType) {
		if (convertType.contains("1")) {// 邮寄
			if (post != null) {
				post.setChecked(false);
			}
		} else {
			if (post != null) {
				post.setVisibility(View.GONE);
			}
		}
		if (convertType.contains("2")) {// 到店领取
			if (company != null) {
				company.setChecked(false);
			}

		} else {
			if (company != null) {
				company.setVisibility(View.GONE);
			}
		}
		if (convertType.contains("3")) {// 在线兑换
			if (online != null) {
				online.setChecked(false);
			}
		} else {
			if (online != null) {
				online.setVisibility(View.GONE);
			}
		}
		if (convertType.contains("4")) {
			if (byPeople != null) {
				byPeople.setChecked(false);
			}
		} else {
			if (byPeople != null) {
				byPeople.setVisibility(View.GONE);
			}
		}

		// removeView does nothing when PopLayout is not a child. Removing it first keeps addView
		// from being handed a view that already has a parent, which Android rejects with
		// IllegalStateException.
		B_layout.removeView(PopLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		B_layout.addView(PopLayout, params);
		isShow = true;
	}

	/**
	 * Opens the postal delivery page in a new host, passing a Lottery built from exchangeid and
	 * the loaded detail. detailInfo is non-null here because the convert button only acts after
	 * the detail has loaded.
	 */
	private void convertByWayofPost() {
		Intent intent = new Intent(contentactivity,
				MTSDK_ManagerActivity.class);
		Lottery lottery = new Lottery();
		lottery.setExchangeid(exchangeid);
		lottery.setPrice(detailInfo.getPrizeprice());
		lottery.setExchangetype("1");
		lottery.setPostage(detailInfo.getPostage());
		lottery.setPrizename(detailInfo.getName());
		intent.putExtra("info", lottery);
		intent.putExtra("contentindex", VIEW_POST);
		contentactivity.startActivityForResult(intent, 0);
	}

	/**
	 * Asks for confirmation in a local AlertDialog; only the positive button goes on to
	 * convertBySite.
	 */
	private void convertByWayofCompany() {
		AlertDialog.Builder builder = new AlertDialog.Builder(contentactivity);
		builder.setTitle("兑奖提示");
		builder.setMessage("兑奖后您将获得一组兑奖码,该码作为唯一消费凭证,请注意保存!确定兑奖么?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				convertBySite();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Prizetype "6" gets a CDK-worded confirmation before convertBySite. "7" opens the
	 * pay-deduction page with the exchange id. Every other value falls back to the generic
	 * confirmation in convertByWayofCompany.
	 */
	private void convertByWayofOnline() {
		if (Prizetype.equals("6")) {// cdk获取
			AlertDialog.Builder builder = new AlertDialog.Builder(
					contentactivity);
			builder.setTitle("兑奖提示");
			builder.setMessage("兑奖后您将获得一组CDKey,该码作为唯一消费凭证,请注意保存!确定兑奖么?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							convertBySite();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			return;
		}
		if (Prizetype.equals("7")) {
			Intent intent = new Intent();
			intent.putExtra("contentindex", VIEW_PAY_DEDUCTION);
			intent.putExtra("exchangeId", exchangeid);
			intent.setClass(contentactivity, MTSDK_ManagerActivity.class);
			contentactivity.startActivity(intent);
		} else {
			convertByWayofCompany();
		}
	}

	/**
	 * Builds the same Lottery as the postal path, including exchangetype "1", but opens the
	 * VIEW_CONVERT_BY_PEOPLE page.
	 */
	private void convertByWayofPeople() {
		Intent intent = new Intent(contentactivity,
				MTSDK_ManagerActivity.class);
		Lottery lottery = new Lottery();
		lottery.setExchangeid(exchangeid);
		lottery.setPrice(detailInfo.getPrizeprice());
		lottery.setExchangetype("1");
		lottery.setPostage(detailInfo.getPostage());
		lottery.setPrizename(detailInfo.getName());
		intent.putExtra("info", lottery);
		intent.putExtra("contentindex", VIEW_CONVERT_BY_PEOPLE);
		contentactivity.startActivityForResult(intent, 0);
	}

	/**
	 * Maps a single exchange-type code to its delivery path; any unknown code is shown as a toast
	 * unchanged.
	 */
	private void showSingleConvert(String type) {
		if (type.equals("1")) {
			convertByWayofPost();
		} else if (type.equals("2")) {
			convertByWayofCompany();
		} else if (type.equals("3")) {
			convertByWayofOnline();
		} else if (type.equals("4")) {
			convertByWayofPeople();
		} else {
			contentactivity.showToast(type);
		}
	}

	/**
	 * An empty type stops with a toast. Otherwise the comma count decides the flow: "2" splits
	 * into one element and goes straight to the confirm dialog, while "1,2" opens the popup with
	 * the post and company buttons. "12" has no comma, so it reaches showSingleConvert as "12" and
	 * only shows a toast.
	 */
	private void showConvertType(String convertType) {
		if (TextUtils.isEmpty(convertType)) {
			contentactivity.showToast("兑奖方式有误,请咨询客服");
			return;
		}
		String[] types = convertType.split(",");
		Log.i(tag, "types----->" + types.length);
		if (types.length == 1) {
			showSingleConvert(types[0]);
		} else {
			showMulitConvert(convertType);
		}
	}
}
