/*
 * Slides a body view sideways to reveal a left or a right menu underneath it. Child 0 is the left
 * menu at the left edge, child 1 is the right menu at the right edge, and child 2 is the body,
 * moved by LEFT_PADDING and drawn last so it sits on top. onTouchEvent changes LEFT_PADDING during
 * a drag and picks a target state on release. computeScroll then steps the offset toward that
 * state one frame at a time. onInterceptTouchEvent uses the pager passed to setViewPager to decide
 * whether a horizontal drag stays with the current page or moves a menu.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SlidingMenuView extends ViewGroup {
	/**
	 * Last touch point. Both touch handlers move it forward after each move they act on, so each
	 * move is measured from the previous one and not from the start of the gesture.
	 */
	private float startX;
	private float startY;
	private View leftMenu;
	private View rightMenu;
	private View body;
	private CustormViewPager viewPager;
	
	/**
	 * Resolved in onMeasure from the layout params, or from a measure pass if those are not
	 * positive. Once it is positive it is never resolved again.
	 */
	private int LEFT_MENU_WIDTH ;
	private int RIGHT_MENU_WIDTH;
	/**
	 * Horizontal offset of the body. A positive value reveals the left menu, up to
	 * LEFT_MENU_WIDTH; a negative value reveals the right menu, down to -RIGHT_MENU_WIDTH; 0 is
	 * the normal position.
	 */
	private float LEFT_PADDING;
	
	/**
	 * Pixels moved per animation frame. Opening a 300 px left menu from 0 takes ceil(300/9) = 34
	 * frames, the last one clamped.
	 */
	private static final int AUTO_MOVE_ANIM_SPEED = 9;
	private static final int TOUCH_STATE_REST = 0;  
	private static final int TOUCH_STATE_SCROLLING = 1;  
	  
	/**
	 * Becomes SCROLLING once a move goes past 5 px and returns to REST on up or cancel. While it
	 * is SCROLLING, interception falls back to super and computeScroll does nothing.
	 */
	private int touchState = TOUCH_STATE_REST;  
	
	/**
	 * Holds the target state that computeScroll animates toward, so it can change before the body
	 * has finished moving.
	 */
	private int menuNowState;
	private final int MENU_LEFT_OPEN = -1;
	private final int MENU_NORMAL_OPEN = 0;
	private final int MENU_RIGHT_OPEN = 1;
	/**
	 * Stays -1 until the first move of a gesture that goes past 5 px. After that, 1 means
	 * rightward and 3 means leftward. It stops a drag that began on one side from crossing 0 and
	 * opening the other menu.
	 */
	private int firstMoveDirection = -1;
	
	public SlidingMenuView(Context context) {
		super(context);
		menuNowState = MENU_NORMAL_OPEN;
		firstMoveDirection = -1;
	}
	
	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		menuNowState = MENU_NORMAL_OPEN;
		firstMoveDirection = -1;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		if(ev == null || viewPager == null || touchState != TOUCH_STATE_REST)
		{
			intercept = super.onInterceptTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				startX = ev.getX();
				startY = ev.getY();
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				/**
				 *  当水平偏移量不大于垂直偏移量时，不拦截该事件
				 */
				if(Math.abs(ev.getX() - startX) <= Math.abs(ev.getY() - startY))
				{
					// Equal offsets count as vertical. Resetting the point here means the next
					// comparison covers only the newest step.
					startX = ev.getX();
					startY = ev.getY();
					break;
				}
				
				if(menuNowState == MENU_LEFT_OPEN)
				{//左菜单已经打开时
					if(inRangeOfView(leftMenu, ev))
					{//在左菜单的范围之内，不拦截事件；否则，拦截事件。
						intercept = false;
					} else {
						intercept = true;
					}
				} else if (menuNowState == MENU_RIGHT_OPEN)
				{
					intercept = true;
				} else {
					if(isDirection(startX, ev.getX()))
					{//滑动时，方向向右滑过去
						// The point moves forward before the checks, so the next move is compared
						// to this event.
						startX = ev.getX();
			        	startY = ev.getY();
						// The pager child at the current item index is cast to LinearLayout, so
						// each page view must be one.
						LinearLayout view = (LinearLayout) viewPager.getChildAt(viewPager.getCurrentItem());
						if(view.getChildAt(0) instanceof AdPlayView)
						{
							AdPlayView view_ad = (AdPlayView) view.getChildAt(0);
							if(inRangeOfView(view_ad, ev))
							{//首先如果是在广告滚动的范围内，才进一步判断是否需要拦截事件
								// The menu takes the drag only when the ad's isRightScroll()
								// returns false; otherwise the ad keeps it.
								intercept = view_ad.isRightScroll() ? false : true;
								break;
							}
						}
						if(view.getChildAt(1) instanceof NativeView)
						{
							NativeView nativeView = (NativeView) view.getChildAt(1);
							if(inRangeOfView(nativeView, ev))
							{//首先如果在本地滚动的范围内，才进一步判断是否需要拦截事件
								// Unlike the ad case, the drag is taken when isLeftScroll()
								// returns true.
								intercept = nativeView.isLeftScroll();
								break;
							}
						}
						// menuNowState is always NORMAL in this branch, so the test reduces to the
						// page index. Page 0 lets the drag open the left menu; later pages keep it
						// for paging.
						if(menuNowState != MENU_RIGHT_OPEN && viewPager.getCurrentItem() > 0)
						{//当前处于没有打开菜单时，并且不是第一栏时，不拦截事件
							intercept = false;
						} else {
							intercept = true;
						}
					} else if(isDirection(ev.getX(), startX)){
						//滑动时，方向向左滑过去
						startX = ev.getX();
			        	startY = ev.getY();
						LinearLayout view = (LinearLayout) viewPager.getChildAt(viewPager.getCurrentItem());
						if(view.getChildAt(0) instanceof AdPlayView)
						{
							AdPlayView view_ad = (AdPlayView) view.getChildAt(0);
							if(menuNowState == MENU_NORMAL_OPEN && inRangeOfView(view_ad, ev))
							{//首先判断当前处于正常页面，并且，在广告滚动的范围内，才进一步判断事件是否需要拦截
								intercept = view_ad.isLeftScroll() ? false : true;
								
								break;
							}
						}
						if(view.getChildAt(1) instanceof NativeView)
						{
							NativeView nativeView = (NativeView) view.getChildAt(1);
							if(inRangeOfView(nativeView, ev))
							{//首先如果在本地滚动的范围内，才进一步判断是否需要拦截事件
								intercept = nativeView.isRightScroll();
								
								break;
							}
						}
						// The adapter must be set. With 5 pages, only item 4 lets a leftward drag
						// open the right menu.
						if(menuNowState != MENU_LEFT_OPEN 
								&& viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1)
						{//当前处于没有打开菜单时，并且不是最后一栏，不拦截事件
							intercept = false;
						} else {
							intercept = true;
						}
					}
				}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
			}
				break;
			default:
				break;
			}
		}
		
		
		return intercept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				startX = event.getX(); 
				startY = event.getY();  
			}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// Clears the direction so the next gesture picks it again.
				firstMoveDirection = -1;
				// Only a real drag settles to a state; a tap with no move over 5 px leaves the
				// state unchanged.
				if(touchState == TOUCH_STATE_SCROLLING)
				{
					if(menuNowState == MENU_NORMAL_OPEN)
					{
						// Example: with a 300 px left menu, a release above 99 px opens it. With a
						// 240 px right menu, a release below -79.2 px opens that one. touchState
						// is still SCROLLING at this point, so these computeScroll calls return at
						// once. The animation starts after the reset and invalidate() below, which
						// makes the framework call computeScroll while drawing.
						if(LEFT_PADDING > LEFT_MENU_WIDTH * 0.33)
						{//正在打开左侧菜单，并且距离超过1/3，则设置状态为打开，并自动移动到该位置
							menuNowState = MENU_LEFT_OPEN;
							computeScroll();
						} else if(LEFT_PADDING <= 0 && Math.abs(LEFT_PADDING) > RIGHT_MENU_WIDTH * 0.33)
						{//正在打开右侧菜单，并且距离超过1/3，则设置状态为打开，并自动移动到该位置
							menuNowState = MENU_RIGHT_OPEN;
							computeScroll();
						} else {
							//正常状态，自动移动到该位置
							menuNowState = MENU_NORMAL_OPEN;
							computeScroll();
						}
					}else if(menuNowState == MENU_LEFT_OPEN)
					{
						// Once the left menu is open it closes only when dragged back under two
						// thirds of its width; at 300 px that means below 198.
						if(LEFT_PADDING < LEFT_MENU_WIDTH * 0.66)
						{
							menuNowState = MENU_NORMAL_OPEN;
							computeScroll();
						} else {
							menuNowState = MENU_LEFT_OPEN;
							computeScroll();
						}
					} else if(menuNowState == MENU_RIGHT_OPEN)
					{
						// A 240 px right menu closes when the offset rises above -158.4.
						if(LEFT_PADDING <= 0 && Math.abs(LEFT_PADDING) < RIGHT_MENU_WIDTH * 0.66)
						{
							menuNowState = MENU_NORMAL_OPEN;
							computeScroll();
						} else {
							menuNowState = MENU_RIGHT_OPEN;
							computeScroll();
						}
						
					}
				}
				touchState = TOUCH_STATE_REST;
				invalidate();
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				/**
				 * 如果水平距离不大于5，判断为误触，不做处理
				 */
				if(Math.abs(event.getX() - startX) > 5)
				{
					//记录首次移动的方向：1 向右，3 向左
					if(firstMoveDirection == -1)
					{
						// With a menu already open, the direction is forced toward that menu's
						// side. A drag can then close the menu but stops at 0 and cannot open the
						// other one.
						if(menuNowState == MENU_LEFT_OPEN)
						{
							firstMoveDirection = 1;
						} else if(menuNowState == MENU_RIGHT_OPEN){
							firstMoveDirection = 3;
						} else {
							// In the normal state, the side of the first move decides.
							firstMoveDirection = isDirection(startX, event.getX()) ? 1 : 3;
						}
					}
					touchState = TOUCH_STATE_SCROLLING;
					/**
					 * 根据事件偏移量移动布局
					 */
					if(isDirection(startX, event.getX()))
					{ //滑动时，方向向右滑过去
						LEFT_PADDING += event.getX() - startX;
						// The left menu may open only if the gesture did not start leftward and a
						// menu is open, no pager is set, or the pager is on page 0. Otherwise the
						// offset is capped at 0, so a rightward drag can only bring the body back
						// from the right menu. Example: 280 + 40 = 320 is clamped to 300.
						if(firstMoveDirection != 3 && (menuNowState != MENU_NORMAL_OPEN || viewPager == null || viewPager.getCurrentItem() == 0))
						{
							LEFT_PADDING = LEFT_PADDING > LEFT_MENU_WIDTH ? LEFT_MENU_WIDTH : LEFT_PADDING;
						} else {
							LEFT_PADDING = LEFT_PADDING > 0 ? 0 : LEFT_PADDING;
						}
					} else if(isDirection(event.getX(), startX))
					{ //滑动时，方向向左滑过去
						LEFT_PADDING += event.getX() - startX;
						// Mirror of the rightward case. The floor is -RIGHT_MENU_WIDTH only on the
						// pager's last page or with a menu open; otherwise the offset cannot go
						// below 0.
						if(firstMoveDirection != 1 && (menuNowState != MENU_NORMAL_OPEN  || viewPager == null || viewPager.getCurrentItem() == (viewPager.getAdapter().getCount() - 1)))
						{
							LEFT_PADDING = LEFT_PADDING < -RIGHT_MENU_WIDTH ? -RIGHT_MENU_WIDTH : LEFT_PADDING;
						} else {
							LEFT_PADDING = LEFT_PADDING < 0 ? 0 : LEFT_PADDING;
						}
					}
					// Only the menu on the revealed side is visible. At exactly 0 the visibilities
					// stay as they were.
					if(leftMenu != null && rightMenu != null)
					{
						if(LEFT_PADDING > 0)
						{//向右移动布局，打开左侧菜单
							leftMenu.setVisibility(View.VISIBLE);
							rightMenu.setVisibility(View.GONE);
						} else if(LEFT_PADDING < 0)
						{//向左移动布局，打开右侧菜单
							leftMenu.setVisibility(View.GONE);
							rightMenu.setVisibility(View.VISIBLE);
						}
					}
					startX = event.getX(); 
					startY = event.getY(); 
					// The new LEFT_PADDING takes effect when onLayout places the body again.
					requestLayout();
				}
			}
				break;
			default:
				break;
			}
		}
		return true;
	}
	
	/**
	 * 判断是否从startX向右移动到nowX
	 * @param startX
	 * @param nowX
	 * @return
	 */
	private boolean isDirection(float startX, float nowX){
		// This is a strict test, so an unchanged x counts as neither rightward nor leftward.
		if(nowX - startX > 0) return true;
		return false;
	}
	
	@Override
	public void computeScroll() {
		if(touchState == TOUCH_STATE_REST)
		{//需要自动滚动状态, 释放Touch事件，弹起时，自动移动页面
			if(menuNowState == MENU_LEFT_OPEN)
			{
				if(LEFT_PADDING < LEFT_MENU_WIDTH)
				{
					LEFT_PADDING += AUTO_MOVE_ANIM_SPEED;
					LEFT_PADDING = LEFT_PADDING > LEFT_MENU_WIDTH ? LEFT_MENU_WIDTH : LEFT_PADDING;
					postInvalidate();
					requestLayout();
				}
			} else if(menuNowState == MENU_NORMAL_OPEN)
			{
				if(LEFT_PADDING > 0)
				{
					LEFT_PADDING -= AUTO_MOVE_ANIM_SPEED;
					LEFT_PADDING = LEFT_PADDING > 0 ? LEFT_PADDING : 0;
					postInvalidate();
					requestLayout();
				} else if(LEFT_PADDING < 0)
				{
					LEFT_PADDING += AUTO_MOVE_ANIM_SPEED;
					LEFT_PADDING = LEFT_PADDING < 0 ? LEFT_PADDING : 0;
					postInvalidate();
					requestLayout();
				}
			} else if(menuNowState == MENU_RIGHT_OPEN)
			{
				if(LEFT_PADDING > -RIGHT_MENU_WIDTH)
				{
					LEFT_PADDING -= AUTO_MOVE_ANIM_SPEED;
					LEFT_PADDING = LEFT_PADDING < -RIGHT_MENU_WIDTH ? -RIGHT_MENU_WIDTH : LEFT_PADDING;
					postInvalidate();
					requestLayout();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A positive layout params width is used as it is. MATCH_PARENT and WRAP_CONTENT are
		// negative, so they fall back to measuring the child.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		leftMenu = getChildAt(0);
		if(leftMenu != null){
			if(LEFT_MENU_WIDTH <= 0)
			{
				if(leftMenu.getLayoutParams() != null)
				{
					LEFT_MENU_WIDTH = leftMenu.getLayoutParams().width;
				}
				if(LEFT_MENU_WIDTH <= 0)
				{
					measureChild(leftMenu, widthMeasureSpec, heightMeasureSpec);
					LEFT_MENU_WIDTH = leftMenu.getMeasuredWidth();
				}
			}
			leftMenu.measure(MeasureSpec.makeMeasureSpec(LEFT_MENU_WIDTH, MeasureSpec.EXACTLY), heightMeasureSpec);
			
		}

		rightMenu = getChildAt(1);
		if(rightMenu != null){
			if(RIGHT_MENU_WIDTH <= 0)
			{
				if(rightMenu.getLayoutParams() != null)
				{
					RIGHT_MENU_WIDTH = rightMenu.getLayoutParams().width;
				}
				if(RIGHT_MENU_WIDTH <= 0)
				{
					measureChild(rightMenu, widthMeasureSpec, heightMeasureSpec);
					RIGHT_MENU_WIDTH = rightMenu.getMeasuredWidth();
				}
			}
			rightMenu.measure(MeasureSpec.makeMeasureSpec(RIGHT_MENU_WIDTH, MeasureSpec.EXACTLY), heightMeasureSpec);
			
		}
		body = getChildAt(2);
		if(body != null)
		{
			// The body gets the parent's own specs, so it is sized like the container itself.
			body.measure(widthMeasureSpec, heightMeasureSpec);
			
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(leftMenu != null && leftMenu.getLayoutParams() != null)
		{
			leftMenu.layout(0, 0, LEFT_MENU_WIDTH, leftMenu.getMeasuredHeight());
		}
		if(body != null){
			body.layout((int)(0 + LEFT_PADDING), 0, (int)(body.getMeasuredWidth() + LEFT_PADDING), body.getMeasuredHeight());
			
			//右边菜单靠body的右边缘布局(x1 = width - RIGHT_MENU_WIDTH, y1 = 0, x2 = width, y2 = rightMenu.getMeasuredHeight());
			rightMenu = getChildAt(1);
			if(rightMenu != null && rightMenu.getLayoutParams() != null)
			{
				rightMenu.layout(body.getMeasuredWidth()-RIGHT_MENU_WIDTH, 0, body.getMeasuredWidth()-RIGHT_MENU_WIDTH + RIGHT_MENU_WIDTH, rightMenu.getMeasuredHeight());
				
			}
		}
	}
	
	/**
	 * 打开左侧菜单
	 */
	public void openLeftMenu(){
		// touchState is REST outside a drag, so calling computeScroll here moves the first 9 px,
		// and its postInvalidate carries the animation on.
		if(menuNowState != MENU_LEFT_OPEN)
		{
			menuNowState = MENU_LEFT_OPEN;
			if(leftMenu != null && rightMenu != null)
			{
				leftMenu.setVisibility(View.VISIBLE);
				rightMenu.setVisibility(View.GONE);
			}
			computeScroll();
		}
	}
	
	/**
	 * 关闭左侧菜单
	 */
	public void closeLeftMenu(){
		// Visibilities are left as they are, so the left menu stays shown while the body slides
		// back over it.
		if(menuNowState == MENU_LEFT_OPEN)
		{
			menuNowState = MENU_NORMAL_OPEN;
			computeScroll();
		}
	}
	
	/**
	 * 左侧菜单是否打开
	 * @return
	 */
	public boolean isLeftOpen(){
		// Reports the target state, so it is true as soon as opening starts, not when the body
		// arrives.
		return menuNowState == MENU_LEFT_OPEN;
	}
	
	/**
	 * 打开右侧菜单
	 */
	public void openRightMenu(){
		if(menuNowState != MENU_RIGHT_OPEN)
		{
			menuNowState = MENU_RIGHT_OPEN;
			if(leftMenu != null && rightMenu != null)
			{
				leftMenu.setVisibility(View.GONE);
				rightMenu.setVisibility(View.VISIBLE);
			}
			computeScroll();
		}
	}
	
	/**
	 * 关闭右侧菜单
	 */
	public void closeRightMenu(){
		if(menuNowState == MENU_RIGHT_OPEN)
		{
			menuNowState = MENU_NORMAL_OPEN;
			computeScroll();
		}
	}
	
	/**
	 * 右侧菜单是否打开
	 * @return
	 */
	public boolean isRightOpen(){
		return menuNowState == MENU_RIGHT_OPEN;
	}
	
	public void setViewPager(CustormViewPager viewPager)
	{
		// Interception only works once this is set; until then onInterceptTouchEvent falls back to
		// super.
		this.viewPager = viewPager;
	}
	
	private boolean inRangeOfView(View view, MotionEvent ev)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];            
		int y = location[1];
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()))
		{  
			return false;
		} 
		return true;
	}
}
