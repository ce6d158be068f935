/*
 * Renders vote options in one of two phases, chosen by the select flag. While select is false,
 * rows take votes. With single false, a tap on the row adds one vote and reports it to the
 * single-select listener. With single true, a checkbox adds or removes a vote on each toggle and
 * reports to the multi-select listener. After setSelect(true) and a redraw, rows instead show a
 * coloured bar whose width animates to a size derived from the vote count, and the count text
 * appears when the animation ends.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.VoteEntity;
import com.zm.cqnews.utils.DensityUtil;

import java.util.List;

public class VoteAdapter extends BaseAdapter {
	private Context mContext;
	private List<VoteEntity> list;
	private LayoutInflater lf;
	/**
	 * single picks the voting style and select switches from voting to showing results; both are
	 * read on every getView.
	 */
	private boolean single,select;
	private OnSingleSelectListener onSelectListener;
	private OnMutiSelectListener onMutiSelectListener;

	public VoteAdapter(Context mContext, List<VoteEntity> list, boolean single) {
		this.mContext = mContext;
		this.list = list;
		this.single = single;
		this.lf = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = unSelectView(position);
		return view;
	}

	private View unSelectView(final int position) {
		View view = lf.inflate(R.layout.vote_item, null);
		RelativeLayout bar_bg = (RelativeLayout) view
				.findViewById(R.id.vote_item_bar_bg);
		RelativeLayout item_bg = (RelativeLayout) view
				.findViewById(R.id.vote_item_bg);
		CheckBox check = (CheckBox) view.findViewById(R.id.vote_item_icon);
		TextView title = (TextView) view.findViewById(R.id.vote_item_title);
		final TextView bar = (TextView) view.findViewById(R.id.vote_item_bar);
		final TextView count = (TextView) view.findViewById(R.id.vote_item_count);
		final VoteEntity entity = list.get(position);
		title.setText(entity.getVote_value());
		if (!select) {
			bar_bg.setVisibility(View.INVISIBLE);
			if (!single) {
				check.setVisibility(View.GONE);
				item_bg.setBackgroundColor(0xffe5e5e5);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap adds another vote; nothing here stops repeated taps on the same
						// row.
						entity.setVote_count(entity.getVote_count() + 1);
						if (onSelectListener != null) {
							onSelectListener.onSingleSelect(entity);
						}
					}
				});
			} else {
				check.setVisibility(View.VISIBLE);
				item_bg.setBackgroundColor(0xffffffff);
				// The checkbox is set from the entity before the listener is attached, so
				// restoring the state does not count a vote.
				check.setChecked(entity.isSelect());
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						entity.setSelect(isChecked);
						if (isChecked) {
							entity.setVote_count(entity.getVote_count() + 1);
						} else {
							entity.setVote_count(entity.getVote_count() - 1);
						}
						if (onMutiSelectListener != null) {
							onMutiSelectListener.onMutiSelect(entity, isChecked);
						}
					}
				});
			}
		} else {
			bar_bg.setVisibility(View.VISIBLE);
			check.setVisibility(View.GONE);
			switchColor(bar, position);
			// Bar width is the vote count plus 15, converted from dip. For example, 10 votes give
			// dip2px(25), and zero votes still give a 15-dip bar.
			int width = DensityUtil.getInstance(mContext).dip2px(entity.getVote_count() + 15);
			ViewWrapper vw = new ViewWrapper(bar);
			// With a single target value, the animator reads the start value through
			// ViewWrapper.getWidth, which is the bar's current layout width, and animates to the
			// target over two seconds.
			ObjectAnimator oa = ObjectAnimator.ofInt(vw, "width", new int[]{width});
			oa.setDuration(2000l);
			oa.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					count.setText(entity.getVote_count() + "");
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			oa.start();
		}
		return view;
	}
	
	// Exposes the view's layout width as a property the animator can drive
	private static class ViewWrapper {    
	    private View mTarget;    
	    public ViewWrapper(View target) {        
	        mTarget = target;   
	    }    
	    public int getWidth() {        
	        return mTarget.getLayoutParams().width;   
	    }    
	    /**
	     * Writing the layout width alone does not resize the view; requestLayout makes each
	     * animation frame take effect.
	     */
	    public void setWidth(int width) {        
	        mTarget.getLayoutParams().width = width;        
	        mTarget.requestLayout();    
	    }   
	    public int getHeight() {        
	        return mTarget.getLayoutParams().height;   
	    }   
	}

	public boolean isSingle() {
		return single;
	}

	/**
	 * Does not redraw by itself; the caller must trigger a redraw such as notifyDataSetChanged for
	 * the rows to switch phase.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setOnSelectListener(OnSingleSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
	
	public void setOnMutiSelectListener(OnMutiSelectListener onMutiSelectListener){
		this.onMutiSelectListener = onMutiSelectListener;
	}

	/**
	 * Cycles nine fixed colours by position, so position 10 gets the same colour as position 1.
	 * The default branch is reached only for negative positions, and it leaves the background
	 * unchanged.
	 */
	public void switchColor(TextView bar, int position) {
		switch (position%9) {
		case 0:
			bar.setBackgroundColor(0xffed705e);
			break;
		case 1:
			bar.setBackgroundColor(0xff76b6fd);
			break;
		case 2:
			bar.setBackgroundColor(0xfffebe5d);
			break;
		case 3:
			bar.setBackgroundColor(0xff64cdfd);
			break;
		case 4:
			bar.setBackgroundColor(0xffffd43a);
			break;
		case 5:
			bar.setBackgroundColor(0xff8ecc00);
			break;
		case 6:
			bar.setBackgroundColor(0xff54d8c1);
			break;
		case 7:
			bar.setBackgroundColor(0xffd95455);
			break;
		case 8:
			bar.setBackgroundColor(0xff2bbcfe);
			break;
		default:
			break;
		}
	}

	public interface OnSingleSelectListener {
		/**
		 * Called after a row tap has already incremented the entity's count.
		 */
		void onSingleSelect(VoteEntity entity);
	}

	public interface OnMutiSelectListener {
		/**
		 * Called after the toggle has updated the entity's select flag and count; select is the
		 * new checked state.
		 */
		void onMutiSelect(VoteEntity entity, boolean select);
	}
}
