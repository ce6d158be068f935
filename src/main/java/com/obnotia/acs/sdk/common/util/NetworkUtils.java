/*
 * Network helpers: calNetworkSpeed times a test request to each given address, and
 * isNetworkAvailable asks Android whether an active connection exists. For each address,
 * calNetworkSpeed opens its own NetworkService, records a start time under the event's id and
 * posts a test event. In the response callback it reports the elapsed milliseconds through the
 * listener and then terminates that service.
 */
package com.obnotia.acs.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnotia.acs.protocol.common.share.dataset.DatasetService;
import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.common.config.NetworkAddr;
import com.obnotia.acs.sdk.common.config.SdkConfig;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.common.net.NetworkService;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.obnotia.acs.sdk.interfaces.exception.NetworkException;
import com.obnotia.acs.sdk.interfaces.net.NetworkListener;
import com.obnotia.acs.sdk.interfaces.net.NetworkMeasureListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络的一些工具
 */
public class NetworkUtils {

    /**
     * 计算网络速度
     */
    public static void calNetworkSpeed(List<NetworkAddr> addrList, final NetworkMeasureListener listenter) {

        // With a null list or listener nothing is measured and no callback is made.
        if (addrList == null || listenter == null)
            return;

        // Both maps are keyed by event id and shared by every callback of this call; they link a
        // response back to its address and start time.
        final Map<Integer, NetworkAddr> addrMap = new HashMap<Integer, NetworkAddr>();
        final Map<Integer, Long> timeMap = new HashMap<Integer, Long>();

        for (int i = 0; i < addrList.size(); i++) {
            final NetworkService ns = new NetworkService();
            ns.setReconnectCount(1);
            ns.addNetworkAddr(addrList.get(i));

            try {
                ns.establishConnection(1);
            } catch (NetworkException e1) {
                // A failed connection is only logged, and the event is still posted.
                e1.printStackTrace();
            }

            final INetworkEvent event = EventFactory.getEvent();
            addrMap.put(event.getEventId(), addrList.get(i));
            // The time is stamped before the dataset is built and the event posted, so the
            // measured time includes that setup.
            timeMap.put(event.getEventId(), System.currentTimeMillis());

            INetworkEvent ne = event;

            // 业务设置
            ne.setSubSystemNo(104);
            ne.setFunctionId(203);

            // 构造Dataset
            IDataset dataset = DatasetService.getDefaultInstance().getDataset();
            dataset.addColumn("test");
            dataset.appendRow();
            dataset.updateString(1, "test");
            event.setDataset(dataset);

            ns.postEvent(event, new NetworkListener() {
                @Override
                public void onNetResponse(INetworkEvent event) {
                    // A response with an unknown id skips the listener but still terminates the
                    // service.
                    if (addrMap.containsKey(event.getEventId())) {
                        NetworkAddr addr = addrMap.get(event.getEventId());
                        long diffTime = System.currentTimeMillis() - timeMap.get(event.getEventId());
                        // Example: stamped at 1000 ms and answered at 1250 ms gives a diffTime of
                        // 250. The flag is true when the return code is non-zero.
                        listenter.onSpeed(addr, diffTime, event.getReturnCode() != 0);
                    }

                    ns.terminate();
                }
            });

        }

    }

    /**
     * 检验网络是否可用
     * 
     * @return
     */
    public static boolean isNetworkAvailable() {
        boolean flag = false;
        Context mContext = SdkConfig.getInstance().getApplicationContext();
        // Returns false when there is no application context, no ConnectivityManager, no active
        // network, or a network that is not connected.
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                    flag = true;
                }
            }
        }
        return flag;
    }

}
