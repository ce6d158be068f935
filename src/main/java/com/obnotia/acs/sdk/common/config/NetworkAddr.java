/*
 * Parses a colon-separated address string into an IP, two required ports, two optional ports and
 * an optional name, and keeps the raw string for getCompleteAddr. The constructor does all the
 * parsing; the setters only overwrite single fields afterwards.
 */
package com.obnotia.acs.sdk.common.config;

/**
 * 全局通讯地址,和端口号称
 *
 */
public class NetworkAddr {

    /**
     * Default connect timeout, which the constructor does not touch; only setConnectTimeOut
     * changes it.
     */
    private int connectTimeOut = 5000;
    private String ip;

    public NetworkAddr(String addr) throws RuntimeException{
    	String[] arr = addr.split(":");
    	// Fewer than three fields fails before any field is assigned.
    	if(arr.length <= 2) {
    		throw new RuntimeException("地址格式错误");
    	}
    	ip = arr[0];
    	try{
            wapPort = Integer.parseInt(arr[1]);
            netPort = Integer.parseInt(arr[2]);
        }catch (NumberFormatException e){
            e.printStackTrace();
            throw new RuntimeException("端口号错误");
        }
    	if(arr.length > 4) {
    		try{
                sslPort = Integer.parseInt(arr[4]);
                httpsPort = Integer.parseInt(arr[3]);    		
    	    }catch (NumberFormatException e){
    	    	e.printStackTrace();
    	        throw new RuntimeException("端口号错误");
    	    }
    	}
    	if(arr.length > 5) {
    		this.name = arr[5];
    	}
    	this.inputAddr = addr;
    }
    
    /**
     * 获取完整地址
     */
    public String getCompleteAddr() throws NullPointerException{
    	if(inputAddr == null) {    		
    		throw new NullPointerException("无效地址");
    	}
    	return inputAddr;
    }

    
    public String getIp() {
		return ip;
	}
    
    public void setIp(String ip) {
		this.ip = ip;
	}
    
    public String getName() {
		return name;
	}
    
    public void setName(String name) {
		this.name = name;
	}
    
    public int getNetPort() {
		return netPort;
	}

    public void setNetPort(int netPort) {
		this.netPort = netPort;
	}
    
    public int getWapPort() {
		return wapPort;
	}

    public void setWapPort(int wapPort) {
		this.wapPort = wapPort;
	}
    
    public int getSslPort() {
		return sslPort;
	}

    public void setSslPort(int sslPort) {
		this.sslPort = sslPort;
	}
    
    public int getHttpsPort() {
		return httpsPort;
	}

    public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}
    
    public int getConnectTimeOut() {
		return connectTimeOut;
	}
    
    public void setConnectTimeOut(int connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}

	private String name;
    /**
     * 长连接端口
     */
    private int netPort;
    /**
     * wap端口
     */
    private int wapPort;
    private int httpsPort;
    private int sslPort;
    private String inputAddr;
}
