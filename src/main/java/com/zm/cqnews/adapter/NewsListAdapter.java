/*
 * Backs the news list, choosing a layout for each row from its NewsEntity. A head entity becomes
 * an ad carousel (AdPlayView), a titleImg with two or more images becomes a grid row, and other
 * entities become a normal row with or without a thumbnail. The ad field is the only state shared
 * between calls: getView assigns it when the head row is drawn, and displayAdView and
 * getParentTouch then work through it. Clicks on ordinary rows are routed to a detail screen by
 * typeId. statImagema and splitstring turn a comma-separated stateImg code list into status icons,
 * and getReleaseTime formats a timestamp as a relative age.
 */
package com.zm.cqnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.ActionExtraDetailActivity;
import com.zm.cqnews.activity.ImageNewsDetailActivity;
import com.zm.cqnews.activity.SpecialActivity;
import com.zm.cqnews.activity.UrlExtraTemplateActivity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.DensityUtil;
import com.zm.cqnews.utils.IntentUtils;
import com.zm.cqnews.view.AdPlayView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.detailactivity.News_detail;

/**
 * 新闻列表的适配器
 */
public class NewsListAdapter extends ProjectAdapter {


    /**
     * The caller's list, held by reference; clear and add modify it directly.
     */
    private List<NewsEntity> list;
    private Context context;
    private LayoutInflater inflater;
    // 广告视图
    private AdPlayView ad;

    public NewsListAdapter(List<NewsEntity> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces all rows with ent, refreshing once through add.
     */
    public void clear(List<NewsEntity> ent) {
        this.list.clear();
        add(ent);
    }

    /**
     * Delegates to the carousel; ad is only set after getView has drawn a head entity.
     */
    public boolean getParentTouch() {
        return ad.isParenTouch();
    }

    /**
     * Appends every entity, then calls notifyDataSetChanged once for the whole batch.
     */
    public void add(List<NewsEntity> ent) {
        for (NewsEntity newsEntity : ent) {
            this.list.add(newsEntity);
        }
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

    /**
     * 广告view的数据装配
     *
     * @param entity
     */
    public void displayAdView(List<NewsEntity> entity) {
        // Builds three parallel lists in the entities' order, so index i of urls, ids and titles
        // all describe the same slide. Each listImg is prefixed with the portal base URL without
        // checking whether it is already an absolute address.
        List<String> urls = new ArrayList<String>();
        List<String> ids = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        for (NewsEntity en : entity) {
            urls.add("http://app.newsportal.example:80/portal/" + en.getListImg());
            ids.add(en.getId());
            titles.add(en.getListTitle());
        }
        // Tapping a slide passes the tapped NewsEntity and the context to IntentUtils.getIntent.
        ad.setOnItemClickListener(new AdPlayView.OnItemClickListener() {

            @Override
            public void onClick(NewsEntity news) {
                IntentUtils.getIntent(context, news);

            }
        });
		// Hands the carousel the entities, the parallel lists and three drawable resources.
		ad.initViewPager(entity, urls, context, R.drawable.imgplay_icon_s, R.drawable.imgplay_icon_u,
				R.drawable.news_default_list, ids, titles);

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Every branch inflates a new layout, so the recycled view passed in is never reused.
        final NewsEntity entity = list.get(position);
        // A head entity carries its own list of carousel entities rather than a story; its row is
        // the ad carousel.
        if (entity.isHeadView()) {
            view = inflater.inflate(R.layout.newslist_head, null);
            // 广告播放视图
            ad = (AdPlayView) view.findViewById(R.id.newslist_head_adplay);
            // 动态设置高度
            ViewGroup.LayoutParams params = ad.getLayoutParams();
            // The carousel height is half of DensityUtil.getWindWidth, e.g. 1080 gives 540.
            params.height = DensityUtil.getWindWidth(context)/2 ;
            ad.setLayoutParams(params);

            displayAdView(entity.getHeadEntity());

        } else {
            // Requiring a length over 2 rules out null, an empty string and the empty JSON array
            // "[]", so only values that may hold an image reach Gson.
            if (entity.getTitleImg() != null && entity.getTitleImg().length() > 2) {
                String[] str = null;
                // Malformed JSON is logged and leaves str null, which sends the row to the normal
                // layout with no image loaded.
                try {
                    str = new Gson().fromJson(entity.getTitleImg(), String[].class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Two or more images give the grid row; exactly one gives the normal row with a
                // thumbnail.
                if (str != null && str.length > 1) {// 图片
                    view = inflater.inflate(R.layout.news_list_imgs, null);
                    TextView title = (TextView) view.findViewById(R.id.news_list_imgs_title);
                    title.setText(entity.getListTitle());

                    GridView gridView = (GridView) view.findViewById(R.id.news_list_imgs_gridview);
                    // The grid adapter parses titleImg again itself and handles clicks on the
                    // cells.
                    gridView.setAdapter(new NewsGridViewAdapter(context, entity));
                    // A fully transparent selector hides the grid's pressed highlight.
                    gridView.setSelector(new ColorDrawable(0));
                    TextView txt = (TextView) view.findViewById(R.id.review_num);
                    // A reply count of zero blanks the text and hides the comment icon; any other
                    // count is shown as a number.
                    if(entity.getReplyCount()!=0){
                        txt.setText(""+entity.getReplyCount());
                    }else{
                        txt.setText("");
                        (view.findViewById(R.id.review_num_ioc)).setVisibility(View.GONE);
                    }

                } else {
                    view = inflater.inflate(R.layout.news_list_normal, null);// 普通视图

                    TextView txt = (TextView) view.findViewById(R.id.news_list_normal_title);
                    //评论数
                    TextView txt2 = (TextView) view.findViewById(R.id.review_num);
                    if(entity.getReplyCount()!=0){
                        txt2.setText(""+entity.getReplyCount());
                    }else{
                        txt2.setText("");
                        (view.findViewById(R.id.review_num_ioc)).setVisibility(View.GONE);
                    }
                    ImageView img = (ImageView) view.findViewById(R.id.news_list_normal_img);
                    txt.setText(entity.getListTitle());

                    TextView release_time = (TextView) view.findViewById(R.id.release_time);
                    String releaseStr = null;
                    if (releaseStr != null) {
                        release_time.setText(releaseStr);
                    } else {
                        release_time.setText("");
                    }

                    ImageView spim1 = (ImageView) view.findViewById(R.id.stateimage_1);
                    ImageView spim2 = (ImageView) view.findViewById(R.id.stateimage_2);
                    ImageView spim3 = (ImageView) view.findViewById(R.id.stateimage_3);

                    // stateImg is a comma-separated list of codes. The code at position 0 sets
                    // spim1 and the code at position 1 sets spim2, each only if statImagema knows
                    // it. For "01,05", spim1 shows stateimage01 and spim2 shows stateimage05;
                    // unknown codes and codes after the second are ignored.
                    if (entity.getStateImg() != null && !entity.getStateImg().equals("")) {
                        Log.i("stateimage", entity.getStateImg());
                        String stateimage = entity.getStateImg();
                        String[] s = splitstring(stateimage);
                        for (int j = 0; j < s.length; j++) {
                            if (j == 0 && statImagema.get(s[j]) != null)
                                spim1.setImageResource(statImagema.get(s[j]).intValue());
                            if (j == 1 && statImagema.get(s[j]) != null)
                                spim2.setImageResource(statImagema.get(s[j]).intValue());
                        }
                    }

                    // An empty first entry leaves the thumbnail unset. Addresses starting with
                    // http: or https: are used as given, and others get the portal base prefix.
                    if (str != null && !str[0].equals("")) {
						displayImg(((str[0].startsWith("http:") || str[0].startsWith("https:")) ? str[0] : ("http://app.newsportal.example:80/portal/" + str[0])), img, R.drawable.news_default_list);
                    }
                }

            } else {
                // With no usable titleImg, the row is text-only and its image view is hidden
                // below.
                view = inflater.inflate(R.layout.news_list_normal, null);// 普通视图

                TextView txt = (TextView) view.findViewById(R.id.news_list_normal_title);
                ImageView img = (ImageView) view.findViewById(R.id.news_list_normal_img);
                txt.setText(entity.getListTitle());
                TextView txt2 = (TextView) view.findViewById(R.id.review_num);
                if(entity.getReplyCount()!=0){
                    txt2.setText(""+entity.getReplyCount());
                }else{
                    txt2.setText("");
                    (view.findViewById(R.id.review_num_ioc)).setVisibility(View.GONE);
                }
                TextView release_time = (TextView) view.findViewById(R.id.release_time);
                // beginDate, when present, is cut to its first 11 characters. A shorter string
                // is shown whole.
                String sf = entity.getBeginDate();
                String releaseStr = null;
                if (releaseStr != null) {
                    release_time.setText(releaseStr);
                } else if (sf != null) {
                    release_time.setText(sf.substring(0, Math.min(11, sf.length())));
                }

                ImageView spim1 = (ImageView) view.findViewById(R.id.stateimage_1);
                ImageView spim2 = (ImageView) view.findViewById(R.id.stateimage_2);
                // Same status-icon rule as the single-image row, with only two icon views here.
                if (entity.getStateImg() != null && !entity.getStateImg().equals("")) {
                    String stateimage = entity.getStateImg();
                    String[] s = splitstring(stateimage);
                    if (stateimage != null) {
                        for (int j = 0; j < s.length; j++) {
                            if (j == 0 && statImagema.get(s[j]) != null)
                                spim1.setImageResource(statImagema.get(s[j]).intValue());
                            if (j == 1 && statImagema.get(s[j]) != null)
                                spim2.setImageResource(statImagema.get(s[j]).intValue());
                        }
                    }
                }
                img.setVisibility(View.GONE);
            }

            // Routes by typeId: "4" opens the special topic, "5" image news, "7" the web template
            // and "8" the event detail; anything else, including null, opens the standard detail
            // screen. Each branch casts context to Activity for the enter_in/enter_out transition,
            // so the adapter needs an Activity context.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getTypeId() != null && entity.getTypeId().equals("4")) {// 专题
                        Intent it = new Intent(context, SpecialActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", entity);
                        it.putExtras(bundle);
                        ((Activity) context).startActivity(it);
                        ((Activity) context).overridePendingTransition(R.anim.enter_in,
                                R.anim.enter_out);
                    } else if (entity.getTypeId() != null && entity.getTypeId().equals("5")) {// 图片
                        Intent it = new Intent(context, ImageNewsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("news_entity", entity);
                        it.putExtras(bundle);
                        context.startActivity(it);
                        ((Activity) context).overridePendingTransition(R.anim.enter_in,
                                R.anim.enter_out);
                    } else if (entity.getTypeId() != null && entity.getTypeId().equals("7")) {
                        // For type "7" the entity id is passed as the URL and the title is fixed
                        // to "详情", under the same extra keys UrlTemplateActivity is given
                        // elsewhere.
                        Intent it = new Intent(context, UrlExtraTemplateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("com.zm.cqnews.activity.UrlTemplateActivity.title", "详情");
						bundle.putString("com.zm.cqnews.activity.UrlTemplateActivity.url", entity.getId());
						it.putExtras(bundle);
                        context.startActivity(it);
                        ((Activity) context).overridePendingTransition(R.anim.enter_in,
                                R.anim.enter_out);
                    } else if (entity.getTypeId() != null && entity.getTypeId().equals("8")) {//活动
                        // For type "8", newsContents goes under "id" and the entity id under
                        // "title", with isCall set to false.
                        Intent it = new Intent(context, ActionExtraDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", entity.getNewsContents());
                        bundle.putString("title", entity.getId());
                        bundle.putBoolean("isCall", false);
                        it.putExtras(bundle);

                        context.startActivity(it);
                        ((Activity) context).overridePendingTransition(R.anim.enter_in,
                                R.anim.enter_out);
                    } else {
                        Intent it = new Intent(context, News_detail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("news_entity", entity);
                        it.putExtras(bundle);
                        context.startActivity(it);
                        ((Activity) context).overridePendingTransition(R.anim.enter_in,
                                R.anim.enter_out);
                    }

                }
            });

        }
        return view;
    }
	/**
	 * Maps the 17 two-digit status codes "00" through "16" to their stateimage drawables. The map
	 * is filled once when the class loads and is read by both normal-row branches.
	 */
	public static final Map<String,Integer> statImagema = new HashMap<String,Integer>();
	
	static{
		statImagema.put("00", new Integer(R.drawable.stateimage00));
		statImagema.put("01", new Integer(R.drawable.stateimage01));
		statImagema.put("02", new Integer(R.drawable.stateimage02));
		statImagema.put("03", new Integer(R.drawable.stateimage03));
		statImagema.put("04", new Integer(R.drawable.stateimage04));
		statImagema.put("05", new Integer(R.drawable.stateimage05));
		statImagema.put("06", new Integer(R.drawable.stateimage06));
		statImagema.put("07", new Integer(R.drawable.stateimage07));
		statImagema.put("08", new Integer(R.drawable.stateimage08));
		statImagema.put("09", new Integer(R.drawable.stateimage09));
		statImagema.put("10", new Integer(R.drawable.stateimage10));
		statImagema.put("11", new Integer(R.drawable.stateimage11));
		statImagema.put("12", new Integer(R.drawable.stateimage12));
		statImagema.put("13", new Integer(R.drawable.stateimage13));
		statImagema.put("14", new Integer(R.drawable.stateimage14));
		statImagema.put("15", new Integer(R.drawable.stateimage15));
		statImagema.put("16", new Integer(R.drawable.stateimage16));
	}

    /**
     * Splits on commas, and String.split drops trailing empty pieces, so "01,," gives just ["01"].
     * A null str throws inside the try, and the method returns null.
     */
    public static String[] splitstring(String str) {
        String[] s = null;
        try {
            s = str.split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取发表时间
     *
     * @param ds
     * @return
     */
    public static String getReleaseTime(String ds) {

        // Parses ds as "yyyy-MM-dd HH:mm:ss" and compares it with the current time field by field.
        // Within the same year and month, it reports the difference of the first field that
        // differs: day, hour, minute or second. Only that field is subtracted, so 10:59 and 11:01
        // on the same day give "1小时前". An unparsable ds makes the method return null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String rtnStr = null;
        try {
            Date date = sdf.parse(ds);
            Calendar dsc = Calendar.getInstance();
            dsc.setTime(date);

            Calendar sc = Calendar.getInstance();
            sc.setTimeInMillis(System.currentTimeMillis());

            if (dsc.get(Calendar.YEAR) == sc.get(Calendar.YEAR)
                    && dsc.get(Calendar.MONTH) == sc.get(Calendar.MONTH)) {// 同年同月
                if (dsc.get(Calendar.DAY_OF_MONTH) == sc.get(Calendar.DAY_OF_MONTH)) {// 同天
                    if (dsc.get(Calendar.HOUR_OF_DAY) == sc.get(Calendar.HOUR_OF_DAY)) {// 同时
                        if (dsc.get(Calendar.MINUTE) == sc.get(Calendar.MINUTE)) {// 同分
                            // Within the same minute, a gap under 20 seconds reads "刚刚"; a post at
                            // :05 viewed at :40 gives "35秒前".
                            if (sc.get(Calendar.SECOND) - dsc.get(Calendar.SECOND) < 20) {
                                rtnStr = "刚刚";
                            } else {
                                rtnStr = (sc.get(Calendar.SECOND) - dsc
                                        .get(Calendar.SECOND)) + "秒前";
                            }
                        } else {
                            rtnStr = (sc.get(Calendar.MINUTE) - dsc.get(Calendar.MINUTE))
                                    + "分钟前";
                        }
                    } else {
                        rtnStr = (sc.get(Calendar.HOUR_OF_DAY) - dsc.get(Calendar.HOUR_OF_DAY))
                                + "小时前";
                    }

                } else {
                    rtnStr = (sc.get(Calendar.DAY_OF_MONTH) - dsc.get(Calendar.DAY_OF_MONTH))
                            + "天前";
                }

            } else {
                // Outside the current month, only the date is shown, as year/month/day.
                sdf = new SimpleDateFormat("yyyy/MM/dd");
                rtnStr = sdf.format(date);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtnStr;
    }

}
