package com.dorrafen.android.payplugin.model;

import java.io.Serializable;

/**
 * A pay channel of the partner (function 404): net banks and UnionPay, with the channel pay URL.
 */
public class BankInfo2 implements Serializable {
	public String partnerId;
	public String bankCode;
	public String bankName;
	public String batch;
	public String cardType;
	public String channelNo;
	public String env;
	public String logoUrl;
	public String id;
	public String owner;
	public String payChannelApi;
	public String publicTag;
	public String state;
	public String website;
	public String cardNo;
}
