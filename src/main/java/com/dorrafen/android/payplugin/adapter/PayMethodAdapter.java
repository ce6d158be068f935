/*
 * Renders PayItem rows for bank and card choices. getView reuses a row or asks the host page for a
 * new one. It fills in the label, arrow, icon and a background that depends on position, then tags
 * the row with its position. onClick reads that tag back to report the item to the listener held
 * by ItemAdapter.
 */
package com.dorrafen.android.payplugin.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.android.payplugin.R;
import com.dorrafen.android.payplugin.login.BasePageLayout;
import com.dorrafen.android.payplugin.model.BankCardInfo;
import com.dorrafen.android.payplugin.model.BankInfo;
import com.dorrafen.android.payplugin.network.BankIconCache;
import com.dorrafen.android.payplugin.resources.Dimens;
import com.dorrafen.android.payplugin.resources.DrawableLoader;

import java.util.ArrayList;

public final class PayMethodAdapter extends ItemAdapter<PayItem> implements
		OnClickListener {
	private BasePageLayout host;

	public PayMethodAdapter(BasePageLayout host, ArrayList<PayItem> items) {
		super(host.getContext(), items);
		this.host=host;
		// The cache is set up before any getView call, because getView looks up icons through
		// BankIconCache.
		BankIconCache.init();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PayItem item = getItem(position);

		View coreView;
		if (convertView == null) {
			// new item view
			coreView = host.createBankCardRow();
		} else {
			// reuse item view
			coreView = convertView;
		}
		TextView textTitle = (TextView) coreView
				.findViewById(R.id.tv_label);
		ImageView imageArrow = (ImageView) coreView
				.findViewById(R.id.iv_add_pic);
		// Saved cards show the bank name with the last four card digits, as in "(1234)", and no
		// arrow. Banks from BankInfo show the arrow, and any other source shows only the title.
		if (item.source instanceof BankCardInfo) {
			textTitle.setText(item.title + "(" + PayItem.lastChars(item.subtitle, 4)
					+ ")");
			imageArrow.setVisibility(View.GONE);
		} else if (item.source instanceof BankInfo) {
			textTitle.setText(item.title);
			imageArrow.setVisibility(View.VISIBLE);
		} else {
			textTitle.setText(item.title);
			imageArrow.setVisibility(View.GONE);
		}
		ImageView imageIcon = (ImageView) coreView
				.findViewById(R.id.iv_icon);
		// Icons are looked up by title, and an unknown bank falls back to bank_cup.png.
		Drawable icon = BankIconCache.getBankIcon(item.title);
		if (icon != null) {
			imageIcon.setImageDrawable(icon);
		} else {
			imageIcon.setImageDrawable(DrawableLoader
					.loadAssetDrawable("bank_cup.png"));
		}
		// pick the row background by its position in the list
		int count = getCount();
		// A lone row gets the _0 background. Otherwise the first row gets _1, the last _3 and the
		// rest _2, so with three rows positions 0, 1 and 2 use _1, _2 and _3.
		if (count == 1) {
			coreView.setBackgroundDrawable(DrawableLoader.createStateDrawable(
					"bg_list_item_0.9.png", "bg_list_item_down_0.9.png"));
		} else if (position == 0) {
			coreView.setBackgroundDrawable(DrawableLoader.createStateDrawable(
					"bg_list_item_1.9.png", "bg_list_item_down_1.9.png"));
		} else if (position == count - 1) {
			coreView.setBackgroundDrawable(DrawableLoader.createStateDrawable(
					"bg_list_item_3.9.png", "bg_list_item_down_3.9.png"));
		} else {
			coreView.setBackgroundDrawable(DrawableLoader.createStateDrawable(
					"bg_list_item_2.9.png", "bg_list_item_down_2.9.png"));
		}
		coreView.setLayoutParams(BasePageLayout.createLinearParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Dimens.itemHeight));
		// onClick uses this position tag to find the item, so a reused row must be re-tagged on
		// every call, as happens here.
		coreView.setTag(Integer.valueOf(position));
		coreView.setClickable(true);
		coreView.setOnClickListener(this);
		return coreView;
	}

	@Override
	public final void onClick(View v) {
		if (onItemClickListener != null) {
		    Integer tag=(Integer) v.getTag();
			onItemClickListener
					.onItemClick(this, tag, getItem(tag), v);
		}
	}
}
