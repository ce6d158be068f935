/*
 * Entry screen of the SDK: on create it sets up the shared image loader and a sound pool, shows
 * the layout, wires the pool button and logs in. The login request sends the DES-encrypted app id,
 * developer user id, password and start key, a token over those four, and device details. On
 * success it stores the account id and signature in AppConfig, records the bind flag and adds
 * ShakeMoneyFragment; requests elsewhere read these stored values. The pool button opens
 * MTSDK_ManagerActivity on the pool page when bound and on the confirmation page otherwise.
 */
package com.valtezo.moneytreesdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.http.json.JsonGetData;
import com.simple.easy.http.BeanListener;
import com.simple.easy.http.DataSet;
import com.valtezo.common.AppConfig;
import com.valtezo.common.Config;
import com.valtezo.common.Des;
import com.valtezo.common.RalraLiaSDK;
import com.valtezo.common.SoundManager;
import com.valtezo.fragment.BaseActivity;
import com.valtezo.fragment.ShakeMoneyFragment;
import com.valtezo.model.ResultInfo;
import com.valtezo.model.UserInfo;
import com.valtezo.special.lib.ImageLoader;
import com.valtezo.special.lib.ImageLoaderConfig;

public class MTSDK_MainActivity extends BaseActivity {
	private String tag=MTSDK_MainActivity.class.getSimpleName();
	/**
	 * Copy of AppConfig.isBind taken on each pool click.
	 */
	private boolean isconfirmation;
	private SoundManager soundManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Image loader and sounds are set up before the layout and login, so the fragment added
		// after login finds them ready.
		initImageLoader();
		initSoundManager();
		setContentView(this.getResources().getIdentifier("activity_main_mtsdk", "layout",this.getPackageName()));
		initPool();
		// Login runs last; ShakeMoneyFragment is added only when it succeeds, so the container
		// stays empty after a failure.
		Login();
	}

	/**
	 * 初始化奖池
	 */
	private void initPool() {
		TextView PoolView = (TextView) findViewById(this.getResources().getIdentifier("action_right_mtsdk",
				"id", this.getPackageName()));
		PoolView.setText("奖池");
		PoolView.setVisibility(View.VISIBLE);
		PoolView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the bind flag at click time, which a successful login updates; index 1
				// opens the prize pool page and 0 the confirmation page in
				// MTSDK_ManagerActivity.ContentChange.
				isconfirmation=AppConfig.isBind;
				Log.v("isconfirmation",isconfirmation+"");
				Intent apintent = new Intent(MTSDK_MainActivity.this,MTSDK_ManagerActivity.class);
				if(isconfirmation){
					apintent.putExtra("contentindex", 1);
				}else{
					apintent.putExtra("contentindex", 0);
				}
				MTSDK_MainActivity.this.startActivity(apintent);

			}
		});

	}

	private void initImageLoader() {
		ImageLoaderConfig config = new ImageLoaderConfig.Builder(
				getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
	}

	private void initSoundManager() {
		soundManager = new SoundManager(3);
		soundManager.putVoice(this, new int[] {
				this.getResources().getIdentifier("win_mtsdk", "raw",this.getPackageName()),
				this.getResources().getIdentifier("lose_mtsdk", "raw",this.getPackageName()),
				this.getResources().getIdentifier("shake_had_money_mtsdk", "raw",this.getPackageName()),
				this.getResources().getIdentifier("turntable_mtsdk", "raw",this.getPackageName()) });

	}

	public SoundManager getSm() {
		return soundManager;
	}

	@Override
	protected void onDestroy() {
		// Sounds are released before the superclass teardown.
		soundManager.release();
		super.onDestroy();
	}

	private void Login() {
		DataSet ds = new DataSet("http://sdk.ralralia.example//mouser_618/loginSdk.do");
		String Desappid=Des.encryptDES(RalraLiaSDK.appId, "DES_KEY_LOGIN");
		String DesUserId=Des.encryptDES(RalraLiaSDK.uid, "DES_KEY_LOGIN");
		String DesPassword=Des.encryptDES("LOGIN_PASSWORD", "DES_KEY_LOGIN");
		String DesStartkey=Des.encryptDES(RalraLiaSDK.startkey, "DES_KEY_LOGIN");
		ds.put("developerUserId",DesUserId);
		ds.put("appid",Desappid);
		ds.put("password",DesPassword);
		ds.put("startkey",DesStartkey);
		// The token is computed from the four encrypted fields already put; the device fields
		// added below are put after it.
		ds.put("token", Des.getSeralizedMuliteCode("TOKEN_SALT_LOGIN", ds.getParams()));
		ds.put("basiccode", Config.getMachineCode(this));// 机器码（手机唯一识别码）
		ds.put("appversion",Config.getVersionName(this));// APP版本号
		ds.put("systemversion", Config.getSystemVersion());// 系统版本号
		ds.put("type", "0");
		ds.put("screenwidth", Config.getSceemWidth(this));// 屏幕宽分辨率
		ds.put("screenhight", Config.getSceemHeight(this));// 屏幕高分辨率
		post(ds, new BeanListener<ResultInfo>() {

			@Override
			public void fail(int statusCode, Exception e) {
				Log.e(tag, "login fail, statusCode=" + statusCode, e);
				Toast.makeText(MTSDK_MainActivity.this, "登录失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResultInfo t) {
				if (t.getStatus().equals("0")) {
					AppConfig appConfig=AppConfig.getAppConfig(MTSDK_MainActivity.this);
					UserInfo userInfo=(UserInfo) t.getData();		
					// Saved under the keys "accountid" and "Signature" that ConvertData reads when
					// building its requests.
					appConfig.saveValue("accountid", userInfo.getUid()+"");
					appConfig.saveValue("Signature", userInfo.getSignature()+"");
					AppConfig.isBind=userInfo.getIsbind();
					ShakeMoneyFragment fragment = new ShakeMoneyFragment();
					// commitAllowingStateLoss lets the add go through even if the response arrives
					// after the activity state was saved, where a plain commit would throw.
					MTSDK_MainActivity.this.getSupportFragmentManager().beginTransaction()
					.add(MTSDK_MainActivity.this.getResources().getIdentifier("container_mtsdk", "id", MTSDK_MainActivity.this.getPackageName()), fragment)
					.commitAllowingStateLoss();
				}
			}

			@Override
			public ResultInfo parsedBean(String t) throws Exception {
				// The raw response is logged only when Config.canLog() allows it.
				if(Config.canLog()){
					Log.i(tag, "parsedBean----->"+t);
				}
				return JsonGetData.parseLogin(t);
			}
		});
	}

}
