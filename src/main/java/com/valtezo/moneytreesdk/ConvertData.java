/*
 * Drives the prize exchange-details screen. initViews binds the form views by resource name, shows
 * the prize name and value, then requests the user's saved profile to prefill the recipient fields
 * and show the points balance and any postage. Clicking the confirm button validates the three
 * fields and, by the prize's exchange type, posts either a delivery request ("1") or an on-site
 * request ("2"). Each request DES-encrypts the app id, account id and exchange id, adds a token
 * built from the stored signature and the parameters, and re-enables the button when a response or
 * failure arrives. One shared instance keeps the views and the current Lottery between calls.
 */
package com.valtezo.moneytreesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.http.json.JsonGetData;
import com.simple.easy.http.BeanListener;
import com.simple.easy.http.DataSet;
import com.valtezo.common.AppConfig;
import com.valtezo.common.Config;
import com.valtezo.common.Des;
import com.valtezo.common.Util;
import com.valtezo.model.Lottery;
import com.valtezo.model.MyProfile;
import com.valtezo.model.ResultInfo;

public class ConvertData {
	/**
	 * Single shared instance returned by getInstance; its view fields and lottery are overwritten
	 * on each initViews call.
	 */
	private static ConvertData convertDate;
	private EditText profile_address;
	private EditText profile_name;
	private EditText profile_phone;
	/**
	 * Activity hosting this screen, used for resources, title, toasts, progress and posting
	 * requests.
	 */
	private MTSDK_ManagerActivity contentactivity;
	/**
	 * Trimmed form values captured on a confirm click; convertGoods sends these three to the
	 * server.
	 */
	private String address;
	private String linkName;
	private String msisdn;
	private TextView awardname;
	private TextView awardprice;
	private Button confire_buy;
	/**
	 * Points balance from the profile response; stays empty until getMyProfile succeeds.
	 */
	private String allPoints="";
	private Lottery lottery;
	private TextView post_text;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ConvertData getInstance() {
		if (convertDate == null) {
			convertDate = new ConvertData();
		}
		return convertDate;
	}


	/**
	 * Views are found by resource name through getIdentifier, so the inflated layout must contain
	 * every id looked up here.
	 */
	public void initViews(MTSDK_ManagerActivity activity, View view,Lottery lottery_send) {
		contentactivity = activity;
		post_text = (TextView) view.findViewById(contentactivity.getResources().getIdentifier("post_text","id",contentactivity.getPackageName()));
		profile_phone = (EditText) view
				.findViewById(contentactivity.getResources().getIdentifier("profile_phone","id",contentactivity.getPackageName()));
		profile_name = (EditText) view.findViewById(contentactivity.getResources().getIdentifier("profile_name","id",contentactivity.getPackageName()));
		profile_address = (EditText) view.findViewById(contentactivity.getResources().getIdentifier("profile_address","id",contentactivity.getPackageName()));
		awardname = (TextView) view.findViewById(contentactivity.getResources().getIdentifier("awardName","id",contentactivity.getPackageName()));
		awardprice = (TextView) view.findViewById(contentactivity.getResources().getIdentifier("awardPrice","id",contentactivity.getPackageName()));
		confire_buy = (Button) view.findViewById(contentactivity.getResources().getIdentifier("confire_buy","id",contentactivity.getPackageName()));
		confire_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order address, name, phone, phone format; only the first failing
				// check shows a toast, and nothing is sent.
				address = profile_address.getText().toString().trim();
				linkName = profile_name.getText().toString().trim();
				msisdn = profile_phone.getText().toString().trim();
				if(TextUtils.isEmpty(address)){
					contentactivity.showToast("请输入收件人地址");
				}else if(TextUtils.isEmpty(linkName)){
					contentactivity.showToast("请输入收件人姓名");
				}else if(TextUtils.isEmpty(msisdn)){
					contentactivity.showToast("请输入收件人手机号码");
				}else if(!Config.isMobileNO(msisdn)){
					contentactivity.showToast("请输入正确的手机号");
				}else{
					// The button is disabled before the request so repeat clicks cannot send a
					// second exchange; the response callbacks enable it again.
					confire_buy.setEnabled(false);
					String exchangetype=lottery.getExchangetype();
					// Type "1" posts a delivery exchange with the recipient details, and type "2"
					// posts an on-site exchange without them.
					if(exchangetype.equals("1")){
						convertGoods();
					}else if(exchangetype.equals("2")){
						convertBysite();
					}
				}
			}
		});
		contentactivity.setTitle("兑换资料");
		// The listener reads this field at click time, so setting it after registration is enough;
		// it must be set before getMyProfile, whose callback reads the postage.
		lottery=lottery_send;
		if(lottery!=null){
			awardname.setText("奖品名称:"+lottery.getPrizename());
			awardprice.setText("参考价值:"+lottery.getPrice()+"\u6d93\ufffd\u93bd\u56e7\u7af5");
		}
		getMyProfile();
	}


	public void profileAddress(View view) {
		profile_address.requestFocus();
	}

	public void profilePhone(View view) {
		profile_phone.requestFocus();
	}


	public void profileName(View view) {
		profile_name.requestFocus();
	}


	/**
	 * Loads the saved profile to prefill the form; the token is built from the stored Signature
	 * and the parameters put so far, so it is put after appid and accountId.
	 */
	private void getMyProfile() {
		contentactivity.showProgress();
		AppConfig appConfig = AppConfig.getAppConfig(contentactivity);
		String accountId = appConfig.getStringValue("accountid");
		String desAccountId=Des.encryptDES(accountId, "DES_KEY_PROFILE");
		String desAppId=Des.encryptDES(Config.APPID, "DES_KEY_PROFILE");
		DataSet ds = new DataSet("http://sdk.ralralia.example//mouser_618/queryUserDetail.do");
		ds.put("appid", desAppId);
		ds.put("accountId", desAccountId);
		ds.put("token", Des.getSeralizedMuliteCode(appConfig.getStringValue("Signature"), "TOKEN_SALT_PROFILE", ds.getParams()));
		contentactivity.post(ds, new BeanListener<ResultInfo>() {

					@Override
					public void fail(int statusCode, Exception e) {
						contentactivity.dismissProgress();
					}

					@Override
					public void onSuccess(ResultInfo ri) {
						contentactivity.dismissProgress();
						// Status "0" means success; any other status shows the server message as a
						// toast.
						if (ri.getStatus().equals("0")) {
							if (ri.getData() != null) {
								MyProfile profile = (MyProfile) ri.getData();
								if (profile != null) {
									profile_phone.setText(profile.getMsisdn());
									profile_name.setText(profile.getLinkname());
									profile_address.setText(profile.getAddress());
									allPoints = profile.getAllpoints();
									// A null lottery or an empty postage gives the balance-only
									// line; otherwise the postage is shown before the balance.
									String postAge = lottery != null ? lottery.getPostage() : "";
									if(postAge.equals("")){
										post_text.setText("你目前剩余\u93bd\u56e7\u7af5:"+ Util.ConvertMoney(allPoints)); 
									}else{
										post_text.setText("所需邮费："+postAge+"\u6d93\ufffd\u93bd\u56e7\u7af5,你目前剩余\u93bd\u56e7\u7af5:"+ Util.ConvertMoney(allPoints)); 
									}
								}

							}
						} else {
							contentactivity.showToast(ri.getMsg());
						}

					}

					@Override
					public ResultInfo parsedBean(String t) throws Exception {
						return JsonGetData.getMyProfile(t);
					}

				});
	}

	/**
	 * The token is computed before msisdn, linkman and address are put, and those three are sent
	 * as entered, without DES encryption.
	 */
	private void convertGoods() {
		contentactivity.showProgress();
		AppConfig appConfig = AppConfig.getAppConfig(contentactivity);
		String Desexchangeid=Des.encryptDES(lottery.getExchangeid(), "DES_KEY_EXPRESS");
		String Desappid=Des.encryptDES(Config.APPID, "DES_KEY_EXPRESS");
		String DesaccountId=Des.encryptDES(appConfig.getStringValue("accountid"), "DES_KEY_EXPRESS");
		DataSet map = new DataSet("http://sdk.ralralia.example//mouserprize_618/expressPrize.do");
		map.put("appid",Desappid);
		map.put("accountId",DesaccountId);
		map.put("exchangeid",Desexchangeid);
		map.put("token", Des.getSeralizedMuliteCode(appConfig.getStringValue("Signature"), "TOKEN_SALT_EXPRESS", map.getParams()));
		map.put("msisdn",msisdn);
		map.put("linkman",linkName);
		map.put("address",address);
		contentactivity.post(map, new BeanListener<ResultInfo>() {

					@Override
					public void fail(int statusCode, Exception e) {
						// After a failed request the button is enabled again so the user can
						// retry.
						contentactivity.dismissProgress();
						confire_buy.setEnabled(true);
						contentactivity.showToast("兑换请求失败");
					}

					@Override
					public void onSuccess(ResultInfo ri) {
						contentactivity.dismissProgress();
						confire_buy.setEnabled(true);
						// On status "0" the parsed response data is shown to the user as the
						// exchange code.
						if (ri.getStatus().equals("0")) {
							contentactivity.showToast("兑换成功");
							contentactivity.showAlertDlg("兑换成功提示", "恭喜您兑换成功,可在已兑换中查看兑换记录", "您的兑换码为:"+ri.getData(),"确定", null, 12346);
						} else {
							contentactivity.showToast(ri.getMsg());
						}

					}

					@Override
					public ResultInfo parsedBean(String t) throws Exception {
						// Parsing is given the same key name used to encrypt this request.
						return JsonGetData.parseConvertGoods(t,"DES_KEY_EXPRESS");
					}

				});
	}

	/**
	 * Sends only the encrypted ids and the token; the recipient fields validated on click are not
	 * part of this request.
	 */
	private void convertBysite() {
		contentactivity.showProgress();
		AppConfig appConfig = AppConfig.getAppConfig(contentactivity);
		String Desexchangeid=Des.encryptDES(lottery.getExchangeid(), "DES_KEY_SITE");
		String Desappid=Des.encryptDES(Config.APPID, "DES_KEY_SITE");
		String DesaccountId=Des.encryptDES(appConfig.getStringValue("accountid"), "DES_KEY_SITE");
		DataSet map = new DataSet("http://sdk.ralralia.example//mouserprize_618/sitePrize.do");
		map.put("appid",Desappid);
		map.put("accountId",DesaccountId);
		map.put("exchangeid",Desexchangeid);
		map.put("token", Des.getSeralizedMuliteCode(appConfig.getStringValue("Signature"), "TOKEN_SALT_SITE", map.getParams()));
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
							contentactivity.showToast("兑换成功");
							contentactivity.showAlertDlg("恭喜您！", "兑换成功，您的兑换码为:\n"+ri.getData(), "可在已兑换中查看兑换记录","确定", null, 17,12346);
						} else {
							contentactivity.showToast(ri.getMsg());
						}

					}

					@Override
					public ResultInfo parsedBean(String t) throws Exception {
						return JsonGetData.parseConvertGoods(t,"DES_KEY_SITE");
					}

				});
	}

}
