/*
 * Builds an account-settings page in code: a title bar, then a scroll view holding a label, a list
 * of four options and a logout button. setup() creates the views and tags the list and button with
 * ids, then calls initViews(), which finds them by those ids, fills the list from a
 * TextItemAdapter and wires the clicks. Tapping an option opens another page by its number, and
 * the logout button marks the user logged out after a one-second progress dialog.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.adapter.ItemAdapter;
import com.dorrafen.android.payplugin.adapter.TextItemAdapter;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.resources.Colors;
import com.dorrafen.android.payplugin.resources.Dimens;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public final class AccountSettingsPage extends BasePageLayout {
	@SuppressWarnings("unused")
	private boolean confirmed = false;
	private TextItemAdapter optionAdapter;
	/**
	 * Its order sets the adapter positions that onItemClick switches on, so changing it changes
	 * which page each row opens.
	 */
	private ArrayList<String> options;

	public AccountSettingsPage(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected final void setup(BaseActivity activity) {
		super.setup(activity);

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Colors.colorBackground);	//设置背景色

		View titleBar = createTitleBar();
		addView(titleBar);	//标题栏

		ScrollView scrollView = createScrollView();
		addView(scrollView, createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout pageContent = createVerticalLayout();
		pageContent.setPadding(Dimens.marginSmall, Dimens.marginSmall + Dimens.spacingTiny, Dimens.marginSmall, Dimens.marginSmall);
		scrollView.addView(pageContent);

		View publicTitle = createLabel("小付婆账号设置");
		pageContent.addView(publicTitle, createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, Dimens.marginTiny));


		//创建list布局
		LinearLayout optionList = createVerticalLayout();
		// initViews() finds the list again through this id, so the id must stay unique within this
		// page.
		optionList.setId(R.id.list_account_settings);
		pageContent.addView(optionList, createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		//添加退出登录按钮
		Button exitButton = createButton("button_01_nomal.png", "button_01_down.png", "退出登录");
		exitButton.setId(R.id.btn_exit_settings);
		exitButton.setTextSize(Dimens.textSizeXLarge);
		// The top margin uses the toolbar height to leave a gap between the option list and the
		// logout button.
		LinearLayout.LayoutParams params = createMarginParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Dimens.toolbarHeight, 0, 0);
		pageContent.addView(exitButton, params);

		// Runs last because initViews() looks up views that the steps above have only just added.
		initViews();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setTitle("账号设置");
		showBackButton(true);


		//修改账号名称
		options = new ArrayList<String>();
		options.add("修改账号名称");
		options.add("修改登录密码");
		options.add("修改支付密码");
		options.add("充值");

		// The adapter keeps the options list, so its rows appear in the order they were added.
		optionAdapter = new TextItemAdapter(this, options);

		//默认选择修改密码
		optionAdapter.setSelectedIndex(2);

		// Each position is the index into options: 0 name, 1 login password, 2 payment password, 3
		// top-up.
		optionAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ItemAdapter adapter, int position, Object item, View convertView) {
				switch(position)
				{
					case 0://修改账号名称
						openPage(18);
						break;
					case 1://修改登入密码
						openPage(19);
						break;
					case 2://修改支付密码
					{
						Bundle bundle = new Bundle();
						// Opens the payment-password page for a result with request code 0,
						// passing trustUser as false.
						bundle.putBoolean("trustUser",false);
						openPageForResult(20,0,bundle);
						break;
					}
					case 3://充值
						openPage(6);
						break;
					default:
						break;
				}
			}
		});

		// The cast relies on the id given in setup() belonging to a LinearLayout.
		fillList((LinearLayout)findViewById(R.id.list_account_settings), optionAdapter);

		// The page itself handles the click, and onClick() tells the button apart from the back
		// button by its id.
		findViewById(R.id.btn_exit_settings).setOnClickListener(this);
	}

	/**
	 * Builds every row once and adds it to the layout; an empty adapter leaves the list empty, and
	 * rows are not rebuilt if the data changes later.
	 */
	private static void fillList(LinearLayout optionList, ItemAdapter adapter) {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Passes null as the convertView, so the adapter must create a new view for each row.
			View itemView = adapter.getView(i, null, optionList);
			optionList.addView(itemView);
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_back:
				activity.finish();
				break;
			case R.id.btn_exit_settings:
				PayDialogs.showProgress(activity, "注销中");
				final AccountSettingsPage page = this;
				// The progress dialog stays up for 1000 ms before the logout finishes on the
				// button's thread.
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						PayDialogs.hideProgress();
						Toast.makeText(page.activity, "注销成功", Toast.LENGTH_SHORT).show();
						// Sets result code 2 before finish() so the calling screen receives it.
						activity.setResult(2);
						manager.setLoggedIn(false);
						activity.finish();
					}
				}, 1000);
				break;
			default:
				break;
		}
	}

}
