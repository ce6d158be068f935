/*
 * Base for one server connection. It holds the address, a request queue, a resend queue and the
 * NetworkService callback. openConnection records the address, sets isRunning and then calls the
 * subclass's startRecvThread. Sending, closing, shutdown and reconnecting are left to subclasses.
 */
package com.obnotia.acs.sdk.interfaces.net;

import com.obnotia.acs.sdk.common.config.NetworkAddr;
import com.obnotia.acs.sdk.common.net.NetworkService;

import java.util.LinkedList;

/**
 * 网络连接实现，外部调用send()发送数据
 *
 */
public abstract class NetworkConnection {

	public static String TAG = "NetworkConnection";

	/**
	 * 服务器地址
	 */
	protected NetworkAddr mAddress;

	/**
	 * 发送请求队列
	 */
	protected LinkedList<Object> mRequestQueue;

	/**
	 * 回调
	 */
	protected NetworkService mCallback;

	protected NetworkConnection(NetworkService caller) {
		mRequestQueue = new LinkedList<Object>();
		mCallback = null;
		mAddress = null;
		mCallback = caller;
	}

	/**
	 * Set to true before startRecvThread is called, so it already reads true while that method
	 * runs.
	 */
	protected boolean isRunning = false;

	/**
	 * 网络连接打开
	 */
	public void openConnection(NetworkAddr addr) {
		isRunning = true;
		mAddress = addr;
		startRecvThread();
	}

	/**
	 * 网络连接关闭
	 */
	public abstract boolean closeConnection();

	/**
	 * 网络连接彻底关闭
	 */
	public abstract void shutdown();

	/**
	 * 启动接收线程
	 */
	public abstract void startRecvThread();

	protected LinkedList<byte[]> resendQueue = new LinkedList<byte[]>();

	/**
	 * Empties resendQueue only; mRequestQueue is left untouched.
	 */
	public void clearSendQueue() {
		if (resendQueue != null) {
			resendQueue.clear();
		}
	}

	/**
	 * 发送数据
	 */
	public abstract void send(Object data);

	/**
	 * 发送数据
	 */
	public abstract void send(byte[] data);

	/**
	 * 重连
	 */
	public abstract void reconnect();

	/**
	 * 设置NetworkAddr
	 */
	public void setNetworkAddr(NetworkAddr addr) {
		mAddress = addr;
	}

	/**
	 * Returns true here; a subclass may override it.
	 */
	public boolean isPersistentConn() {
		return true;
	}

}
