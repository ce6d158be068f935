/*
 * Builds a fragment screen that switches between a loading view, the subclass's content view and
 * an error view, all created in code. onCreateView stacks a hidden loading view and a content
 * frame in a root FrameLayout, and the content frame holds the subclass view with a hidden error
 * layout above it. setContentShown swaps loading and content, and showErrorView swaps error and
 * content inside the frame. onCreate must run first because it sets the activity that every view
 * is built with. destroyExtraViews drops the loading view, after which setContentShown can only
 * force the content visible.
 */
package com.valtezo.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class BaseSupportFragment<T extends Activity> extends
		Fragment {

	protected T activity;
	protected Object tag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast to T is unchecked because of erasure, so a host activity of the wrong type
		// fails only where a subclass uses the field as its concrete type.
		activity = (T) getActivity() ;
	}

	/**
	 * Final, so subclasses shape the screen through defineContainsProgressView, onAddCreateView
	 * and initErrorView rather than by replacing this layout.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The tag is read again on every view creation, not once per fragment.
		tag = getNetTag();
		FrameLayout root = new FrameLayout(activity);

		// ------------------进度条部分
		LoadView = defineContainsProgressView(inflater, savedInstanceState);
		// A subclass that returns null gets no loading view, and setContentShown then takes its
		// no-loading-view branch.
		if (LoadView != null) {
			LoadView.setVisibility(View.GONE);
			root.addView(LoadView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		contentFrame = new FrameLayout(activity);
		// A null result leaves addView null, which turns every showErrorView call into a no-op.
		addView = onAddCreateView(inflater, savedInstanceState);
		if (addView != null) {
			contentFrame.addView(addView, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		root.addView(contentFrame, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// ------------------无数据视图部分
		errorView = new LinearLayout(activity);
		errorView.setVisibility(View.GONE);
		errorView.setGravity(Gravity.CENTER);

		// The hook fills errorView before it is added after the content view, so the error layout
		// draws above the content in the frame.
		initErrorView(errorView, inflater);

		contentFrame.addView(errorView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return root;
	}

	/**
	 * 必须引入当前进度条视图
	 *
	 * @param inflater
	 * @param savedInstanceState
	 * @return
	 */
	private FrameLayout contentFrame;
	private View addView;
	/**
	 * Default loading view: a large spinner above a black 15 sp caption, centred in a vertical
	 * LinearLayout.
	 */
	protected View defineContainsProgressView(LayoutInflater inflater,
			Bundle savedInstanceState) {

		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);

		// 圈圈
		ProgressBar pb = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleLarge);
		layout.addView(pb);

		TextView tv = new TextView(activity);
		tv.setGravity(Gravity.CENTER);
		tv.setText("正在加载...");
		tv.setTextSize(15);
		tv.setTextColor(Color.BLACK);
		layout.addView(tv);

		return layout;
	}

	/**
	 * 此视图为正确数据的显示，如果为空则不处理
	 *
	 * @param inflater
	 * @param savedInstanceState
	 * @return
	 */
	protected View onAddCreateView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return null;
	}

	/**
	 * 定义当前空视图显示
	 *
	 * @param emptyParent
	 *            空视图的父容器
	 * @param inflater
	 */
	private LinearLayout errorView;

	/**
	 * The default adds nothing, so the error view stays blank unless a subclass fills emptyParent.
	 */
	protected void initErrorView(LinearLayout emptyParent,
			LayoutInflater inflater) {
	}

	/**
	 * 移除进度视图
	 */
	public void destroyExtraViews() {
		// The loading view is removed from the root only if it is still a child, but the field is
		// cleared in either case.
		if (getView() != null && LoadView != null) {
			if (getView() instanceof ViewGroup) {
				if (((ViewGroup) getView()).indexOfChild(LoadView) != -1) {
					((ViewGroup) getView()).removeView(LoadView);
				}
			}
			LoadView = null;
		}
	}

	public void setContentShown(boolean shown) {
		setContentShown(shown, true);
	}

	/**
	 * 设置当前显示的view
	 *
	 * @param shown
	 *            true显示成功视图，false显示加载视图
	 * @param animate
	 *            是否执行动画
	 */
	public void setContentShown(boolean shown, boolean animate) {
		// With no loading view, showing content is the only possible state, so shown and animate
		// are ignored.
		if (LoadView == null) {
			if (contentFrame == null) {
				// Reached when this is called before onCreateView has created contentFrame.
				throw new IllegalStateException(
						"the contentFrame is the parent of your defineView,it can not be null");
			}
			if (contentFrame.getVisibility() != View.VISIBLE) {
				contentFrame.setVisibility(View.VISIBLE);
			}
		} else {
			// The content frame starts visible, so a first call with true returns here and a first
			// call with false brings up the loading view.
			if ((contentFrame.getVisibility() == View.VISIBLE) == shown)
				return;
			if (shown) {
				if (animate) {
					LoadView.startAnimation(AnimationUtils.loadAnimation(
							activity, android.R.anim.fade_out));
					contentFrame.startAnimation(AnimationUtils.loadAnimation(
							activity, android.R.anim.fade_in));
				} else {
					// Clearing stops any fade still running so the visibility change below takes
					// effect at once.
					LoadView.clearAnimation();
					contentFrame.clearAnimation();
				}
				LoadView.setVisibility(View.GONE);
				contentFrame.setVisibility(View.VISIBLE);
			} else {
				if (animate) {
					LoadView.startAnimation(AnimationUtils.loadAnimation(
							activity, android.R.anim.fade_in));
					contentFrame.startAnimation(AnimationUtils.loadAnimation(
							activity, android.R.anim.fade_out));
				} else {
					LoadView.clearAnimation();
					contentFrame.clearAnimation();
				}
				LoadView.setVisibility(View.VISIBLE);
				contentFrame.setVisibility(View.GONE);
			}
		}
	}

	public abstract Object getNetTag();

	public void onShowToUserFirst() {

	}

	private View LoadView;

	/**
	 * 显示错误视图,isShowError==false则为显示内容
	 *
	 * @param isShowError
	 *            是否显示为错误视图
	 */
	public void showErrorView(boolean isShowError) {
		showErrorView(isShowError, true);
	}

	/**
	 * 显示错误视图,isShowError==false则为显示内容
	 *
	 * @param isShowError
	 *            是否显示为错误视图
	 * @param animate
	 */
	public void showErrorView(boolean isShowError, boolean animate) {
		if (addView == null || errorView == null)
			return;
		// The error view starts hidden, so showErrorView(false) returns here until the error view
		// has been shown once.
		if ((errorView.getVisibility() == View.VISIBLE) == isShowError)
			return;
		if (!isShowError) {
			if (animate) {
				errorView.startAnimation(AnimationUtils.loadAnimation(activity,
						android.R.anim.fade_out));
				addView.startAnimation(AnimationUtils.loadAnimation(activity,
						android.R.anim.fade_in));
			} else {
				errorView.clearAnimation();
				addView.clearAnimation();
			}
			errorView.setVisibility(View.GONE);
			addView.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				errorView.startAnimation(AnimationUtils.loadAnimation(activity,
						android.R.anim.fade_in));
				addView.startAnimation(AnimationUtils.loadAnimation(activity,
						android.R.anim.fade_out));
			} else {
				errorView.clearAnimation();
				addView.clearAnimation();
			}
			errorView.setVisibility(View.VISIBLE);
			addView.setVisibility(View.GONE);
		}
	}

}
