/*
 * Handler base class that sorts network event messages. A zero return code with a non-null dataset
 * goes to excute with the event's subsystem and function ids; a null dataset or any other code
 * goes to errorDetail. Messages whose obj is not an INetworkEvent fall through to the default
 * Handler behaviour.
 */
package cn.ralralia.cqnewsnet.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;

public abstract class NetWorkHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {

		if (msg.obj instanceof INetworkEvent) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			
			// Only zero counts as success; any other code, negative or positive, is treated as an
			// error.
			if (event.getReturnCode() == 0) {
				IDataset retDs = event.getDataset();
				if (retDs != null) {
										
					excute(retDs, event.getSubSystemNo(), event.getFunctionId());
				} else {
					
					Log.i("NetworkHandler",
							"IDataset returned  by server is null...");
					errorDetail(event);
				}

			} else {
				Log.i("NetworkHandler", "getReturnCode is error...");
				errorDetail(event);
			}
			
		} else {
			super.handleMessage(msg);
		}
	}
	
	protected abstract void errorDetail(INetworkEvent event);
	
	protected abstract void excute(IDataset retDs, int subSystemNo, int functionId);

}
