/*
 * A ListView that measures to the full height of its rows so it can sit inside another scrolling
 * container, with an optional footer for loading more items. setAddBtn adds the footer. A click on
 * its button swaps the button for a progress bar and calls the OnAddListener, and getEnd swaps
 * them back once loading ends.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zm.cqnews.R;

public class CustormListView extends ListView implements View.OnClickListener {

    private OnAddListener onAddListener;

    public TextView addBtn;

    public ProgressBar bar;

    public void setOnAddListener(OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
    }

    public CustormListView(Context context) {
        super(context);
        mContext = context;
    }

    public CustormListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    private Context mContext;

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CustormListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setAddBtn() {
        // Must be called before getEnd or any click, because it creates addBtn and bar; each call
        // adds another footer.
        View view = LayoutInflater.from(mContext).inflate(R.layout.add_comment, null);
        addBtn = (TextView) view.findViewById(R.id.add_comment_btn);
        bar = (ProgressBar) view.findViewById(R.id.add_comment_bar);
        addBtn.setOnClickListener(this);
        addFooterView(view);
    }

    public void getEnd() {
        // Restores the button after a load; throws NullPointerException if setAddBtn has not run.
        bar.setVisibility(View.GONE);
        addBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 重写这个方法让listview包裹住里面的内容在listview外层还有一个listview的话
     *
     * @see android.widget.ListView#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits;
        // with AT_MOST, the list reports the height of all its rows instead of a scrollable
        // window.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public interface OnAddListener {
        public void add();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_comment_btn:
                // Without a listener the click does nothing, and the button stays visible.
                if (onAddListener != null) {
                    bar.setVisibility(View.VISIBLE);
                    addBtn.setVisibility(View.GONE);
                    onAddListener.add();
                }
                break;

            default:
                break;
        }

    }
}
