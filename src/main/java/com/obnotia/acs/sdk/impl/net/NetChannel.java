/*
 * Carries length-prefixed packets over a TCP socket using two worker threads started by
 * startRecvThread. The receive thread connects, triggers login through the callback and then reads
 * frames, while the send thread drains its queue onto the socket's output stream. The shared flag
 * mBroken decides where each outgoing packet goes. While it is set, send() parks data in
 * resendQueue and wakes the receive thread, which reconnects and replays that queue once
 * connected; otherwise data goes straight to the send thread. Both loops run on the shared
 * isRunning flag, which closeConnection() clears before waking them and closing the socket.
 */
package com.obnotia.acs.sdk.impl.net;

import android.util.Log;

import com.obnotia.acs.protocol.interfaces.share.event.IEvent;
import com.obnotia.acs.sdk.common.net.NetworkService;
import com.obnotia.acs.sdk.common.protocol.HeadPack;
import com.obnotia.acs.sdk.common.util.NetworkUtils;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.obnotia.acs.sdk.interfaces.net.NetworkConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * 非安全TCP通道<br/>
 * 重连逻辑：通道断开时发送的数据先缓存，重连并登陆之后再继续发送。
 * 
 */
public class NetChannel extends NetworkConnection {
	
	/**
	 * The receive thread is given this name so reconnect() can tell whether it is running on that
	 * thread.
	 */
	private static final String RECIEVE_THREAD_NAME = "recieve_thread";
	
	private static final String SEND_THREAD_NAME = "send_thread";

    protected Socket mSocket = null; // 当前的SOCKET对象

    protected RecvRunnable mRecvRunnable = null;

    protected SendRunnable mSendRunnable = null;

    public NetChannel(NetworkService caller) {
    	super(caller);
	}

	/**
	 * Starts true, so a send() before the first connection is queued in resendQueue and wakes the
	 * receive thread, which connects and then sends the queue.
	 */
	protected boolean mBroken = true;// 通道是否断开


	@Override
	public boolean closeConnection() {
		// isRunning is cleared before the workers are woken, so each loop ends on its next check
		// instead of waiting again.
		isRunning = false;
		if(mRecvRunnable !=null)
		{
			mRecvRunnable.shutdown();
		}
		if(mSendRunnable !=null)
		{
			mSendRunnable.shutdown();
		}
		shutdown();
		return true;
	}

 

    /**
     * Only a connected socket is closed; threads and queues are left in place, so reconnect() can
     * keep using them.
     */
    @Override
	public void shutdown() {
        // 关闭连接
        if (mSocket != null && mSocket.isConnected()) {
            try {
                mSocket.close();

            } catch (IOException e) {
                Log.e(TAG, "关闭失败！");
            }
        }
    }


    @Override
	public void reconnect() {
    	shutdown();
    	// On the receive thread the reconnect runs inline, because a notify there would go
    	// unheard: that thread is not waiting on its lock. Any other thread only wakes it.
    	if(RECIEVE_THREAD_NAME.equals(Thread.currentThread().getName())) {
    		mRecvRunnable.connectAndSend();
    	}else {
    		mRecvRunnable.doConnect();
    	}
    }

    /**
     * Returns false without creating a socket when NetworkUtils reports no network, and false when
     * connecting throws.
     */
    protected boolean connect() {
        boolean result = false;
        if (NetworkUtils.isNetworkAvailable()) {
            mSocket = new Socket();
            try {
                SocketAddress sa = new InetSocketAddress(mAddress.getIp(),
                        mAddress.getNetPort());
                mSocket.connect(sa, mAddress.getConnectTimeOut());
            	int timeout = 1000;
                // A 1000 ms read timeout turns a silent peer into SocketTimeoutException, which
                // recvDataForLength reports through onTimeOut before reading again.
                mSocket.setSoTimeout(timeout);

            } catch (IOException e) {
                return result;
            }

            if (mSocket.isConnected()) {
            	result = true;
            }
        }
        
        return result;
    }

    @Override
	public void send(byte[] data) {
    	if(null!=data) {
    		if(mBroken) {//如果通道断开，则暂存结果，重连
    			// Only the receive thread is woken: closing the socket here would close the one it may be connecting.
    			resendQueue.add(data);
    	    	mRecvRunnable.doConnect();
    		}else {
        		mSendRunnable.send(data);
    		}
	    }
    }
    

    public int recv(byte[] buf, int offset, int count) throws IOException {

        // Returns -1 when no socket exists yet; otherwise a single read that may deliver fewer
        // than count bytes.
        return mSocket == null ? -1 : mSocket.getInputStream().read(buf, offset, count);

    }

    /**
     * 保证读取N个字节数据
     * 
     * @param buf
     * @param offset
     * @param count
     * @throws IOException
     */
    protected void recvDataForLength(byte[] buf, int offset, int count)
            throws IOException {
    	// 记录读取到的总长度
    	int total = 0;
    	// Loops until total equals count. A read timeout leaves len at 0, so the loop calls
    	// onTimeOut and retries rather than failing.
    	while(total != count) {
    		if(mSocket != null) {
    			InputStream inputStream = mSocket.getInputStream();
    			int len = 0;
    			try {
    			len = inputStream.read(buf, offset, count-offset);
    			} catch(SocketTimeoutException e) {
    				mCallback.onTimeOut();
    			}
                
                total += len;
                offset += len;
    			// End of stream throws here, and the receive loop turns that into mBroken plus
    			// onClosed.
    			if(len == -1) {
    				throw new IOException("连接已经关闭！");
    			}
    			
    		}else {
    			throw new IOException("连接不存在！");
    		}
    	}
    }

    /**
     * 开启接收线程和发送线程
     */
    @Override
	public void startRecvThread() {
    	// Each runnable is created once, so later calls start no further threads.
    	if(mRecvRunnable == null) {
    		mRecvRunnable = new RecvRunnable();
    		// Set before the thread starts, so its first connectAndSend really connects.
    		mRecvRunnable.needConnect = true;
        	Thread reciThread = new Thread(mRecvRunnable);
        	reciThread.setName(RECIEVE_THREAD_NAME);
        	reciThread.start();
    	}

    	if(mSendRunnable == null) {
    		mSendRunnable = new SendRunnable();
        	Thread sendThread = new Thread(mSendRunnable);
        	sendThread.setName(SEND_THREAD_NAME);
        	sendThread.start();;
    	}
    }

    /**
     * 发送线程
     * 
     */
    protected class SendRunnable implements Runnable {
        /**
         * Monitor the send thread waits on when its queue is empty; send() notifies it after
         * adding a packet.
         */
        private Object lock = new Object();

        private ConcurrentLinkedQueue<byte[]> sendQueue = new ConcurrentLinkedQueue<byte[]>();


        /**
         * Set by shutdown(); once true, the loop skips all sending until isRunning turns false.
         */
        private boolean stop = false;

        @Override
        public void run() {
        	
            while (isRunning) {
            	
            	if(stop) {
                	continue;
                }
            	
            	final byte[] sendData = sendQueue.poll();
                if(sendData == null) {
                	try {
            	        synchronized (lock) {
            	        	// Emptiness is rechecked under the lock. send() notifies under the
            	        	// same lock, so a packet added after the poll still wakes this thread.
            	        	if(sendQueue.isEmpty()) {
            	        		lock.wait();
            	        	}
            			}
                	}catch(Exception e) {
                		e.printStackTrace();
                	}
                	continue;
                }
                final OutputStream outputStream;
                try {
                    outputStream = mSocket.getOutputStream();
                    outputStream.write(sendData);
                   
                    // Only bytes written without an exception are counted.
                    mCallback.addSendFlux(sendData.length);

                } catch (IOException e) {
                    // 发送失败！
                    mBroken = true;// 标记服务器断开
                    // mBroken is now set, so later send() calls queue into resendQueue and
                    // wake the receive thread.
                    Log.e(TAG, "发送失败！");
                    e.printStackTrace();
                    // The failed packet goes back to resendQueue, so the receive thread replays it
                    // after reconnecting and logging in.
                    resendQueue.add(sendData);
                    reconnect();
                }
            }

        }

        /**
         * Enqueues the packet and notifies under the lock; the caller never waits for the write
         * itself.
         */
        public void send(byte[] data) {
        	if(null!=data) {
	        	sendQueue.add(data);
	        	try {
					synchronized (lock) {
						lock.notify();
					}
	        	}catch(Exception e) {
	        		e.printStackTrace();
	        	}
        	}
        }

        
        public void shutdown() {
        	try {
	            synchronized (lock) {
					lock.notifyAll();
				}
        	}catch(IllegalThreadStateException e) {
        		e.printStackTrace();
        	}
            stop = true;
        }
    }

    /**
     * 接收线程，负责连接与登陆
     * 
     */
    public class RecvRunnable implements Runnable {

        /**
         * Monitor the receive thread sleeps on while mBroken is set; doConnect() and shutdown()
         * notify it.
         */
        private Object lock = new Object();
        private boolean needConnect = false;
        /**
         * Connects only while needConnect holds. On success it calls doLogin before onConnect, and
         * only after that drains resendQueue in order. With needConnect false, as after
         * shutdown(), it marks the channel broken and discards every queued packet.
         */
        private void connectAndSend() {
        	
        	if(needConnect) {
        		mBroken = !connect();
        		if(!mBroken) {
        			mCallback.doLogin(this);
        		}
        		mCallback.onConnect(!mBroken);
			}else {
				mBroken = true;
				
				//没有网络连接了，清空重连列表
		    	while(resendQueue.size() > 0) {
		    		resendQueue.remove(0);
		    	}
			}
        	
        	//登陆完成后，开始发送登陆时缓存的发送数据
        	if(!mBroken) {
        		// Taking the size once bounds the loop to packets queued before the connection
        		// came up. Each one goes through send(byte[]), which, with mBroken now false,
        		// hands it to the send thread.
        		int size = resendQueue.size();
        		for(int i=0; i<size; i++) {
        			byte[] item = resendQueue.remove(0);
        			send(item);
        		}
        		
        	}
        }
        
    	@Override
        public void run() {
            // 检测连接状态
        	connectAndSend();
        	
            while (isRunning) {
            	// While broken, the thread blocks until doConnect() or shutdown() wakes it, then
            	// tries once to connect. A failed attempt leaves mBroken set, and the thread waits
            	// again.
            	if(mBroken){
            		try {
        	            synchronized (lock) {
        	        		lock.wait();
        	    		}
            		} catch (InterruptedException e1) {
            			e1.printStackTrace();
            		}
            		connectAndSend();
            	}else {
            		try {
                        receive();
                    } catch (IOException e) {
                        // 接收失败
                        mBroken = true;
                        // 断开时直接通知接口
                        mCallback.onClosed();
                    }catch (IllegalMonitorStateException e) {
                        mBroken = true;
                        mCallback.onClosed();
                	}
            	}
            }
        }
    	
        /**
         * A notify sent while the thread is receiving rather than waiting has no effect.
         */
        public void doConnect() {
            synchronized (lock) {
            	lock.notify();
            }
        }

        public void shutdown() {
        	try {
	            synchronized (lock) {
	            	lock.notifyAll();
	            }
        	}catch(IllegalThreadStateException e) {
        		e.printStackTrace();
        	}
        	// Once this is false, connectAndSend no longer connects and instead clears
        	// resendQueue.
        	needConnect = false;
        }

        public void shutdownAndReconnect() {
        	// Only the flag changes; the socket stays open, and the loop waits for doConnect
        	// before connecting again.
        	mBroken = true;
        }

        /**
         * Reads a 4-byte header, takes the body length from HeadPack.checkT2Header, then reads
         * exactly that many bytes. A length of zero returns null, and a negative length marks the
         * channel broken and also returns null.
         */
        public byte[] receiveData() throws IOException {
	        byte[] dataBuf = new byte[4];
	
	        recvDataForLength(dataBuf, 0, dataBuf.length);
	
	        int dataLenth = HeadPack.checkT2Header(dataBuf);
	        // For a header giving 51201, the socket is closed and the IOException makes the
	        // receive loop report onClosed.
	        if(dataLenth > 51200){
	        	NetChannel.this.shutdown();
	        	throw new IOException("数据包长度超出限制！");
	        }
	        if (dataLenth > 0) {
	            dataBuf = new byte[dataLenth];
	            recvDataForLength(dataBuf, 0, dataBuf.length);
	        } else {
	        	if(dataLenth < 0) {// 包不正确
	        		shutdownAndReconnect();
	        	}
	        	dataBuf = null;
	        }
	        return dataBuf;

    	}

        public void receive() throws IOException {
        	byte[] dataBuf = receiveData();
        	if (NetChannel.this.mCallback != null && dataBuf != null) {
        		// The count includes the 4 header bytes, so a 100-byte body adds 104.
        		NetChannel.this.mCallback.addRecieveFlux(dataBuf.length + 4);
                NetChannel.this.mCallback.onResponse(dataBuf,0);
            }
        }
    }

	/**
	 * Objects that are not INetworkEvent are ignored. For example, a 20-byte packed event becomes
	 * a 24-byte packet whose header comes from HeadPack.encodeLength. If packing throws, tdata
	 * stays null and send(byte[]) drops it.
	 */
	@Override
	public void send(Object event) {
		if (event instanceof INetworkEvent) {
			INetworkEvent ne = INetworkEvent.class.cast(event);  
			byte[] tdata = null;
			try {
			byte[] data = IEvent.class.cast(ne).pack();
			// 4字节长度头 + 数据
			tdata = new byte[data.length+4];
			System.arraycopy(data, 0, tdata, 4, data.length);
			System.arraycopy(HeadPack.encodeLength(data.length), 0, tdata, 0, 4);
			} catch(Exception e) {
				e.printStackTrace();
				Log.e(TAG, "发送失败！！");
			}
			NetChannel.this.send(tdata);
		}
	}	

}
