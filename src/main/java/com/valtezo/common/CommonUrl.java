/*
 * Holds the server base address and the relative request paths the SDK uses as public string
 * constants. They cover login, profile lookup, phone binding, prize draws, prize details and prize
 * exchange. The paths are grouped by their first path segment, and each one ends in .do.
 */
package com.valtezo.common;

public class CommonUrl {

	/**
	 * Base address. It ends with a slash, while every action path below starts with one.
	 */
	public final static String COMMON_URL = "http://sdk.example/";

	// 获取商品抽奖数据
	public final static String ACTION_GETSHAKEDATA= "/moprize_618/getShakeData.do";

	/**
	 * 用户登录
	 */
	public final static String ACTION_LOGIN = "/mouser_618/loginSdk.do";

	// 查询用户详情
	public final static String ACTION_GET_PROFILE = "/mouser_618/queryUserDetail.do";

	// 发送商品绑定手机验证码
	public final static String ACTION_SENDPHONECODE = "/mouser_618/sendBindPhoneCode.do";

	// 商品绑定手机
	public final static String ACTION_BINDPHONE = "/mouser_618/bindPhone.do";
	
	// 商品抽奖
	public final static String ACTION_QUERYADVLIST = "/moprize_618/queryAdvList.do";

	// 商品抽奖详情
	public final static String ACTION_QUERYADVDETAIL = "/moprize_618/queryAdvDetail.do";

	/**
	 * 领取商品
	 */
	public final static String ACTION_QUERYADVPRIZEDETAIL = "/moprize_618/queryAdvPrizeDetail2.do";

	/**
	 * 我的兑换奖品领取明细
	 */
	public final static String ACTION_AWARD_DETAIL = "/mouserprize_618/queryPrizeDetail2.do";

	/**
	 * 兑换奖品记录
	 */
	public final static String ACTION_POOL_LIST = "/mouserprize_618/queryPrizeAccount.do";
	// 线下奖品兑换
	public final static String ACTION_QUERYLOCAL_PRIZE_DETAIL = "/modeal_618/queryLocalPrizeDetail.do";
	// 兑换
	public final static String ACTION_CONVERT_EXPRESSPRIZE = "/mouserprize_618/expressPrize.do";
	// 积分兑换
	public final static String ACTION_CONVERT_ON_LINE = "/mouserprize_618/onlinePrize.do";
	
	// 话费兑换
	public final static String ACTION_ARTIFICIALTOPUP = "/mouserprize_618/artificialTopUp.do";

	/**
	 * Path for the site-prize exchange action. It shares its first segment with the other exchange
	 * actions.
	 */
	public final static String ACTION_CONVERT_SITEPRIZE = "/mouserprize_618/sitePrize.do";
	/**
	 * 删除兑换奖品
	 */
	public final static String ACTION_DELETE_AWARDS = "/mouserprize_618/deletePrize.do";

	/**
	 * 取消兑换奖品
	 */
	public final static String ACTION_CANCEL_AWARDS = "/mouserprize_618/cancelSellPrize.do";
}
