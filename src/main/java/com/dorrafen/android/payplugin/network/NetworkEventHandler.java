/*
 * Base Handler that takes an INetworkEvent from a message's obj, logs its function id and any
 * non-zero return code, then hands it to the subclass on this handler's thread. Messages carrying
 * anything else are ignored. Anything thrown, including by onNetworkEvent, is printed and
 * swallowed.
 */
package com.dorrafen.android.payplugin.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

/**
 * 网络事件处理
 */
public abstract class NetworkEventHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof INetworkEvent) {
			try {
				Log.i("PayPluginTag",
						"AcsHandler getFunctionId:" + ((INetworkEvent) msg.obj).getFunctionId());
				INetworkEvent event = (INetworkEvent) msg.obj;
				if (event.getReturnCode() != 0) {
					Log.i("PayPluginTag", "INetworkEvent getErrorNo:" + event.getErrorNo()
							+ " getReturnCode:" + event.getReturnCode() + " getErrorInfo:"
							+ event.getErrorInfo());
				}
				onNetworkEvent((INetworkEvent) msg.obj);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * May throw; handleMessage catches every Throwable, so failures never reach the Looper.
	 */
	protected abstract void onNetworkEvent(INetworkEvent event) throws Throwable;
}
