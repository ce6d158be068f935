package com.obnotia.acs.sdk.common.net;

import android.os.Handler;
import android.os.Message;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.obnotia.acs.sdk.interfaces.net.NetworkListener;

/**
 * Hands each response to a Handler, as the obj of a message.
 */
public class NetworkListenerImpl implements NetworkListener {

	private Handler mHandler;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onNetResponse(INetworkEvent event) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = event;
			mHandler.sendMessage(msg);
		}
	}
}
