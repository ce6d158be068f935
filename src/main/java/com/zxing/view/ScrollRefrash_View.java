/*
 * A LinearLayout whose inflated header grows as the user drags downward. init inflates the header
 * layout, adds it as a child and registers the view as its own touch listener. onTouch records the
 * raw Y of each press, and on each move below that point it sets the header height to the drag
 * distance.
 */
package com.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zm.cqnews.R;

public class ScrollRefrash_View extends LinearLayout implements AbsListView.OnScrollListener, View.OnTouchListener{
	
	private LinearLayout scrollrefrash_view; 
	private Context mContext;
	private  LinearLayout headView;
	// raw Y of the last ACTION_DOWN
	private float startY = 0 ;
	
	public ScrollRefrash_View(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ScrollRefrash_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public ScrollRefrash_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init() {
		// Inflating with attachToRoot false and then calling addView places the header as a child
		// of this layout.
		headView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.scrollrefrash_view, this,false);
		addView(headView);
		this.setOnTouchListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		default:
			break;
		}
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}

	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		  
		 float moveY1 = 0 ;
         switch (event.getAction()) {
         
             case MotionEvent.ACTION_DOWN:
                  // Raw screen Y is used so the drag distance does not depend on where the header
                  // has moved to.
                  startY = event.getRawY();
                  break;
             case MotionEvent.ACTION_MOVE:
                 Log.i("Ontouch","ontouch_move");
                 // Example: a press at raw Y 300 and a move to 420 give 120, so the header becomes
                 // 120 pixels tall; a move to 250 gives -50 and leaves it unchanged.
                 moveY1 = event.getRawY()-startY;
                 if(moveY1 > 0) {
                	 // stretch the header by the drag distance
                	 headView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)moveY1));
                	 headView.postInvalidate();
                	 // Returning true consumes the move so later moves keep reaching this
                	 // listener.
                	 return true;
                 }
                 break;
             default:
                 break;
     }
 
     // Presses, upward moves and all other actions go to the view's normal touch handling.
     return super.onTouchEvent(event);
		    						       
	}
	
	
   
}
