/*
 * Holds the member's messages and gives the list one row per message. Each row shows the message
 * text and its send time, using a row layout and two text views looked up by name in the host
 * package at run time.
 */
package cn.ralralia.cqnewsnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralralia.cqnewsnet.bean.MessageInfo;

import java.util.List;

/**
 * Lists the member's messages, text and time; a row's id is the prize (iaid) it is about, 0 for none.
 */
public class MessageListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageInfo> msgs;

	public MessageListAdapter(Context context, List<MessageInfo> msgs) {
		this.mContext = context;
		this.msgs = msgs;
	}

	public int getCount() {
		return msgs.size();
	}

	public Object getItem(int position) {
		return msgs.get(position);
	}

	public long getItemId(int position) {
		// Row ids come from each message's iaid, so they are not unique: every message about no
		// prize shares id 0, and several messages about the same prize share its id.
		return msgs.get(position).getIaid();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout and view ids are resolved by name through getIdentifier, so the host
			// program only needs resources with these names.
			convertView = LayoutInflater.from(mContext).inflate(mContext.getResources()
					.getIdentifier("mtus_marketmsg_item", "layout", mContext.getPackageName()), null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(mContext.getResources()
					.getIdentifier("msgcontent_text", "id", mContext.getPackageName()));
			holder.time = (TextView) convertView.findViewById(mContext.getResources()
					.getIdentifier("msgcontenttime_text", "id", mContext.getPackageName()));
			// The holder is stored on the row so a recycled row skips the id lookups and
			// findViewById calls and only gets its two texts reset.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageInfo msg = msgs.get(position);
		holder.content.setText(msg.getSmMsg());
		holder.time.setText(msg.getSmSendTime());
		return convertView;
	}

	private static class ViewHolder {
		TextView content;
		TextView time;
	}
}
