/*
 * Shows a splash screen with a spinner and a tip, then starts the payment flow after a short
 * delay. If manager is already checked, it opens page 14 directly. Otherwise it queries the order
 * status, loads account info when a token exists, then queries the balance, and opens page 2 once
 * at least 600 ms have passed since initViews. A failed order or balance query shows a confirm
 * dialog whose button ends the activity through PayItem.finishError. Whatever a child page
 * returns, this page passes RESULT_OK up and finishes, and every key press is consumed while it is
 * shown.
 */
package com.dorrafen.android.payplugin.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnotia.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.android.payplugin.adapter.PayItem;
import com.dorrafen.android.payplugin.activity.BaseActivity;
import com.dorrafen.android.payplugin.model.AccountInfo;
import com.dorrafen.android.payplugin.network.PayDialogs;
import com.dorrafen.android.payplugin.network.PayFlowHandler;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.resources.DrawableLoader;
import com.dorrafen.android.payplugin.ui.LoadingView;

/**
 * 启动页面
 */
@SuppressLint("ViewConstructor")
public final class SplashPage extends BasePageLayout {

    /**
     * Spins from onPageShow and is stopped in onPageResume.
     */
    private LoadingView loadingView;

    /**
     * Set at the start of initViews. The balance callbacks measure against it to keep the splash
     * visible for at least 600 ms before opening page 2.
     */
    long starTime;

    public SplashPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void setup(BaseActivity activity) {
        super.setup(activity);

        setBackgroundDrawable(DrawableLoader.loadAssetDrawable("bg_splash.png"));

        // 创建转圈控件
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setOrientation(LinearLayout.VERTICAL);

        loadingView = new LoadingView(getContext());
        container.addView(loadingView, createLinearParams(Dimens.loadingIconSize, Dimens.loadingIconSize));

        // 创建提示标签
        TextView tipsLabel = createLabel("正在启用安全支付服务");
        tipsLabel.setTextColor(0xff1b6ba2);
        container.addView(tipsLabel,
                wrapMarginParams(0, Dimens.paddingMedium, 0, Dimens.paddingMedium));

        // 填充页面
        RelativeLayout box = new RelativeLayout(this.activity);
        // The container is centred by createCenterParams, stretched to full width and pinned to
        // the bottom of the box.
        relativeParams = createCenterParams();
        relativeParams.width = LayoutParams.MATCH_PARENT;
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        box.addView(container, relativeParams);
        linearParams = createLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(box, linearParams);

        // initViews starts the delayed flow only after the layout above exists.
        initViews();
    }

    @Override
    protected void initViews() {
        final SplashPage page = this;
        starTime = System.currentTimeMillis();

        // 根据是否已检查决定延时
        int delay = manager.getChecked() ? 600 : 10;

        // With a checked manager the wait is 600 ms before page 14. Otherwise it is only 10 ms,
        // and the network chain below enforces the 600 ms minimum itself.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 已检查过则直接打开后续页面

                if (manager.getChecked()) {
                    page.openPageForResult(14, 1003);
                } else {

                    // 首先查询order，然后加载必要数据
                    PayFlowHandler.queryOrderStatus(new PayFlowHandler.ResultCallback() {
                        @Override
                        public void onLoadResult(boolean result, INetworkEvent event) {
                            // Account and balance queries run only after the order status query
                            // succeeds. A failure here ends the chain with the error dialog.
                            if (result) {
                                // With a token, account info is loaded before the balance query;
                                // without one, the balance is queried directly in the else branch.
                                if (manager.getToken() != null) {

                                    PayFlowHandler.loadAccountInfo(new PayFlowHandler.ResultCallback() {
                                        @Override
                                        public void onLoadResult(boolean result, INetworkEvent event) {
                                            // A failed account lookup does not stop the flow. The
                                            // token and pay config are cleared, an error is shown,
                                            // and the balance query below still runs.
                                            if (result) {
                                                manager.setLoggedIn(true);
                                            } else {
                                                // 客户信息查询失败,去除token ， accountInfo
                                                manager.setToken((String) null);
                                                manager.setPayConfig((AccountInfo) null);
                                                showEventErrorWithPrefix(event, "查询用户信息失败");
                                            }

                                            // Runs for both outcomes of loadAccountInfo.
                                            PayFlowHandler.queryBalance(new PayFlowHandler.ResultCallback() {
                                                @Override
                                                public void onLoadResult(boolean result, INetworkEvent event) {
                                                    if (result) {

                                                        // 自启动起至少等待600毫秒再跳转
                                                        long spendTime = System.currentTimeMillis() - starTime;
                                                        // Opens at once when 600 ms have already passed or
                                                        // when the difference is negative, as after the
                                                        // clock is set back. Example: a reply after 250 ms
                                                        // schedules page 2 for 600 - 250 = 350 ms later, and
                                                        // a reply after 700 ms opens it immediately.
                                                        if (spendTime >= 600 || spendTime < 0) {
                                                            page.openPageForResult(2, 1002);
                                                        } else {
                                                            // 延时跳转
                                                            page.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    page.openPageForResult(2, 1002);
                                                                }
                                                            }, 600 - spendTime);
                                                        }

                                                    } else {
                                                        // 网络加载错误
                                                        PayDialogs.showConfirmDialog(page.activity, "失败",
                                                                event.getErrorInfo(), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        // Confirming ends the activity with an error through
                                                                        // PayItem.finishError; the query is not retried.
                                                                        PayItem.finishError(page.activity);
                                                                    }
                                                                }, null, DrawableLoader.loadAssetDrawable("title_icon_error.png"),
                                                                false);
                                                    }
                                                }
                                            });
                                        }
                                    });

                                } else {
                                    // 无token时直接查询余额
                                    PayFlowHandler.queryBalance(new PayFlowHandler.ResultCallback() {
                                        @Override
                                        public void onLoadResult(boolean result, INetworkEvent event) {
                                            if (result) {

                                                // 自启动起至少等待600毫秒再跳转
                                                long spendTime = System.currentTimeMillis() - starTime;
                                                // Same 600 ms minimum as in the token branch. For
                                                // example, a reply after 100 ms schedules page 2 for
                                                // 500 ms later.
                                                if (spendTime >= 600 || spendTime < 0) {
                                                    page.openPageForResult(2, 1002);
                                                } else {
                                                    // 延时跳转
                                                    page.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            page.openPageForResult(2, 1002);
                                                        }
                                                    }, 600 - spendTime);
                                                }

                                            } else {
                                                // 网络加载错误
                                                PayDialogs.showConfirmDialog(page.activity, "失败", event.getErrorInfo(),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Same error exit as the token branch when the
                                                                // balance query fails.
                                                                PayItem.finishError(page.activity);
                                                            }
                                                        }, null, DrawableLoader.loadAssetDrawable("title_icon_error.png"),
                                                        false);
                                            }

                                        }
                                    });
                                }

                            } else {
                                // 网络加载错误
                                PayDialogs.showConfirmDialog(page.activity, "失败", event.getErrorInfo(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Reached when the order status query fails, before
                                                // any account or balance query has been sent.
                                                PayItem.finishError(page.activity);
                                            }
                                        }, null, DrawableLoader.loadAssetDrawable("title_icon_error.png"), false);
                            }

                        }
                    });
                }

            }
        }, delay);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();

        // 启动加载动画
        loadingView.startRotation();

    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // The spinner is stopped here, and only onPageShow starts it again.
        loadingView.stopRotation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child's result code is not checked. Any return is passed back as RESULT_OK with a
        // copy of the child's data, if any.
        Intent intent = data != null ? new Intent(data) : new Intent();
        activity.setResult(Activity.RESULT_OK, intent);
        // Finishing here means the splash is not shown again after a child page returns.
        activity.finish();
    }

    /**
     * Returning true consumes every key, so this page is left only through the error dialogs or
     * after a child page returns a result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 屏蔽所有按键,包括后退键
        return true;
    }
}
