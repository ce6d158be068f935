/*
 * Manages the picture slots on the publishing screen, up to nine entries. An entry flagged add is
 * the add slot, and its path is the fixed drawable path set in add and remove. Tapping the add
 * slot starts SelectPhotoActivity for result with request code 3, using the context cast to
 * Activity. Tapping a picture removes it and reports the index to PhoneSharePublishActivity
 * through removeImgPath, so the context must be that activity. modification turns a slot into a
 * picture and then tries to append a new add slot.
 */
package com.zm.cqnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.PhoneSharePublishActivity;
import com.zm.cqnews.activity.SelectPhotoActivity;
import com.zm.cqnews.entity.PhoneImageEntity;

import java.util.ArrayList;

public class PhoneShareImageAdapter extends ProjectAdapter {
    private ArrayList<PhoneImageEntity> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * It is private and only ever set to true, so the extra append in remove can happen at most
     * once per adapter.
     */
    private boolean isLast;

    public PhoneShareImageAdapter(ArrayList<PhoneImageEntity> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void add() {
        // An add slot is appended only while the size stays at nine or below: 8 entries become 9,
        // and with 9 entries nothing is added. The notify runs either way.
        if (list.size() + 1 <= 9) {
            PhoneImageEntity add = new PhoneImageEntity();
            add.setPath("drawable://2130837522");
            add.setAdd(true);
            list.add(add);
        }
        notifyDataSetChanged();
    }

    /**
     * Fills the slot at position with the chosen path and clears its add flag before add tries to
     * append a fresh add slot.
     */
    public void modification(int position, String bmp) {
        list.get(position).setPath(bmp);
        list.get(position).setAdd(false);
        add();
    }

    public void remove(int position) {
        // When all nine entries are pictures, an add slot is appended before the removal so the
        // tail keeps an add slot. For example, 9 pictures become 10 entries, then the removal
        // leaves 8 pictures plus the add slot.
        if (list.size() == 9 && !isLast && !list.get(list.size() - 1).isAdd()) {
            PhoneImageEntity add = new PhoneImageEntity();
            add.setPath("drawable://2130837522");
            add.setAdd(true);
            list.add(add);
            isLast = true;
        }
        // The same index goes to the activity's removeImgPath, which keeps the two lists aligned
        // by position.
        list.remove(position);
        ((PhoneSharePublishActivity) context).removeImgPath(position);
        notifyDataSetChanged();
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
        final int temp = position;
        final ItemView itemView;
        if (view == null) {
            itemView = new ItemView();
            view = inflater.inflate(R.layout.shareimg_item, null);
            itemView.del_style = (TextView) view.findViewById(R.id.shareimg_item_icon);
            itemView.img = (ImageView) view.findViewById(R.id.shareimg_item_img);
            view.setTag(itemView);
        } else {
            itemView = (ItemView) view.getTag();
        }
        final PhoneImageEntity entity = list.get(position);
        if (entity.getPath() != null && !entity.getPath().equals("")) {
            // The old bitmap is cleared before a non-empty path loads, so a recycled cell does not
            // show the previous picture.
            itemView.img.setImageBitmap(null);
        }
        displayImg(entity.getPath(), itemView.img, -1);
        // The delete marker is hidden for the add slot, which cannot be removed.
        if (entity.isAdd()) {
            itemView.del_style.setVisibility(View.INVISIBLE);
        } else {
            itemView.del_style.setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // temp holds the position from bind time, so a tap removes the entry this cell was
                // last bound to.
                if (entity.isAdd()) {
                    Intent intent = new Intent(context, SelectPhotoActivity.class);
                    ((Activity) context).startActivityForResult(intent, 3);
                } else {
                    remove(temp);
                }
            }
        });
        return view;
    }

    static class ItemView {
        TextView del_style;
        ImageView img;
    }
}
