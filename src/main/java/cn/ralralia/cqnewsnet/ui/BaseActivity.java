/*
 * A base Activity that adds itself to AppManager on create and takes the network manager from the
 * main activity. It removes itself from AppManager on destroy. Subclasses get helpers to show a
 * progress dialog and to post network events. postNetRequest works only after onCreate, because
 * manager is set there.
 */
package cn.ralralia.cqnewsnet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import cn.ralralia.cqnewsnet.app.AppManager;
import cn.ralralia.cqnewsnet.app.R;
import cn.ralralia.cqnewsnet.widget.CommonToast;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.obnotia.acs.sdk.interfaces.net.NetworkListener;
import com.obnotia.acs.sdk.interfaces.net.NetworkManager;

public class BaseActivity extends Activity {
	private ProgressDialog progressDialog = null;
	
	/**
	 * Stays null before onCreate, or if the main activity returns none; postNetRequest then shows
	 * a toast or does nothing.
	 */
	private NetworkManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将activty加入管理器中
		AppManager.getAppManager().addActivity(this);
		//获取网络管理器
		manager = AppManager.getAppManager().getMainActivity().getManager();
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
		// Only id 1 builds a dialog here; any other id returns null.
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			return progressDialog;
		}
		return null;
	}
	void showProgreessDialog(){
		showDialog(1);
		// By this point, showDialog(1) has already run onCreateDialog and shown the dialog.
		// progressDialog is therefore non-null here, and the custom layout replaces the default
		// one.
		progressDialog.setContentView(R.layout.mtus_customprogress);
	}
	/**
	 * 上传网络请求， 同时指定mHandler用来接收数据
	 * @param event
	 * @param mHandler
	 */
	void postNetRequest(INetworkEvent event,Handler mHandler){
		if(manager != null)
			{
			manager.postEvent(event,mHandler);
			}
		else
			{
			CommonToast.makeText(this, "manager==null", Color.RED);
			}
	}
	/**
	 * 上传网络请求
	 * @param event
	 */
	void postNetRequest(INetworkEvent event){
		if(manager != null)
			manager.postEvent(event, new NetworkListener(){
				@Override
				public void onNetResponse(INetworkEvent event) {}
			});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity call made in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
}
