/*
 * Recharge page: the user enters an amount, and the next button routes it either to the UnionPay
 * plugin or to a web-bank page, depending on manager.getPayType(). The UnionPay route first
 * creates an order through PayFlowHandler, then launches the plugin and sets waitingUnionPay, so
 * that onActivityResult reads the plugin's pay_result instead of routing by request code. A
 * successful trade query, inherited from PaymentView, opens page 15 for request 105, and the
 * result of that request finishes the activity.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.model.BankInfo2;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.network.PayFlowHandler;
import com.dorrafen.android.payplugin.network.PayState;
import com.dorrafen.android.payplugin.network.ServerConfig;
import com.dorrafen.android.payplugin.resources.Colors;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ViewConstructor")
public final class RechargeView  extends PaymentView{
	/**
	 * Looked up by the same id that setup passes to createInputField, so it only exists after
	 * setup has added the row.
	 */
	private EditText amountField;

	public RechargeView(BaseActivity activity) {
		super(activity);
	}


	@Override
	protected final void initViews() {
		super.initViews();
		setTitle("充值金额");
		showBackButton(true);
		showNextButton(true);
		setNextText("充值");
		
		findViewById(2131230899);
		amountField = (EditText) findViewById(2131230887);

		amountField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}


	@Override
	protected final void onTradeResult(boolean polling, boolean success, String resultMessage) {
		super.onTradeResult(polling, success, resultMessage);
		if(success) {
			openPageForResult(15, 105);
		} 
	}

	@Override
	protected final void setup(BaseActivity baseActivity) {
		super.setup(baseActivity);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Colors.colorBackground);
		addView(createTitleBar());
		final int margin  = Dimens.paddingSmall;
		final int margin2  = Dimens.spacingTiny + margin;
		addView(createInputField("bg_list_item_0.9.png", "充值金额 : ", "充值金额", 2131230887), createMarginParams(-1, -2, margin, margin2, Dimens.paddingSmall, 0));

		initViews();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (waitingUnionPay) {
			waitingUnionPay = false;
			if (data == null) return;
			String str = "";
			String result = data.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				str = "充值成功！";
				Log.i("YijixPayerTag", "union pay result" + str);

				openPage(15);
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				
			} else {
				if (result.equalsIgnoreCase("fail")) {
					// 支付失败！
					str = "充值失败！";
					PayDialogs.showConfirmDialog(activity, "提示", "充值失败", null, null, DrawableLoader.loadAssetDrawable("title_icon_error.png"), false);
				} else if (result.equalsIgnoreCase("cancel")) {
					// 用户取消了支付
					str = "用户取消了充值";
				}
				showToast(str);
				Log.i("YijixPayerTag", "union pay result" + str);
			}
		} else switch (requestCode) {
		// Request 105 comes from onTradeResult, and its result ends the activity whatever the
		// result code. Request 104, from the web-bank page, falls to default and does nothing
		// here.
		case 105:
			activity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Set just before the UnionPay plugin is launched and cleared by the next onActivityResult.
	 */
	boolean waitingUnionPay = false;

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			activity.finish();
			break;
		case R.id.btn_next:
			String amount = amountField.getText().toString();
			// Allows up to nine integer digits and an optional point with up to three decimals.
			// "100", "12.345" and "12." pass, while ".5", "12.3456" and "1234567890" fail.
			Pattern pattern = Pattern.compile("[0-9]{1,9}(\\.[0-9]{0,3})?");

			Matcher matcher = pattern.matcher(amount);
			if (!matcher.matches()) showToast("请输入有效的金额");
			else if(manager.getPayType() == PayState.PayType.unionPay){
				final String tradeAmount = amountField.getText().toString();
				manager.setAmount(tradeAmount);
				PayDialogs.showProgress(activity, "创建银联订单中");
				// The progress dialog is hidden in the callback whether or not the order was
				// created. waitingUnionPay is set only on success, so the plugin's result is
				// recognised.
				PayFlowHandler.submitPayForm(tradeAmount, new PayFlowHandler.ResultCallback() {
					@Override
					public void onLoadResult(boolean success) {
						PayDialogs.hideProgress();
						if (success) {
							waitingUnionPay = true;
							UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, manager.getPayerId(), ServerConfig.modeCode);
						} else showErrorDialog("创建银联订单失败");
					}
				});
				
			}else {
				String tradeAmount = amountField.getText().toString();
				// Only the first configured channel is used, and an empty channel list would throw
				// IndexOutOfBoundsException.
				BankInfo2 bankInfo = manager.getChannels().get(0);
				String gatewayUrl = bankInfo.website;
				String tradeNo = "";

				String channelApi = bankInfo.payChannelApi;
				String userId = manager.getToken();
				String partnerId = manager.getPartnerId();

				// The values are joined as they are, with no URL encoding and an empty tradeNo.
				// For example, an amount of 12.5 gives
				// "...?tradeNo=&userId=<token>&tradeAmount=12.5&payChannelApi=<api>&partnerId=<id>".
				String gotoNetbank = gatewayUrl + "?" + "tradeNo=" + tradeNo + "&" + "userId=" + userId + "&" + "tradeAmount=" + tradeAmount + "&" + "payChannelApi=" + channelApi + "&"
						+ "partnerId=" + partnerId;

				Log.v("YijixPayerTag", "gotoNetbank: " + gotoNetbank);
				Bundle argBundle = new Bundle();
				argBundle.putString("url", gotoNetbank);
				argBundle.putString("title", "网银支付");
				argBundle.putBoolean("isFinish", false);
				openPageForResult(5, 104, argBundle);
			}

			break;

		default:
			break;
		}
	}

}
