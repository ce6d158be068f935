/*
 * For each operation labelled in the comments, holds a pair of string constants, one ending in
 * _key and one ending in _rule. The class has only these public static final fields and no
 * methods, so it acts as a plain table that other code reads by field name.
 */
package com.valtezo.common;

/**
 * 签名覆盖规则
 * */
public class CommonSign {

	//登录
	public static final String login_key = "YOUR_LOGIN_KEY";
	/**
	 * As compile-time constant strings, these values are copied into each class that reads them. A
	 * changed value therefore reaches a caller only after that caller is recompiled.
	 */
	public static final String login_rule = "YOUR_LOGIN_RULE";
	
	//人工充值
	public static final String artificialTopUp_key = "YOUR_ARTIFICIAL_TOP_UP_KEY";
	public static final String artificialTopUp_rule = "YOUR_ARTIFICIAL_TOP_UP_RULE";
	
	//绑定手机号
	public static final String bindphone_key = "YOUR_BINDPHONE_KEY";
	public static final String bindphone_rule = "YOUR_BINDPHONE_RULE";
	
	//取消在线出售
	public static final String cancelSellPrize_key = "YOUR_CANCEL_SELL_PRIZE_KEY";
	public static final String cancelSellPrize_rule = "YOUR_CANCEL_SELL_PRIZE_RULE";
	
	//删除奖品
	public static final String deletePrize_key = "YOUR_DELETE_PRIZE_KEY";
	public static final String deletePrize_rule = "YOUR_DELETE_PRIZE_RULE";
	
	//邮寄奖品
	public static final String expressPrize_key = "YOUR_EXPRESS_PRIZE_KEY";
	public static final String expressPrize_rule = "YOUR_EXPRESS_PRIZE_RULE";
	
	//查询抽奖结果
	public static final String getShakeData_key = "YOUR_GET_SHAKE_DATA_KEY";
	public static final String getShakeData_rule = "YOUR_GET_SHAKE_DATA_RULE";
	
	//已在线出售的奖品
	public static final String onlinePrize_key = "YOUR_ONLINE_PRIZE_KEY";
	public static final String onlinePrize_rule = "YOUR_ONLINE_PRIZE_RULE";
		
	//查询广告礼包详情
	public static final String queryAdvDetail_key = "YOUR_QUERY_ADV_DETAIL_KEY";
	/**
	 * queryAdvDetail and queryAdvPrizeDetail below are separate pairs despite their similar names.
	 */
	public static final String queryAdvDetail_rule = "YOUR_QUERY_ADV_DETAIL_RULE";
	
	//查询礼包详情
	public static final String queryAdvPrizeDetail_key = "YOUR_QUERY_ADV_PRIZE_DETAIL_KEY";
	public static final String queryAdvPrizeDetail_rule = "YOUR_QUERY_ADV_PRIZE_DETAIL_RULE";
	
	//查询广告列表
	public static final String queryAdvList_key = "YOUR_QUERY_ADV_LIST_KEY";
	public static final String queryAdvList_rule = "YOUR_QUERY_ADV_LIST_RULE";
	
	//查询礼品详情
	public static final String queryLocalPrizeDetail_key = "YOUR_QUERY_LOCAL_PRIZE_DETAIL_KEY";
	/**
	 * Shares its label with the queryPrizeDetail pair below, but the two are distinct constants,
	 * so choose them by field name rather than by comment.
	 */
	public static final String queryLocalPrizeDetail_rule = "YOUR_QUERY_LOCAL_PRIZE_DETAIL_RULE";
	
	//查询用户邮寄地址
	public static final String queryPrizeAccount_key = "YOUR_QUERY_PRIZE_ACCOUNT_KEY";
	public static final String queryPrizeAccount_rule = "YOUR_QUERY_PRIZE_ACCOUNT_RULE";
	
	//查询礼品详情
	public static final String queryPrizeDetail_key = "YOUR_QUERY_PRIZE_DETAIL_KEY";
	public static final String queryPrizeDetail_rule = "YOUR_QUERY_PRIZE_DETAIL_RULE";
	
	//查询用户资料
	public static final String queryUserDetail_key = "YOUR_QUERY_USER_DETAIL_KEY";
	public static final String queryUserDetail_rule = "YOUR_QUERY_USER_DETAIL_RULE";
	
	//发送手机验证码
	public static final String sendphonecode_key = "YOUR_SENDPHONECODE_KEY";
	public static final String sendphonecode_rule = "YOUR_SENDPHONECODE_RULE";
	
	//实物奖品
	public static final String sitePrize_key = "YOUR_SITE_PRIZE_KEY";
	/**
	 * As with every pair above, the _key and _rule fields share an operation prefix, and that
	 * prefix is the only link between them in this class.
	 */
	public static final String sitePrize_rule = "YOUR_SITE_PRIZE_RULE";
	
}
