/*
 * Holds the payment plugin's process-wide session state in one lazily created instance: order and
 * account objects, bank lists, identifiers, the chosen pay type and several flags. Static fields
 * hold the application context. initialize stores the context, sets up PayDialogs and starts the
 * network manager through NetworkApi, and PreferenceStore later reads that context. setChannels
 * moves one bank entry out of the channel list into a separate field, which getChannel returns.
 */
package com.dorrafen.android.payplugin.network;

import android.content.Context;

import com.obnotia.acs.sdk.interfaces.exception.NetworkException;
import com.dorrafen.android.payplugin.model.AccountInfo;
import com.dorrafen.android.payplugin.model.BankCardInfo;
import com.dorrafen.android.payplugin.model.BankInfo;
import com.dorrafen.android.payplugin.model.BankInfo2;
import com.dorrafen.android.payplugin.model.OrderInfo;

import java.io.File;
import java.util.ArrayList;

public final class PayState
{
    /**
     * The pay methods the flow can be set to. payType stays null until setPayType is called.
     */
    public static enum PayType {
        fastPay, signingFastPay,webPay,unionPay
    }

	/**
	 * Starts with an empty order, the shared AccountInfo instance and three empty lists, so their
	 * getters return non-null values until a setter stores null.
	 */
	public PayState()
	{
		this.payParams = new OrderInfo();
		this.payConfig = AccountInfo.getInstance();
		this.payItems = new ArrayList<BankInfo>();
		this.channels = new ArrayList<BankInfo2>();
		this.records = new ArrayList<BankCardInfo>();
	}
	private static PayState instance = null;
	private OrderInfo payParams;
	private AccountInfo payConfig;
	private ArrayList<BankInfo> payItems;
	private ArrayList<BankCardInfo> records;
	private ArrayList<BankInfo2> channels;
	private String token;
	private String payerId;
	private String userKey;
	private String customerKey;
	private String orderNo;
	private String notifyUrl;
	private String partnerId;
	private String reference;
	private boolean confirmed;
	private boolean enabled;
	private boolean checked;
	private PayType payType;
	private BankInfo2 channel;
	private boolean inProgress;
	private boolean loaded;
	private boolean cancelled;
	private String amount;
	private boolean accountChanged;
	private boolean billShown;
	private static Context appContext = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PayState getInstance()
	{
		if(instance == null)
			instance = new PayState();
		return instance;
	}

	/**
	 * Clears inProgress, which isLoggedIn reports, and loaded in a single call.
	 */
	public final void resetFlags()
	{
		inProgress = false;
		loaded = false;
	}

	public final OrderInfo getPayParams()
	{
		return payParams;
	}

	/**
	 * A null config, for example after setPayConfig(null), is replaced with
	 * AccountInfo.newInstance() and stored, so later calls return that same object.
	 */
	public final AccountInfo getPayConfig()
	{
		if(this.payConfig == null)
			this.payConfig = AccountInfo.newInstance();
		return this.payConfig;
	}
	public final void setPayConfig(AccountInfo payConfig2)
	{
		this.payConfig = payConfig2;
	}
	public final void setPayParams(OrderInfo orderInfo)
	{
		this.payParams = orderInfo;
	}

	public final boolean isLoggedIn()
	{
		return inProgress;
	}

	public final void setLoggedIn(boolean value)
	{
		// The test reads (!inProgress)==value, which holds exactly when the flag differs from
		// value. For example, inProgress false and value true gives true==true and stores true, so
		// after the call the flag always equals value.
		if(!inProgress==value) 
		inProgress=value;
	}

	/**
	 * The context is stored before PayDialogs.setup and the network start, so getContext and
	 * PreferenceStore still work if the network step fails. A NetworkException is only printed;
	 * other exceptions propagate.
	 */
	public static void initialize(Context context)
	{
		appContext = context;
		try {
			PayDialogs.setup(context);
			NetworkApi.initNetworkManager(context);
			
		} catch (NetworkException ex) {
			ex.printStackTrace();
		}
	}

	public static boolean hasContext()
	{
		if(appContext==null) {
			return false;
		} else {
			return true;
		}
	}

	public static Context getContext()
	{
		return appContext;
	}

	public static File getCacheDirectory()
	{
		// Falls back to the root directory when initialize has not stored a context.
		return (appContext==null)? new File("/"):appContext.getCacheDir();
	}
	public final boolean getLoaded()
	{
		return loaded;
	}
	public final void setLoaded(boolean value)
	{
		loaded=true;
	}
	public final ArrayList<BankInfo> getPayItems()
	{
		return payItems;
	}

	public final void setPayItems(ArrayList<BankInfo> items)
	{
		this.payItems = items;
	}
	public final ArrayList<BankInfo2> getChannels()
	{
		return channels;
	}

	/**
	 * The list is stored by reference and changed in place, so the caller's list loses the removed
	 * entry too. If no entry matches, a channel extracted by an earlier call is kept.
	 */
	public final void setChannels(ArrayList<BankInfo2> channels)
	{
		this.channels = channels;
		// the UnionPay entry is taken out of the list and kept on its own
		for (BankInfo2 bank : channels)
		if(bank.bankName.equals("银联")) {
			channels.remove(bank);
			this.channel=bank;
			// Stopping right after the removal means the for-each iterator is never advanced over
			// the changed list, which would throw ConcurrentModificationException.
			break;
		}
	}

	public final ArrayList<BankCardInfo> getRecords()
	{
		return records;
	}

	/**
	 * Returns the first record whose card number and certificate number both match, or null when
	 * none does or the list is empty. The certificate number is compared only when the card number
	 * matches.
	 */
	public final BankCardInfo findRecord(String cardNo, String certNo)
	{
		BankCardInfo result=null;
		for (BankCardInfo each : records)	{
			if(each.bankCardNumber.equals(cardNo)&&each.certNumber.equals(certNo)) {
				result=each;
				break;
			}
		}
		return result;
	}

	public final void setRecords(ArrayList<BankCardInfo> records)
	{
		this.records = records;
	}

	public final String getToken()
	{
		return token;
	}

	public final void setToken(String value)
	{
		token = value;
	}

	public final boolean getEnabled()
	{
		return enabled;
	}

	public final void setEnabled(boolean flag)
	{
		this.enabled=flag;
	}

	public final PayType getPayType()
	{
		return payType;
	}

	public final void setPayType(PayType payType)
	{
		this.payType = payType;
	}

	public final boolean getChecked()
	{
		return checked;
	}

	public final void setChecked(boolean flag)
	{
		checked=flag;
	}

	public final String getPayerId()
	{
		return payerId;
	}

	public final void setPayerId(String payerId)
	{
		this.payerId = payerId;
	}

	public final String getUserKey()
	{
		return userKey;
	}

	public final void setUserKey(String userKey)
	{
		this.userKey = userKey;
	}

	public final BankInfo2 getChannel()
	{
		// With no extracted entry, an empty BankInfo2 is created and stored, so callers never get
		// null and repeated calls share that object.
		if(this.channel==null)	{
			this.channel=new BankInfo2();
		}
		return this.channel;
	}

	public final String getOrderNo()
	{
		return orderNo;
	}

	public final void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}

	public final String getNotifyUrl()
	{
		return notifyUrl;
	}

	public final void setNotifyUrl(String notifyUrl)
	{
		this.notifyUrl = notifyUrl;
	}

	public final String getPartnerId()
	{
		return partnerId;
	}

	public final void setPartnerId(String partnerId)
	{
		this.partnerId = partnerId;
	}

	public final String getCustomerKey()
	{
		return customerKey;
	}

	public final void setCustomerKey(String customerKey)
	{
		this.customerKey = customerKey;
	}

	public final boolean getConfirmed()
	{
		return confirmed;
	}

	public final void setConfirmed(boolean flag)
	{
		this.confirmed = flag;
	}
	public final String getReference()
	{
		return reference;
	}

	public final void setReference(String reference)
	{
		this.reference = reference;
	}
	public final boolean getCancelled()
	{
		return cancelled;
	}

	public final void setCancelled(boolean flag)
	{
		this.cancelled = flag;
		
	}

	/** The amount of the last payment or recharge, shown on the receipt. */
	public final String getAmount()
	{
		return amount;
	}

	public final void setAmount(String amount)
	{
		this.amount = amount;
	}

	public final boolean isAccountChanged()
	{
		return accountChanged;
	}

	public final void setAccountChanged(boolean flag)
	{
		this.accountChanged = flag;
	}

	public final void setBillShown(boolean flag)
	{
		this.billShown = flag;
	}
}
