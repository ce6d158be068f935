/*
 * Drives a two-page screen for signing a bank card up for quick payment and then making a first
 * payment with it. On the first page the send button checks name, ID number, card number and
 * phone, then calls bindBankCard. Its 412 reply stores the returned data in signApply, starts a
 * 60-second resend countdown and sets codeRequested. The next button then calls submitQuickSign,
 * and a successful 415 reply refreshes bindings and flips to the second page. There, next calls
 * submitCardPay, which finds the bound card record and submits the payment; onPageRefresh stops
 * the countdown and unregisters the icon watcher.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.model.AccountInfo;
import com.dorrafen.android.payplugin.model.BankCardInfo;
import com.dorrafen.android.payplugin.model.BankInfo;
import com.dorrafen.android.payplugin.model.OrderData;
import com.dorrafen.android.payplugin.network.BankIconCache;
import com.dorrafen.android.payplugin.network.NetworkApi;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.network.PayFlowHandler;
import com.dorrafen.android.payplugin.resources.AnimUtil;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.resources.DrawableLoader;
import com.dorrafen.android.payplugin.adapter.PayItem;

import java.util.regex.Pattern;

/**
 * 快捷支付绑定
 */
@SuppressLint("ViewConstructor")
public final class QuickSignView extends PaymentView {
	/**
	 * Index of the page shown in the flipper: 0 is the sign-up form and 1 is the payment page; it
	 * only moves to 1 in the 415 success path.
	 */
	private int step = 0;
	private ViewFlipper stepFlipper;
	private View stepMarker;
	private EditText nameInput, idNumberInput, cardInput, phoneInput, loginPasswordInput, payPasswordInput, amountInput, smsCodeInput;
	private ImageView bankLogoView;
	/**
	 * cardNumber is captured when the send button's checks pass, and submitCardPay later uses it
	 * with the bank's instName to find the bound card record.
	 */
	private String bankCode, cardNumber;
	/**
	 * bankRefreshed tells the next button whether bindings were already reloaded; codeRequested
	 * gates submitQuickSign until a 412 success has filled signApply.
	 */
	private boolean bankRefreshed, codeRequested;
	private Button sendButton;
	private BankInfo bankInfo;
	/**
	 * Set only by a successful 412 reply; submitQuickSign reads it, so it must not run before that
	 * reply.
	 */
	private OrderData signApply;
	/**
	 * Kept in a field so onPageRefresh can pass the same instance to removeWatcher.
	 */
	private BankIconCache.BankIconWatcher bankLogoListener = null;
	
	public QuickSignView(BaseActivity activity) {
		super(activity);
	}
	
	@Override
	protected final void setup(BaseActivity activity) {
		super.setup(activity);
		// The launching bundle must carry a BankInfo under "bank"; without it the cast gives null
		// and the next line throws.
		bankInfo = (BankInfo) this.activity.getBundle().getSerializable("bank");
		bankCode = bankInfo.instName;
		
		setGravity(Gravity.CENTER_HORIZONTAL);
		addView(createTitleBar());
		
		ImageView stepIcon = new ImageView(this.activity);
		stepIcon.setId(R.id.qs_stepIcon);
		StateListDrawable stepIconDrawable = new StateListDrawable();
		Drawable step1Drawable = DrawableLoader.loadAssetDrawable("process_01.png");
		Drawable step2Drawable = DrawableLoader.loadAssetDrawable("process_02.png");
		// The selected state is added before the catch-all empty state because a StateListDrawable
		// uses the first matching entry; in the other order the step-two image would never show.
		stepIconDrawable.addState(new int[] { android.R.attr.state_selected }, step2Drawable);
		stepIconDrawable.addState(new int[] {}, step1Drawable);
		stepIcon.setImageDrawable(stepIconDrawable);
		
		addView(stepIcon, wrapMarginParams(Dimens.pageMargin, Dimens.pageMargin + Dimens.topExtra, Dimens.pageMargin, Dimens.pageMargin));
		
		// This local flipper is only built and added here; the field of the same name is filled
		// later by findViewById in initViews.
		ViewFlipper stepFlipper = new ViewFlipper(this.activity);
		stepFlipper.setId(R.id.qs_stepFlipper);
		addView(stepFlipper, createLinearParams(-1, -1));
		
		ScrollView formPage = createScrollView();
		stepFlipper.addView(formPage, createLinearParams(-1, -1));
		
		LinearLayout formContainer = createVerticalLayout();
		formPage.addView(formContainer);
		
		LinearLayout infoLayout = createVerticalLayout();
		formContainer.addView(infoLayout, createMarginParams(-1, -2, Dimens.itemMargin, Dimens.itemMargin + Dimens.topExtra, Dimens.itemMargin, Dimens.itemMargin));
		
		ImageView bankLogoView = new ImageView(this.activity);
		bankLogoView.setId(R.id.qs_bankLogoView);
		infoLayout.addView(bankLogoView, createMarginParams(-1, -2, 0, 0, 0, Dimens.itemMargin));
		
		infoLayout.addView(createInputField("bg_list_item_1.9.png", "真实姓名 : ", "真实姓名", R.id.qs_name));
		infoLayout.addView(createInputField("bg_list_item_2.9.png", "身份证号 : ", "身份证号", R.id.qs_idNumber));
		infoLayout.addView(createInputField("bg_list_item_3.9.png", "　卡　号 : ", "卡号", R.id.qs_cardNumber));
		
		formContainer.addView(createSectionItem("验证信息"), createMarginParams(-1, -2, 0, Dimens.itemMargin, 0, Dimens.itemMargin));
		LinearLayout verifyLayout = createVerticalLayout();
		formContainer.addView(verifyLayout, createMarginParams(-1, -2, Dimens.itemMargin, Dimens.itemMargin, Dimens.itemMargin, Dimens.itemMargin));
		
		sendButton = createButton("button_02_nomal.png", "button_02_down.png", "发送");
		sendButton.setId(R.id.qs_sendButton);
		sendButton.setOnClickListener(this);
		verifyLayout.addView(createInputFieldWithExtra("bg_list_item_1.9.png", "　手机号 : ", "手机号", R.id.qs_phone, sendButton));
		
		verifyLayout.addView(createInputFieldWithExtra("bg_list_item_3.9.png", "　验证码 : ", "短信验证码", R.id.qs_smsCode, null));
		
		LinearLayout paymentPage = createVerticalLayout();
		paymentPage.setPadding(Dimens.pageMargin, Dimens.pageMargin + Dimens.topExtra, Dimens.pageMargin, Dimens.pageMargin);
		stepFlipper.addView(paymentPage);
		
		// The amount field is only created in this mode; otherwise the password field is the
		// page's only input, which is why initViews and submitCardPay treat the amount as
		// optional.
		if (manager.getEnabled())
		{
			paymentPage.addView(createInputField("bg_list_item_1.9.png", "充值金额 : ", "充值金额", R.id.qs_amount));
			paymentPage.addView(createPasswordInput("bg_list_item_3.9.png", "支付密码 : ", "支付密码", R.id.qs_password));
		}else{
			paymentPage.addView(createPasswordInput("bg_list_item_0.9.png", "支付密码 : ", "支付密码", R.id.qs_password));
		}
		
		// Must run last, because initViews looks up every input by id and needs the whole view
		// tree above to exist.
		initViews();
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		setTitle("快捷支付");
		showBackButton(true);
		showNextButton(true);
		
		nameInput = (EditText) findViewById(R.id.qs_name);
		idNumberInput = (EditText) findViewById(R.id.qs_idNumber);
		cardInput = (EditText) findViewById(R.id.qs_cardNumber);
		phoneInput = (EditText) findViewById(R.id.qs_phone);
		loginPasswordInput = (EditText) findViewById(R.id.qs_loginPassword);
		payPasswordInput = (EditText) findViewById(R.id.qs_password);
		amountInput = (EditText) findViewById(R.id.qs_amount);
		smsCodeInput = (EditText) findViewById(R.id.qs_smsCode);
		bankLogoView = (ImageView) findViewById(R.id.qs_bankLogoView);
		
		idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
		cardInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		// qs_amount exists only when manager.getEnabled() was true during setup.
		if (amountInput != null) {
			amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		
		stepMarker = findViewById(R.id.qs_stepIcon);
		stepFlipper = (ViewFlipper) findViewById(R.id.qs_stepFlipper);
		
		// Prefills the name from the account and the phone only if PayItem.isValidPhone accepts
		// it, so an unusable stored number leaves the field empty.
		AccountInfo account = manager.getPayConfig();
		nameInput.setText(account.realName);
		if(PayItem.isValidPhone(account.mobile)){
			phoneInput.setText(account.mobile);
		}
		
		View termLink = findViewById(R.id.qs_termLink);
		if (termLink != null) {
			termLink.setOnClickListener(this);
		}
		
		// Shows a cached logo at once; the watcher below repaints it if icons load later.
		refreshBankLogo();
		
		bankLogoListener = new BankIconCache.BankIconWatcher() {
			@Override
			public void onIconsUpdated() {
				refreshBankLogo();
			}
		};
		BankIconCache.addWatcher(bankLogoListener);
		codeRequested = false;
	}
	
	/**
	 * Leaves the current image untouched when the cache has no icon for bankCode, so a missing
	 * icon shows nothing instead of clearing a good one.
	 */
	private void refreshBankLogo() {
		Drawable bankIcon = BankIconCache.getBankBigIcon(bankCode);
		if (bankIcon != null) {
			bankLogoView.setImageDrawable(bankIcon);
			bankLogoView.setScaleType(ScaleType.FIT_START);
		}
	}
	
	@Override
	protected final void onNetworkEvent(INetworkEvent event) {
		super.onNetworkEvent(event);
		switch (event.getFunctionId()) {
			// Reply to the bindBankCard call from the send button.
			case 412:
				if (event.getReturnCode() == 0) {
					IDataset dataset = event.getDataset();
					signApply = new OrderData();
					signApply.orderId = dataset.getString("signApplyType");
					signApply.amount = dataset.getString("seqId");
					signApply.merchantId = dataset.getString("payId");
					signApply.currency = dataset.getString("amount");
					signApply.signature = dataset.getString("bankName");
					PayDialogs.hideProgress();
					showToast("快捷签约已申请，请收查短信验证码");
					if (sendButton != null) {
						// disable the send button and start the 60 second resend countdown
						setSendEnabled(false);
						// Worked timing: the task first runs at once and drops 60 to 59, then
						// repeats every second; the run about 60 seconds later sees 0 and enables
						// the button again.
						countdown = 60;
						sendButton.postDelayed(countdownTask, 0L);
					}
					// Set only after signApply is filled, so the next button's check also ensures
					// submitQuickSign has the data it reads.
					codeRequested = true;
				} else {
					PayDialogs.hideProgress();
					PayDialogs.showMessageDialog(activity, "提示", "申请快捷签约失败:" + event.getErrorInfo(),
								DrawableLoader.loadAssetDrawable("title_icon_error.png"));
				}
				break;
			
			// Reply to submitQuickSign's applyQuickPay call; on success the bindings are reloaded
			// before showing the payment page.
			case 415:
				if (event.getReturnCode() == 0) {
					showToast("快捷签约成功");
					PayDialogs.showProgress(activity, "刷新银行信息中");
					// bankRefreshed keeps the outcome, so a failed reload is retried when next is
					// tapped on the payment page.
					PayFlowHandler.queryBindings(new PayFlowHandler.ResultCallback() {
						@Override
						public void onLoadResult(boolean success) {
							if(!success){
								showFailureToast("刷新银行信息失败");
							}
							bankRefreshed = success;
							PayDialogs.hideProgress();
							// Guards against flipping twice if a second success reply arrives
							// after the page is already at step 1; from step 0 the new page slides
							// in from the right.
							if (step != 1) {
								if (step < 1) {
									stepFlipper.setInAnimation(AnimUtil.inFromRight());
									stepFlipper.setOutAnimation(AnimUtil.outToLeft());
								} else {
									stepFlipper.setInAnimation(AnimUtil.inFromLeft());
									stepFlipper.setOutAnimation(AnimUtil.outToRight());
								}
								// Selecting the marker switches its StateListDrawable to the
								// step-two image.
								stepMarker.setSelected(true);
								stepFlipper.setDisplayedChild(1);
								step = 1;
								setNextText("完成");
							}
						}
					});
				} else {
					PayDialogs.hideProgress();
					PayDialogs.showMessageDialog(activity, "提示", "快捷签约失败:" + event.getErrorInfo(),
								DrawableLoader.loadAssetDrawable("title_icon_error.png"));
				}
				break;
			
			// Reply to a resend of the code; on failure stopCountdown ends the wait so the user
			// can tap send again at once.
			case 417:
				if (event.getReturnCode() == 0) {
					showToast("快捷签约验证码发送成功");
				} else {
					showToast("快捷签约验证码发送失败");
					stopCountdown();
				}
				break;
			// On success the returned userId becomes the token, then the account info is reloaded
			// and the quick sign is submitted only if that reload succeeds.
			case 200:
				IDataset dataset = event.getDataset();
				if(event.getReturnCode()== 0){
					String userId = dataset.getString("userId");
					manager.setLoggedIn(true);
					manager.setToken(userId);
					
					final PayFlowHandler.ResultCallback resultCallback = new PayFlowHandler.ResultCallback() {
						@Override
                        public void onLoadResult(boolean success) {
                            if(success){
                            	submitQuickSign();
                            }else{
                            	showFailureToast("刷新账号信息失败");
                            }
                        }
					};
					PayFlowHandler.loadAccountInfo(resultCallback);
				}else{
					String errorNo = dataset.getString("error_no");
					String loginMessage = dataset.getString("loginMessage");
					// Clears and focuses the input the error text points to: the name field when
					// it contains "不存在", the login password field when it mentions a wrong login
					// password and that field exists.
					if(event.getErrorInfo().contains("不存在")){
						nameInput.setText("");
						nameInput.requestFocus();
					}else if(event.getErrorInfo().contains("登录密码错误") && loginPasswordInput != null){
						loginPasswordInput.setText("");
						loginPasswordInput.requestFocus();
					}
					
					Log.v("YijixPayerTag","event.getErrorInfo(): "+event.getErrorInfo());
					Log.v("YijixPayerTag","error_no: "+errorNo);
					Log.v("YijixPayerTag","loginMessage: "+loginMessage);
					
					showFailureToast(event.getErrorInfo());
					manager.setLoggedIn(false);
				}
				break;
		}
	}
	
	/**
	 * Only checks that the SMS code is not empty; the other fields were checked when send was
	 * tapped, though they may have been edited since.
	 */
	private void submitQuickSign() {
		boolean inputOk = true;
		
		if (smsCodeInput.getText().toString().length() == 0) {
			smsCodeInput.requestFocus();
			showToast("请输入有效的短信验证码");
			inputOk = false;
		}
		if (inputOk) {
			String sessionId = manager.getCustomerKey();
			String orderId = signApply.merchantId;
			String merchantOrderNo = signApply.amount;
			String payerId = manager.getPayerId();
			String name = nameInput.getText().toString();
			String cardNo = cardInput.getText().toString();
			String codeNo = idNumberInput.getText().toString();
			String verifyCode = smsCodeInput.getText().toString();
			String phoneNo = phoneInput.getText().toString();
			String CARDTYPE = bankInfo.cardType;
			String ISSCARDTYPE = "ID";
			String goodsamount = signApply.currency;
			String useId = bankInfo.bankForShort;
			String remark = "";
			String notes = "";
			
			PayDialogs.showProgress(activity, "请求开通快捷支付中");
			
			// If building the request throws, the progress dialog is hidden here because no reply
			// will arrive to hide it.
			try {
				NetworkApi.applyQuickPay(sessionId, verifyCode, "syncro", "21", merchantOrderNo, payerId,
	                    name, cardNo, codeNo, phoneNo, CARDTYPE,ISSCARDTYPE, goodsamount, useId,
	                    remark,notes,acsHandler);
			} catch (Exception e) {
				e.printStackTrace();
				PayDialogs.hideProgress();
				showFailureToast("请求失败");
			}
		}
	}
	
	/**
	 * Runs on the payment page after bindings are known to be refreshed, so the newly bound card
	 * can be found by bank instName and the card number saved when send was tapped.
	 */
	private void submitCardPay() {
		BankCardInfo cardInfo = manager.findRecord(bankInfo.instName, cardNumber);
		if (cardInfo == null){
			showFailureToast("获取签约银行信息失败, 请返回重试");
		} else {
			String contractId = cardInfo.serialNumber;
			
			//1.判断密码为空的操作
			String payPassword = payPasswordInput.getText().toString();
			// An empty password returns early with focus on the field and no request is sent.
			if(payPassword.length() == 0){
				PayDialogs.hideProgress();
	    		showToast("请输入 支付密码");
	    		payPasswordInput.requestFocus();
	    		return;
			}
			//2.判断金额为空的操作
			String amount = null;
		    // amount stays null when the amount field was not built, and is passed on as null in
		    // that mode.
		    if(manager.getEnabled()){
		    	amount = amountInput.getText().toString();
		    	if(amount.length() == 0){
		    		PayDialogs.hideProgress();
		    		showToast("请输入充值金额");
		    		amountInput.requestFocus();
		    		return;
		    	}
		    }
			submitPayment(contractId, payPassword, amount, "", "21");
		}
	}
	
	private int countdown;
	/**
	 * Counts down on the send button's message queue at one-second steps and re-enables the button
	 * once countdown reaches 0.
	 */
	private Runnable countdownTask = new Runnable() {
		
		@Override
		public void run() {
			if (countdown <= 0) {
				setSendEnabled(true);
			} else {
				--countdown;
				sendButton.postDelayed(this, 1000L);
			}
		}
	};
	
	/**
	 * Disabling swaps to the grey image and makes the button unclickable, so onClick gets no send
	 * taps during the countdown.
	 */
	private void setSendEnabled(boolean enabled) {
		if (enabled) {
			sendButton.setBackgroundDrawable(DrawableLoader.createStateDrawable("button_02_nomal.png", "button_02_down.png"));
		} else {
			sendButton.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("button_02_disable.png"));
		}
		sendButton.setClickable(enabled);
	}
	
	/**
	 * Removes any pending tick, then runs the task once with countdown at 0 so the button is
	 * enabled at once rather than on the next tick.
	 */
	private void stopCountdown() {
		if (sendButton != null) {
			sendButton.removeCallbacks(countdownTask);
			countdown = 0;
			countdownTask.run();
		}
	}
	
	@Override
	public final void onPageRefresh() {
		super.onPageRefresh();
		stopCountdown();
		BankIconCache.removeWatcher(bankLogoListener);
	}
	
	@Override
	public final void onClick(View view) {
		boolean argsOk;
		switch (view.getId()) {
			case R.id.btn_back:
				activity.finish();
				break;
			case R.id.btn_next:
				// On the form page next needs a requested code first; on the payment page it
				// reloads bindings first if the 415 path could not.
				if (step == 0) {
					if(!codeRequested){
						showToast("请先获取短信验证码");
					}else{
						submitQuickSign();
					}
				} else {
					if (bankRefreshed) {
						submitCardPay();
					} else {
						PayDialogs.showProgress(activity, "刷新银行信息中");
						PayFlowHandler.queryBindings(new PayFlowHandler.ResultCallback() {
							@Override
		                    public void onLoadResult(boolean success) {
								if(success){
									bankRefreshed = true;
									submitCardPay();
								}else{
									showFailureToast("刷新账号信息失败");
								}
							}
						});
					}
				}
				break;
			case R.id.qs_termLink: {
				openPageForResult(14, 0);
				break;
			}
			// Checks fields in order and stops at the first bad one, focusing it; only when all
			// pass is the bind request sent.
			case R.id.qs_sendButton: {
				
				String name = nameInput.getText().toString();
				String idNumber = idNumberInput.getText().toString();
				String cardNumber = cardInput.getText().toString();
				String phoneNumber = phoneInput.getText().toString();
				argsOk = true;
				if (name.length() == 0) {
					showToast("请输入有效用户名");
					argsOk = false;
					nameInput.requestFocus();
				} else if (!(Pattern.compile("[0-9]{18}").matcher(idNumber).matches() || Pattern.compile(
							"[0-9]{17}[xX]").matcher(idNumber).matches())) {
					showToast("请输入有效的身份证号");
					argsOk = false;
					idNumberInput.requestFocus();
				} else if (!Pattern.compile("[0-9]{10,30}").matcher(cardNumber).matches()) {
					showToast("请输入有效的银行卡号");
					argsOk = false;
					cardInput.requestFocus();
				} else if (!PayItem.isValidPhone(phoneNumber)) {
					showToast("请输入有效的手机号码");
					argsOk = false;
					phoneInput.requestFocus();
				}
				if (argsOk) {
					// Saved so submitCardPay can find this card's record later, even if the field
					// is changed afterwards.
					this.cardNumber = cardInput.getText().toString();
					PayDialogs.showProgress(activity, "申请签约中");
					// If the call throws, the progress dialog is hidden, but no message is shown
					// to the user.
					try {
						NetworkApi.bindBankCard(manager.getCustomerKey(), manager.getPayerId(), nameInput.getText().toString(),
									bankInfo.bankForShort, cardInput.getText().toString(), idNumberInput.getText().toString(),
									phoneInput.getText().toString(), "D", "ID", "", "", bankInfo.instName,
									bankInfo.instName, (Handler) acsHandler);
					} catch (Exception e) {
						PayDialogs.hideProgress();
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
}
