package com.dorrafen.android.payplugin.model;

import java.io.Serializable;

/**
 * The order being paid (function 418) and the trade number made for it (419).
 */
public class OrderInfo implements Serializable {
	public String customerKey;
	public String tradeNo;
	public String sellerName;
	public String tradeDate;
	public String tradeName;
	public String tradeTitle;
	public String tradeAmount;
	public String tradeType;
}
