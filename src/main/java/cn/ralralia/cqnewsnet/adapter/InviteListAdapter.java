/*
 * Backs a contact list in which each row shows a name, a phone number and an action button, with a
 * letter header only on the first row of each index group. getView reuses rows through a
 * ViewHolder kept in the view tag, fills them from the PhoneInfo at that position, and passes
 * button taps to the ItemOnClickListener given at construction. Layout and view ids are looked up
 * by name at run time against the app's package.
 */
package cn.ralralia.cqnewsnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.ralralia.cqnewsnet.bean.PhoneInfo;

import java.util.List;

public class InviteListAdapter extends BaseAdapter {
	/**
	 * When 1, every row's button is relabelled; any other value leaves the layout's own label on
	 * the button.
	 */
	private int dotype;
	private Context context;
	private LayoutInflater layoutInflater;
	private List<PhoneInfo> ls;
	private ItemOnClickListener itemOnClickListener;

	public InviteListAdapter(Context context, List<PhoneInfo> ls,
			ItemOnClickListener itemOnClickListener, int dotype) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.dotype = dotype;
		this.ls = ls;
		this.itemOnClickListener = itemOnClickListener;
	}

	public int getCount() {
		// A null list reports zero rows, so no row is built and getView does not need its own null
		// check.
		return ls == null ? 0 : ls.size();
	}

	public Object getItem(int position) {
		return ls == null ? null : ls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = layoutInflater.inflate(context.getResources()
					.getIdentifier("mtus_list_item", "layout",
							context.getPackageName()), null);
			holder = new ViewHolder();
			holder.firstCharHintTextView = (TextView) convertView
					.findViewById(context.getResources().getIdentifier(
							"text_first_char_hint", "id",
							context.getPackageName()));
			holder.nameTextView = (TextView) convertView.findViewById(context
					.getResources().getIdentifier("text_website_name", "id",
							context.getPackageName()));
			holder.userPhoneNumber = (TextView) convertView
					.findViewById(context.getResources().getIdentifier(
							"phonenumber", "id", context.getPackageName()));
			holder.button = (Button) convertView.findViewById(context
					.getResources().getIdentifier("invite", "id",
							context.getPackageName()));
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String phonenumber = ls.get(position).getUserNumber();
		holder.nameTextView.setText(ls.get(position).getContactName());
		if (dotype == 1)
			holder.button.setText("赠送");

		// The listener keeps this row's position and fetches the item only when clicked, so a tap
		// reports the entry at the position the row was last bound to.
		holder.button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (itemOnClickListener != null)
					itemOnClickListener.onItemclick(ls.get(position));
			}
		});

		// A header shows when this row's index differs from the previous row's, and row 0 is
		// compared with a single space. For indexes A, A, B the rows show A, nothing, B, so the
		// list must be grouped by index to get one header per group.
		String preIndex = null;
		if ((position - 1) >= 0) {
			preIndex = ls.get(position - 1).index;
		} else {
			preIndex = " ";
		}
		String curIndex = ls.get(position).index;

		if (!curIndex.equals(preIndex)) {
			holder.firstCharHintTextView.setVisibility(First_Char_Visiable);
			holder.firstCharHintTextView.setText(String.valueOf(curIndex));
		} else {
			holder.firstCharHintTextView.setVisibility(First_Char_Gone);
		}

		holder.userPhoneNumber.setText(phonenumber);
		return convertView;
	}

	/**
	 * These equal View.VISIBLE (0) and View.GONE (8), so a hidden header takes no space in the
	 * row.
	 */
	private final static int First_Char_Visiable = 0;

	private final static int First_Char_Gone = 8;

	public final class ViewHolder {
		public Button button;
		public TextView firstCharHintTextView;
		public TextView nameTextView;
		public TextView userPhoneNumber;
	}

	public interface ItemOnClickListener {
		public void onItemclick(PhoneInfo phoneInfo);
	}

}
