package com.obnotia.acs.sdk.interfaces.business;

import java.util.Map;

/**
 * 业务请求总包<br>
 * 输入业务标识与输入参数<br>
 * 返回业务全部输出结果<br>
 */
public interface IBizPacket {

	/** 资讯系统 */
	public static final int SYS_HS_INFO = 0x64;

	/**
	 * The system numbers here run from 0x64 (100) to 0x70 (112). 0x6E has no constant, so the
	 * range is not contiguous and should not be iterated as if it were.
	 */
	public static final int SYS_HS_CUSTOMER = 0x65;

	/** 股票交易适配协议系统 */
	public static final int SYS_HS_TWIOO = 0x66;

	/** 股票交易协议系统 */
	public static final int SYS_HS_TRADE_ADAPTER = 0x67;

	/** 资金平台系统 */
	public static final int SYS_HS_MACS = 0x68;

	/** 基金系统 */
	public static final int SYS_HS_FUND123 = 0x69;

	/** 股指期货行情系统 */
	public static final int SYS_HS_STOCK_HQ4 = 0x6A;

	/** 商品期货行情 */
	public static final int SYS_HS_FUTURES_HQ4 = 0x6B;

	/** 港股行情 */
	public static final int SYS_HS_HKSTOCK_HQ4 = 0x6C;

	/** 报价行情 */
	public static final int SYS_HS_QUOTE = 0x6D;

	/** 期货交易协议系统 */
	public static final int SYS_HS_TRADE_FUTURES = 0x6F;

	/** 融资融券交易协议系统 */
	public static final int SYS_HS_TRADE_MARGIN = 0x70;


	/** 获取一级系统号 */
	int getSystemNo();

	/** 获取子系统号 */
	int getSubSystemNo();

	/** 设置子系统号 */
	void setSubSystemNo(int subSystemNo);
	
	/** 获取功能号 */
	int getFunctionId();
	
	/** 设置功能号 */
	void setFunctionId(int functionId);

	/** 获取名值对，包含输入参数和输出结果 */
	Map<String, String> getNVMap();
	
	/**
	 * 获取未经解析的后台返回原始内容
	 * @return 获取未经解析的后台返回原始内容
	 */
	byte[] getRawContent();
	
	/**
	 * 获取错误内容
	 * @return 错误内容
	 */
	String getErrorInfo();

	/**
	 * 打包
	 * 
	 * @return 打包后的字节流
	 */
	byte[] pack();

	/**
	 * 解包
	 * 
	 * @param buff
	 *            待解包的字节流
	 * @return true :解包成功<br/>
	 *         false :解包失败
	 */
	boolean unpack(byte[] buff);
	
	
}
