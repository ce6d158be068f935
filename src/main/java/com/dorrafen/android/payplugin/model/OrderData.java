/*
 * Serializable holder for one order's identifiers, signature, amount and currency, kept in public
 * fields.
 */
package com.dorrafen.android.payplugin.model;

import java.io.Serializable;

public final class OrderData implements Serializable {
	public String orderId;
	public String merchantId;
	public String signature;
	public String amount;
	public String currency;
}
