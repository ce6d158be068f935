/*
 * Builds a share menu shown as a pop-up window. The Activity constructor inflates a layout found
 * by name at runtime, finds four text entries by id name, gives all four the one click listener
 * the caller supplied, and sets the window to full width, a height from Config.dip2px with 200,
 * focusable, with a named animation style and an empty background. The Context-only constructor
 * does none of this, so that window has no content view.
 */
package com.valtezo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtezo.common.Config;

/**
 * 自定义PopupWindow
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView btnSina, btnQzone, btnWeiChat, btnWeComments;

	public SelectPicPopupWindow(Context mContext) {
		super(mContext);
	}

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Layout, ids and the animation style are resolved with getIdentifier against the host
		// package name instead of generated R fields, so these names must exist in whichever app
		// package uses this class; getIdentifier returns 0 for a missing name.
		mMenuView = inflater.inflate(context.getResources().getIdentifier("share_dialog_mtsdk", "layout", context.getPackageName()), null);
		
		btnSina = (TextView) mMenuView.findViewById(context.getResources().getIdentifier("sina_mtsdk", "id", context.getPackageName()));
		btnQzone = (TextView) mMenuView.findViewById(context.getResources().getIdentifier("qzone_mtsdk", "id", context.getPackageName())); 
		btnWeiChat = (TextView) mMenuView.findViewById(context.getResources().getIdentifier("wechat_mtsdk", "id", context.getPackageName())); 
		btnWeComments = (TextView) mMenuView.findViewById(context.getResources().getIdentifier("wechatmoments_mtsdk", "id", context.getPackageName())); 
		//设置按钮监听 
		btnSina.setOnClickListener(itemsOnClick);
		// All four entries share one listener, so the caller tells them apart with View.getId on
		// the clicked view.
		btnQzone.setOnClickListener(itemsOnClick);
		btnWeiChat.setOnClickListener(itemsOnClick);
		btnWeComments.setOnClickListener(itemsOnClick);
		//设置SelectPicPopupWindow的View 
		this.setContentView(mMenuView);
		//设置SelectPicPopupWindow弹出窗体的宽 
		this.setWidth(LayoutParams.FILL_PARENT);
		//设置SelectPicPopupWindow弹出窗体的高 
		this.setHeight(Config.dip2px(context, 200));
		//设置SelectPicPopupWindow弹出窗体可点击 
		this.setFocusable(true);
		//设置SelectPicPopupWindow弹出窗体动画效果 
		this.setAnimationStyle(context.getResources().getIdentifier("AnimBottom", "style", context.getPackageName()));
		//实例化一个ColorDrawable
		ColorDrawable dw = new ColorDrawable();
		//设置SelectPicPopupWindow弹出窗体的背景 
		this.setBackgroundDrawable(dw);
	}
}
