/*
 * Builds the quick-pay screen for one saved bank card passed in the activity bundle under "bank":
 * a title bar, then a scrolling form with the bank logo, the card's last four digits, an optional
 * amount field, a hidden verification-code field and a payment password field. setup lays out the
 * views and then calls initViews, which looks them up by id, loads the logo and registers a
 * BankIconCache watcher so the logo reloads when icons update. The next button sends the card
 * serial number, the password text and, when manager is enabled, the amount to submitPayment.
 * onPageRefresh unregisters the watcher.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.adapter.PayItem;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.model.BankCardInfo;
import com.dorrafen.android.payplugin.network.BankIconCache;
import com.dorrafen.android.payplugin.resources.Dimens;

/**
 * 快捷支付界面
 * <p/>
 * 无卡号输入框
 */
@SuppressLint("ViewConstructor")
public final class BankCardPage extends PaymentView {

    /**
     * Read from the bundle in setup. Its serialNumber is sent on payment and its bankName is the
     * key for the logo lookup.
     */
    private BankCardInfo bank;

    /**
     * Holds the view with id paymentPasswordInput, so its text is what onClick passes to
     * submitPayment as the second argument.
     */
    private EditText cardInput;

    /**
     * Stays null when manager is disabled at setup, because the amount field is then never added
     * to the layout.
     */
    private EditText amountInput;

    private ImageView bankLogo;

    private String logoPath;

    /**
     * Kept so that onPageRefresh removes the same watcher instance that initViews registered.
     */
    private BankIconCache.BankIconWatcher refreshListener = null;

    public BankCardPage(BaseActivity activity) {
        super(activity);
    }

    /**
     * When the cache has no big icon for logoPath yet, the current image is left as it is; the
     * watcher calls this method again after icons update.
     */
    private void loadLogo() {
        Drawable logo = BankIconCache.getBankBigIcon(logoPath);
        if (logo != null) {
            bankLogo.setImageDrawable(logo);
            bankLogo.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    @Override
    protected void setup(BaseActivity activity) {
        super.setup(activity);

        // The card must already be in the activity bundle under "bank" before setup runs.
        bank = (BankCardInfo) this.activity.getBundle().getSerializable("bank");
        logoPath = bank.bankName;

        addView(createTitleBar());

        ScrollView sv = createScrollView();
        addView(sv, createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 内部容器
        LinearLayout layout = createVerticalLayout();
        layout.setPadding(Dimens.marginSmall, Dimens.marginSmall + Dimens.spacingTiny, Dimens.marginSmall,
                Dimens.marginSmall);
        sv.addView(layout);

        // 创建银行Logo
        ImageView icon = new ImageView(this.activity);
        icon.setId(R.id.bankLogo);
        layout.addView(icon, createMarginParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0,
                Dimens.paddingSmall));

        // 创建卡号标签
        String cardNumber = PayItem.lastChars(bank.bankCardNumber, 4);
        // Only the last four characters returned by PayItem.lastChars are shown, not the full card
        // number.
        layout.addView(createInfoRow("bg_list_item_1.9.png", "　　卡号 : ", cardNumber));

        // 创建金额输入框
        if (manager.getEnabled()) {
            // Added only when manager is enabled; onClick checks the same flag before reading
            // amountInput.
            layout.addView(createInputField("bg_list_item_2.9.png", "充值金额 : ", "充值金额", R.id.paymentAmountInput));
        }

        // 创建验证码输入框(隐藏)
        LinearLayout codeInput = createInputField("bg_list_item_2.9.png", "　验证码 : ", "验证码", 100);
        // The code field gets id 100 and stays in the layout, but GONE hides it and it takes no
        // space.
        codeInput.setVisibility(View.GONE);
        layout.addView(codeInput);

        // 创建密码输入框
        layout.addView(createPasswordInput("bg_list_item_3.9.png", "支付密码 : ", "支付密码", R.id.paymentPasswordInput));

        // Called last so that findViewById in initViews can find every view added above.
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle("快捷支付");
        showBackButton(true);

        showNextButton(true);
        setNextText("支付");

        // 查找组件
        bankLogo = (ImageView) findViewById(R.id.bankLogo);
        cardInput = (EditText) findViewById(R.id.paymentPasswordInput);
        amountInput = (EditText) findViewById(R.id.paymentAmountInput);

        // 加载银行Logo
        loadLogo();

        // 注册银行图标监听器
        final BankCardPage page = this;
        refreshListener = new BankIconCache.BankIconWatcher() {
            @Override
            public void onIconsUpdated() {
                page.loadLogo();
            }
        };
        BankIconCache.addWatcher(refreshListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            // Passes null for the amount when manager is disabled, and empty strings for the last
            // two arguments.
            submitPayment(bank.serialNumber, cardInput.getText().toString(),
                    manager.getEnabled() ? amountInput.getText().toString() : null, "", "");
            break;
        case R.id.btn_back:
            activity.finish();
            break;
        }
    }

    @Override
    public void onPageRefresh() {
        super.onPageRefresh();
        BankIconCache.removeWatcher(refreshListener);
    }
}
