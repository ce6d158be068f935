/*
 * Edits the account's real name. initViews fills the single field from the stored
 * AccountInfo.realName. The next button checks that the name is not empty and calls
 * updateUserInfo, passing every other account field unchanged from AccountInfo, so only the name
 * differs. onNetworkEvent hides the progress dialog; for function 205 on subsystem 101 with return
 * code 0 it copies the field's text into the stored AccountInfo and finishes with RESULT_OK.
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
public final class ModifyNamePage extends BasePageLayout {

	// Read twice, once when the request is sent and again when the success reply arrives, so the
	// stored name is whatever the field holds at reply time.
	private EditText nameEdit;

	public ModifyNamePage(BaseActivity activity) {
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

		content.addView(createInputField("bg_list_item_0.9.png", "　姓　名 : ", "请输入账户姓名", R.id.edit_name));

		initViews();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setTitle("修改个人信息");
		showBackButton(true);
		showNextButton(true);
		setNextText("完成");

		nameEdit = (EditText) findViewById(R.id.edit_name);
		nameEdit.setText(manager.getPayConfig().realName);
	}

	@Override
	protected final void onNetworkEvent(INetworkEvent event) {
		super.onNetworkEvent(event);
		PayDialogs.hideProgress();

		// Events from other subsystems give a network-error toast; other function ids on 101 are
		// ignored once the dialog is hidden.
		if (event.getSubSystemNo() != 101) {
			showToast("网络错误");

		}
		else if (event.getFunctionId() == 205) {// 修改个人信息
			if (event.getReturnCode() == 0) {

				showToast("修改个人信息成功");
				// Without this the cached AccountInfo would keep the old name, and reopening this
				// page would prefill the field with it.
				manager.getPayConfig().realName = nameEdit.getText().toString(); //更新记录信息

				activity.finish(Activity.RESULT_OK);
			}
			else {
				showToast("修改个人信息失败:" + event.getErrorInfo());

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
				String name = nameEdit.getText().toString();

				// Only emptiness is checked, so a name made of spaces passes.
				if (name.length() == 0) {
					showToast("请输入有效的账户名字");
					nameEdit.requestFocus();
					break;
				}

				AccountInfo accountInfo = manager.getPayConfig();
				PayDialogs.showProgress(activity, "正在修改个人信息");
				try {
					NetworkApi.updateUserInfo(
							accountInfo.userId,
							accountInfo.userName,
							name, //账户姓名
							accountInfo.email,
							accountInfo.province,
							accountInfo.city,
							accountInfo.address,
							manager.getCustomerKey(),
							acsHandler);

				} catch (Exception e) {
					// The dialog shown above is hidden here because onNetworkEvent is otherwise
					// the only place that hides it.
					e.printStackTrace();
					PayDialogs.hideProgress();
					showToast("请求修改个人信息失败");
				}
			}
			break;

		}
	}
}
