/*
 * Base FragmentActivity for SDK screens. On a fresh start it registers itself in AppManager, and
 * it wraps each content layout under a shared action bar whose back button finishes the screen.
 * get and post go through the singleton DefaultNetworkClient with the activity as tag, so
 * onDestroy can cancel them. It also offers a reused toast, a lazy progress dialog and alert
 * dialogs whose button clicks call empty hook methods keyed by an index, which subclasses
 * override.
 */
package com.valtezo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.simple.easy.http.ControlRequest;
import com.simple.easy.http.DataSet;
import com.simple.easy.http.DefaultNetworkClient;
import com.simple.easy.http.IResult;
import com.valtezo.common.AppManager;
import com.valtezo.common.TextUtils;
import com.valtezo.moneytreesdk.MTSDK_ManagerActivity;
import com.valtezo.widget.TipsDialog;

public class BaseActivity extends FragmentActivity {

    /**
     * Shared client. Requests from this activity carry it as tag and are cancelled together in
     * onDestroy.
     */
    private DefaultNetworkClient client;
    /**
     * Outer vertical layout built by setContentView(int). It stays null if only setNotitleBarView
     * is used.
     */
    protected LinearLayout baseLayout;

    /**
     * A single toast reused so that a new message replaces the current text instead of queuing
     * another toast.
     */
    private Toast toast;

    /**
     * Created lazily in showProgress and reused afterwards.
     */
    public ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content is set, so it precedes the subclass's setContentView call
        // that follows super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        client = DefaultNetworkClient.getInstance();
        // A recreated activity that has saved state is not added to AppManager again.
        if (savedInstanceState == null) {
            AppManager.getAppManager().addActivity(this);
        }
    }

    /**
     * Sets the layout directly without the action bar wrapper, and no back listener is attached.
     */
    public void setNotitleBarView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(int layoutResID) {

        // Stacks the action bar layout, resolved by name through getIdentifier, above the caller's
        // layout, which fills the remaining space.
        baseLayout = new LinearLayout(this);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = getLayoutInflater();
        baseLayout.addView(layoutInflater.inflate(getResources().getIdentifier("view_actionbar_noslide_mtsdk",
                        "layout", getPackageName()), null));
        baseLayout.addView(layoutInflater.inflate(layoutResID, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        // Calls the View overload, not this int overload, so there is no recursion. The back
        // listener is attached afterwards because findViewById needs this content in place.
        setContentView(baseLayout);
        backClickListener();
    }

    protected void backClickListener() {
        findViewById(getResources().getIdentifier("action_back_mtsdk", "id",
                getPackageName())).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes only this activity.
                finish();
            }
        });
    }

    public void showToast(String str) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(str)) {
            if (toast == null) {
                toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
            } else {
                toast.setText(str);
            }
            toast.show();
        }
    }

    /**
     * Starts the target with optional extras, and a null bundle adds none.
     */
    public void moveToActivity(Class<? extends Activity> entity, Bundle bundle) {
        Intent intent = new Intent(this, entity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // 最上层一个实例
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Like moveToActivity but without CLEAR_TOP. The result returns to onActivityResult carrying
     * requestCode.
     */
    public void moveToActivityForResult(Class<? extends Activity> entity, Bundle bundle,
                                        int requestCode) {
        Intent intent = new Intent(this, entity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Needs the action bar view added by setContentView(int). After setNotitleBarView the
        // lookup only succeeds if that layout has this id.
        TextView tv_title = (TextView) findViewById(getResources().getIdentifier("action_title_mtsdk", "id",
                getPackageName()));
        tv_title.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * get请求
     *
     * @param url
     * @param iResult
     * @param <T>
     * @return
     */
    public <T> ControlRequest get(String url, IResult<T> iResult) {
        // The activity itself is the request tag, and onDestroy cancels requests by that tag.
        return client.get(this, url, iResult);
    }

    /**
     * post请求
     *
     * @param ds
     * @param iResult
     * @param <T>
     * @return
     */
    public <T> ControlRequest post(DataSet ds, IResult<T> iResult) {
        return client.post(this, ds, iResult);
    }

    /**
     * 显示进度条
     */
    public void showProgress() {

        if (dialog == null) {
            // Theme 0 selects the default dialog theme of this context.
            dialog = new ProgressDialog(this, 0);
            dialog.setMessage("加载中");
        }
        // Repeated calls while the dialog is showing do nothing, so overlapping loads share one
        // dialog that a single dismissProgress hides.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {

        // 取消网络请求
        client.cancelRequests(this, true);
        // Only a real finish removes the entry from AppManager. A destroy for a configuration
        // change keeps it.
        if (isFinishing()) {
            AppManager.getAppManager().finishActivity(this);
        }
        // The dialog is dismissed before super.onDestroy so it does not outlive its window.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * 获取请求器
     *
     * @return
     */
    public DefaultNetworkClient getClient() {
        return client;
    }

    /**
     * Non-cancelable alert with one button. The click calls workSingleBtn(index), and AlertDialog
     * closes itself afterwards.
     */
    public void showSingleAlertDlg(String title, String msg, String pTitle, final int index) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)

                .setCancelable(false)

                .setPositiveButton(pTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        workSingleBtn(index);
                    }
                }).create();
        // show can throw if the activity window is no longer valid. The exception is printed and
        // no dialog appears.
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A button is added only when its label is non-empty. Each click runs the matching hook with
     * index and then dismisses the dialog. gravity is passed straight to TipsDialog.
     */
    public void showAlertDlg(String title, String topTip, String secondTips, String pTitle, String nTitled,
                             int gravity, final int index) {
        TipsDialog alert = new TipsDialog(this, gravity);
        alert.settitle(title);
        alert.setToptip(topTip);
        alert.setCancelable(false);
        alert.setSecondTip(secondTips);

        if (!android.text.TextUtils.isEmpty(pTitle))
            alert.setPositiveButton(pTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    workOkBtn(index);

                    dialog.dismiss();
                }
            });

        if (!android.text.TextUtils.isEmpty(nTitled))
            alert.setNegativeButton(nTitled, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    workCancelBtn(index);

                    dialog.dismiss();
                }
            });

        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other overloads, both buttons are always set even with empty labels, and the
     * hooks receive tag as well as index.
     */
    public void showAlertDlg(String title, String topTip, String secondTips, final String pTitle, final String nTitled,
                             final int index, final Object tag) {
        TipsDialog alert = new TipsDialog(this);
        alert.settitle(title);
        alert.setToptip(topTip);
        alert.setCancelable(false);
        alert.setSecondTip(secondTips);

        alert.setPositiveButton(pTitle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                workOkBtn(index, tag);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(nTitled, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                workCancelBtn(index, tag);
                dialog.dismiss();
            }

        });
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the gravity overload, but TipsDialog is built with the boolean isDuiqi instead.
     */
    public void showAlertDlg(String title, String topTip, String secondTips, String pTitle, String nTitled,
                             boolean isDuiqi, final int index) {

        TipsDialog alert = new TipsDialog(this, isDuiqi);
        alert.setCancelable(false);
        alert.settitle(title);
        alert.setToptip(topTip);
        alert.setSecondTip(secondTips);

        if (!android.text.TextUtils.isEmpty(pTitle))
            alert.setPositiveButton(pTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    workOkBtn(index);

                    dialog.dismiss();
                }
            });

        if (!android.text.TextUtils.isEmpty(nTitled))
            alert.setNegativeButton(nTitled, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    workCancelBtn(index);

                    dialog.dismiss();
                }
            });

        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the ok hook and dismiss, the positive button opens MTSDK_ManagerActivity through the
     * given context with contentindex set to 1. The cancel button only runs its hook.
     */
    public void showAlertDlg(String title, String topTip, String secondTips, String pTitle, String nTitled,
                             int gravity, final int index, final Context context) {
        TipsDialog alert = new TipsDialog(this, gravity);
        alert.settitle(title);
        alert.setToptip(topTip);
        alert.setCancelable(false);
        alert.setSecondTip(secondTips);

        if (!android.text.TextUtils.isEmpty(pTitle))
            alert.setPositiveButton(pTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    workOkBtn(index);
                    dialog.dismiss();
                    Intent apintent = new Intent(context, MTSDK_ManagerActivity.class);
                    apintent.putExtra("contentindex", 1);
                    context.startActivity(apintent);
                }
            });

        if (!android.text.TextUtils.isEmpty(nTitled))
            alert.setNegativeButton(nTitled, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    workCancelBtn(index);

                    dialog.dismiss();
                }
            });

        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortcut to the boolean overload with false.
     */
    public void showAlertDlg(String title, String topTip, String secondTips, String pTitle, String nTitled,
                             final int index) {

        showAlertDlg(title, topTip, secondTips, pTitle, nTitled, false, index);
    }

    /**
     * Empty by default. Subclasses override these hooks, and index tells them which dialog was
     * answered.
     */
    protected void workOkBtn(int index) {

    }

    protected void workCancelBtn(int index) {

    }

    public void workSingleBtn(int index) {

    }

    /**
     * Tagged variants, called only from the showAlertDlg overload that takes an Object tag.
     */
    public void workOkBtn(int index, Object obj) {

    }

    public void workCancelBtn(int index, Object obj) {

    }

}
