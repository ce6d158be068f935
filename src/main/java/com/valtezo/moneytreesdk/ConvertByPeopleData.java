/*
 * Runs the manual phone top-up form. initViews shows the prize name, binds the phone field and
 * wires the confirm button. The button checks the number and then posts a top-up request for the
 * prize's exchange id. The one shared instance keeps the activity, prize and views from the latest
 * initViews. The button stays disabled while a request runs and is enabled again on success or
 * failure.
 */
package com.valtezo.moneytreesdk;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.http.json.JsonGetData;
import com.simple.easy.http.BeanListener;
import com.simple.easy.http.DataSet;
import com.valtezo.common.AppConfig;
import com.valtezo.common.CommonSign;
import com.valtezo.common.CommonUrl;
import com.valtezo.common.Config;
import com.valtezo.common.Des;
import com.valtezo.model.Lottery;
import com.valtezo.model.ResultInfo;

/**
 * 人工充值（话费兑换）：填写要充值的手机号码，提交后由人工充值
 */
public class ConvertByPeopleData {
	private static ConvertByPeopleData convertByPeopleData;
	private MTSDK_ManagerActivity contentactivity;
	private Lottery lottery;
	private EditText telephone;
	private Button confire_buy;

	public static ConvertByPeopleData getInstance() {
		if (convertByPeopleData == null) {
			convertByPeopleData = new ConvertByPeopleData();
		}
		return convertByPeopleData;
	}

	public void initViews(MTSDK_ManagerActivity activity, View view, Lottery lottery_send) {
		contentactivity = activity;
		lottery = lottery_send;
		contentactivity.setTitle("话费充值");
		TextView awardname = (TextView) view.findViewById(contentactivity.getResources().getIdentifier("awardName", "id", contentactivity.getPackageName()));
		telephone = (EditText) view.findViewById(contentactivity.getResources().getIdentifier("telephone", "id", contentactivity.getPackageName()));
		confire_buy = (Button) view.findViewById(contentactivity.getResources().getIdentifier("confire_buy", "id", contentactivity.getPackageName()));
		// lottery must not be null, because its prize name is read right away.
		awardname.setText("奖品名称:" + lottery.getPrizename());
		confire_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepts only 11 digits that start with 1 followed by 3–9, checked after
				// trimming; " 13800000000 " passes, and 12800000000 fails.
				if (!Config.isMobileNO(telephone.getText().toString().trim())) {
					contentactivity.showToast("请输入正确的手机号");
				} else {
					// Disabled first so repeat taps cannot send duplicate top-up requests.
					confire_buy.setEnabled(false);
					topUp();
				}
			}
		});
	}

	private void topUp() {
		contentactivity.showProgress();
		AppConfig appConfig = AppConfig.getAppConfig(contentactivity);
		DataSet map = new DataSet(CommonUrl.COMMON_URL + CommonUrl.ACTION_ARTIFICIALTOPUP);
		// Same three encrypted fields as the online exchange, but with the top-up key and rule.
		map.put("appid", Des.encryptDES(Config.APPID, CommonSign.artificialTopUp_key));
		map.put("accountId", Des.encryptDES(appConfig.getStringValue("accountid"), CommonSign.artificialTopUp_key));
		map.put("exchangeid", Des.encryptDES(lottery.getExchangeid(), CommonSign.artificialTopUp_key));
		// The token covers the signature, the three encrypted values and the rule. msisdn is added
		// later, so it is outside the token.
		map.put("token", Des.getSeralizedMuliteCode(appConfig.getStringValue("Signature"), CommonSign.artificialTopUp_rule, map.getParams()));
		map.put("msisdn", telephone.getText().toString().trim());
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
				// Any other status shows the server's message as a toast.
				if (ri.getStatus().equals("0")) {
					contentactivity.showAlertDlg("提交成功", "充值申请已提交，将尽快为您充值", "可在已兑换中查看处理进度", "确定", null, 17, 12346);
				} else {
					contentactivity.showToast(ri.getMsg());
				}
			}

			@Override
			public ResultInfo parsedBean(String t) throws Exception {
				// Parsed without a key, unlike the online exchange; only status and message are
				// read here.
				return JsonGetData.parseSimpleRs(t);
			}
		});
	}
}
