/*
 * Supplies gallery pages that show images from a list of ActionInfo entries through the shared
 * ImageLoader. Until setIsdisPlayImage(true) is called it reports one page with no image loaded.
 * Once that is enabled, a list of two or more entries is shown as an effectively endless run of
 * pages whose positions wrap onto the list by modulo.
 */
package cn.ralralia.cqnewsnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ralralia.cqnewsnet.bean.ActionInfo;
import cn.ralralia.cqnewsnet.lib.DisplayImageOptions;
import cn.ralralia.cqnewsnet.lib.ImageLoader;

import java.util.List;

public class NetGalleryAdapter extends BaseAdapter {

	private Context mContext;
	
	
	private List<ActionInfo> urlArrays;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;  
	/**
	 * Starts false. setIsdisPlayImage does not notify observers, so callers need
	 * notifyDataSetChanged before the new count takes effect.
	 */
	private boolean flag = false;
	
	public NetGalleryAdapter(Context context, List<ActionInfo> url) {
		mContext = context;
		urlArrays = url;
		options=new DisplayImageOptions(new int[]{
				context.getResources().getIdentifier("mtus_moren","drawable", context.getPackageName()),
				context.getResources().getIdentifier("mtus_moren","drawable", context.getPackageName()),
				context.getResources().getIdentifier("mtus_moren","drawable", context.getPackageName()) },true);
	}
	public void setIsdisPlayImage(boolean flag){
		this.flag = flag;
	}

	public int getCount() {
		if(flag){
			// a very large count lets the gallery cycle through the images
			return urlArrays.size() > 1 ? Integer.MAX_VALUE : urlArrays.size();
		}else {
			return 1; 
		}
	}	
	
	public Object getItem(int position) {
		// Positions wrap by list size: with 3 entries, position 7 maps to 7 % 3 = 1, the second
		// entry.
		return flag == true ? urlArrays.get(position%urlArrays.size()) : null;
	}

	public long getItemId(int position) {
		// With display off, the single page has id -1. Otherwise the wrapped entry's action id is
		// used as the id.
		return flag == true ? urlArrays.get(position%urlArrays.size()).getActionId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("mtus_gallery_layout","layout", mContext.getPackageName()), null);

			viewHolder = new ViewHolder();
			viewHolder.mImageView = ((ImageView) convertView.findViewById(mContext.getResources().getIdentifier("imageview","id",mContext.getPackageName())));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With display off, the page is returned as inflated or recycled, without loading an
		// image.
		if(flag){
			String url = urlArrays.get(position%urlArrays.size()).getUrl();
			imageLoader.displayImage(url, viewHolder.mImageView, options);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mImageView;
	}
}
