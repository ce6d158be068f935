/*
 * Static helpers that show and hide one shared loading dialog and build simple alert dialogs.
 * showProgress hides the soft keyboard, then reuses the stored LoadingDialog or creates a new one
 * when none is showing, and shows it as non-cancelable. hideProgress dismisses it and clears the
 * reference. showMessageDialog is showConfirmDialog with no listeners and only the confirm button.
 */
package com.dorrafen.android.payplugin.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.dorrafen.android.payplugin.ui.LoadingDialog;

public final class PayDialogs
{
 /**
  * Shared by all activities; null until showProgress first runs and again after each hideProgress.
  */
 private static LoadingDialog dialog = null;

 public static void setup(Context context)
 {
 }

 public static void showProgress(Activity activity, String message)
 {
  try {
   View view = activity.getWindow().peekDecorView();
   if (view != null) {
    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
    InputMethodManager imm = (InputMethodManager)activity.getSystemService("input_method");
   imm.hideSoftInputFromWindow (view.getWindowToken(), 0);
  }
 }
 catch (Exception e)
 {
   e.printStackTrace(); }
   // A stored dialog that is no longer showing is replaced by a new one for the given activity,
   // not reused.
   if ((dialog == null) || (!dialog.isShowing()))
   {
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
    {
     @Override
     public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
     {
      // Returns true for key codes 3 and 84, KeyEvent.KEYCODE_HOME and KEYCODE_SEARCH, marking
      // those key events as handled while the dialog is up.
      return (keyCode == 3) || (keyCode == 84);
    }
   };LoadingDialog newDialog = new LoadingDialog(activity, message); newDialog.setOnKeyListener(keyListener);
   dialog = newDialog;
  }dialog.updateMessage(message);
 dialog.setCanceledOnTouchOutside(false);
 dialog.setOwnerActivity(activity);
 dialog.setCancelable(false);
 dialog.show();

}

public static void hideProgress() {
	if ((dialog != null) && (dialog.isShowing())) {
		dialog.dismiss();
		// Cleared so the next showProgress builds a fresh dialog for its activity.
		dialog = null;
	}
}

public static void showConfirmDialog(
		Activity activity,
		String title,
		String message,
		DialogInterface.OnClickListener confirmListener,
		DialogInterface.OnClickListener cancelListener, Drawable icon,
		boolean isSuccess) {
	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	builder.setTitle(title);
	builder.setMessage(message);
	builder.setIcon(icon);
	builder.setPositiveButton("确定", confirmListener);
	// A cancel button is added only when isSuccess is true; it runs cancelListener, if any, and closes the dialog.
	if (isSuccess)
		builder.setNeutralButton("取消", cancelListener);
	builder.show();
}

public static void showMessageDialog(Activity activity, String title,
		String message, Drawable resId) {
	showConfirmDialog(activity, title, message, null, null, resId, false);
}

}
