/*
 * Holds the pay account as public string fields that other code writes and reads directly. A
 * single shared instance is created when the class loads, and getInstance hands that same object
 * to every caller, so a field written through it is seen by all of them. newInstance gives a
 * separate, empty object instead.
 */
package com.dorrafen.android.payplugin.model;

import java.io.Serializable;

/**
 * The pay account of the logged-in user (function 202).
 */
public class AccountInfo implements Serializable {
	public String accountNo;
	public String userId;
	public String accountAlias;
	public String accountTitleId;
	public String titleName;
	public String currency;
	public String balance;
	public String accountType;
	public String status;
	public String payModel;
	public String creditAmount;
	public String creditBalance;
	public String freezeAmount;
	public String systemAmount;
	public String email;
	public String userName;
	public String realName;
	public String userStatus;
	public String certType;
	public String certNo;
	public String licenseValidTime;
	public String certifyStatus;
	public String runtimeStatus;
	public String registerFrom;
	public String address;
	public String province;
	public String city;
	public String mobile;
	public String errorNo;
	public String errorInfo;

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static AccountInfo instance = new AccountInfo();

	/** The account PayState starts with: empty until function 202 answers. */
	public static AccountInfo getInstance() {
		return instance;
	}

	/**
	 * Gives a fresh object with every field null, leaving the shared instance untouched.
	 */
	public static AccountInfo newInstance() {
		return new AccountInfo();
	}
}
