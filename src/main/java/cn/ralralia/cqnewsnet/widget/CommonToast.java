/*
 * Shows a toast whose layout is looked up by resource name at runtime, with all of the message
 * drawn in one caller-chosen color. The context must be an Activity, because it is cast to one to
 * find the parent view used for inflation.
 */
package cn.ralralia.cqnewsnet.widget;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class CommonToast {

	public static void makeText(Context mContext,String content,int textColor){
		LayoutInflater inflater = LayoutInflater.from(mContext);  
	    // When the Activity has a view with id toast_layout_root, inflate attaches the layout to
	    // it and returns that parent; otherwise it returns the inflated layout itself.
	    View view =inflater.inflate(mContext.getResources().getIdentifier("mtus_commontoast", "layout", mContext.getPackageName()), (ViewGroup)((Activity)mContext).findViewById(mContext.getResources().getIdentifier("toast_layout_root", "id", mContext.getPackageName())));  
	    TextView text = (TextView) view.findViewById(mContext.getResources().getIdentifier("text", "id", mContext.getPackageName()));  
	    SpannableString ss = new SpannableString(content);
        ForegroundColorSpan foreColor = new ForegroundColorSpan(textColor);
        // The span runs from index 0 to content.length(), so every character of the message takes
        // textColor.
        ss.setSpan(foreColor, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(ss);
        Toast toast = new Toast(mContext);
	    toast.setDuration(50);
	    toast.setView(view);
	    toast.show();  
	}


}
