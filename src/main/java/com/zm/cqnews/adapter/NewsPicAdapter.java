/*
 * Shows picture-news rows from a caller-supplied list of NewsEntity, which the adapter changes in
 * place rather than copying. clear and add edit that list and then call notifyDataSetChanged so
 * the list view rebinds. getView fills each row with the title and an image, adding a server
 * prefix to relative image names. A tap opens ImageNewsDetailActivity, carrying the row's entity
 * as a serializable extra.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.ImageNewsDetailActivity;
import com.zm.cqnews.entity.NewsEntity;

import java.util.List;

public class NewsPicAdapter extends ProjectAdapter {
    private List<NewsEntity> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public NewsPicAdapter(Context context, List<NewsEntity> list) {
        this.mList = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Empties the caller's own list and then refills it through add, so the single notify inside
     * add covers both steps.
     */
    public void clear(List<NewsEntity> list) {
        mList.clear();
        add(list);
    }

    public void add(List<NewsEntity> list) {
        for (NewsEntity newsEntity : list) {
            mList.add(newsEntity);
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
        // A recycled row is reused as is and only a null one is inflated; no holder is kept, so
        // the child views are looked up on every bind.
        if (view == null) {
            view = mInflater.inflate(R.layout.news_pic_item, null);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.news_pic_icon);
        TextView title = (TextView) view.findViewById(R.id.news_pic_title);
        final NewsEntity entity = mList.get(position);
        title.setText(entity.getListTitle());
        if (entity.getListImg() != null && !entity.getListImg().equals("")) {
            String picUrl;
            if (!entity.getListImg().startsWith("http://")) {
                picUrl = "http://app.news.example:80/news/" + entity.getListImg();
            } else {
                picUrl = entity.getListImg();
            }
            displayImg(picUrl, icon, R.drawable.news_default_big);
        } else {
            icon.setImageResource(R.drawable.news_default_big);
        }
        // The listener is replaced on every bind, so a recycled row opens the entity at its
        // current position rather than the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ImageNewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("news_entity", entity);
                it.putExtras(bundle);
                mContext.startActivity(it);
            }
        });
        return view;
    }

}
