/*
 * Wraps the inflated votelistview layout in a LinearLayout and passes a ListAdapter to its inner
 * list. The title, time and count setters hide their view when given null or empty text. Clicks on
 * the confirm button are forwarded to an optional OnCommitListener.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zm.cqnews.R;

public class VoteListView extends LinearLayout implements View.OnClickListener {
	
	private CustormVoteListView content;
	private TextView count;
	private TextView title;
	private TextView time;
	private TextView ok;
	
	private OnCommitListener onCommitListener;
	
	public void setOnCommitListener(OnCommitListener onCommitListener) {
		this.onCommitListener = onCommitListener;
	}

	public VoteListView(Context context) {
		super(context);
		init(context);
	}
	
	public VoteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setAdapter(ListAdapter adapter)
	{
		content.setAdapter(adapter);
	}
	
	private void init(Context context)
	{
		// Inflating with a null parent drops the root's XML layout params; addView below then
		// gives it default ones.
		View view = LayoutInflater.from(context).inflate(R.layout.votelistview, null);
		content = (CustormVoteListView) view.findViewById(R.id.votelistview_content);
		title = (TextView) view.findViewById(R.id.votelistview_name);
		time = (TextView) view.findViewById(R.id.votelistview_time);
		count = (TextView) view.findViewById(R.id.votelistview_count);
		ok = (TextView) view.findViewById(R.id.votelistview_ok);
		ok.setOnClickListener(this);
		addView(view);
	}
	
	public void setMutiVote(boolean isMuti)
	{
		// true shows the confirm button; false removes it from the layout.
		if(isMuti)
		{
			ok.setVisibility(View.VISIBLE);
		} else {
			ok.setVisibility(View.GONE);
		}
	}
	
	public void setTitle(String str)
	{
		// A later call with text sets the text but does not make a hidden view visible again.
		if(str != null && !str.equals(""))
		{
			title.setText(str);
		} else {
			title.setVisibility(View.GONE);
		}
	}
	
	public void setTime(String str)
	{
		if(str != null && !str.equals(""))
		{
			time.setText(str);
		} else {
			time.setVisibility(View.GONE);
		}
	}
	
	public void setCount(String str)
	{
		if(str != null && !str.equals(""))
		{
			count.setText(str);
		} else {
			count.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.votelistview_ok:
			// Without a listener, the click does nothing.
			if(onCommitListener != null)
			{
				onCommitListener.onCommit();
			}
			break;

		default:
			break;
		}
	}
	
	public interface OnCommitListener
	{
		void onCommit();
	}
	
}
