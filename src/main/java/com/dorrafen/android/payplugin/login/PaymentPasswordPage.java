/*
 * Shows a payment page with one password field, titled "余额支付", whose next button reads "支付".
 * setup() adds the title bar and the field, then calls initViews(), which sets up the bar's
 * buttons and keeps a reference to the field. Tapping next passes the entered text to
 * createDarkText(), and back closes the activity.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.resources.Dimens;

/**
 * 获取用户的支付密码资料
 */
@SuppressLint("ViewConstructor")
public final class PaymentPasswordPage extends PaymentView {
    /**
     * Set in initViews(); onClick() reads it, so it is null until setup() has run.
     */
    private EditText passwordInput;

    public PaymentPasswordPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected final void setup(BaseActivity activity) {
        super.setup(activity);
        View titleBar = createTitleBar();
        addView(titleBar);

        ScrollView scrollView = createScrollView();
        addView(scrollView, createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout pageContent = createVerticalLayout();
        pageContent.setPadding(Dimens.marginSmall, Dimens.marginSmall + Dimens.spacingTiny, Dimens.marginSmall, Dimens.marginSmall);
        scrollView.addView(pageContent);

        // The id given here is the one initViews() uses to find the EditText inside this input.
        View input = createPasswordInput("bg_list_item_0.9.png", "支付密码 : ", "支付密码", R.id.input_payment_password);
        pageContent.addView(input);
        // Must come after the input is added, or findViewById() in initViews() finds nothing.
        initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        setTitle("余额支付");
        showBackButton(true);
        showNextButton(true);
        setNextText("支付");
        passwordInput = (EditText) findViewById(R.id.input_payment_password);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                activity.finish();
                break;
            case R.id.btn_next:
                // Sends the text as typed, even when empty; it is not checked here.
                createDarkText(passwordInput.getText().toString());
                break;
            default:
                break;
        }
    }
}
