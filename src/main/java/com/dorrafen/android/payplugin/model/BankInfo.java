/*
 * A plain carrier with public String fields and no methods; other code writes and reads the fields
 * directly. Even numeric-looking values such as quota, instructionLength and instructionBatchMax
 * are kept as text, so a reader that needs a number must parse it itself.
 */
package com.dorrafen.android.payplugin.model;

import java.io.Serializable;

/**
 * A bank offered for quick pay (function 411), with its icon file names.
 */
public class BankInfo implements Serializable {
	public String instChannelApi;
	public String instChannelApiDesc;
	public String quota;
	public String bankForShort;
	public String status;
	public String instName;
	public String signType;
	public String resultType;
	public String validTime;
	public String type;
	public String isInterbank;
	public String regionType;
	public String isIncPra;
	public String instructionLength;
	public String instructionType;
	public String instructionBatchMax;
	public String memo;
	public String bizType;
	public String payType;
	public String cardType;
	public String bankAccount;
	public String settleInstId;
	public String coInstBankCode;
	public String smallIcon;
	public String horizonImage;
}
