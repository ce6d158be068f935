/*
 * Runs the phone-binding form: it binds views, reads accountid and Signature from AppConfig, and
 * creates a 60-second countdown. Pressing send starts the countdown only for a valid number, and
 * then GetCode stores the phone and posts an encrypted request for a code. Pressing finish calls
 * ConfirmationCode only when a code of at least six characters was typed and a phone was stored by
 * an earlier send. A "0" status from the bind request sets AppConfig.isBind and switches the
 * activity's content to 1. A non-"0" status from the send request, or a network failure, stops the
 * countdown and restores the button.
 */
package com.valtezo.moneytreesdk;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.http.json.JsonGetData;
import com.simple.easy.http.BeanListener;
import com.simple.easy.http.DataSet;
import com.valtezo.common.AppConfig;
import com.valtezo.common.Config;
import com.valtezo.common.Des;
import com.valtezo.common.TextUtils;
import com.valtezo.model.ResultInfo;

public class ConfirmationData {

	/**
	 * Created lazily on first use and then shared, so the views and timer from the latest
	 * Confirmationinit call are the ones every method uses.
	 */
	private static ConfirmationData confirmation;

	private EditText confirmation_phone;

	private EditText confirmation_code;

	private Button send_confirmation;

	private MTSDK_ManagerActivity contentactivity;

	private Button  finish_confirmation;

	private TimeCount time;
	/**
	 * Set only in GetCode, from whatever the field held at the last send press, valid or not.
	 * ConfirmationCode binds this stored value rather than the field's current text.
	 */
	private String phone;
	private String code;
	private String accountId;
	private String signtrue;
	private AppConfig appConfig;
	public static ConfirmationData getInstance(){
		if(confirmation==null){
			confirmation=new ConfirmationData();
		}
		return confirmation;
	}
	public void Confirmationinit(MTSDK_ManagerActivity activity,View view) {
		contentactivity=activity;
		confirmation_phone=(EditText)view.findViewById(contentactivity.getResources().getIdentifier("confirmation_phone", "id", contentactivity.getPackageName()));
		confirmation_code=(EditText)view.findViewById(contentactivity.getResources().getIdentifier("confirmation_code", "id", contentactivity.getPackageName()));
		send_confirmation=(Button)view.findViewById(contentactivity.getResources().getIdentifier("send_confirmation", "id", contentactivity.getPackageName()));
		appConfig=AppConfig.getAppConfig(contentactivity);
		accountId=appConfig.getStringValue("accountid");
		signtrue=appConfig.getStringValue("Signature");
		// Counts down 60000 ms in 1000 ms steps. The label uses integer division, so 42500 ms
		// remaining shows "42秒".
		time = new TimeCount(60000, 1000);
		send_confirmation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown starts only for a valid number. GetCode repeats the check itself
				// and shows a toast when the number is invalid.
				if(Config.isMobileNO(confirmation_phone.getText().toString())){
					time.start();
				}
				GetCode();
			}
		});
		finish_confirmation=(Button)view.findViewById(contentactivity.getResources().getIdentifier("confirmtion_finish", "id", contentactivity.getPackageName()));
		finish_confirmation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				code=confirmation_code.getText().toString();
				// Both conditions must hold: a code of six or more characters, and a phone already
				// stored by GetCode. The first error message is chosen when no phone has been
				// stored yet.
				if(!TextUtils.isEmpty(code)&&code.length()>=6&&!TextUtils.isEmpty(phone)){
						ConfirmationCode();
				}else{
					if(TextUtils.isEmpty(phone)){
						contentactivity.showToast("请先获取验证码");
					}else{
						contentactivity.showToast("请输入正确的验证码");
					}
				}
			}
		});
		
	}
	/**
	 * 获取验证码
	 */
	public void GetCode() {
			phone=confirmation_phone.getText().toString();
			if(Config.isMobileNO(phone)){
				DataSet ds = new DataSet("http://sdk.sample-host.example//mouser_618/sendBindPhoneCode.do");
				String appid=Des.encryptDES(Config.APPID, "DESKEY_B");
				String desaccountId=Des.encryptDES(accountId, "DESKEY_B");
				String bindphone=Des.encryptDES(phone, "DESKEY_B");
				ds.put("accountId", desaccountId);
				ds.put("appid",appid);
				ds.put("bindphone", bindphone);
				// This token also mixes in the stored Signature value and covers the three
				// parameters already put into ds.
				ds.put("token", Des.getSeralizedMuliteCode(signtrue, "TOKEN_SALT_SEND_BIND_CODE", ds.getParams()));
				contentactivity.post(ds,new BeanListener<ResultInfo>() {
					@Override
					public void onSuccess(ResultInfo t) {
						// CountDownTimer.cancel() does not call onFinish, so it is called directly
						// to restore the button's text and clickability.
						if(!t.getStatus().equals("0")){
							time.cancel();
							time.onFinish();
							contentactivity.showToast(t.getMsg());
						}
					}
					@Override
					public void fail(int statusCode, Exception e) {
						time.cancel();
						time.onFinish();
						contentactivity.showToast("网络异常，请稍后重试");
					}
					@Override
					public ResultInfo parsedBean(String json) throws Exception {
						if(Config.canLog()){
							Log.i("返回参数", "parsedBean----->" + json);
						}
						return JsonGetData.parseLogin(json);
					}
				});
			}else{
				Toast.makeText(contentactivity.getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
	}
/**
 * 确定验证码
 */
	public void ConfirmationCode() {
		// bindcode is put after the token is computed, so the token covers accountId, appid and
		// bindphone but not the code.
		DataSet ds = new DataSet("http://sdk.sample-host.example//mouser_618/bindPhone.do");
		String appid=Des.encryptDES(Config.APPID, "DESKEY_C");
		String  bindphone=Des.encryptDES(phone, "DESKEY_C");
		String desaccountId=Des.encryptDES(accountId, "DESKEY_C");
		ds.put("accountId", desaccountId);
		ds.put("appid", appid);
		ds.put("bindphone",bindphone);
		ds.put("token", Des.getSeralizedMuliteCode(signtrue, "TOKEN_SALT_BIND_PHONE", ds.getParams()));
		ds.put("bindcode", code);
		contentactivity.post(ds,new BeanListener<ResultInfo>() {
			@Override
			public void onSuccess(ResultInfo t) {
				if(t.getStatus().equals("0")){
					// A static flag on AppConfig, so it stays set for the process and is visible
					// to other code that reads AppConfig.isBind.
					AppConfig.isBind=true;
					contentactivity.ContentChange(1);
				}else{
					contentactivity.showToast(t.getMsg());
				}
			}
			@Override
			public void fail(int statusCode, Exception e) {
				contentactivity.showToast("网络异常，请稍后重试");
			}
			@Override
			public ResultInfo parsedBean(String json) throws Exception {
				if(Config.canLog()){
					Log.i("返回参数", "parsedBean----->" + json);
				}
				return JsonGetData.parseLogin(json);
			}
		});
	}
	/**
	 * 内部类 倒计时
	 */
	class TimeCount extends CountDownTimer{        
		public TimeCount(long millisInFuture, long countDownInterval) {            
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
		}        
		/**
		 * This runs both when the countdown ends and when the send callbacks call it after cancel,
		 * and it makes the button clickable again.
		 */
		@Override        
		public void onFinish() {//计时完毕时触发           
			send_confirmation.setText("重新验证");            
			send_confirmation.setClickable(true);
		}        
		@Override        
		public void onTick(long millisUntilFinished){//计时过程显示            
			// The button stays unclickable on every tick, which blocks repeat sends until onFinish
			// runs.
			send_confirmation.setClickable(false);            
			send_confirmation.setText(millisUntilFinished /1000 +"秒");
		}    
	}    
}
