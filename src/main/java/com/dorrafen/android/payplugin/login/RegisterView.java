/*
 * Registration page: it collects a phone number, name, SMS code and two password pairs. The next
 * button validates them and sends a register request, and a separate button asks for the SMS code.
 * Replies from subsystem 101 come back through onNetworkEvent, and a successful registration
 * finishes the flow with the returned userId via PayItem. hasAccount, read in setup before
 * initViews, decides whether the "我有账号" button is shown and whether the order number and notify
 * URL are sent with the registration. That button opens a page whose result also finishes the
 * flow.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.adapter.PayItem;
import com.dorrafen.android.payplugin.network.NetworkApi;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.resources.Colors;
import com.dorrafen.android.payplugin.resources.Dimens;

@SuppressLint("ViewConstructor")
public final class RegisterView extends BasePageLayout{

	
	private EditText phoneField;
	private EditText nameField;
	private EditText verifyCodeField;
	private EditText passwordField;
	private EditText confirmPasswordField;
	private EditText payPasswordField;
	private EditText confirmPayPasswordField;
	/**
	 * Set once in setup and read in initViews, onClick and the register reply, so it must be set
	 * before initViews runs.
	 */
	boolean hasAccount;

	public RegisterView(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setTitle("注册");
		showBackButton(true);
		showNextButton(true);
		setNextText("完成");
		
		// The account button is looked up only when hasAccount is true, because setup adds it only
		// in that case.
		findViewById(2131230780).setOnClickListener(this);
		if(hasAccount)
			findViewById(2131230771).setOnClickListener(this);

		phoneField = (EditText) findViewById(2131230924);
		// The name and password fields use the small ids 100 to 104 that setup gives to the inputs
		// it builds.
		nameField = (EditText) findViewById(100);
		verifyCodeField = (EditText) findViewById(2131230907);
		passwordField = (EditText) findViewById(101);
		confirmPasswordField = (EditText) findViewById(102);
		payPasswordField = (EditText) findViewById(103);
		confirmPayPasswordField = (EditText) findViewById(104);
		
		
		phoneField.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			PayItem.finishPending(activity);
			break;
		case R.id.btn_next:
			// valid makes the checks stop at the first failure, so only one toast is shown and
			// focus moves to that field. The order is: phone, login password length, login match,
			// pay password length, pay match. For example, a 5-character login password stops at
			// the second check even if both confirm fields also differ. Name and SMS code are not
			// checked.
			boolean valid = true;
			if(valid && !PayItem.isValidPhone(phoneField.getText().toString())) {
				showToast("请输入有效的手机号");
				phoneField.requestFocus();
				valid = false;
			}
			
			if(valid && passwordField.getText().toString().length() < 6) {
				showToast("请输入6位以上的登录密码");
				passwordField.requestFocus();
				valid = false;
			}
			
			// On a mismatch, focus goes to the first password field rather than the confirm field.
			if(valid && !passwordField.getText().toString().equals(confirmPasswordField.getText().toString())){
				showToast("登录密码不一致");
				passwordField.requestFocus();
				valid = false;
			}
			
			if(valid && payPasswordField.getText().toString().length() < 6) {
				showToast("请输入6位以上的支付密码");
				payPasswordField.requestFocus();
				valid = false;
			}
			
			if(valid && !payPasswordField.getText().toString().equals(confirmPayPasswordField.getText().toString())){
				showToast("支付密码不一致");
				payPasswordField.requestFocus();
				valid = false;
			}
			
			if(valid) {
				PayDialogs.showProgress(activity, "注册中");
				String userId = "";
				String pubKeyNo = "";
				// With an existing account, the order number and notify URL are sent as userId and
				// pubKeyNo; otherwise both are sent as empty strings.
				if (hasAccount) {
					userId = manager.getOrderNo();
					pubKeyNo = manager.getNotifyUrl();
				}

				try {
					NetworkApi.register(phoneField.getText().toString(), nameField
							.getText().toString(), "user@mail.example", passwordField
							.getText().toString(), manager.getPartnerId(), verifyCodeField
							.getText().toString(), "北京", "北京", payPasswordField.getText()
							.toString(), "你好", "你好", userId, pubKeyNo, acsHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		
		case 2131230780:
			// Applies the same phone check as registration before asking for the SMS; the reply
			// arrives as function 302.
			if(!PayItem.isValidPhone(phoneField.getText().toString())) {
				showToast("请输入有效的手机号");
				break;
			}
			try {
				NetworkApi.requestMessage(phoneField.getText().toString(), manager.getPartnerId(), acsHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 2131230771:
			// RESULT_FIRST_USER, which is 1, is the request code that onActivityResult matches.
			openPageForResult(13, Activity.RESULT_FIRST_USER);
			break;
		}
	}

	@Override
	protected final void setup(BaseActivity baseActivity) {
		super.setup(baseActivity);
		// Read before any view is built, because the extra button below and initViews both depend
		// on it.
		hasAccount = manager.getChecked();

		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Colors.colorBackground);

		addView(createTitleBar());

		RelativeLayout container = new RelativeLayout(activity);
		ScrollView mainLayout = createScrollView();
		container.addView(mainLayout, createLinearParams(-1, -1));
		addView(container, createLinearParams(-1, -1));

		LinearLayout labelLayout = createVerticalLayout();
		labelLayout.setPadding(0, Dimens.marginSmall + Dimens.spacingTiny, 0, Dimens.marginSmall);
		mainLayout.addView(labelLayout);

		Button verifyBtn = createButton("button_02_nomal.png", "button_02_down.png","发送");
		verifyBtn.setId(2131230780);
		verifyBtn.setOnClickListener(this);
		LinearLayout phoneLayout = createVerticalLayout();
		phoneLayout.addView(createInputFieldWithExtra("bg_list_item_1.9.png", "　账　户 : ", "帐户", 2131230924, verifyBtn));
		phoneLayout.addView(createInputFieldWithExtra("bg_list_item_2.9.png", "　姓　名 : ", "姓名", 100, null));

		ImageView arrow = createImage("right.png");
		// The hidden arrow fills the extra slot of the SMS-code row without showing anything.
		arrow.setId(0);
		arrow.setVisibility(View.GONE);
		phoneLayout.addView(createInputFieldWithExtra("bg_list_item_3.9.png", "　验证码 : ", "短信验证码", 2131230907, arrow));

		labelLayout.addView(phoneLayout, createMarginParams(-1, -2, Dimens.paddingSmall, 0, Dimens.paddingSmall, 0));
		labelLayout.addView(createSectionItem("设置密码"), createMarginParams(-1, -2, 0, Dimens.paddingMedium, 0, Dimens.paddingMedium));

		LinearLayout passwordLayout = createVerticalLayout();

		LinearLayout pwField1 = createPasswordInput("bg_list_item_1.9.png", "登录密码 : ", "输入登录密码", 101);
		pwField1.setLayoutParams(createLinearParams(-1, Dimens.itemHeight));
		passwordLayout.addView(pwField1);
		passwordLayout.addView(createPasswordInput("bg_list_item_2.9.png", "重复输入 : ", "重复输入登录密码", 102));
		passwordLayout.addView(createPasswordInput("bg_list_item_2.9.png", "支付密码 : ", "输入支付密码", 103));
		passwordLayout.addView(createPasswordInput("bg_list_item_3.9.png", "重复输入 : ", "重复输入支付密码", 104));

		labelLayout.addView(passwordLayout, createMarginParams(-1, -2, Dimens.paddingSmall, 0, Dimens.paddingSmall, 0));

		if (hasAccount) {
			Button registerBtn = createButton("floating_label_nomal.png", "floating_label_down.png", "我有账号");
			registerBtn.setPadding(Dimens.radius, 0, 0, 0);
			registerBtn.setId(2131230771);
			registerBtn.setTextSize(Dimens.textSizeMedium);
			LinearLayout linearLayout = createHorizontalLayout();
			linearLayout.addView(registerBtn, wrapMarginParams(0, 0, 0, 0));

			// Pins the account button to the bottom-right of the container, over the scroll view.
			relativeParams = createCenterParams();
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			container.addView(linearLayout, relativeParams);
		}

		initViews();
	}

	@Override
	protected final void onNetworkEvent(INetworkEvent event) {
		super.onNetworkEvent(event);
		// Hides the progress dialog for every incoming event before any routing, including the SMS
		// reply, which never showed one.
		PayDialogs.hideProgress();
		if (event.getSubSystemNo() == 101) {
			if (event.getFunctionId() == 201) {// 注册
				if (event.getReturnCode() == 0) {
					// The success work is posted through nameField so it runs on the view's UI
					// thread. The toast is skipped when hasAccount is true, but the flow always
					// finishes with the returned userId.
					nameField.post(new Runnable() {
						public void run() {
							if (!hasAccount) showToast("注册成功");
							String userId = event.getDataset().getString("userId");
							PayItem.finishSuccessWithMessage(activity, userId);
						}
					});
				} else showToast("注册失败:" + event.getErrorInfo());
			} else if (event.getFunctionId() == 302) {// 发送短信
				if (event.getReturnCode() == 0) {
					showToast("验证短信已发送");
				} else showEventError(event, "验证短信发送失败");
			}
		} else showToast("网络错误");
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the account button's request counts, and its retString is
		// passed on as the result message.
		if (resultCode == Activity.RESULT_OK && requestCode == Activity.RESULT_FIRST_USER) {
			String retString = data.getStringExtra("retString");
			PayItem.finishSuccessWithMessage(activity, retString);
		}
	}
}
