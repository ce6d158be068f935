/*
 * Holds process-wide SDK settings in one instance reached through getInstance. These cover the
 * socket timeout, the Android application context, the list of server addresses, the push-listener
 * count, the reconnect count, the heartbeat interval, a code-filter flag and a client type string.
 * Each value is a plain field with a default and a setter that does no checking, so a read returns
 * whatever was last set.
 */
package com.obnotia.acs.sdk.common.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK的配置,比如地址，连接，超时什么的
 */
public class SdkConfig {

    private int soTimeOut = 15000;
    private Context mContext;
    /**
     * Starts empty; addresses are appended in call order, and duplicates are kept.
     */
    private List<NetworkAddr> mAddrs = new ArrayList<NetworkAddr>();
    
    private static SdkConfig self = null;
    static{
        // Created in the static initializer when the class loads, so getInstance never returns
        // null.
        self = new SdkConfig();
    }

    public static SdkConfig getInstance() {
        return self;
    }

    /**
     * 设置SO超时时间
     *
     * @param timeout 超时时间
     */
    public void setSoTimeOut(int timeout) {
        soTimeOut = timeout;
    }

    /**
     * 获取SO 超时时间
     */
    public int getSoTimeOut() {
        return soTimeOut;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public void setApplicationContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the backing list itself, so changes made through it alter this configuration.
     */
    public List<NetworkAddr> getNetworkAddrs() {
        return mAddrs;
    }

    public void addNetworkAddr(NetworkAddr addr) {
        mAddrs.add(addr);
    }

    //本地可持有的Push监听器数量
    private int mPushListenerSize = 5;

    public int getPushListenerSize() {
        return mPushListenerSize;
    }

    /**
     * 设置本地可以持有多少个Push监听器.默认5个
     *
     * @param size 监听器数量
     */
    public void setPushListenerSize(int size) {
        mPushListenerSize = size;
    }
    
    //长连接机制的重连信息
    private int mReconnectCount = 2;
    public int getReconnectCount() {
		return mReconnectCount;
	}
    
    /**
     * 设置重连的次数，默认2次。
     * @param mReconnectCount 连接异常时的重连次数
     */
    public void setReconnectCount(int mReconnectCount) {
		this.mReconnectCount = mReconnectCount;
	}
    
    private long mHeartBeatTime = 10000;
    
    /**
     *设置长连接的心跳包发送间隔
     */
    public void setHeartBeatTime(long value){
    	this.mHeartBeatTime = value;
    }
    
    public long getHeartBeatTime(){
    	return this.mHeartBeatTime;
    }

    private boolean openCodeFilter = false;

    public boolean isOpenCodeFilter() {
        return openCodeFilter;
    }

    public void setOpenCodeFilter(boolean openCodeFilter) {
        this.openCodeFilter = openCodeFilter;
    }

    private String mClientType = "APh";

    public String getClientType() {
        return mClientType;
    }

    public void setClientType(String mClientType) {
        this.mClientType = mClientType;
    }

}
