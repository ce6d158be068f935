/*
 * Runs the online cash-out form. initViews binds the payee name, bank and card fields inside the
 * given view and wires the confirm button. The button validates all three fields and then posts an
 * exchange request. The one shared instance keeps the activity, views and exchange id from the
 * latest initViews, so that call must come before any click. The button is disabled while a
 * request runs and is enabled again on either outcome.
 */
package com.valtezo.moneytreesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.http.json.JsonGetData;
import com.simple.easy.http.BeanListener;
import com.simple.easy.http.DataSet;
import com.valtezo.common.AppConfig;
import com.valtezo.common.CommonSign;
import com.valtezo.common.CommonUrl;
import com.valtezo.common.Config;
import com.valtezo.common.Des;
import com.valtezo.model.ResultInfo;

/**
 * 在线兑换（在线出售奖品）：填写收款人姓名、开户银行和卡号，提交后奖品兑换为现金
 */
public class ConvertByOnlineData {
	private static ConvertByOnlineData convertByOnlineData;
	private MTSDK_ManagerActivity contentactivity;
	private String exchangeId;
	private EditText realName;
	private EditText bankName;
	private EditText bankNo;
	private Button confire_buy;

	public static ConvertByOnlineData getInstance() {
		if (convertByOnlineData == null) {
			convertByOnlineData = new ConvertByOnlineData();
		}
		return convertByOnlineData;
	}

	/**
	 * Overwrites all state on every call, so a new form replaces the previous form's activity and
	 * fields.
	 */
	public void initViews(MTSDK_ManagerActivity activity, View view, String exchangeIdstr) {
		contentactivity = activity;
		exchangeId = exchangeIdstr;
		contentactivity.setTitle("在线兑换");
		// Views are found by resource name at runtime; a missing id gives null, and the later
		// setOnClickListener or getText throws NullPointerException.
		realName = (EditText) view.findViewById(contentactivity.getResources().getIdentifier("profile_r_name", "id", contentactivity.getPackageName()));
		bankName = (EditText) view.findViewById(contentactivity.getResources().getIdentifier("select_bank", "id", contentactivity.getPackageName()));
		bankNo = (EditText) view.findViewById(contentactivity.getResources().getIdentifier("input_detail_info", "id", contentactivity.getPackageName()));
		confire_buy = (Button) view.findViewById(contentactivity.getResources().getIdentifier("confire_buy", "id", contentactivity.getPackageName()));
		confire_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the trimmed name, bank and card number in that order and stops at the
				// first empty one with its own prompt. TextUtils here is Android's class, not the
				// SDK's.
				if (TextUtils.isEmpty(realName.getText().toString().trim())) {
					contentactivity.showToast("请输入收款人姓名");
				} else if (TextUtils.isEmpty(bankName.getText().toString().trim())) {
					contentactivity.showToast("请输入开户银行");
				} else if (TextUtils.isEmpty(bankNo.getText().toString().trim())) {
					contentactivity.showToast("请输入银行卡号");
				} else {
					// Disabling the button before the request stops repeat taps from sending
					// duplicate exchanges.
					confire_buy.setEnabled(false);
					convertOnline();
				}
			}
		});
	}

	private void convertOnline() {
		contentactivity.showProgress();
		AppConfig appConfig = AppConfig.getAppConfig(contentactivity);
		DataSet map = new DataSet(CommonUrl.COMMON_URL + CommonUrl.ACTION_CONVERT_ON_LINE);
		// appid, accountId and exchangeid are encrypted with the same key; a failed encryption
		// sends an empty string in its place.
		map.put("appid", Des.encryptDES(Config.APPID, CommonSign.onlinePrize_key));
		map.put("accountId", Des.encryptDES(appConfig.getStringValue("accountid"), CommonSign.onlinePrize_key));
		map.put("exchangeid", Des.encryptDES(exchangeId, CommonSign.onlinePrize_key));
		// The token hashes the signature, then the values present at this point (the three
		// encrypted ones, in DataSet's order), then the rule. realname, bankname and bankno are
		// added afterwards without encryption and are outside the token.
		map.put("token", Des.getSeralizedMuliteCode(appConfig.getStringValue("Signature"), CommonSign.onlinePrize_rule, map.getParams()));
		map.put("realname", realName.getText().toString().trim());
		map.put("bankname", bankName.getText().toString().trim());
		map.put("bankno", bankNo.getText().toString().trim());
		contentactivity.post(map, new BeanListener<ResultInfo>() {

			@Override
			public void fail(int statusCode, Exception e) {
				contentactivity.dismissProgress();
				confire_buy.setEnabled(true);
				contentactivity.showToast("兑换请求失败");
			}

			@Override
			public void onSuccess(ResultInfo ri) {
				contentactivity.dismissProgress();
				confire_buy.setEnabled(true);
				if (ri.getStatus().equals("0")) {
					contentactivity.showAlertDlg("恭喜您！", "兑换成功，您的兑换码为:\n" + ri.getData(), "款项将转入您填写的银行卡", "确定", null, 17, 12346);
				} else {
					contentactivity.showToast(ri.getMsg());
				}
			}

			@Override
			public ResultInfo parsedBean(String t) throws Exception {
				// The parser gets the same key that encrypted the request fields.
				return JsonGetData.parseConvertGoods(t, CommonSign.onlinePrize_key);
			}
		});
	}
}
