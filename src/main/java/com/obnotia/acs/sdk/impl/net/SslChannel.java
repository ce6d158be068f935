/*
 * Replaces the plain connect with a TLS connection to the address's SSL port, keeping all of
 * NetChannel's threading, framing and reconnect behaviour. A BKS keystore loaded from the
 * application's assets supplies the client key managers. If the keystore cannot be opened, or the
 * connection or handshake fails, connect returns false, and the receive thread then treats the
 * channel as broken.
 */
package com.obnotia.acs.sdk.impl.net;

import android.content.Context;
import android.util.Log;

import com.obnotia.acs.sdk.common.config.SdkConfig;
import com.obnotia.acs.sdk.common.net.NetworkService;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslChannel extends NetChannel {


    public SslChannel(NetworkService caller) {
		super(caller);
	}
    	
    /**
     * Unlike the plain channel, this skips the NetworkUtils check and uses a fixed 10000 ms
     * connect timeout instead of the address's value. It also sets no read timeout.
     */
    protected boolean connect() {
    	boolean connect = false;
        mSocket = new Socket();
    	try {
    		SocketAddress sa = new InetSocketAddress(mAddress.getIp(), mAddress.getSslPort());
            SSLContext sc;
			sc = SSLContext.getInstance("TLS");
            KeyManager[] km; // 保存使用的证书
        	KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
        	KeyStore ks = KeyStore.getInstance("BKS");
        	InputStream ksIn = null;
        	try {
        		Context c = SdkConfig.getInstance().getApplicationContext();
				// A missing asset or context returns false before any connection is tried.
				ksIn = c.getAssets().open("tt.bks");
			} catch (Exception e) {
				Log.e(TAG, "无法找到证书！");
				return false;
			}
        	ks.load(ksIn, "KEYSTORE_PASSWORD".toCharArray());
        	ksIn.close();
        	kmf.init(ks, "KEYSTORE_PASSWORD".toCharArray());
        	km = kmf.getKeyManagers();
            // 使用系统默认的证书校验
            sc.init(km, null, null);
            SSLSocketFactory ssf = sc.getSocketFactory();

        	mSocket = (SSLSocket) ssf.createSocket();

            mSocket.connect(sa, 10000);
            if (mSocket.isConnected()) {
                try {
                    ((SSLSocket)mSocket).startHandshake();
                    // The result turns true only after the handshake succeeds, so a handshake
                    // failure reports the channel as not connected.
                    connect = true;
                } catch (Exception e) {
                    Log.e(TAG, "SSL握手失败！");
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
        	Log.e(TAG, "SSL链接失败！");
        }

    	return connect;
    }
    

}
