/*
 * Base for the payment pages, covering quick (card) payment, balance payment and trade-result
 * queries. Requests go through NetworkApi with acsHandler, and the replies come back through
 * onNetworkEvent. A 401 reply is passed to onTradeResult, which subclasses can override. Successes
 * for 405, 413 and 414 open page 15 and finish the activity with RESULT_OK. The confirm dialog's
 * buttons set tradeNo, polling and lastActionTime, and queryTradeResult and the 401 handler read
 * them, so showConfirmDialog has to run before a query.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.network.NetworkApi;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

/**
 * 本类封装的是快捷支付、余额支付以及交易结果查询时需要有的功能
 */
@SuppressLint("ViewConstructor")
public abstract class PaymentView extends BasePageLayout {
	private boolean polling;
	private long lastActionTime;
	private String payId;
	private String tradeNo;

	/**
	 * Hides the progress dialog on every outcome, but shows a toast only for a failure that
	 * carries a message, so a failure with a null message stays silent.
	 */
	protected void onTradeResult(boolean polling, boolean success, String resultMessage) {
		PayDialogs.hideProgress();
		if (!success && resultMessage != null) showToast(resultMessage);
	}
	
	public PaymentView(BaseActivity activity) {
		super(activity);
	}
	
	/**
	 * An empty pay password hides the progress dialog and stops with a toast before any request is
	 * sent. When manager.getEnabled() is true, the call goes to NetworkApi.submitPayment under the
	 * recharge progress text. Otherwise it goes to confirmPayment after the trade amount is
	 * stored. An exception from either request ends in a failure toast instead of propagating.
	 */
	protected final void submitPayment(String recieptNo, String payPassword, String cardSecurityCode, String validateCode, String payId){

		String partnerId = manager.getPayParams().customerKey;
		String tradeNo = manager.getPayParams().tradeNo;
		String userId =  manager.getPayConfig().userId;
		String accountNo = manager.getPayConfig().userName;
		
		Log.v("YijixPayerTag", "partnerId: " + partnerId);
		Log.v("YijixPayerTag", "userId: " + userId);
		Log.v("YijixPayerTag", "serialNumber: " + recieptNo);
		Log.v("YijixPayerTag", "tradeNo: " + tradeNo);
		Log.v("YijixPayerTag", "payPassword: ******");
		Log.v("YijixPayerTag", "verifyCode: ******");
		Log.v("YijixPayerTag", "payId: " + payId);
		
		if(payPassword.length() == 0){
			PayDialogs.hideProgress();
			showToast("请输入 的支付密码");
		}
		else {
			PayDialogs.showProgress(activity, manager.getEnabled() ? "快捷充值中" : "快捷支付中");
			try {
				if(manager.getEnabled()){
					manager.setAmount(cardSecurityCode);
					NetworkApi.submitPayment(partnerId, userId, recieptNo, cardSecurityCode, payPassword, acsHandler);
				}else{
					manager.setAmount(manager.getPayParams().tradeAmount);
					NetworkApi.confirmPayment(partnerId, userId, recieptNo, tradeNo, payPassword, accountNo, validateCode, payId, acsHandler);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showFailureToast("请求失败");
			}
		}
	}
	
	/**
	 * Compares balance and amount as floats: for example, a balance of "5.00" and an amount of
	 * "12.50" give 5.0 < 12.5, which stops with the top-up toast and sends no request. Both parses
	 * sit outside the try, so a non-numeric string throws NumberFormatException to the caller.
	 */
	protected final void createDarkText(String payPassword) {
		String balance = manager.getPayConfig().balance;
		String tradeAmount = manager.getPayParams().tradeAmount;
		if(Float.parseFloat(balance) < Float.parseFloat(tradeAmount)){
			showToast("余额不足，请充值");
		}
		else {
			String partnerId = manager.getPartnerId();
			
			Log.v("YijixPayerTag", "partnerId: " + partnerId);
			String sellerUserId = "YOUR_SELLER_USER_ID";
			Log.v("YijixPayerTag", new StringBuilder("sellerUserId: ").append(sellerUserId).toString());
			String userId = manager.getToken();
			Log.v("YijixPayerTag", "userId: " + userId);
			String partnerTradeNo = manager.getPayConfig().userName;
			Log.v("YijixPayerTag", "userName: " + partnerTradeNo);
			String tradeNo = manager.getPayParams().tradeNo;
			Log.v("YijixPayerTag", "tradeNo: " + tradeNo);
			manager.getPayParams();
			PayDialogs.showProgress(activity, "余额支付中");
			manager.setAmount(manager.getPayParams().tradeAmount);				
			try {
				NetworkApi.payWithBalance(partnerId, sellerUserId, userId, partnerTradeNo, tradeNo, payPassword, acsHandler);
			} catch (Exception e) {
				e.printStackTrace();
				showFailureToast("请求失败");
			}
		}
	
	}
	
	/**
	 * Queries the tradeNo field last set by showConfirmDialog, not the trade number in the pay
	 * params. A request that throws is reported as a failure through onTradeResult in the current
	 * polling mode.
	 */
	protected final void queryTradeResult(){
		PayDialogs.showProgress(activity, "查询交易结果中");
		try {
			NetworkApi.queryTrade(manager.getPartnerId(), tradeNo,acsHandler);
		} catch (Exception e) {
			e.printStackTrace();
			onTradeResult(polling, false, "查询交易结果失败");
		}
	}
	
	
	/**
	 * The positive button starts polling and the neutral button asks once. Both stamp
	 * lastActionTime, so the 10-second window in onNetworkEvent counts from the click.
	 */
	protected final void showConfirmDialog(String tradeNo, String text, String positiveBtnText, String negativeBtnText){
		this.tradeNo = tradeNo;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(text);
		builder.setIcon(DrawableLoader.loadAssetDrawable("title_icon_question.png"));
		builder.setPositiveButton( positiveBtnText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				lastActionTime = System.currentTimeMillis();
				polling = true;
				queryTradeResult();
			}
		});
		
		builder.setNeutralButton(negativeBtnText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				lastActionTime = System.currentTimeMillis();
				polling = false;
				queryTradeResult();
			}
		});
		builder.show();
	}
	
	@Override
	protected void onNetworkEvent(INetworkEvent event) {
		super.onNetworkEvent(event);
		switch(event.getFunctionId()){
		case 401:// 交易状态查询
			// A non-zero return code fails at once with the event's error text, with no retry even
			// in polling mode.
			if(event.getReturnCode() == 0){
				IDataset dataset = event.getDataset();
				String tradeStatusFlag = dataset.getString("tradeStatusFlag");
				// The finished, close and success flags all count as a completed trade, and any
				// other flag counts as not yet done.
				if(tradeStatusFlag.equals("trade_finished") || tradeStatusFlag.equals("trade_close") || tradeStatusFlag.equals("trade_success"))
					onTradeResult(polling, true, null);
				else {
					// 轮询模式下10秒内每隔1秒重新查询一次
					if(polling && System.currentTimeMillis() - lastActionTime < 10000) postDelayed(new Runnable() {
						@Override
						public void run() {
							queryTradeResult();
						}
					}, 1000);
					else onTradeResult(polling, false, "交易状态为:" + dataset.getString("tradeStatus"));
				}
			} else onTradeResult(polling, false, event.getErrorInfo());
			break;
			
		// These three function ids share one path: on success, a toast, the progress dialog
		// hidden, page 15 opened and the activity finished with RESULT_OK. Only the non-recharge
		// branch also marks the manager as confirmed. A failure just shows the error toast.
		case 405:
		case 413:
		case 414:
			if(event.getReturnCode() == 0) {
				Toast.makeText(activity, manager.getEnabled() ? "充值成功" : "支付成功", Toast.LENGTH_SHORT).show();
				if(!manager.getEnabled()){
					PayDialogs.hideProgress();
					manager.setConfirmed(true);
					openPage(15);
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}else{
					PayDialogs.hideProgress();
					openPage(15);
					activity.setResult(Activity.RESULT_OK);
					activity.finish();	
				}
			} else showFailureToast(event.getErrorInfo());
			break;
		case 416:
			IDataset dataset416 = event.getDataset();
			payId = dataset416.getString("payId");
			// An empty payId from this reply is replaced with "S" before it is kept in the field.
			if(payId.length() == 0) payId = "S";
			break;
		default:
			break;
		}
	}
}
