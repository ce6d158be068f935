/*
 * Binds a list of NewsEntity items to rows showing a full-width image over a title, and keeps each
 * row's child views in a Holder stored as the row view's tag. The image height comes from a ratio
 * read after the "?" in the item's listImg. Tapping the image opens ImageNewsDetailActivity with
 * the row's entity. The list is held by reference, and setNewsList swaps it without notifying the
 * attached view.
 */
package news.newsactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.activity.ImageNewsDetailActivity;
import com.zm.cqnews.adapter.ProjectAdapter;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.DensityUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 图片新闻列表的adapter
 */
public class ImageNewsAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsEntity> newsList;

        /**
         * The list must be non-null, since its toString and size are read here.
         */
        public ImageNewsAdapter(Context mContext, List<NewsEntity> newsList) {
                Log.i("iamge_news",newsList.toString());
                this.newsList = newsList;
                Log.i("listsize",""+newsList.size());
                this.mContext = mContext;
                }

@Override
public int getCount() {
        return newsList.size();
        }

@Override
public Object getItem(int position) {

        return null;
        }

@Override
public long getItemId(int position) {
        return position;
        }

public List<NewsEntity> getNewsList() {
        return newsList;
        }

public void setNewsList(List<NewsEntity> newsList) {
        this.newsList = newsList;
        }

@Override
public View getView(int position, View convertView, ViewGroup parent) {
                Log.i("newsList",""+newsList.hashCode());
                Holder holder;
                if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.imagenews_listitem, null);
        holder = new Holder();
        holder.image = (ImageView) convertView.findViewById(R.id.image);
        holder.textStr = (TextView) convertView.findViewById(R.id.textstr);
        convertView.setTag(holder);
        } else holder = (Holder) convertView.getTag();
        String url = newsList.get(position).getListImg();
        final NewsEntity newsEntity = newsList.get(position);
        Log.i("url", String.valueOf(url));
        if(url!=null&&!"".equals(url)){
        // Everything after the first "?" is used as height divided by width: "a.jpg?0.5" on a
        // 720-pixel-wide window gives a 720 by 360 image. With no "?", indexOf gives -1 and the
        // whole URL is parsed. parseFloat then throws, and the catch keeps the current size, which
        // on a recycled row is whatever size an earlier row set.
        String xy = url.substring(url.indexOf("?")+1);
        Log.i("宽高比", xy);
        try {
        float v = Float.parseFloat(xy);//图片的宽高比
        DensityUtil.getWindWidth(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
        (DensityUtil.getWindWidth(mContext), (int) (DensityUtil.getWindWidth(mContext)*v));
        holder.image.setLayoutParams(layoutParams);
        }catch (Exception e){
        // 无法解析宽高比时保留默认尺寸
        }finally {
        // The finally block runs whether or not the ratio parsed, so every row with a non-empty
        // URL is bound here, and its return ends getView. A URL that does not start with http gets
        // the server's base path put in front.
        if (newsList.get(position).getListImg().startsWith("http")) {
        url = newsList.get(position).getListImg();
        } else {
        url = "http://app.newsportal.example:80/newsapp/" + newsList.get(position).getListImg();
        }
        // The entity rides on the view's tag, so the click reads whatever entity the recycled view
        // was last bound to.
        holder.image.setTag(R.id.extend_1,newsEntity);
        Log.i("imgaeNews",newsEntity.toString());
        ProjectAdapter.displayImg(url, holder.image, R.drawable.default_iamge_640_320);
        holder.image.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        Intent it = new Intent(mContext, ImageNewsDetailActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires NewsEntity to be Serializable; otherwise the click throws
        // ClassCastException.
        bundle.putSerializable("news_entity", (Serializable) v.getTag(R.id.extend_1));
        it.putExtras(bundle);
        mContext.startActivity(it);
        }
        });
        holder.textStr.setText(newsList.get(position).getListTitle() != null && !newsList.get(position).getListTitle().equals("") ? newsList.get(position).getListTitle() : "");
        return convertView;
        }
        }
        // Rows with a null or empty image URL show the default image and the title, with no click
        // handler.
        holder.image.setTag(R.id.extend_1, null);
        // Clearing the tag and the listener stops a recycled view from opening the entity of the
        // row it showed before.
        holder.image.setOnClickListener(null);
        holder.image.setImageResource(R.drawable.default_iamge_640_320);
        holder.textStr.setText(newsEntity.getListTitle() != null ? newsEntity.getListTitle() : "");
        return convertView;
        }


/**
 * Caches a row's image and title views so that getView skips findViewById on reused rows.
 */
public class Holder {
    public ImageView image;
    public TextView textStr;
}
        }
