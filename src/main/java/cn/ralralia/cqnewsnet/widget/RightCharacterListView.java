/*
 * Draws a vertical column of index strings set through setB, each in an equal slice of the height,
 * with the touched one in blue. Touch positions map to a slice index. The listener is told each
 * time the finger reaches a different letter, and lifting the finger clears the highlight.
 */
package cn.ralralia.cqnewsnet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The column of index letters beside the contact list; touching a letter reports it.
 */
public class RightCharacterListView extends View {

	/**
	 * Starts empty, so nothing is drawn or reported until setB is called.
	 */
	private String[] b = new String[0];
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, -1 for none.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public RightCharacterListView(Context context) {
		super(context);
	}

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RightCharacterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setB(String[] b) {
		this.b = b;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (b.length == 0) {
			return;
		}
		// Integer division: a 520 px view with 26 letters gives 20 px per letter, text size 14,
		// and letter i is drawn with its baseline at 20 * (i + 1) - 4, so it sits in its slice.
		int singleHeight = getHeight() / b.length;
		paint.setAntiAlias(true);
		paint.setTextSize(singleHeight * 0.7f);
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			float x = getWidth() / 2 - paint.measureText(b[i]) / 2;
			canvas.drawText(b[i], x, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a height, no position can be mapped to a letter.
		if (b.length == 0 || getHeight() == 0) {
			return true;
		}
		// Example: y = 130 in a 520 px view with 26 letters gives 6.5, cast to 6, so b[6] is
		// reported.
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			choose = -1;
		} else if (c != choose && c >= 0 && c < b.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
		}
		invalidate();
		// Consuming every event, the down included, keeps the move and up events coming to this
		// view.
		return true;
	}
}
