/*
 * Lets a logged-in user change the login password through three password fields. setup builds the
 * fields and calls initViews, which caches them. Tapping the next button ("完成") validates the
 * input, shows a progress dialog and sends changeLoginPassword with acsHandler. The reply arrives
 * in onNetworkEvent, which hides the dialog. For function 209 on subsystem 101 it closes the page
 * with RESULT_OK on return code 0 and otherwise shows the error text.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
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
public final class ModifyLoginPasswordPage extends BasePageLayout {

	// Bound to R.id.edit_id in initViews; all three fields stay null until initViews runs.
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	public ModifyLoginPasswordPage(BaseActivity activity) {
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

		content.addView(createPasswordInput("bg_list_item_1.9.png", "　当前密码 : ", "请输入当前密码", R.id.edit_id));
		content.addView(createPasswordInput("bg_list_item_2.9.png", "　　新密码 : ", "请输入新密码", R.id.edit_new_pwd));
		content.addView(createPasswordInput("bg_list_item_3.9.png", "确认新密码 : ", "请再次输入新密码", R.id.edit_confirm_pwd));

		initViews();
	}


	@Override
	protected final void initViews() {
		super.initViews();
		setTitle("修改登录密码");
		showBackButton(true);
		showNextButton(true);
		setNextText("完成");

		oldPwdEdit = (EditText) findViewById(R.id.edit_id);
		newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.edit_confirm_pwd);
	}

	@Override
	protected final void onNetworkEvent(INetworkEvent event) {
		super.onNetworkEvent(event);
		PayDialogs.hideProgress();

		// An event from any subsystem other than 101 is reported as a network error; events on 101
		// with other function ids only hide the dialog.
		if (event.getSubSystemNo() != 101) {
			showToast("网络错误");

		}
		else if (event.getFunctionId() == 209) {// 修改登录密码
			if (event.getReturnCode() == 0) {

				// Finishing with RESULT_OK lets the opening page tell success apart from the back
				// button, which calls finish() with no result code.
				activity.finish(Activity.RESULT_OK);
				showToast("修改登录密码成功");

			}
			else {
				showToast("修改登录密码失败:" + event.getErrorInfo());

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
				// The checks run in order and stop at the first failure, focusing the field at
				// fault: an empty current password, then a new password under 6 characters
				// ("12345" fails), then a confirmation that differs from the new password.
				String oldPwd = oldPwdEdit.getText().toString();
				String newPwd = newPwdEdit.getText().toString();
				String confirmPwd = confirmPwdEdit.getText().toString();

				if (oldPwd.length() == 0) {
					showToast("请输入有效的当前登录密码");
					oldPwdEdit.requestFocus();
					break;
				}

				if (newPwd.length() < 6) {
					showToast("请输入不少于6位的登录密码");
					newPwdEdit.requestFocus();
					break;
				}

				if (!newPwd.equals(confirmPwd)) {
					showToast("两次输入密码不一致，请重新输入");
					confirmPwdEdit.requestFocus();
					break;
				}

				// The user name comes from the stored account and the customer key from manager;
				// the confirmation is sent alongside the new password even though the two were
				// already checked to be equal.
				AccountInfo accountInfo = manager.getPayConfig();
				PayDialogs.showProgress(activity, "正在修改登录密码");
				try {

					NetworkApi.changeLoginPassword(
							accountInfo.userName,
							manager.getCustomerKey(),
							oldPwd,
							newPwd,
							confirmPwd,
							acsHandler);

				} catch (Exception e) {
					// The dialog shown above is hidden here because onNetworkEvent is otherwise
					// the only place that hides it.
					e.printStackTrace();
					PayDialogs.hideProgress();
					showToast("请求修改登录密码失败");
				}
			}
			break;
		}
	}
}
