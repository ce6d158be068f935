package cn.ralralia.cqnewsnet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A line of text that runs from right to left across the view, again and again, while started.
 */
public class AutoScrollTextView extends TextView {

	/** Whether the text is running. */
	public boolean isStarting = false;

	private static final float STEP = 1.5f;
	private Paint paint;
	private String text = "";
	private float textLength = 0f;
	private float viewWidth = 0f;
	private float offset = 0f;
	private float y = 0f;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Takes the current text and starts it at the right edge; the screen width stands for the
	 * view's until it is laid out.
	 */
	public void init(WindowManager windowManager) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0 && windowManager != null) {
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		}
		offset = 0f;
		y = getTextSize() + getPaddingTop();
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.drawText(text, viewWidth - offset, y, paint);
		if (isStarting) {
			offset += STEP;
			if (offset > viewWidth + textLength) {
				offset = 0f;
			}
			invalidate();
		}
	}
}
