/*
 * Lists award pool entries, with each row showing an award's name, content, date and remote image.
 * Rows are reused through a ViewHolder in the view tag, and images are fetched by the shared
 * ImageLoader using one options object built in the constructor. The adapter works directly on the
 * list it is given, so removeItem changes the caller's list as well.
 */
package cn.ralralia.cqnewsnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralralia.cqnewsnet.bean.PoolInfo;
import cn.ralralia.cqnewsnet.lib.DisplayImageOptions;
import cn.ralralia.cqnewsnet.lib.ImageLoader;

import java.util.List;

public class PoolInfoAdapter extends BaseAdapter {
	private List<PoolInfo> poolInfos;
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public PoolInfoAdapter(Context mContext,List<PoolInfo> poolInfos) {
		this.mContext = mContext;
		this.poolInfos = poolInfos;
		// Built once per adapter and reused for every row; the same drawable id is passed in all
		// three slots.
		options = new DisplayImageOptions(new int[] {
				mContext.getResources().getIdentifier("mtus_moren", "drawable", mContext.getPackageName()),
				mContext.getResources().getIdentifier("mtus_moren", "drawable", mContext.getPackageName()),
				mContext.getResources().getIdentifier("mtus_moren", "drawable", mContext.getPackageName())}, true);
	}

	/**
	 * Removes from the backing list and then notifies, so the view redraws with one row fewer. A
	 * position outside the list makes List.remove throw IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {
		poolInfos.remove(position);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return poolInfos.size();
	}

	public Object getItem(int position) {
		return poolInfos.get(position);
	}

	public long getItemId(int position) {
		// Row ids come from each entry's getIaid value rather than from its position.
		return poolInfos.get(position).getIaid();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					mContext.getResources()
							.getIdentifier("mtus_pool_item", "layout",
									mContext.getPackageName()), null);
			holder = new ViewHolder();
			holder.companyName = (TextView) convertView.findViewById(mContext
					.getResources().getIdentifier("awardname_Text", "id",
							mContext.getPackageName()));
			holder.awardName = (TextView) convertView.findViewById(mContext
					.getResources().getIdentifier("awardcontent_TextV", "id",
							mContext.getPackageName()));
			holder.timeend = (TextView) convertView.findViewById(mContext
					.getResources().getIdentifier("awarddata_TextV", "id",
							mContext.getPackageName()));
			holder.imageView = (ImageView) convertView.findViewById(mContext
					.getResources().getIdentifier("awardimage_ImageV", "id",
							mContext.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoolInfo poolInfo = poolInfos.get(position);
		// companyName receives the award name, awardName the award content, and timeend the award
		// date.
		holder.companyName.setText(poolInfo.getAwardName());
		holder.awardName.setText(poolInfo.getAwardContent());
		holder.timeend.setText(poolInfo.getAwardDate());

		// Runs on every bind, recycled rows included, so each image view is pointed at the current
		// entry's URL.
		imageLoader.displayImage(poolInfo.getImageUrl(), holder.imageView,options);

		return convertView;
	}

	private static class ViewHolder {
		TextView companyName;
		TextView awardName;
		TextView timeend;
		ImageView imageView;
	}

}
