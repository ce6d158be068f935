/*
 * Contract for a connection manager. It holds a list of server addresses and selects one by index.
 * It builds connections of a chosen type, posts events to a Handler or listener, and keeps
 * response, status and push listeners plus a flux counter.
 */
package com.obnotia.acs.sdk.interfaces.net;

import android.os.Handler;

import com.obnotia.acs.sdk.common.config.NetworkAddr;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.obnotia.acs.sdk.interfaces.exception.NetworkException;

import java.util.List;

public interface NetworkManager
{
	/**
	 * 网络连接类型定义
	 */
	public static final int CONN_TYPE_HTTP = 0;
	public static final int CONN_TYPE_TCP = 1;
	public static final int CONN_TYPE_HTTPS = 2;
	public static final int CONN_TYPE_SSL = 3;

	/**
	 * 获取所有网络地址
	 */
	public List<NetworkAddr> getNetworkList();

	/**
	 * 设置服务器地址列表
	 */
	public void setNetworkAddrList(List<NetworkAddr> addrList);

	/**
	 * 添加服务器地址
	 */
	public void addNetworkAddr(final NetworkAddr addr);

	/**
	 * 建立/重建连接
	 */
	public void establishConnection() throws NetworkException;

	/**
	 * 建立/重建连接
	 */
	public void establishConnection(int nsc_index) throws NetworkException;

	/**
	 * 建立/重建连接，指定连接类型
	 */
	public void establishConnection(int nsc_index, int type) throws NetworkException;

	/**
	 * 设置服务地址索引
	 */
	public void setAddrIndex(int index) throws NetworkException;

	/**
	 * The three overloads differ only in where the outcome is delivered: a given Handler, a given
	 * NetworkListener, or neither.
	 */
	public void postEvent(final INetworkEvent event, final Handler inHandler);

	public void postEvent(final INetworkEvent event, final NetworkListener listener);

	public void postEvent(final INetworkEvent event);

	public void setNetworkListener(final NetworkListener listener);

	/**
	 * The overload with an INetworkEvent takes a listener together with an event.
	 */
	public void setNetworkListener(final NetworkListener listener, final INetworkEvent inetEvent);

	public void setNetworkStatusListener(final NetworkStatusListener listener);

	public void setNetworkType(final int type) throws NetworkException;

	/**
	 * Push listeners form a collection managed by add, remove and clear, unlike the single
	 * listener set above.
	 */
	public void addPushNetworkListener(final NetworkListener inHandler);

	public void removePushNetworkListener(final NetworkListener inHandler);

	public void clearPushNetworkListener();

	public void terminate();

	/**
	 * Returns the flux counter
	 */
	public long getFlux();

	/**
	 * Pairs with getFlux.
	 */
	public void resetFlux();
}
