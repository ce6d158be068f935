/*
 * Turns each Small item of the inherited mList into a row built from the item_addetail_list_mtsdk
 * layout, looking up every layout, view and drawable id by name with getIdentifier. The
 * constructor sets up the shared image loader and its options once. getView either inflates a new
 * row and caches its six child views in a ViewHolder, or reuses the holder kept on a recycled row.
 * It then fills in the count, name, points, limit and picture.
 */
package com.valtezo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtezo.model.Small;
import com.valtezo.special.lib.DisplayImageOptions;
import com.valtezo.special.lib.ImageLoader;

/**
 * 广告礼包详情
 */
public class AdDetailAdapter extends ArrayListAdapter<Small> {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public AdDetailAdapter(Activity context) {
		super(context);
		initOptions();
	}

	private void initOptions() {
		this.imageLoader = ImageLoader.getInstance();
		// The same drawable id is passed in all three slots, and getIdentifier returns 0 when the
		// package has no drawable named headimg.
		options = new DisplayImageOptions(new int[] {mContext.getResources().getIdentifier("headimg", "drawable", mContext.getPackageName()),
                mContext.getResources().getIdentifier("headimg", "drawable", mContext.getPackageName()),
				mContext.getResources().getIdentifier("headimg", "drawable", mContext.getPackageName()) }, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = mContext.getLayoutInflater().inflate(mContext.getResources().getIdentifier("item_addetail_list_mtsdk", "layout", mContext.getPackageName()), null);
			viewHolder = new ViewHolder();
			viewHolder.item_img=(ImageView) convertView.findViewById(mContext.getResources().getIdentifier("item_img", "id", mContext.getPackageName()));
			viewHolder.is_over=(ImageView) convertView.findViewById(mContext.getResources().getIdentifier("is_over", "id", mContext.getPackageName()));
			viewHolder.item_number=(TextView) convertView.findViewById(mContext.getResources().getIdentifier("item_number", "id", mContext.getPackageName()));
			viewHolder.item_name=(TextView) convertView.findViewById(mContext.getResources().getIdentifier("item_name", "id", mContext.getPackageName()));
			viewHolder.item_note_one=(TextView) convertView.findViewById(mContext.getResources().getIdentifier("item_note_one", "id", mContext.getPackageName()));
			viewHolder.item_note=(TextView) convertView.findViewById(mContext.getResources().getIdentifier("item_note", "id", mContext.getPackageName()));
			// Storing the holder on the row is what lets the else branch read it back. Without it,
			// getTag returns null and the first setText on a recycled row throws.
			convertView.setTag(viewHolder);
		} else {
            viewHolder = (ViewHolder) convertView.getTag();
		}
        Small mSmall = mList.get(position);

        viewHolder.item_number.setText("数量："+mSmall.getPrizeexcount()+"个");
        viewHolder.item_name.setText( mSmall.getPrizename() );
        viewHolder.item_note_one.setText( mSmall.getDealpoints()+"  "+"\u6d93\ufffd"+"兑换" );
        imageLoader.displayImage(mSmall.getPrizeimgpath(), viewHolder.item_img, options);
        viewHolder.item_note.setText("限兑"+mSmall.getPrizecount()+"件");

        // The test is an exact string match: a count of "0" shows the overlay, while "00" or any
        // other text hides it. Both branches set the visibility because a recycled row may still
        // carry the state of its previous item.
        if(mSmall.getPrizeexcount().equals("0")){
            viewHolder.is_over.setVisibility(View.VISIBLE);
        }else {
            viewHolder.is_over.setVisibility(View.GONE);
        }

		return convertView;
	}

	private static class ViewHolder {
		ImageView item_img,is_over;
		TextView item_number,item_name,item_note_one,item_note;
	}

}
