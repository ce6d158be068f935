/*
 * Routes request and reply events over one network connection, built as one of four channel kinds,
 * to the listener registered for each event id. A post registers a NetEventKey holding the
 * listener, id and timeout, then sendEvent stamps the event and hands it to the connection, or
 * builds a -1 error reply at once when not connected. Incoming bytes reach onResponse, which
 * unpacks them; heartbeat frames only refresh the receive time, other replies are matched and
 * removed through getEventKey, and unmatched replies with zero ids go to every push listener.
 * onConnect, onClosed and the two onError methods turn connection trouble into error replies,
 * while onTimeOut expires pending keys and drives heartbeat and reconnect. The pending-key list is
 * guarded by the instance monitor in its synchronized methods, and mConnection by lock.
 */
package com.obnotia.acs.sdk.common.net;

import android.os.Handler;
import android.util.Log;

import com.obnotia.acs.protocol.interfaces.share.event.IEvent;
import com.obnotia.acs.sdk.common.config.NetworkAddr;
import com.obnotia.acs.sdk.common.config.SdkConfig;
import com.obnotia.acs.sdk.common.event.EventFactory;
import com.obnotia.acs.sdk.common.util.NetworkUtils;
import com.obnotia.acs.sdk.impl.net.HttpChannel;
import com.obnotia.acs.sdk.impl.net.HttpsChannel;
import com.obnotia.acs.sdk.impl.net.NetChannel;
import com.obnotia.acs.sdk.impl.net.SslChannel;
import com.obnotia.acs.sdk.interfaces.error.ErrorUtils;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.obnotia.acs.sdk.interfaces.exception.NetworkException;
import com.obnotia.acs.sdk.interfaces.net.INetworkService;
import com.obnotia.acs.sdk.interfaces.net.NetworkConnection;
import com.obnotia.acs.sdk.interfaces.net.NetworkListener;
import com.obnotia.acs.sdk.interfaces.net.NetworkStatusListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NetworkService implements INetworkService {

	public static final String TAG = "NetworkService";
	/**
	 * Replaced by the configured value in the constructor; onConnect gives up with -105 once
	 * consecutive failures exceed it.
	 */
	public int reconnectCount = 10;

	/**
	 * Empty array used only as a monitor for mConnection in terminate, onClosed, onConnect and the
	 * heartbeat part of onTimeOut, separate from the instance monitor.
	 */
	private byte[] lock = {};
	/**
	 * Last value of attribute "31" seen on any reply; sendEvent copies it into every outgoing
	 * event.
	 */
	private String mToken = null;
	private NetworkConnection mConnection = null;
	/**
	 * Selects the channel class in establish; setNetworkType limits it to 0..3.
	 */
	private int mConnType = 1;

	/**
	 * Push listeners, newest first, capped by addPushNetworkListener.
	 */
	private LinkedList<NetworkListener> mAutoLsnList = null;
	/**
	 * Pending requests in registration order; getEventKey and onTimeOut both depend on that order.
	 */
	private LinkedList<NetEventKey> mLsnKeyList = null;
	private List<NetworkAddr> mAddrs = new ArrayList<NetworkAddr>();
	private int mAddrIndex = 0;
	/**
	 * Consecutive connection failures; reset by a successful connect or send.
	 */
	private int mCloseCount = 0;
	private int enable = -101;// -101是未连接状态

	// heartbeat request and the answer sent back to a server heartbeat
	private final static byte[] KEEPALIVE_PACKET = {9,0,0,9,0x35,0x3D,0x33,0x33,0,0x33,0x3D,0x32,0};
	private final static byte[] KEEPALIVE_PACKET_ANSWER = {9,0,0,9,0x35,0x3D,0x33,0x33,0,0x33,0x3D,0x33,0};

	protected NetworkListener mCurListener = null;
	protected NetworkStatusListener mNetWorkStatusListener = null;
	/**
	 * Send and receive times feed the heartbeat window in onTimeOut.
	 */
	private long mLastSendedTime = System.currentTimeMillis();
	private long mLastReceviedTime = System.currentTimeMillis();

	public NetworkService() {
		mAutoLsnList = new LinkedList<NetworkListener>();
		mLsnKeyList = new LinkedList<NetEventKey>();
		reconnectCount = SdkConfig.getInstance().getReconnectCount();
	}

	/**
	 * Exceptions from unpacking or dispatch are printed and dropped, so one bad frame does not
	 * escape to the caller.
	 */
	public void onResponse(byte[] data, int length) {
		if (data != null) {
			try {
				INetworkEvent event = EventFactory.getEvent();
				IEvent temp = IEvent.class.cast(event);
				temp.unpack(data, 0);
				 
				onEventRes(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onEventRes(INetworkEvent event) {

		// Frames with function id 33 count as heartbeats: they refresh the receive time, event
		// type 2 gets KEEPALIVE_PACKET_ANSWER, and they never reach request listeners.
		if (event.getFunctionId() == Integer.parseInt("33")) {
			mLastReceviedTime = System.currentTimeMillis();
			if (event.getEventType() == Integer.parseInt("2")) {
				mConnection.send(KEEPALIVE_PACKET_ANSWER);
			}
			return;
		}

		// The token is stored before dispatch, so posts made from inside the listener already
		// carry it.
		String mid = event.getStringAttributeValue("31");
		if (mid != null) {
			mToken = mid;
		}
		NetEventKey machKey = getEventKey(event.getEventId());
		 
		// Only successful replies count as signs of life for the heartbeat window.
		if (event.getReturnCode() == 0) {
			mLastReceviedTime = System.currentTimeMillis();
		}
		if (machKey == null) {
			// Event id 0 with sender id 0 is a push; every push listener receives it, newest
			// first.
			if (event.getEventId() == 0 && event.getSenderId() == 0) {
				Iterator<NetworkListener> it = mAutoLsnList.iterator();
				NetworkListener listener = null;
				while (it.hasNext()) {
					listener = it.next();
					listener.onNetResponse(event);
				}
				 
			} else {
				Log.e(TAG, "not exists listener");
			}
			return;
		}
		machKey.mBack = true;
		machKey.mListener.onNetResponse(event);

	}

	// finds the key registered for the event id and removes it from the list; synchronized with
	// setNetworkListener, as replies arrive on the receive thread while requests register keys
	private synchronized NetEventKey getEventKey(int eventId) {
		NetEventKey temp = null;
		NetEventKey retKey = null;
		if (mLsnKeyList.size() != 0) {
			temp = mLsnKeyList.getFirst();
			// Shortcut for consecutive ids: with a first key of 100 and event 103, index is 3 and
			// get(3) is checked; on a mismatch the list is scanned. An index of zero or less, or
			// past the end, falls to the scan, which is skipped for id 0 so pushes never match a
			// key.
			int index = eventId - temp.mId; 
			if (mLsnKeyList.size() > index && index > 0) {
				retKey = mLsnKeyList.get(index);
				if (retKey.mId != eventId) {
					retKey = null;
					Iterator<NetEventKey> it = mLsnKeyList.iterator();
					while (it.hasNext()) {
						NetEventKey key = it.next();
						if (key.mId == eventId) {
							retKey = key;
							break;
						}
					}
				}
			} else {
				if (eventId != 0) {
					Iterator<NetEventKey> it = mLsnKeyList.iterator();
					while (it.hasNext()) {
						NetEventKey key = it.next();
						if (key.mId == eventId) {
							retKey = key;
							break;
						}
					}
				}
			}
		}

		// Removal means each key is answered at most once; a later reply with the same id finds
		// nothing.
		if (retKey != null) {
			mLsnKeyList.remove(retKey);
		}
		return retKey;
	}

	/**
	 * Restarts from the first address; setAddrIndex throws when no address has been added.
	 */
	public void establishConnection() throws NetworkException {
		 
		setAddrIndex(0);
		establish();
	}

	/**
	 * Does nothing while already enabled; otherwise opens the current address and sets enable to 0
	 * once openConnection returns, so sendEvent forwards until terminate sets -101 again.
	 */
	private synchronized void establish() {
		if (!enable()) {
			switch (mConnType) {
			case 0:
				mConnection = new HttpChannel(this);
				break;

			case 1:
				mConnection = new NetChannel(this);
				break;

			case 2:
				mConnection = new HttpsChannel(this);
				break;

			case 3:
				mConnection = new SslChannel(this);
				break;

			default:
				break;
			}
			mConnection.openConnection(mAddrs.get(mAddrIndex));
			enable = 0;
		}
	}

	public boolean doLogin(NetChannel.RecvRunnable run){
		return true;
	}
	public boolean enable() {
		return enable == 0;
	}

	public void establishConnection(int type) throws NetworkException {
		setNetworkType(type);
		setAddrIndex(0);
		establish();
	}

	public void establishConnection(int type, int dx) throws NetworkException {
		setNetworkType(type);
		setAddrIndex(dx);
		establish();
	}

	/**
	 * The accepted range matches the four cases in establish.
	 */
	public void setNetworkType(int type) throws NetworkException {
		if (type < 0 || type > 3) {
			throw new NetworkException("not support this Connection type: " + type);
		}
		mConnType = type;
	}

	public void setAddrIndex(int dx) throws NetworkException {
		if (dx < 0 || dx >= mAddrs.size()) {
			throw new NetworkException("dx out of list size " + dx);
		}
		mAddrIndex = dx;
	}

	/**
	 * Every outgoing event gets the current token and client type. When not enabled, the synthetic
	 * response carries the original id in "11" and enable's value as error code, and goes through
	 * onEventRes on the calling thread. With no connection nothing is sent and the key waits for
	 * onTimeOut.
	 */
	private void sendEvent(INetworkEvent event) {

		event.setStringAttributeValue("31", mToken);
		event.setStringAttributeValue("32", SdkConfig.getInstance().getClientType());
		if (mConnection != null) {
			 
			if (!enable()) {
				INetworkEvent error = EventFactory.getEvent();
				error.setSenderId(event.getSenderId());
				error.setFunctionId(event.getFunctionId());
				error.setSubSystemNo(event.getSubSystemNo());
				IEvent res = IEvent.class.cast(error);
				res.changeToresponse();
				res.setIntegerAttributeValue("11", event.getEventId());
				res.setReturnCode(-1);
				res.setErrorCode(String.valueOf(enable), ErrorUtils.getErrorInfoByNo(enable));

				onEventRes(error);
			} else {
				mCloseCount = 0;
				mConnection.send(event);
			}
		}
	}

	/**
	 * enable is cleared before closing, so sendEvent stops forwarding first; the null connection
	 * then makes the lock-guarded callbacks do nothing.
	 */
	public void terminate() {
		enable = -101;
		synchronized (lock) {
			if (mConnection != null) {
				mConnection.closeConnection();
				mConnection = null;
			}
		}
	}

	/**
	 * Without network, pending requests fail with -104. Otherwise the status listener is told, and
	 * if the service was not terminated the queue is cleared, requests fail with -103 and the
	 * failure is counted.
	 */
	@Override
	public void onClosed() {

		synchronized (lock) {
			if (mConnection != null) {

				if (!NetworkUtils.isNetworkAvailable()) {
					mConnection.clearSendQueue();
					onError(-104, ErrorUtils.getErrorInfoByNo(-104));

				} else {
					if (mNetWorkStatusListener != null) {
						mNetWorkStatusListener.onClose(this);
					}
					if (enable()) {
						mConnection.clearSendQueue();
						onError(-103, ErrorUtils.getErrorInfoByNo(-103));
						mCloseCount++;
					}

				}

			}
		}
	}

	/**
	 * On failure the address moves round-robin and the channel reconnects while mCloseCount ≤
	 * reconnectCount; with 10, failures 1 to 10 retry and the 11th reports -105. onClosed
	 * increments the same counter.
	 */
	public void onConnect(boolean result) {
		synchronized (lock) {

			if (mConnection != null) {

				if (!NetworkUtils.isNetworkAvailable()) {
					if (mConnection != null) {
						mConnection.clearSendQueue();
					}
					onError(-104, ErrorUtils.getErrorInfoByNo(-104));
				} else {
					if (mNetWorkStatusListener != null) {
						mNetWorkStatusListener.onConnect(this, result);
					}

					if (result) {
						mCloseCount = 0;
					} else {
						mCloseCount++;
						mConnection.setNetworkAddr(getNextAddr());
						if (mCloseCount <= reconnectCount) {
							mConnection.reconnect();
						} else {
							mConnection.clearSendQueue();
							onError(-105, ErrorUtils.getErrorInfoByNo(-105));
						}
					}
				}

			}
		}
	}

	/**
	 * Only the first pending key's listener gets the error (return code 1); all other pending keys
	 * are dropped without a callback.
	 */
	private void onError(int errno, String err) {
		int l = mLsnKeyList.size();
		NetEventKey key = null;
		if (l != 0) {
			key = mLsnKeyList.get(0);
			INetworkEvent error = EventFactory.getEvent();
			IEvent res = IEvent.class.cast(error);
			res.setReturnCode(1);
			res.setErrorCode(new StringBuilder(String.valueOf(errno)).toString(), err);

			key.mListener.onNetResponse(error);
			mLsnKeyList.clear();
		}
	}

	private NetworkAddr getNextAddr() {
		// Wraps around: with three addresses, index 2 becomes 0.
		mAddrIndex = (mAddrIndex + 1) % mAddrs.size();
		return mAddrs.get(mAddrIndex);
	}

	public List<NetworkAddr> getNetworkList() {
		return mAddrs;
	}

	/**
	 * The listener is registered before sending, so an immediate error reply from sendEvent can
	 * find it.
	 */
	public void postEvent(INetworkEvent event) {
		setNetworkListener(mCurListener, event);
		sendEvent(event);
	}

	public void postEvent(INetworkEvent event, Handler handler) {
		NetworkListenerImpl li = new NetworkListenerImpl();
		li.setHandler(handler);
		setNetworkListener(li, event);
		sendEvent(event);
	}

	public void postEvent(INetworkEvent event, NetworkListener listener) {
		setNetworkListener(listener, event);
		sendEvent(event);
	}

	/**
	 * Appending keeps the list in post order, which onTimeOut's early stop relies on.
	 */
	public synchronized void setNetworkListener(NetworkListener listener, INetworkEvent event) {
		NetEventKey key = new NetEventKey();
		 
		key.mEventTimeOut = event.getEventTimeOut();
		key.mId = event.getEventId();
		key.mListener = listener;
		mLsnKeyList.add(key);
	}

	public void addNetworkAddr(NetworkAddr addr) {
		mAddrs.add(addr);
	}

	/**
	 * The caller's list is kept by reference, and mAddrIndex is left as it was.
	 */
	public void setNetworkAddrList(List<NetworkAddr> list) {
		mAddrs = list;
	}

	/**
	 * Id 0 is ignored; otherwise an error with the given return code goes to the matching key,
	 * which is removed.
	 */
	@Override
	public void onError(int event_id, int retCode, String errInfo) {
		if (event_id != 0) {
			INetworkEvent error = EventFactory.getEvent();
			IEvent res = IEvent.class.cast(error);
			res.setReturnCode(retCode);
			res.setIntegerAttributeValue("11", event_id);
			res.setErrorCode(String.valueOf(retCode), errInfo);
			NetEventKey key = getEventKey(event_id);
			if (key != null) {
				key.mBack = true;
				key.mListener.onNetResponse(error);
			}
		}
	}

	/**
	 * Keys compare by id: equals checks the other object's hashCode against mId, so
	 * LinkedList.remove(key) removes the first key with that id.
	 */
	private final class NetEventKey {
		Integer mId;
		NetworkListener mListener;
		boolean mBack = false;
		long regeistTime = System.currentTimeMillis();
		/**
		 * 0 means the configured socket timeout applies instead.
		 */
		int mEventTimeOut = 0;

		public NetEventKey() {
			regeistTime = System.currentTimeMillis();
		}

		@Override
		public int hashCode() {
			return mId;
		}

		@Override
		public boolean equals(Object obj) {
			return obj.hashCode() == mId;
		}

	}

	@Override
	public void setNetworkListener(NetworkListener listener) {
		this.mCurListener = listener;
	}

	@Override
	public void removePushNetworkListener(NetworkListener listener) {
		mAutoLsnList.remove(listener);
	}

	/**
	 * At the limit the oldest listener (last) is dropped before the new one goes first; with limit
	 * 3, [C,B,A] plus D gives [D,C,B].
	 */
	@Override
	public void addPushNetworkListener(NetworkListener Listener) {
		if(mAutoLsnList.size() == SdkConfig.getInstance().getPushListenerSize()){
			mAutoLsnList.removeLast();
		}
		mAutoLsnList.addFirst(Listener);
	}

	@Override
	public void clearPushNetworkListener() {
		if (mAutoLsnList != null) {
			mAutoLsnList.clear();
		}
	}

	/**
	 * Expired keys are removed, and i and size are stepped back to stay aligned; unanswered ones
	 * get a -102 error. Keys with their own timeout are checked one by one, but the first
	 * default-timeout key not yet expired ends the scan. With a socket timeout of 10000, a key
	 * registered 12000 ms ago expires.
	 */
	@Override
	public void onTimeOut() {
		if (mConnection != null) {
			long l = System.currentTimeMillis();
			int size = mLsnKeyList.size();
			NetEventKey key = null;
			IEvent res = null;
			for (int i = 0; i < size; i++) {
				key = mLsnKeyList.get(i);
				// A null entry ends the whole call, heartbeat check included.
				if (key == null) {
					return;
				}
				long ll = l - key.regeistTime;
				if (key.mEventTimeOut != 0) {
					if (ll > key.mEventTimeOut) {
						mLsnKeyList.remove(key);
						i--;
						size--;
						if (!key.mBack) {
							INetworkEvent error = EventFactory.getEvent();
							res = IEvent.class.cast(error);
							res.setReturnCode(1);
							res.setIntegerAttributeValue("11", key.mId);
							res.setErrorCode("-102", ErrorUtils.getErrorInfoByNo(-102));
							if (key.mListener != null) {
								key.mListener.onNetResponse(error);
							}
						}
					}
				} else {
					if (ll > SdkConfig.getInstance().getSoTimeOut()) {
						mLsnKeyList.remove(key);
						i--;
						size--;
						if (!key.mBack) {
							INetworkEvent error = EventFactory.getEvent();
							res = IEvent.class.cast(error);
							res.setReturnCode(1);
							res.setIntegerAttributeValue("11", key.mId);
							res.setErrorCode("-102", ErrorUtils.getErrorInfoByNo(-102));
							if (key.mListener != null) {
								key.mListener.onNetResponse(error);
							}
						}
					} else {
						break;
					}
				}
			}

			long reTime = l - mLastReceviedTime;

			synchronized (lock) {
				// With heartbeat time H and socket timeout S, silence between H and H+S sends a
				// keepalive at most once per S; longer silence reconnects and resets both times.
				// With H=30000 and S=10000, 35 s of silence sends a keepalive if none went out in
				// the last 10 s, and 41 s reconnects.
				if (reTime > SdkConfig.getInstance().getHeartBeatTime() && reTime < SdkConfig.getInstance().getHeartBeatTime() + SdkConfig.getInstance().getSoTimeOut()) {
					if(mConnection != null){
						long line = l - mLastSendedTime;
						if(line > SdkConfig.getInstance().getSoTimeOut()){
							mConnection.send(KEEPALIVE_PACKET);
							mLastSendedTime = System.currentTimeMillis();
						}
					}
				} else if (reTime > SdkConfig.getInstance().getHeartBeatTime() + SdkConfig.getInstance().getSoTimeOut()) {
					if (mConnection == null) {
						return;
					}
					mConnection.reconnect();
					mLastSendedTime = System.currentTimeMillis();
					mLastReceviedTime = mLastSendedTime;
				}
			} 
		}
	}

	@Override
	public void setNetworkStatusListener(NetworkStatusListener listener) {
		this.mNetWorkStatusListener = listener;
	}

	/**
	 * The add methods keep totalFlux equal to sendFlux plus recieveFlux; resetFlux zeroes all
	 * three.
	 */
	private long sendFlux;
	private long recieveFlux;
	private long totalFlux;

	@Override
	public long getFlux() {
		return totalFlux;
	}

	public long getSendFlux(){
		return sendFlux;
	}

	public long getRecieveFlux(){
		return recieveFlux;
	}

	public void resetFlux() {
		totalFlux = 0;
		sendFlux = 0;
		recieveFlux = 0;
	}

	public void addSendFlux(long size) {
		sendFlux = sendFlux + size;
		totalFlux = totalFlux + size;
	}

	public void addRecieveFlux(long size) {
		recieveFlux = recieveFlux + size;
		totalFlux = totalFlux + size;
	}

	/**
	 * Overrides the configured limit that onConnect checks.
	 */
	public void setReconnectCount(int count) {
		reconnectCount = count;
	}

}
