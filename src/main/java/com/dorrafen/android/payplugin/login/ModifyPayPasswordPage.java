/*
 * Changes the payment password in one of two modes picked by the "trustUser" extra, which defaults
 * to true. In trusted mode setup builds only the new and confirm fields, and the next button calls
 * resetPassword. Otherwise it puts a current-password field first and calls changePassword. setup
 * reads the extra before building the fields and before calling initViews, which relies on it to
 * know whether the current-password field exists. Replies for function 203 or 214 on subsystem 101
 * are handled the same way: finish with RESULT_OK on return code 0, otherwise show the error text.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.model.AccountInfo;
import com.dorrafen.android.payplugin.network.NetworkApi;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.resources.Colors;
import com.dorrafen.android.payplugin.resources.Dimens;

@SuppressLint ("ViewConstructor")
public final class ModifyPayPasswordPage extends BasePageLayout {
	// Fixed once in setup; the branches in initViews and onClick all follow it, so the fields
	// looked up, the checks and the request match the layout that was built.
	private boolean isTrustUser;
	// Stays null in trusted mode and is read only behind !isTrustUser checks.
	private EditText currentPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	public ModifyPayPasswordPage(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected final void setup(BaseActivity activity) {
		super.setup(activity);

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Colors.colorBackground);

		addView(createTitleBar());

		ScrollView scrollView = createScrollView();
		addView(scrollView, createLinearParams(-1, -1));

		LinearLayout content = createVerticalLayout();
		content.setPadding(Dimens.marginSmall, Dimens.marginSmall + Dimens.spacingTiny, Dimens.marginSmall, Dimens.marginSmall);
		scrollView.addView(content);

		Bundle bundle = this.activity.getBundle();
		// A missing extra means trusted mode, the form without a current-password field.
		isTrustUser = bundle.getBoolean("trustUser", true);
		if (isTrustUser) {
			content.addView(createPasswordInput("bg_list_item_1.9.png", "　　新密码 : ", "请输入新密码", R.id.edit_new_pay_pwd));
		}
		else {
			content.addView(createPasswordInput("bg_list_item_1.9.png", "　当前密码 : ", "请输入当前密码", R.id.edit_id));
			content.addView(createPasswordInput("bg_list_item_2.9.png", "　　新密码 : ", "请输入新密码", R.id.edit_new_pay_pwd));
		}
		content.addView(createPasswordInput("bg_list_item_3.9.png", "确认新密码 : ", "请再次输入新密码", R.id.edit_confirm_pwd));

		initViews();
	}


	@Override
	protected final void initViews() {
		super.initViews();
		setTitle("修改支付密码");
		showBackButton(true);
		showNextButton(true);
		setNextText("完成");
		if (!isTrustUser) {
			currentPwdEdit = (EditText) findViewById(R.id.edit_id);
		}
		newPwdEdit = (EditText) findViewById(R.id.edit_new_pay_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.edit_confirm_pwd);
	}

	@Override
	protected final void onNetworkEvent(INetworkEvent event) {
		super.onNetworkEvent(event);
		PayDialogs.hideProgress();

		if (event.getSubSystemNo() != 101) {
			showToast("网络错误");

		}
		else if (event.getFunctionId() == 203) {// 修改支付密码
			if (event.getReturnCode() == 0) {

				activity.finish(Activity.RESULT_OK);
				showToast("修改支付密码成功");

			} else {
				showToast("修改支付密码失败:" + event.getErrorInfo());

			}


		}
		else if(event.getFunctionId() == 214){
			if (event.getReturnCode() == 0) {

				activity.finish(Activity.RESULT_OK);
				showToast("修改支付密码成功");

			} else {
				showToast("修改支付密码失败:" + event.getErrorInfo());

			}
		}

	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_back:
				activity.finish();
				break;
			case R.id.btn_next: {
				// Stays empty in trusted mode, where it is neither checked nor sent.
				String currentPwd="";
				String newPwd = newPwdEdit.getText().toString();
				String confirmPwd = confirmPwdEdit.getText().toString();
				if (!isTrustUser) {
					currentPwd = currentPwdEdit.getText().toString();
					if (currentPwd.length() == 0) {
						showToast("请输入有效的当前支付密码");
						currentPwdEdit.requestFocus();
						break;
					}
				}


				// "12345" has five characters and fails here, while "123456" goes on to the
				// confirmation check.
				if (newPwd.length() < 6) {
					showToast("请输入不少于6位的支付密码");
					newPwdEdit.requestFocus();
					break;
				}

				if (!newPwd.equals(confirmPwd)) {
					showToast("两次输入密码不一致，请重新输入");
					confirmPwdEdit.requestFocus();
					break;
				}

				AccountInfo accountInfo = manager.getPayConfig();
				PayDialogs.showProgress(activity, "正在修改支付密码");
				try {
					// Trusted mode sends only the customer key, the user id and the two
					// new-password strings. The other mode also sends the user name and the
					// current password, with the two null arguments passed as they are.
					if (isTrustUser) {
						NetworkApi.resetPassword(
								manager.getCustomerKey(),
								accountInfo.userId,
								newPwd,
								confirmPwd,
								acsHandler);
					} else {
						NetworkApi.changePassword(
								accountInfo.userId,
								accountInfo.userName,
								currentPwd,
								newPwd,
								confirmPwd,
								manager.getCustomerKey(),null,
								null,acsHandler);
					}

				} catch (Exception e) {
					// The dialog shown above is hidden here because onNetworkEvent is otherwise
					// the only place that hides it.
					e.printStackTrace();
					PayDialogs.hideProgress();
					showToast("请求修改支付密码失败");
				}
			}
			break;
		}
	}
}
