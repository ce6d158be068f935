package com.dorrafen.android.payplugin.model;

import java.io.Serializable;

/**
 * A bank card the user has signed (function 410); pages find it by card and certificate number.
 */
public class BankCardInfo implements Serializable {
	public String id;
	public String userId;
	public String serialNumber;
	public String bankForShort;
	public String bankName;
	public String protocolNumber;
	public String fullName;
	public String bankCardNumber;
	public String certType;
	public String certNumber;
	public String phoneNumber;
	public String status;
	public String createTime;
	public String weights;
	public String instChannelApi;
	public String cardType;
}
