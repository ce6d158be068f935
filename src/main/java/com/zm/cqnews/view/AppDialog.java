/*
 * Shows a two-button confirmation dialog with a title, with the labels defaulting to 是 and 否, and
 * reports the chosen button to an optional listener before closing itself. Both constructors run
 * init, which sets the layout and wires clicks on the two button containers to onClick.
 */
package com.zm.cqnews.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zm.cqnews.R;

/**
 * 应用规范的对话框
 *
 * @ClassName: AppDialog
 */
public class AppDialog extends Dialog implements View.OnClickListener {
    private TextView ok, cancel;

    private TextView title;

    private onAppDialogOkListener listener;

    public AppDialog(Context context) {
        super(context);
        init();
    }

    public AppDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public void init() {
        // The content view must be set first, because findViewById on the dialog searches this
        // layout.
        setContentView(R.layout.app_dialog);
        cancel = (TextView) findViewById(R.id.app_dialog_cancel);
        ok = (TextView) findViewById(R.id.app_dialog_ok);
        title = (TextView) findViewById(R.id.app_dialog_title);

        // Clicks are taken on the surrounding containers, not on the label TextViews, so the whole
        // button area responds.
        findViewById(R.id.app_dialog_cancelcontent).setOnClickListener(this);
        findViewById(R.id.app_dialog_okcontent).setOnClickListener(this);

        setAppDialogCancelTitle("否");
        setAppDialogOkTitle("是");
    }

    public void setAppDialogTitle(String titlestr) {
        title.setText(titlestr);
    }

    public void setAppDialogCancelTitle(String cancelStr) {
        // Each label setter also forces the opaque ARGB color 0xFF51B1ED on its label.
        cancel.setTextColor(0xFF51B1ED);
        cancel.setText(cancelStr);
    }

    public void setAppDialogOkTitle(String okStr) {
        ok.setTextColor(0xFF51B1ED);
        ok.setText(okStr);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, and either button closes the dialog even when no
        // listener is set.
        switch (v.getId()) {
            case R.id.app_dialog_okcontent:
                if (listener != null)
                    listener.onAppOkDialog();
                dismiss();
                break;
            case R.id.app_dialog_cancelcontent:
                if (listener != null)
                    listener.onAppCancelDialog();
                dismiss();
                break;
        }

    }

    /**
     * 设置监听器
     */
    public void setOnAppDialogOkListener(onAppDialogOkListener listener) {
        this.listener = listener;
    }

    /**
     * 监听dialog的事件
     *
     * @ClassName: onAppDialogOkListener
     */
    public interface onAppDialogOkListener {
        public void onAppOkDialog();

        public void onAppCancelDialog();
    }
}
