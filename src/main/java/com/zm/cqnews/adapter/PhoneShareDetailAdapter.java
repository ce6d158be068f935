/*
 * Lists the posts on a share detail screen. When it is built, it reads the cached "userinfo" JSON
 * into a MemberDirEntity. Rows whose member id equals the id of that entity's first content entry
 * hide their reply button. Every other row shows the button, and tapping it passes the row's
 * entity to the registered OnViewClickListener. clear and add change the given list in place and
 * notify.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.entity.MemberEntity;
import com.zm.cqnews.entity.PhoneShareEntity;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.ExpressionUtil;

import java.util.List;

public class PhoneShareDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<PhoneShareEntity> mList;
    private LayoutInflater mInflater;
    private MemberDirEntity dir;
    private OnViewClickListener onViewClickListener;

    /**
     * Callback that receives the row's entity when its button is tapped; registering one is
     * optional.
     */
    public interface OnViewClickListener {
        public void onView(PhoneShareEntity entity);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public PhoneShareDetailAdapter(Context context, List<PhoneShareEntity> list) {
        // The cache is read only once, when the adapter is built. If it is null or empty, dir
        // stays null, and every row then shows the button.
        String json = CacheUtils.getCacheString("userinfo", context);
        if (json != null && !json.equals("")) {
            dir = new Gson().fromJson(json, MemberDirEntity.class);
        }
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void clear(List<PhoneShareEntity> list) {
        mList.clear();
        add(list);
    }

    public void add(List<PhoneShareEntity> list) {
        for (PhoneShareEntity phoneShareEntity : list) {
            mList.add(phoneShareEntity);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.phone_share_detail_item, null);
        }
        ImageView img = (ImageView) view.findViewById(R.id.phone_share_detail_item_headicon);
        TextView username = (TextView) view.findViewById(R.id.phone_share_detail_item_title);
        TextView content = (TextView) view.findViewById(R.id.phone_share_detail_item_intro);
        Button btn = (Button) view.findViewById(R.id.phone_share_detail_item_speack);
        final PhoneShareEntity entity = mList.get(position);
        username.setText(entity.getMember().getName());
        ExpressionUtil.setData(entity.getContents(), content, mContext);

        // The server prefix is added to the head image name without any check on the name.
        ImageLoader.getInstance().displayImage("http://app.news.example:80/news/" + entity.getMember().getHeadImg(), img);
        // Visibility is set in both branches because recycled rows carry the state from their
        // previous position.
        if (dir != null && entity.getMember().getId().equals(dir.getContent().get(0).getId())) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until a listener is set, a tap does nothing.
                if (onViewClickListener != null) {
                    onViewClickListener.onView(entity);
                }
            }
        });
        return view;
    }

}
