package com.obnotia.acs.sdk.impl.net;

import com.obnotia.acs.protocol.interfaces.share.event.IEvent;
import com.obnotia.acs.sdk.common.config.NetworkAddr;
import com.obnotia.acs.sdk.common.config.SdkConfig;
import com.obnotia.acs.sdk.common.net.NetworkService;
import com.obnotia.acs.sdk.common.protocol.HeadPack;
import com.obnotia.acs.sdk.common.util.NetworkUtils;
import com.obnotia.acs.sdk.interfaces.error.ErrorUtils;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.obnotia.acs.sdk.interfaces.net.NetworkConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPS网络通讯
 */
public class HttpsChannel extends NetworkConnection {

    /**
     * 根据IP地址:端口生成的网络地址,并使用POST方式进行通信
     */
    URL url = null;

    /**
     * Created by startRecvThread and set to null by shutdown.
     */
    ThreadPoolExecutor executor = null;

    /**
     * Construct Function
     * 
     * @param caller
     *            通信概要实例
     */
    public HttpsChannel(NetworkService caller) {
        super(caller);

        SSLContext sslContext = null;

        try {
            // Calling init with null key and trust managers makes the context use the platform
            // defaults. If it fails, the exception is swallowed and the existing default socket
            // factory is kept.
            sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
        } catch (GeneralSecurityException e) {

        }

        if (sslContext != null) {
            // This setting is static, so every HttpsURLConnection created later in the process
            // uses this factory, and each new channel replaces it.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }

        // The hostnameVerifier field initializer has already run after super(), so this reinstalls
        // the default verifier captured when the object was built.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        // This is a static setting and is not tied to this channel instance.
        HttpsURLConnection.setDefaultRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * 关闭通信
     */
    @Override
    public boolean closeConnection() {
        isRunning = false;
        shutdown();

        return true;
    }

    @Override
    public void reconnect() {
        openConnection(mAddress);
    }

    /**
     * 连接
     * 
     * @param addr
     *            网络地址实例
     */
    @Override
    public void openConnection(NetworkAddr addr) {
        try {
            // If the URL is malformed, the error is only logged, url keeps its previous value, and
            // the base openConnection still runs.
            url = new URL("https://" + addr.getIp() + ":" + (int) addr.getHttpsPort() + "/macs");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        super.openConnection(addr);
    }

    /**
     * 发送接口层报文
     */
    @Override
    public void send(byte[] data) {
        // Raw bytes are sent unchanged and packetId stays 0, so errors for them carry id 0.
        SendRunnable run = new SendRunnable(data);

        executor.execute(run);
    }

    /**
     * 终止HTTPS通信的工作线程
     */
    @Override
    public void shutdown() {
        // shutdownNow interrupts running requests and drops queued ones without callbacks. After
        // this, send throws NullPointerException until startRecvThread runs again.
        executor.shutdownNow();
        executor = null;
    }

    /**
     * 开启HTTPS通讯的工作线程
     */
    @Override
    public void startRecvThread() {
        // The pool has three core threads and at most six, with a queue of 20. Once six threads
        // are busy and 20 requests wait, each new request evicts the oldest waiting one, and the
        // evicted request gets no callback.
        executor = new ThreadPoolExecutor(3, 6, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 处理数据发送
     */
    @Override
    public void send(Object obj) {

        // This is true for any non-null obj, so only null is skipped. A non-event object fails the
        // cast below and throws ClassCastException to the caller.
        if (obj instanceof Object) {
            INetworkEvent ne = INetworkEvent.class.cast(obj);

            byte[] tdata = null; // 组装后的发送报文

            try {
                // 发送报文
                byte[] data = IEvent.class.cast(ne).pack();

                // 长度报文头处理
                tdata = new byte[data.length + 4];

                // The payload goes at offset 4 and the header fills bytes 0 to 3, so a 300-byte
                // packet becomes a 304-byte frame.
                System.arraycopy(data, 0, tdata, 4, data.length);
                System.arraycopy(HeadPack.encodeLength(data.length), 0, tdata, 0, 4);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception message is passed as is and may be null.
                mCallback.onError(ne.getEventId(), -1, e.getMessage());
                return;
            }

            SendRunnable run = new SendRunnable(tdata);
            run.setPacketId(ne.getEventId());

            executor.execute(run);
        }
    }

    /**
     * 网络请求工作线程
     */
    class SendRunnable implements Runnable {
        private byte[] bin = null;

        private int packetId = 0;

        public SendRunnable(byte[] bt) {
            bin = bt;
        }

        public SendRunnable() {

        }

        public void setBin(byte[] bt) {
            bin = bt;
        }

        public void setPacketId(int id) {
            packetId = id;
        }

        @Override
        public void run() {

            // Checked on the worker thread when the job runs, not when it is queued.
            if (!NetworkUtils.isNetworkAvailable()) {
                mCallback.onError(packetId, -104, ErrorUtils.getErrorInfoByNo(-104));
                return;
            }

            HttpsURLConnection conn = null;
            try {

                InputStream input;
                OutputStream output;
                conn = (HttpsURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Length", String.valueOf(bin.length));
                conn.setReadTimeout(SdkConfig.getInstance().getSoTimeOut());
                conn.setConnectTimeout(5000);

                try {
                    output = conn.getOutputStream();
                } catch (SocketTimeoutException e) {
                    // A connect timeout here reports onConnect(false) and -105; other I/O errors
                    // fall through to the handler below, which uses -103.
                    mCallback.onConnect(false);
                    mCallback.onError(packetId, -105, ErrorUtils.getErrorInfoByNo(-105));
                    return;
                }

                try {
                    output.write(bin);
                    output.flush();
                } finally {
                    output.close();
                }
                // Sent bytes are counted only after the write and flush succeed.
                mCallback.addSendFlux(bin.length);

                int responseCode = 0;

                try {
                    responseCode = conn.getResponseCode();
                } catch (SocketTimeoutException e) {
                    mCallback.onError(packetId, -102, ErrorUtils.getErrorInfoByNo(-102));
                    return;
                }

                if (responseCode == 200) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(65536);

                    input = conn.getInputStream();

                    try {
                        byte[] buf = new byte[65536];
                        int n = 0;

                        while ((n = input.read(buf)) > 0) {
                            baos.write(buf, 0, n);
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        throw ex;
                    } finally {
                        input.close();
                    }

                    byte[] content = baos.toByteArray();
                    // Received bytes are counted before the header check, so rejected replies
                    // still count.
                    mCallback.addRecieveFlux(content.length);
                    int length = HeadPack.checkT2Header(content, 0);

                    // checkT2Header returns the declared length, or -1 when the check byte fails,
                    // and zeroes content[0] on success. A 304-byte body that declares 300 is
                    // accepted.
                    if (content.length == (length + 4)) {
                        mCallback.onResponse(content, 4);
                    } else {
                        mCallback.onError(packetId, -1, "数据内容非T2业务报文");
                    }
                } else {

                    String responseMessage = conn.getResponseMessage();
                    // The error body is closed without being read; only the status code and reason
                    // phrase reach the callback.
                    InputStream err = conn.getErrorStream();
                    if (err != null) {
                        err.close();
                    }
                    mCallback.onError(packetId, responseCode, responseMessage);
                }

            } catch (SocketTimeoutException e) {
                mCallback.onError(packetId, -102, ErrorUtils.getErrorInfoByNo(-102));
                return;
            } catch (IOException e) {
                // Timeouts are mapped to -102 above; any other I/O error, including a TLS or
                // refused connect failure, maps to -103.
                mCallback.onError(packetId, -103, ErrorUtils.getErrorInfoByNo(-103));
            } finally {
                if (conn != null) {
                    // This runs on every path, including the early returns, so each request
                    // releases its connection.
                    conn.disconnect();
                }
            }
        }
    }

    @Override
    public boolean isPersistentConn() {
        return false;
    }

    // 系统默认的主机名校验
    private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

}
