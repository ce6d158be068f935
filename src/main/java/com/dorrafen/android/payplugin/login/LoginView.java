/*
 * Builds a login page entirely in code: account, password and captcha fields, a remember-me
 * checkbox, a captcha image area, and a sign-up item when not in quick-login mode. setup adds the
 * views with fixed ids, then initViews finds them by those ids, fills saved credentials from
 * PreferenceStore and asks for a captcha. The login button checks the input and calls
 * NetworkApi.login with acsHandler. Replies come back through onNetworkEvent, which picks a branch
 * by function id and either shows the captcha image or ends the activity with a result.
 * captchaBitmap and captchaId link the captcha reply to the later login click.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnotia.acs.protocol.interfaces.share.dataset.IDataset;
import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.network.NetworkApi;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.network.PreferenceStore;
import com.dorrafen.android.payplugin.resources.Colors;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.adapter.PayItem;

import java.util.regex.Pattern;

/**
 * 登录页面UI
 *
 */
@SuppressLint("ViewConstructor")
public final class LoginView extends BasePageLayout {

    /**
     * Read once in setup from manager.getChecked(). When true, the sign-up item is never built or
     * wired, login forwards two extra manager values, and the success toast is skipped.
     */
    private boolean isQuickLogin;

    private EditText usernameField;
    private EditText passwordField;
    private EditText captchaField;

    private CheckBox rememberCheckBox;

    private ProgressBar progressBar;
    private TextView loadingText;

    private TextView captchaHintText;
    private ImageView captchaImage;

    /**
     * Stays null until a captcha reply decodes to an image. The login click will not submit while
     * it is null, and the INITIAL and LOADING states recycle and clear it.
     */
    private Bitmap captchaBitmap = null;
    /**
     * Taken from the latest successful captcha reply and sent with the login request. Requesting a
     * new captcha does not clear it, so the old id stays until a new reply arrives.
     */
    private String captchaId;

    public LoginView(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected final void setup(BaseActivity context) {
        super.setup(context);

        // Must be set before the sign-up block below and before initViews, since both branch on
        // it.
        this.isQuickLogin = this.manager.getChecked();

        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Colors.colorBackground);

        // 页面标题条
        this.addView(this.createTitleBar());

        // 内容ScrollView
        ScrollView scrollView = this.createScrollView();
        // -1 is the value of MATCH_PARENT, so the scroll view fills the page in both directions.
        this.addView(scrollView, this.createLinearParams(-1, -1));

        LinearLayout content = this.createVerticalLayout();
        content.setPadding(Dimens.paddingSmall, Dimens.paddingSmall + Dimens.spacingTiny, Dimens.paddingSmall,
                Dimens.paddingSmall);
        scrollView.addView(content);

        // The fixed view ids are the only link to initViews, which looks these EditTexts up again
        // by id.
        content.addView(this.createInputField("bg_list_item_1.9.png", "登录账户 : ", "小付婆帐户", R.id.activity_login_name_edit));
        content.addView(this.createPasswordInput("bg_list_item_2.9.png", "登录密码 : ", "登录密码", R.id.activity_login_password_edit));
        content.addView(this.createInputField("bg_list_item_3.9.png", "　验证码 : ", "验证码", R.id.activity_login_vercode_edit));

        LinearLayout subLayout = this.createHorizontalLayout();

        CheckBox checkbox = new CheckBox(this.activity);
        checkbox.setId(R.id.pay_login_remember_me_checkbox);
        checkbox.setText("记住我");
        subLayout.addView(checkbox);

        subLayout.addView(this.createSpacer());
        // This view must contain the ids tv_loading, pb_loading, tv_refresh and iv_image.
        // Otherwise findViewById in initViews returns null and the setOnClickListener calls there
        // throw.
        subLayout.addView(this.createImageLoadingView());

        content.addView(subLayout, this.createMarginParams(-1, -2, 0, Dimens.spacingSmall, 0, 0));

        // 底部 "注册账户"
        {
            if (!this.isQuickLogin) {
                LinearLayout signupItem = this.createArrowItem("注册账户");
                signupItem.setId(R.id.activity_login_signup_item);
                // linearParams is an inherited field. The cast assumes createArrowItem already set
                // LinearLayout params, and the margins are changed in place before the item is
                // added.
                linearParams = (LinearLayout.LayoutParams) signupItem.getLayoutParams();
                linearParams.setMargins(0, Dimens.paddingMedium + Dimens.spacingTiny, 0, 0);
                content.addView(signupItem);
            }
        }

        // Called last because it looks up views that only exist once the code above has added
        // them.
        this.initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();

        this.setTitle("登录");
        this.showBackButton(true);
        this.showNextButton(true);
        this.setNextText("登录");

        // 注册
        if (!this.isQuickLogin) {
            // Guarded by the same flag as in setup; in quick-login mode the item does not exist
            // and findViewById would return null.
            this.findViewById(R.id.activity_login_signup_item).setOnClickListener(this);
        }

        this.usernameField = (EditText) this.findViewById(R.id.activity_login_name_edit);
        this.passwordField = (EditText) this.findViewById(R.id.activity_login_password_edit);

        this.rememberCheckBox = (CheckBox) this.findViewById(R.id.pay_login_remember_me_checkbox);

        this.captchaField = (EditText) this.findViewById(R.id.activity_login_vercode_edit);
        this.loadingText = (TextView) this.findViewById(R.id.tv_loading);
        this.progressBar = (ProgressBar) this.findViewById(R.id.pb_loading);
        this.captchaHintText = (TextView) this.findViewById(R.id.tv_refresh);
        this.captchaImage = (ImageView) this.findViewById(R.id.iv_image);

        // Tapping either the hint text or the image fetches a fresh captcha through the same
        // listener.
        OnClickListener onClickImageListener = new OnClickListener() {
            @Override
            public final void onClick(View view) {
                requestCaptcha();
            }
        };
        this.captchaHintText.setOnClickListener(onClickImageListener);
        this.captchaImage.setOnClickListener(onClickImageListener);

        final PreferenceStore store = PreferenceStore.getInstance();
        // The flag is stored as the string "true". A missing key (null) or any other string
        // empties both fields and unchecks the box.
        final String isRMB = store.getValue("key_default_rmb_me");
        if (isRMB != null && isRMB.equals(String.valueOf(true))) {
            final String defName = store.getValue("key_default_account_name");
            final String defPassword = store.getValue("key_default_account_password");
            this.usernameField.setText(defName);
            this.passwordField.setText(defPassword);
            this.rememberCheckBox.setChecked(true);
        } else {
            this.usernameField.setText("");
            this.passwordField.setText("");
            this.rememberCheckBox.setChecked(false);
        }

        // Runs on every setup, so the captcha area always starts in LOADING.
        this.requestCaptcha();
    }

    @Override
    public final void onClick(View view) {
        // Back closes the activity without setting a result, next checks the input and submits,
        // and the sign-up item opens another page for a result.
        switch (view.getId()) {
            case R.id.btn_back: {
                this.activity.finish();
            } return;

            case R.id.btn_next: {
                final String username = this.usernameField.getText().toString();
                final String loginPassword = this.passwordField.getText().toString();
                final String checkCodeString = this.captchaField.getText().toString();

                // Copied now so the request carries the id of the captcha the user is looking at.
                final String currentCheckCodeUniqueId = captchaId;

                final String id = this.manager.getPayParams().customerKey;

                Log.v("YijixPayerTag", "username: " + username);
                Log.v("YijixPayerTag", "loginPassword: ******");
                Log.v("YijixPayerTag", "checkCodeString: " + checkCodeString);
                Log.v("YijixPayerTag", "currentCheckCodeUniqueId: " + currentCheckCodeUniqueId);

                // 账户须为手机号码或邮箱地址
                if (!PayItem.isValidPhone(username) && !Pattern.compile(
                        "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
                        .matcher(username).matches()) {
                    usernameField.requestFocus();
                    this.showToast("请输入有效的手机号码或者邮箱地址");
                } else if (loginPassword.equals("")) {
                    passwordField.requestFocus();
                    this.showToast("密码为空或者长度不足6位");
                } else if (captchaBitmap == null) {
                    this.captchaField.setText("");
                    this.captchaField.requestFocus();
                    this.showToast("请点击获取验证码");
                } else if (checkCodeString.equals("")) {
                    this.captchaField.requestFocus();
                    this.showToast("验证码为空,请输入验证码");
                } else {
                    String parmCheckCodeString = (checkCodeString != null && checkCodeString.length() == 0) ? null
                            : checkCodeString;

                    // onNetworkEvent hides this dialog on every event it receives.
                    PayDialogs.showProgress(this.activity, "登录中");

                    String quickLoginPhone = "";
                    String quickOrderNo = "";
                    // Outside quick-login mode both values are sent as empty strings.
                    if (this.isQuickLogin) {
                        quickLoginPhone = this.manager.getOrderNo();
                        quickOrderNo = this.manager.getNotifyUrl();
                    }

                    try {
                        NetworkApi.login(username, loginPassword, parmCheckCodeString, currentCheckCodeUniqueId, id,
                                quickLoginPhone, quickOrderNo, acsHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } return;

            case R.id.activity_login_signup_item: {
                this.openPageForResult(14, 0);
            } return;
        }
    }

    /**
     * Switching to LOADING first recycles the current bitmap, so login is blocked until the reply
     * brings a new one. The reply reaches onNetworkEvent through acsHandler.
     */
    protected final void requestCaptcha() {
        this.updateViewState(ViewState.LOADING);
        final String serviceId = this.manager.getCustomerKey();
        try {
            NetworkApi.requestSmsCode("4", serviceId, this.acsHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNetworkEvent(INetworkEvent event) {
        super.onNetworkEvent(event);

        // Called for every function id, including captcha replies that have no dialog open.
        PayDialogs.hideProgress();

        // On success, captchaId is stored before the bytes are decoded. If hexToBytes gives null,
        // captchaBitmap becomes null and login stays blocked even though captchaId was updated.
        if (event.getFunctionId() == 301) {
            if (event.getReturnCode() == 0) {
                IDataset dataset = event.getDataset();

                // FINISH is set before the new bitmap is assigned; the earlier bitmap was already
                // recycled by LOADING.
                this.updateViewState(ViewState.FINISH);

                this.captchaId = dataset.getString("captchaId");
                byte[] bytes = PayItem.hexToBytes(dataset.getString("captchaBytes"));

                Log.v("YijixPayerTag", "getBitmapFromByte: " + bytes);

                Bitmap bitmap = null;

                if (bytes != null) {
                    Log.v("YijixPayerTag", "length: " + bytes.length);
                    // BitmapFactory returns null when the bytes are not a decodable image, which
                    // leaves captchaBitmap null as well.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } else {
                    Log.v("YijixPayerTag", "NULL: ");
                }
                this.captchaBitmap = bitmap;
                this.captchaImage.setImageBitmap(this.captchaBitmap);
            } else {
                // INITIAL clears the image and shows the tap-to-refresh hint so the user can try
                // again.
                this.updateViewState(ViewState.INITIAL);
                this.showEventError(event, "验证短信发送失败");
            }
        } else if (event.getFunctionId() == 208) {
            // On success this branch only logs; it does not change any view.
            if (event.getReturnCode() == 0) {
                IDataset dataset = event.getDataset();
                Log.v("YijixPayerTag", "captchaStrings: " + dataset.getString("captchaBytes"));
            } else {
                this.showEventError(event, "未知错误");
            }
        } else if (event.getFunctionId() == 200) {
            IDataset dataset = event.getDataset();
            if (event.getReturnCode() != 0) {
                String error_no = dataset.getString("error_no");
                String loginMessage = dataset.getString("loginMessage");

                // Matching is by substring of the error text, in this order, and only the first
                // matching phrase clears and focuses a field.
                if (event.getErrorInfo().contains("验证码错误")) {
                    this.captchaField.setText("");
                    this.captchaField.requestFocus();
                } else if (event.getErrorInfo().contains("不存在")) {
                    this.usernameField.setText("");
                    this.usernameField.requestFocus();
                } else if (event.getErrorInfo().contains("登录密码错误")) {
                    this.passwordField.setText("");
                    this.passwordField.requestFocus();
                }

                Log.v("YijixPayerTag", "event.getErrorInfo(): " + event.getErrorInfo());
                Log.v("YijixPayerTag", "error_no: " + error_no);
                Log.v("YijixPayerTag", "loginMessage: " + loginMessage);
                this.showToast("登录失败:" + event.getErrorInfo());
                // The failure is shown as a toast built from the server's error text, and the
                // manager is marked not logged in.
                this.manager.setLoggedIn(false);

            } else {

                final String userId = dataset.getString("userId");
                final String loginMessage = dataset.getString("loginMessage");

                this.manager.setLoggedIn(true);

                // Credentials are saved only after a successful login, from the current field
                // text. With the box unchecked all three keys are removed, so the next page opens
                // empty.
                if (this.rememberCheckBox.isChecked()) {
                    final PreferenceStore store = PreferenceStore.getInstance();
                    store.putValue("key_default_account_name", this.usernameField.getText().toString());
                    store.putValue("key_default_account_password", this.passwordField.getText().toString());
                    store.putValue("key_default_rmb_me", String.valueOf(true));
                } else {
                    final PreferenceStore store = PreferenceStore.getInstance();
                    store.removeValue("key_default_account_name");
                    store.removeValue("key_default_account_password");
                    store.removeValue("key_default_rmb_me");
                }

                Log.v("YijixPayerTag", "userId: " + userId);
                Log.v("YijixPayerTag", "loginMessage: " + loginMessage);

                PayDialogs.hideProgress();

                if (!this.isQuickLogin) {
                    this.showToast("登录成功");
                }

                // userId serves as the manager token and is also returned to the caller as
                // "retString" with RESULT_OK.
                this.manager.setToken(userId);

                Intent intent = new Intent();
                intent.putExtra("retString", userId);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            }
        } else {
            // 验证码加载中出错则恢复初始状态
            if (this.loadingText.getVisibility() == View.VISIBLE) {
                this.updateViewState(ViewState.INITIAL);
            }
            this.showEventError(event, "未知错误");
        }
    }

    /**
     * INITIAL shows only the hint, LOADING shows the progress bar and loading text, and FINISH
     * shows only the image. Only INITIAL and LOADING recycle the bitmap; FINISH keeps it because
     * the caller assigns the new one right after.
     */
    private void updateViewState(ViewState state) {
        if (state == ViewState.INITIAL) {
            this.recycleCaptchaBitmap();
            this.captchaHintText.setVisibility(View.VISIBLE);
            this.loadingText.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.captchaImage.setVisibility(View.GONE);
        } else if (state == ViewState.LOADING) {
            this.recycleCaptchaBitmap();
            this.captchaHintText.setVisibility(View.GONE);
            this.loadingText.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.captchaImage.setVisibility(View.GONE);
        } else if (state == ViewState.FINISH) {
            this.captchaHintText.setVisibility(View.GONE);
            this.loadingText.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.captchaImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The field is nulled only inside this branch, so a bitmap that was already recycled stays
     * referenced.
     */
    private void recycleCaptchaBitmap() {
        if (this.captchaBitmap != null && !this.captchaBitmap.isRecycled()) {
            this.captchaBitmap.recycle();
            this.captchaBitmap = null;
        }
    }

    /**
     * The three display states of the captcha area, applied by updateViewState.
     */
    enum ViewState {
        INITIAL, LOADING, FINISH;
    }
}
