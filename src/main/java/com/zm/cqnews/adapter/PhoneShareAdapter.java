/*
 * Lists shared posts. Each row shows the poster's head image and name, text rendered through
 * ExpressionUtil, an optional address, a shortened time, the comment count, the like count, an
 * image grid and reply previews. The like button asks DataBaseManager whether this id is already
 * liked. If not, the entity is remembered in likedHere, the count shown rises by one, and the id
 * goes to LikeSingleUtils with the same manager. The comment button opens PhoneShareDetailActivity
 * with the entity.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.PhoneShareDetailActivity;
import com.zm.cqnews.entity.PhoneShareEntity;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.utils.ExpressionUtil;
import com.zm.cqnews.utils.LikeSingleUtils;
import com.zm.cqnews.view.CustormGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class PhoneShareAdapter extends ProjectAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<PhoneShareEntity> list;
    private DataBaseManager manager;
    /**
     * The set uses identity, so a local like is tied to the entity object rather than to equals.
     * Entities replaced by new objects through remove lose the extra one shown.
     */
    private Set<PhoneShareEntity> likedHere = Collections.newSetFromMap(new IdentityHashMap<PhoneShareEntity, Boolean>());

    public PhoneShareAdapter(Context context, List<PhoneShareEntity> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
        manager = new DataBaseManager(mContext);
    }

    public void add(List<PhoneShareEntity> temp) {
        for (PhoneShareEntity entity : temp) {
            list.add(entity);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole contents with temp, clearing first and then appending through add, which
     * notifies.
     */
    public void remove(List<PhoneShareEntity> temp) {
        list.clear();
        add(temp);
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
        final ListItemView item;
        if (view == null) {
            view = inflater.inflate(R.layout.phone_share_item, null);
            item = new ListItemView();
            item.head_icon = (ImageView) view.findViewById(R.id.phone_share_item_headicon);
            item.title = (TextView) view.findViewById(R.id.phone_share_item_title);
            item.intro = (TextView) view.findViewById(R.id.phone_share_item_intro);
            item.gridview = (CustormGridView) view.findViewById(R.id.phone_share_item_gridview);
            item.time = (TextView) view.findViewById(R.id.phone_share_item_time);
            item.addicon = (TextView) view.findViewById(R.id.phone_share_item_addicon);
            item.address = (TextView) view.findViewById(R.id.phone_share_item_address);
            item.commitCount = (TextView) view.findViewById(R.id.phone_share_item_speackcount);
            item.likeCount = (TextView) view.findViewById(R.id.phone_share_item_likecount);
            item.commitContent = (LinearLayout) view.findViewById(R.id.phone_share_item_commit_content);
            item.likeBtn = (Button) view.findViewById(R.id.phone_share_item_like);
            item.commitBtn = (Button) view.findViewById(R.id.phone_share_item_speack);
            view.setTag(item);
        } else {
            item = (ListItemView) view.getTag();
        }
        final PhoneShareEntity entity = list.get(position);
        // The old bitmap is cleared before loading, so a recycled row shows nothing rather than
        // the previous poster while the load runs or when the name is empty.
        item.head_icon.setImageBitmap(null);
        if (!entity.getMember().getHeadImg().equals("")) {
            ImageLoader.getInstance().displayImage("http://app.news.example:80/news/" + entity.getMember().getHeadImg(),
                    item.head_icon);
        }
        item.title.setText(entity.getMember().getUsername());
        ExpressionUtil.setData(entity.getContents(), item.intro, mContext);
        // The value "显示地理位置" is treated as no address: the text is emptied and the icon is made
        // invisible, so it still takes up space.
        item.address.setText(entity.getAdd().equals("显示地理位置") ? "" : entity.getAdd());
        item.addicon.setVisibility(entity.getAdd().equals("显示地理位置") ? View.INVISIBLE : View.VISIBLE);
        // Drops the first five characters after trimming and cuts at the last colon. For a value
        // shaped "yyyy-MM-dd HH:mm:ss", the shown text is "MM-dd HH:mm".
        String temp_time = entity.getCreateDate().trim().substring(5, entity.getCreateDate().lastIndexOf(":"));
        item.time.setText(temp_time);
        item.commitCount.setText("" + entity.getRemark());
        // Adds one to the count from getOk only for entities liked through this adapter, so
        // rebinding keeps the raised number.
        item.likeCount.setText("" + (likedHere.contains(entity) ? entity.getOk() + 1 : entity.getOk()));
        if (!entity.getImg().equals("")) {
            Gson gs = new Gson();
            // The img field holds a JSON array of image names. Gson parses it into a String[], and
            // each bind gets a new PhoneGridViewAdapter.
            String[] str = gs.fromJson(entity.getImg(), String[].class);
            item.gridview.setAdapter(new PhoneGridViewAdapter(mContext, str));
            item.gridview.setVisibility(View.VISIBLE);
        } else {
            item.gridview.setVisibility(View.GONE);
        }
        if (entity.getReply() != null && entity.getReply().size() >= 1) {
            displayCommitContent(entity.getReply(), item.commitContent);
        } else {
            item.commitContent.setVisibility(View.GONE);
        }
        // A final alias lets the click listener reach this row's like-count view.
        final ListItemView view1 = item;
        item.likeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only likes when the database has no record for this id. The shown count is
                // raised by one locally from getOk(); the entity is not changed, but the adapter
                // remembers it so a rebind shows the raised count too.
                if (!manager.queryLike(entity.getId())) { // 未点赞
                    likedHere.add(entity);
                    view1.likeCount.setText("" + (entity.getOk() + 1));
                    LikeSingleUtils.getInstance().work(entity.getId(), manager);
                } else {
                    Toast.makeText(mContext, "已赞！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        item.commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, PhoneShareDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("phone_entity", entity);
                it.putExtras(bundle);
                mContext.startActivity(it);
            }
        });
        return view;
    }

    /**
     * Keeps only the replies that are not null and not empty. If any remain, it clears the
     * container and adds one view per reply; otherwise it hides the container. removeAllViews
     * matters because a recycled row still holds its earlier replies.
     */
    private void displayCommitContent(List<String> list, LinearLayout content) {
        // 去掉空行
        List<String> temp = new ArrayList<String>();
        for (String string : list) {
            if (string != null && !string.equals("")) {
                temp.add(string);
            }
        }
        if (temp.size() >= 1) {
            content.setBackgroundColor(0xffeceeed);
            content.removeAllViews();
            for (int i = 0; i < temp.size(); i++) {
                String str = temp.get(i);
                content.addView(getCommiteItemView(str));
            }
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
    }

    public View getCommiteItemView(String commit) {
        View view = inflater.inflate(R.layout.commit_item, null);
        TextView text = (TextView) view.findViewById(R.id.commit_item_title);
        String temp;
        // A reply over 50 characters is cut to its first 50 followed by "....". A 60-character
        // reply shows 50 characters and four dots, and one of 50 or fewer is shown whole.
        if (commit.length() > 50) {
            temp = commit.substring(0, 50) + "....";
        } else {
            temp = commit;
        }
        ExpressionUtil.setData(temp, text, mContext);
        return view;
    }

    static class ListItemView {
        TextView likeCount;
        TextView commitCount;
        TextView time;
        TextView title;
        TextView intro;
        TextView addicon;
        TextView address;
        LinearLayout commitContent;
        ImageView head_icon;
        GridView gridview;
        Button commitBtn;
        Button likeBtn;
    }
}
