/*
 * Sends payment requests through NetworkApi and turns their responses into model objects held in
 * the shared PayState. Each static entry point builds a fresh PayFlowHandler around the caller's
 * ResultCallback, reads keys and the token from PayState, and passes its NetworkEventHandler to
 * the request. That handler forwards each response to handleEvent, which picks a branch by
 * subsystem and function id, parses the dataset, stores the result in PayState and reports through
 * onLoadResult. Two branches instead send a follow-up request on the same handler, so the caller
 * hears only the outcome at the end of that chain.
 */
package com.dorrafen.android.payplugin.network;

import android.util.Log;

import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.android.payplugin.model.AccountInfo;
import com.dorrafen.android.payplugin.model.BankCardInfo;
import com.dorrafen.android.payplugin.model.BankInfo;
import com.dorrafen.android.payplugin.model.BankInfo2;
import com.dorrafen.android.payplugin.model.OrderInfo;

import java.util.ArrayList;

public final class PayFlowHandler {
	/**
	 * Shared state; every parsed response is written here, and later requests read their keys and
	 * token from it.
	 */
	private PayState dataStore;
	private ResultCallback listener;
	/**
	 * Bound to this instance, so responses to any request it sends, chained follow-ups included,
	 * reach this instance's handleEvent and listener.
	 */
	private NetworkEventHandler callback = new NetworkEventHandler() {
		@Override
		protected final void onNetworkEvent(INetworkEvent event) {
			PayFlowHandler.this.handleEvent(event);
		}
	};

	private PayFlowHandler(ResultCallback paramResultCallback) {
		this.listener = paramResultCallback;
		this.dataStore = PayState.getInstance();
	}

	/**
	 * The caller is told the result only by whatever handleEvent reports for the queryBankChannel
	 * response and any request it chains.
	 */
	public static void queryBalance(ResultCallback paramResultCallback)
    {
     PayFlowHandler localPayFlowHandler = new PayFlowHandler(paramResultCallback);
     localPayFlowHandler.fetchAccountDetail();
    }
    
      public static void queryBindings(ResultCallback callback)
    {
     new PayFlowHandler(callback).fetchSignedCards();
    }

	public static void loadAccountInfo(ResultCallback callback) {
		PayFlowHandler context = new PayFlowHandler(callback);
		String customerKey = context.dataStore.getPayParams().customerKey;
		String token = context.dataStore.getToken();

		// Without a token or a customer key, no request is sent and failure is reported at once
		// with a null event.
		if (token == null || customerKey == null) {
			context.listener.onLoadResult(false, null);
		} else {
			Log.v("YijixPayerTag", "loadAccountInfo");
			try {
				NetworkApi.requestSecurityCheck(token, customerKey,
						context.callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void queryOrderStatus(ResultCallback callback) {
		PayFlowHandler context = new PayFlowHandler(callback);
		try {
			String customerKey = context.dataStore.getCustomerKey();
			NetworkApi.queryOrder(context.dataStore.getPartnerId(),
					customerKey, context.callback);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void submitPayment(ResultCallback callback) {
		PayFlowHandler context = new PayFlowHandler(callback);
		try {
			// With no channel selected, an empty channel API string is sent.
			BankInfo2 channel = context.dataStore.getChannel();
			String s1;
			if (channel != null) {
				s1 = channel.payChannelApi;
			} else {
				s1 = "";
			}

			String h = context.dataStore.getPayParams().tradeNo;
			String customerKey = context.dataStore.getCustomerKey();
			String token = context.dataStore.getToken();

			NetworkApi.submitTrade(customerKey, h, s1, token,
					context.dataStore.getPayParams().tradeAmount, context.callback);
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike most senders here, an exception while sending is also reported to the
			// callback as a failure with a null event.
			context.listener.onLoadResult(false, null);
		}
	}

	public static void submitPayForm(String form, ResultCallback callback) {
		PayFlowHandler context = new PayFlowHandler(callback);
		try {
			BankInfo2 channel = context.dataStore.getChannel();
			String channelApi = channel != null?channel.payChannelApi:"";


            String customerKey = context.dataStore.getCustomerKey();
            // An empty trade number is sent, and the form string goes where submitPayment passes
            // tradeAmount.
            String h = "";
            String token = context.dataStore.getToken();

           NetworkApi.submitTrade(customerKey, h, channelApi, token, form, context.callback);
		}
		catch (Exception e)
		{
            e.printStackTrace();

		}

	}
	
	 /**
	  * Creates a trade from the arguments given, not from PayState values.
	  */
	 public static void sendRequest( String partnerId, String customerKey ,String rsaDigest ,String tradeName ,String tradeDes,String tradeAmount,final String tradeMM,ResultCallback payCallback)
     {
      PayFlowHandler callback = new PayFlowHandler(payCallback);
      try
      {                  
       NetworkApi.createTrade(partnerId,customerKey,rsaDigest,tradeName,tradeDes,tradeAmount,tradeMM,callback.callback);
      }
      catch (Exception e)
      {
            e.printStackTrace();

      }
     } 
	
	 public static void queryOrder(ResultCallback callback)     {
      PayFlowHandler context = new PayFlowHandler(callback);
      // Clears the cancelled flag before querying; a 419 failure with error number "-10510" sets
      // it again.
      context.dataStore.setCancelled(false);
      try
      {                 
       NetworkApi.queryOrderByUser(  context.dataStore.getCustomerKey(),context.dataStore.getPartnerId(),  context.dataStore.getToken(),context.callback);
      }
      catch (Exception e)
      {
         e.printStackTrace();

      }
     }

	/**
	 * Responses outside subsystem 101 are reported as failures; inside it, a function id with no
	 * branch below leads to no callback at all.
	 */
	protected final void handleEvent(INetworkEvent bean) {
		// Loop counter for the branches that parse rows; each event takes only one branch, so that
		// loop starts from 0.
		int row = 0;
		if (bean.getSubSystemNo() != 101) {
			listener.onLoadResult(false, bean);
		} else {

			if (bean.getFunctionId() == 202) {
				if (bean.getReturnCode() == 0) {
					IDataset dataset = bean.getDataset();
					// Copies each account field by name from the dataset, then replaces the stored
					// pay config, from which fetchSignedCards and fetchAccountDetail later read
					// userId.
					AccountInfo accountInfo = new AccountInfo();

					accountInfo.accountNo = dataset.getString("accountNo");

					accountInfo.userId = dataset.getString("userId");

					accountInfo.accountAlias = dataset.getString("accountAlias");

					accountInfo.accountTitleId = dataset.getString("accountTitleId");

					accountInfo.titleName = dataset.getString("titleName");

					accountInfo.currency = dataset.getString("currency");

					accountInfo.balance = dataset.getString("balance");

					accountInfo.accountType = dataset.getString("accountType");

					accountInfo.status = dataset.getString("status");

					accountInfo.payModel = dataset.getString("paymodel");

					accountInfo.creditAmount = dataset.getString("creditAmount");

					accountInfo.creditBalance = dataset.getString("creditBalance");

					accountInfo.freezeAmount = dataset.getString("freezeAmount");

					accountInfo.systemAmount = dataset.getString("systemAmount");

					accountInfo.email = dataset.getString("email");

					accountInfo.userName = dataset.getString("userName");

					accountInfo.realName = dataset.getString("realName");

					accountInfo.userStatus = dataset.getString("userStatus");

					accountInfo.certType = dataset.getString("certType");

					accountInfo.certNo = dataset.getString("certNo");

					accountInfo.licenseValidTime = dataset.getString("licenseValidTime");

					accountInfo.certifyStatus = dataset.getString("certifyStatus");

					accountInfo.runtimeStatus = dataset.getString("runtimeStatus");

					accountInfo.registerFrom = dataset.getString("registerFrom");

					accountInfo.address = dataset.getString("address");

					accountInfo.province = dataset.getString("province");

					accountInfo.city = dataset.getString("city");

					accountInfo.mobile = dataset.getString("mobile");

					accountInfo.errorNo = dataset.getString("error_no");

					accountInfo.errorInfo = dataset.getString("error_info");

					dataStore.setPayConfig(accountInfo);
					listener.onLoadResult(true, bean);
				} else {
					listener.onLoadResult(false, bean);
				}
			} else if (bean.getFunctionId() == 419) {
				if (bean.getReturnCode() == 0) {
					IDataset dataset = bean.getDataset();
					String tradeNo = dataset.getString("tradeNo");

					Log.v("YijixPayerTag", "tradeNo:  " + tradeNo);

					// Stores the new trade number in the current pay params; submitPayment later
					// sends it as its trade number.
					dataStore.getPayParams().tradeNo = tradeNo;
					listener.onLoadResult(true, bean);
				} else {
					if (bean.getErrorNo().equals("-10510")) {
						// The flow is marked cancelled only for this error number; failure is
						// still reported either way.
						dataStore.setCancelled(true);
					}
					listener.onLoadResult(false, bean);
				}
			} else if (bean.getFunctionId() == 420) {
				if (bean.getReturnCode() == 0) {
					IDataset dataset = bean.getDataset();
					String unionPayTn = dataset.getString("form");

					Log.v("YijixPayerTag", "unionPayTn:  " + unionPayTn);

					// The dataset's "form" value is stored through setPayerId.
					dataStore.setPayerId(unionPayTn);
					listener.onLoadResult(true, bean);
				} else {
					listener.onLoadResult(false, bean);
				}
			} else if (bean.getFunctionId() == 404) {
				if (bean.getReturnCode() == 0) {
					IDataset dataset = bean.getDataset();

					ArrayList<BankInfo2> channels = new ArrayList<BankInfo2>();
					for (; row < dataset.getRowCount(); row++) {
						dataset.locateLine(row + 1);
						BankInfo2 channel = new BankInfo2();
						channel.partnerId = dataset.getString("partnerId");
						channel.bankCode = dataset.getString("bankCode");
						channel.bankName = dataset.getString("bankName");
						channel.batch = dataset.getString("batch");
						channel.cardType = dataset.getString("cardType");
						channel.channelNo = dataset.getString("channelNo");
						channel.env = dataset.getString("env");
						channel.logoUrl = dataset.getString("logoUrl");
						channel.id = dataset.getString("id");
						channel.owner = dataset.getString("owner");
						channel.payChannelApi = dataset.getString("payChannelApi");
						channel.publicTag = dataset.getString("publicTag");
						channel.state = dataset.getString("state");
						channel.website = dataset.getString("website");
						channels.add(channel);
					}
					dataStore.setChannels(channels);
					// No callback here; the result comes from fetchSignedCards, either at once
					// when not logged in or from the response to the request it sends.
					fetchSignedCards();
				} else {
					listener.onLoadResult(false, bean);
				}
			} else if (bean.getFunctionId() == 410) {
				if (bean.getReturnCode() == 0) {
					IDataset dataset = bean.getDataset();

					ArrayList<BankCardInfo> records = new ArrayList<BankCardInfo>();

					for (; row < dataset.getRowCount(); row++) {
						dataset.locateLine(row + 1);

						BankCardInfo bankBean = new BankCardInfo();

						bankBean.id = dataset.getString("id");

						bankBean.userId = dataset.getString("userId");

						bankBean.serialNumber = dataset.getString("serialNumber");

						bankBean.bankForShort = dataset.getString("bankForShort");

						bankBean.bankName = dataset.getString("bankName");

						bankBean.protocolNumber = dataset.getString("protocolNumber");

						bankBean.fullName = dataset.getString("fullName");

						bankBean.bankCardNumber = dataset.getString("bankCardNumber");

						bankBean.certType = dataset.getString("certType");

						bankBean.certNumber = dataset.getString("certNumber");

						bankBean.phoneNumber = dataset.getString("phoneNumber");

						bankBean.status = dataset.getString("status");

						bankBean.createTime = dataset.getString("createTime");

						bankBean.weights = dataset.getString("weights");

						bankBean.instChannelApi = dataset.getString("instChannelApi");

						bankBean.cardType = dataset.getString("cardType");

						Log.v("YijixPayerTag", "bankBean.fullName  "
								+ bankBean.fullName);
						Log.v("YijixPayerTag", "bankBean.serialNumber  "
								+ bankBean.serialNumber);
						Log.v("YijixPayerTag", "bankBean.instChannelApi  "
								+ bankBean.instChannelApi);
						// Cards whose status is "3" are left out of the stored list.
						if (!bankBean.status.equals("3")) {
							records.add(bankBean);
						}
					}

					dataStore.setRecords(records);
					listener.onLoadResult(true, bean);
				} else {
					// A failed card query still counts as success, with an empty card list stored.
					dataStore.setRecords(new ArrayList<BankCardInfo>());
					listener.onLoadResult(true, bean);
				}
			} else if (bean.getFunctionId() == 411) {
				if (bean.getReturnCode() == 0) {
					IDataset dataset = bean.getDataset();
					ArrayList<BankInfo> payItems = new ArrayList<BankInfo>();

					for (; row < dataset.getRowCount(); row++) {
						dataset.locateLine(row + 1);
						BankInfo bankBean = new BankInfo();
						bankBean.instChannelApi = dataset.getString("instChannelApi");
						bankBean.instChannelApiDesc = dataset.getString("instChannelApiDesc");
						bankBean.quota = dataset.getString("quota");
						bankBean.bankForShort = dataset.getString("bankForShort");
						bankBean.status = dataset.getString("status");
						bankBean.instName = dataset.getString("instName");
						bankBean.signType = dataset.getString("signType");
						bankBean.resultType = dataset.getString("resultType");
						bankBean.validTime = dataset.getString("validTime");
						bankBean.type = dataset.getString("type");
						bankBean.isInterbank = dataset.getString("isInterbank");
						bankBean.regionType = dataset.getString("regionType");
						bankBean.isIncPra = dataset.getString("isIncPra");
						bankBean.instructionLength = dataset.getString("instructionLength");
						bankBean.instructionType = dataset.getString("instructionType");
						bankBean.instructionBatchMax = dataset.getString("instructionBatchMax");
						bankBean.memo = dataset.getString("memo");
						bankBean.bizType = dataset.getString("bizType");
						bankBean.payType = dataset.getString("payType");
						bankBean.cardType = dataset.getString("cardType");
						bankBean.bankAccount = dataset.getString("bankAccount");

						bankBean.settleInstId = dataset.getString("settleInstId");
						bankBean.coInstBankCode = dataset.getString("coInstBankCode");
						bankBean.smallIcon = dataset.getString("smallIcon");
						bankBean.horizonImage = dataset.getString("horizonImage");

						Log.v("YijixPayerTag",
								"bankBean.bankName: " + bankBean.instName);
						Log.v("YijixPayerTag",
								"bankBean.cardType: " + bankBean.cardType);
						Log.v("YijixPayerTag",
								"bankBean.instChannelApi: " + bankBean.instChannelApi);
						payItems.add(bankBean);
					}

					// The icon cache is refreshed from the new list before the list is stored.
					BankIconCache.refresh(payItems);
					dataStore.setPayItems(payItems);

					String customerKey = this.dataStore.getPayParams().customerKey;
					Log.v("YijixPayerTag",
							"partnerId:partnerId:partnerId: " + customerKey);

					try {
						// No callback on this path; the caller hears only from the queryPartner
						// response, and if sending throws nothing is reported.
						NetworkApi.queryPartner(customerKey, this.callback);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} else {
					listener.onLoadResult(false, bean);
				}
			} else if (bean.getFunctionId() == 418) {
				if (bean.getReturnCode() != 0) {
					listener.onLoadResult(false, bean);
				} else {
					IDataset dataset = bean.getDataset();
					OrderInfo order = new OrderInfo();
					order.customerKey = dataStore.getCustomerKey();
					// The order's tradeNo is filled from PayState's partner id, and the dataset's
					// tradeName fills both tradeName and tradeTitle.
					order.tradeNo = dataStore.getPartnerId();
					order.sellerName = dataset.getString("sellerName");
					order.tradeDate = dataset.getString("tradeDate");
					order.tradeName = dataset.getString("tradeName");
					order.tradeTitle = dataset.getString("tradeName");
					order.tradeAmount = dataset.getString("tradeAmount");
					order.tradeType = dataset.getString("tradeType");
					// Replaces the stored pay params with this order, so later getPayParams reads,
					// such as customerKey and tradeNo, see these fields.
					dataStore.setPayParams(order);
					listener.onLoadResult(true, bean);
				}
			} else if (bean.getFunctionId() == 421) {
				if (bean.getReturnCode() != 0) {
					listener.onLoadResult(false, bean);
				} else {
					IDataset dataset = bean.getDataset();
					String orderId = dataset.getString("orderId");
					// The returned orderId is kept through setReference.
					dataStore.setReference(orderId);
					listener.onLoadResult(true, bean);
				}
			}
		}
	}

	/**
	 * When not logged in, reports success with a null event and sends nothing; otherwise it sends
	 * queryUser with the stored user id and customer key, and the result arrives through
	 * handleEvent.
	 */
	private void fetchSignedCards() {
		if (!this.dataStore.isLoggedIn()) {
			listener.onLoadResult(true, null);
		} else {
			String userId = this.dataStore.getPayConfig().userId;
			String customerKey = this.dataStore.getPayParams().customerKey;

			Log.v("YijixPayerTag", "userId:userId:userId: " + userId);
			Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: "
					+ customerKey);
			try {
				NetworkApi.queryUser(customerKey, userId, this.callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends queryBankChannel with the user id from the stored pay config and the customer key from
	 * the pay params; send-time exceptions are only printed.
	 */
	private void fetchAccountDetail() {
		String userId = this.dataStore.getPayConfig().userId;

		String customerKey = this.dataStore.getPayParams().customerKey;

		Log.v("YijixPayerTag", "userId:userId:userId: " + userId);

		Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: " + customerKey);
		try {
			NetworkApi.queryBankChannel(customerKey, userId, this.callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Subclasses may override either overload; by default the two-argument form drops the event
	 * and calls the one-argument form, which does nothing.
	 */
	public static class ResultCallback
	{
	  public void onLoadResult(boolean success)
	  {
	  }

	  public void onLoadResult(boolean success, INetworkEvent reason)
	  {
	    onLoadResult(success);
	  }
	}

}
