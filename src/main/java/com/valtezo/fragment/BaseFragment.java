/*
 * Base for SDK fragments hosted by a BaseActivity, which is the generic parameter of
 * BaseSupportFragment. It supplies the progress view and a tappable image for the error state that
 * retries by rerunning onShowToUserFirst. get and post go through the host activity's client under
 * the inherited tag, so onDetach can cancel exactly these requests. It also repeats the activity's
 * dialog helpers, using the host as context but its own empty hooks.
 */
package com.valtezo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.simple.easy.http.ControlRequest;
import com.simple.easy.http.DataSet;
import com.simple.easy.http.IResult;
import com.valtezo.widget.TipsDialog;

public abstract class BaseFragment extends BaseSupportFragment<BaseActivity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected View defineContainsProgressView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Spinner layout resolved by name. It is inflated with a null parent, so layout parameters
        // on its root are not applied.
        View v = inflater.inflate(getResources().getIdentifier("widget_spinner_mtsdk", "layout",
                getActivity().getPackageName()), null);
        return v;
    }

    @Override
    protected void initErrorView(LinearLayout emptyParent, LayoutInflater inflater) {
        // activity is the host field inherited from BaseSupportFragment. The image is added to the
        // error container passed in.
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(getResources().getIdentifier("load_drawable_mtsdk", "drawable",
                getActivity().getPackageName()));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onEmptyClicked(v);
            }
        });
        emptyParent.addView(imageView);
    }

    /**
     * Retry: setContentShown(false) switches back to the progress view, then onShowToUserFirst
     * runs again.
     */
    protected void onEmptyClicked(View v) {
        setContentShown(false);
        onShowToUserFirst();
    }

    @Override
    public void onDetach() {
        // Cancels requests issued under tag before super.onDetach. The host's own requests use the
        // activity as tag and are not affected.
        activity.getClient().cancelRequests(tag, true);
        super.onDetach();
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
        // Uses the host's client but tags the request with this fragment's tag, so the
        // cancellation in onDetach covers it.
        return activity.getClient().get(tag, url, iResult);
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
        return activity.getClient().post(tag, ds, iResult);
    }

    /**
     * Built with the host activity as context. The click runs this fragment's workSingleBtn, not
     * the activity's.
     */
    public void showSingleAlertDlg(String title, String msg, String pTitle, final int index) {
        AlertDialog alert = new AlertDialog.Builder(activity)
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
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty label skips its button. Each click calls the hook with index and then dismisses the
     * dialog.
     */
    public void showAlertDlg(String title, String topTip, String secondTips, String pTitle, String nTitled,
                             int gravity, final int index) {
        TipsDialog alert = new TipsDialog(activity, gravity);
        alert.settitle(title);
        alert.setToptip(topTip);
        alert.setCancelable(false);
        alert.setSecondTip(secondTips);

        if (!TextUtils.isEmpty(pTitle))
            alert.setPositiveButton(pTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    workOkBtn(index);

                    dialog.dismiss();
                }
            });

        if (!TextUtils.isEmpty(nTitled))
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
     * Both buttons are set unconditionally. The tag parameter shadows the inherited tag field, so
     * the hooks receive the caller's object.
     */
    public void showAlertDlg(String title, String topTip, String secondTips, final String pTitle, final String nTitled,
                             final int index, final Object tag) {
        TipsDialog alert = new TipsDialog(activity);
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
     * Uses the boolean TipsDialog constructor and otherwise behaves like the gravity overload.
     */
    public void showAlertDlg(String title, String topTip, String secondTips, String pTitle, String nTitled,
                             boolean isDuiqi, final int index) {

        TipsDialog alert = new TipsDialog(activity, isDuiqi);
        alert.setCancelable(false);
        alert.settitle(title);
        alert.setToptip(topTip);
        alert.setSecondTip(secondTips);

        if (!TextUtils.isEmpty(pTitle))
            alert.setPositiveButton(pTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    workOkBtn(index);

                    dialog.dismiss();
                }
            });

        if (!TextUtils.isEmpty(nTitled))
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
     * Defaults to the boolean overload with false.
     */
    public void showAlertDlg(String title, String topTip, String secondTips, String pTitle, String nTitled,
                             final int index) {

        showAlertDlg(title, topTip, secondTips, pTitle, nTitled, false, index);
    }

    /**
     * Empty hooks. Subclasses override the ones their dialogs use, and index identifies which
     * dialog was answered.
     */
    protected void workOkBtn(int index) {

    }

    protected void workCancelBtn(int index) {

    }

    public void workSingleBtn(int index) {

    }

    public void workOkBtn(int index, Object obj) {

    }

    public void workCancelBtn(int index, Object obj) {

    }
}
