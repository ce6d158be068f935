/*
 * Builds and drives the result screen shown after a payment or recharge. setup lays out a title
 * bar over a scroll view that holds a hidden user-info strip, a success banner and an amount row,
 * then calls initViews. initViews fills in the account name and greeting, wires the hidden button
 * and reads the "recharge" extra. Pressing that button calls openPageForResult with request code
 * 101, and onActivityResult closes the activity when that request comes back with anything other
 * than RESULT_CANCELED. The text choices follow manager.getEnabled(), and the button's visibility
 * follows manager.isLoggedIn().
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.resources.Colors;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

/**
 * Result page after a payment or recharge. It shows a success banner, the amount from manager,
 * and a hidden button that opens another page for result.
 */
@SuppressLint ("ViewConstructor")
public final class BillPage extends BasePageLayout {

	// Assigned once in setup by one of the two buildAmountRow branches; nothing else in this class
	// reads it.
	private LinearLayout amountRow;
	// Set from the "recharge" extra in initViews, and false when the extra is absent.
	private boolean isRecharge;
	// The R.id.btn_more button found in initViews; this page is its click listener, so taps reach
	// onClick.
	private Button actionButton;

	public BillPage(BaseActivity activity) {
		super(activity);
	}

	// Builds a horizontal row of the label, then an inner row with the value in the hint colour
	// followed by the right-hand label. With "支付金额 : ", "12.00" and "元" the row reads label,
	// 12.00, 元 on one line. The value view always gets R.id.with_amount. Sizes of -2 mean wrap
	// content, and the row itself is made to match the parent's width (-1).
	private LinearLayout buildAmountRow(String label, String value, int id, String labelRight) {
		LinearLayout row = createHorizontalLayout();
		row.addView(createLabel(label), createLinearParams(-2, -2));

		LinearLayout rowInner = createHorizontalLayout();
		row.addView(rowInner, createLinearParams(-2, -2));

		TextView valueView = createTextView(value, R.id.with_amount);
		valueView.setTextColor(Colors.colorHint);
		rowInner.addView(valueView, createLinearParams(-2, -2));

		rowInner.addView(createLabel(labelRight), createLinearParams(0, -2));
		row.setLayoutParams(createLinearParams(-1, -2));

		return row;
	}

    @Override
    protected final void setup(BaseActivity activity) {
        super.setup(activity);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Colors.colorBackground);

        addView(createTitleBar());

        // The scroll view fills the remaining space (-1, -1 is match parent both ways) and holds a
        // single vertical content layout, so every section below is added to content.
        ScrollView scrollView = createScrollView();
        addView(scrollView, createLinearParams(-1, -1));

        LinearLayout content = createVerticalLayout();
        content.setPadding(Dimens.marginSmall, 0, Dimens.marginSmall, Dimens.marginSmall);
        scrollView.addView(content);

        //　商品清单部分
        RelativeLayout goodsArea = new RelativeLayout(this.activity);
        goodsArea.setPadding(0, 0, 0, Dimens.paddingMedium);
        goodsArea.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("bill_goods.png"));

        LinearLayout userInfo = createHorizontalLayout();
        userInfo.addView(createLabel("小付婆用户"));
        userInfo.addView(createSingleLineText("12345678999", R.id.account_name));
        userInfo.addView(createMarginText("晚上好", R.id.welcome_msg));

        goodsArea.addView(userInfo, createCenteredRelativeParams(RelativeLayout.CENTER_IN_PARENT));
        content.addView(goodsArea, createMarginParams(-1, -2, 0, 0, 0, Dimens.paddingSmall));

        // The strip is still built so that R.id.account_name and R.id.welcome_msg exist for
        // initViews to find; GONE also removes its space from the layout.
        goodsArea.setVisibility(View.GONE);

        // 旗帜部分
        RelativeLayout flagLayout = new RelativeLayout(this.activity);
        flagLayout.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("bill_success.png"));

        // The banner text, the amount label and the button text all follow manager.getEnabled().
        String loginMsg = manager.getEnabled() ? "你已经充值成功" : "你已经付款成功 ";

        LinearLayout successInfo = createHorizontalLayout();
        successInfo.addView(createImage("image_success.png"));

        TextView wellText = createTextView(loginMsg, 0);
        wellText.setTextColor(Colors.colorHint);
        successInfo.addView(wellText);

        flagLayout.addView(successInfo, createCenteredRelativeParams(RelativeLayout.CENTER_IN_PARENT));
        content.addView(flagLayout, createMarginParams(-1, -2, 0, Dimens.paddingSmall, 0, 0));

        // 支付部分
        LinearLayout moneyArea = createVerticalLayout();
        moneyArea.setGravity(Gravity.CENTER);
        moneyArea.setBackgroundDrawable(DrawableLoader.loadAssetDrawable("bill_money02.png"));

        // Only the label differs between the branches; both show the same manager.getAmount()
        // value.
        if (manager.getEnabled()) {
            amountRow = buildAmountRow("充值金额 : ", manager.getAmount(), R.id.with_amount, "元");
        }
        else {
            amountRow = buildAmountRow("支付金额 : ", manager.getAmount(), R.id.with_amount, "元");
        }

        moneyArea.addView(amountRow, createMarginParams(-2, -2, 0, Dimens.paddingSmall, 0, Dimens.paddingSmall));

        content.addView(moneyArea, createLinearParams(-1, -2));


        // Its text is chosen the same way as the banner's; initViews replaces it with "继续充值" when
        // the recharge extra is true.
        Button moreMoneyBtn = createButton("button_01_nomal.png", "button_01_down.png", manager.getEnabled() ? "继续充值" : "我要充值");
        moreMoneyBtn.setId(R.id.btn_more);
        moreMoneyBtn.setTextSize(Dimens.textSizeXLarge);
        content.addView(moreMoneyBtn, createMarginParams(-1, -2, 0, Dimens.toolbarHeight, 0, 0));
        // Set GONE here, and initViews hides it again when no user is logged in; no code in this
        // class sets it back to VISIBLE.
        moreMoneyBtn.setVisibility(View.GONE);

        // initViews must run last because it looks up, by id, views that setup has just added.
        initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();
		setTitle("小付婆");
        showBackButton(true);

        // With no logged-in user the field is cleared rather than left showing the placeholder
        // number set in setup.
        TextView accountView = (TextView) findViewById(R.id.account_name);
		if (manager.isLoggedIn()) {
			accountView.setText(manager.getPayConfig().userName);
		}
		else {
			accountView.setText("");
		}

		// 欢迎语
		TextView welcomeMsg = (TextView) findViewById(R.id.welcome_msg);
		welcomeMsg.setText(BaseActivity.buildWelcomeMsg());

		// 按钮
		actionButton = (Button) findViewById(R.id.btn_more);
		actionButton.setOnClickListener(this);

		// 判断从哪里来
		Bundle bundle = activity.getBundle();
		// The "recharge" extra defaults to false and is separate from manager.getEnabled(). It
		// only changes the title view's visibility and the button text.
		isRecharge = bundle.getBoolean("recharge", false);
		if (isRecharge) {

			findViewById(R.id.layout_success_title).setVisibility(View.VISIBLE);
			actionButton.setText("继续充值");

		}

		// Runs after the recharge branch, so a logged-out user never sees the button even when its
		// text was switched.
		if(!manager.isLoggedIn()) {
            View view = findViewById(R.id.btn_more);
            view.setVisibility(View.GONE);
        }

		// Marks the bill as shown only when getEnabled() is true; the recharge extra plays no part
		// here.
		if (manager.getEnabled()) {
			manager.setBillShown(true);
		}

	}

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child page leaves this result page open.
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        switch (requestCode) {
            // 101 matches the request code passed to openPageForResult in onClick, so only that
            // child's result closes this page.
            case 101: {
                activity.finish();
            }
            break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                activity.finish();
                break;

            case R.id.btn_more:
                // Opens page 6 and waits for its result under request code 101, which
                // onActivityResult handles.
                openPageForResult(6, 101);
                break;


        }
    }
}
