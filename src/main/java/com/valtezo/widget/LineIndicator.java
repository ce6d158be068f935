/*
 * Draws one filled red rectangle whose edges are kept in four fields. Callers pass new edges to
 * Invalidate, which stores them, logs them and asks for a redraw; onDraw then paints that
 * rectangle. Until Invalidate is first called all edges are 0, so nothing visible is drawn.
 */
package com.valtezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LineIndicator extends View {

	private Context context;
	private float left = 0f;
	private float top = 0f;
	private float right = 0f;
	private float bottom = 0f;
	public LineIndicator(Context context) {
		super(context);
		this.context = context;
	}

	public LineIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LineIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Stores the rectangle edges in this view's coordinates, then calls View.invalidate(), so the
	 * new values take effect on the next onDraw rather than at once; as with any invalidate()
	 * call, this belongs on the UI thread.
	 */
	public void Invalidate(Context context, float left, float top, float right,
			float bottom){
		this.context = context;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		Log.e("LineIndicator", "left=" + left + "\n" 
							+ "top=" + top + "\n" 
							+ "right=" + right + "\n" 
							+ "bottom=" + bottom);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.RED);
		
		Log.i("LineIndicator", "left=" + left + "\n" 
							+ "top=" + top + "\n" 
							+ "right=" + right + "\n" 
							+ "bottom=" + bottom);
		
		p.setColor(Color.RED);// 设置画笔颜色
		p.setStyle(Style.FILL);// 设置画笔风格
		// The rectangle is filled, not outlined, because of Style.FILL; if right is not greater
		// than left, or bottom not greater than top, nothing is painted.
		canvas.drawRect(left, top,
				right, bottom, p);// 画出矩形
	}
}
