/*
 * Shows a swipeable banner with one page per network image URL or local drawable resource, plus a
 * row of indicator dots and an optional title. One of the two initViewPager overloads must run
 * first. It builds one inflated page and one dot per item, attaches an ImagePagerAdapter,
 * registers this view as the page listener and loads item 0. Swiping calls onPageSelected, which
 * loads a page's image the first time it is shown (tracked in isLoad) and afterwards only moves
 * the focused dot from oldindex. isNetimg, set by the overload, decides whether netimgs with
 * titles or localimgs are used.
 */
package com.zm.cqnews.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告播放view
 */

public class AdPlayView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private Context context;

    /**
     * Message code that PlayTask puts on each auto-play message it builds.
     */
    private static final int AUTO_PLAY = 1002;

    private PlayTask autotask;

    private List<ImageView> dots;

    private View content;

    private LayoutInflater inflater;

    private LinearLayout bottom;

    private List<View> imgs;

    private ImagePagerAdapter adapter;

    private CustormChildViewPager viewpager;

    private TextView mTitleView;

    private List<String> netimgs;

    private ArrayList<Integer> localimgs;

    /**
     * Index of the dot that currently shows the focus resource; -1 means no dot is focused yet, so
     * the first selection has nothing to reset.
     */
    private int oldindex = -1;

    /**
     * True after the network overload of initViewPager and false after the local one;
     * onPageSelected uses it to pick the matching selectIndex.
     */
    private boolean isNetimg;

    private int dotFoucuse;

    private int dotNormal;

    private int res_defaultimg;

    /**
     * True while the pager shows its last page, set in onPageSelected and read through
     * isParenTouch().
     */
    private boolean isParenTouch;

    /**
     * One flag per page, reset to false by each initViewPager; onPageSelected sets a page's flag
     * after its first load so later visits skip reloading.
     */
    private List<Boolean> isLoad;

    /**
     * Pause between PlayTask iterations, in milliseconds (3000).
     */
    private static final int PLAY_TIME = 1000 * 3;

    private OnItemClickListener onItemClickListener;

    private List<NewsEntity> entity;

    private List<String> titles;

    private List<String> ids;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AdPlayView(Context context) {
        super(context);
        initView(context);
    }

    public AdPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the ad_play layout, keeps its dot row, title and pager, and adds the layout as a
     * child; both constructors call this, so these views exist before any initViewPager call.
     */
    public void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        content = inflater.inflate(R.layout.ad_play, null);

        bottom = (LinearLayout) content.findViewById(R.id.img_play_ricon);
        mTitleView = (TextView) content.findViewById(R.id.img_play_title);
        viewpager = (CustormChildViewPager) content.findViewById(R.id.img_play_viewpager);
        addView(content);
        autotask = new PlayTask();
    }

    /**
     * 向左滑动
     *
     * @return
     */
    public boolean isLeftScroll() {
        // False on the last page: with 5 pages and current item 4, 4 >= 5 - 1 holds, so no further
        // page lies ahead.
        if (viewpager.getCurrentItem() >= viewpager.getAdapter().getCount() - 1) {
            return false;
        }
        return true;
    }

    /**
     * 向右滑动
     *
     * @return
     */
    public boolean isRightScroll() {
        // False only on the first page, where the current item is 0.
        if (viewpager.getCurrentItem() <= 0)
            return false;
        return true;
    }

    /**
     * 是否隐藏底部圆点 true为隐藏
     *
     * @param isHide
     */
    public void setHideIcon(boolean isHide) {
        if (!isHide) {
            bottom.setVisibility(VISIBLE);
        } else {
            bottom.setVisibility(GONE);
        }
    }

    public void setNetimg(boolean isNetImg) {
        this.isNetimg = isNetImg;
    }

    /**
     * 初始化网络图片
     *
     * @param list
     * @param context
     * @param dotFoucuse 底下圆点获取焦点的资源
     * @param dotNormal  圆点默认的资源
     */
    public void initViewPager(List<NewsEntity> entity, List<String> list, Context context,
                              int dotFoucuse, int dotNormal, int res_defaultimg, List<String> ids, List<String> titles) {
        this.entity = entity;
        this.dotFoucuse = dotFoucuse;
        this.ids = ids;
        this.dotNormal = dotNormal;
        this.res_defaultimg = res_defaultimg;
        // Rebuilds all per-page state: pages, dots and load flags are replaced and the dot row is
        // cleared, so a second call swaps in the whole new set; an empty list makes selectIndex(0,
        // ...) throw IndexOutOfBoundsException at imgs.get(0).
        int length = list.size();
        imgs = new ArrayList<View>();
        dots = new ArrayList<ImageView>();
        isLoad = new ArrayList<Boolean>();
        this.netimgs = list;
        bottom.removeAllViews();
        // Reset so that the first selectIndex does not try to unfocus a dot from the previous set.
        oldindex = -1;
        for (int i = 0; i < length; i++) {
            isLoad.add(false);
            imgs.add(inflater.inflate(R.layout.imgsplay_item, null));
            ImageView img = new ImageView(context);
            img.setBackgroundResource(this.dotNormal);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Dots here are fixed at 12 by 12 pixels, while the local-image overload sizes them
            // with wrap-content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
            lp.setMargins(5, 5, 5, 5);
            img.setLayoutParams(lp);
            bottom.addView(img);
            dots.add(img);
        }
        this.titles = titles;
        adapter = new ImagePagerAdapter(imgs);
        viewpager.setAdapter(adapter);
        // Registered after setAdapter so that later page changes reach onPageSelected.
        viewpager.setOnPageChangeListener(this);
        setNetimg(true);
        // Loads page 0 directly; its isLoad flag stays false, so the first time a swipe selects
        // page 0 again, it is loaded again.
        selectIndex(0, netimgs, titles);
    }

    /**
     * 初始化本地图片
     *
     * @param list
     * @param context
     * @param dotFoucuse 底下圆点获取焦点的资源
     * @param dotNormal  圆点默认的资源
     */
    public void initViewPager(ArrayList<Integer> list, Context context, int dotFoucuse,
                              int dotNormal) {
        this.dotFoucuse = dotFoucuse;
        this.dotNormal = dotNormal;
        // Same rebuild as the network overload, but the images are drawable resource ids, and
        // titles, ids and the default image are not set.
        int length = list.size();
        this.localimgs = list;
        dots = new ArrayList<ImageView>();
        oldindex = -1;
        bottom.removeAllViews();
        imgs = new ArrayList<View>();
        isLoad = new ArrayList<Boolean>();
        for (int i = 0; i < length; i++) {
            isLoad.add(false);
            imgs.add(inflater.inflate(R.layout.imgsplay_item, null));
            ImageView img = new ImageView(context);
            img.setBackgroundResource(this.dotNormal);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            img.setLayoutParams(lp);
            bottom.addView(img);
            dots.add(img);
        }
        adapter = new ImagePagerAdapter(imgs);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(this);
        // Makes onPageSelected send later selections to the local selectIndex.
        setNetimg(false);
        selectIndex(0, localimgs);
    }

    // 延时载入本地图片
    public void selectIndex(final int index, final ArrayList<Integer> list) {
        // Moves the focus to the dot at index, then after 3000 ms sets the page's image from the
        // resource id at the same index and hides its progress bar.
        View view = imgs.get(index);
        if (oldindex != -1)
            dots.get(oldindex).setBackgroundResource(dotNormal);
        dots.get(index).setBackgroundResource(dotFoucuse);
        oldindex = index;
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.imgsplay_item_bar);
        final ImageView img = (ImageView) view.findViewById(R.id.imgsplay_item_img);
        // A Handler made this way is bound to the calling thread's looper, so this must run on a
        // thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                img.setBackgroundResource(list.get(index));
                bar.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * 选择某个图片进行载入
     *
     * @param index
     */
    public void selectIndex(final int index, List<String> list, List<String> title) {
        // Focuses the dot, starts loading the URL at index into the page's image view, sets the
        // matching title when there is one, and installs a click handler for that page.
        View view = imgs.get(index);
        if (oldindex != -1)
            dots.get(oldindex).setBackgroundResource(dotNormal);
        dots.get(index).setBackgroundResource(dotFoucuse);
        oldindex = index;
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.imgsplay_item_bar);
        final ImageView playimg = (ImageView) view.findViewById(R.id.imgsplay_item_img);
        // When ids is present, the id at the same index is read, so ids must be at least as long
        // as the URL list.
        if (ids != null && ids.size() >= 1)
            loadNetImg(list.get(index), bar, playimg, ids.get(index), index);
        else
            loadNetImg(list.get(index), bar, playimg, "", index);
        // Titles are optional; an index past the end of titles leaves the previous title showing.
        if (title != null && title.size() >= 1)
            if (index <= title.size() - 1) {
                mTitleView.setText(title.get(index));
            }
        // The listener field is read at click time, so a listener set after initViewPager still
        // receives clicks.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    System.out.println("响应.....");
                    onItemClickListener.onClick(entity.get(index));
                }
            }
        });
    }

    /**
     * 利用第三方的包进行异步加载的处理
     *
     * @param imageUrl
     * @param bar
     * @param playimg
     */
    public void loadNetImg(String imageUrl, final ProgressBar bar, final ImageView playimg,
                           String id, int index) {
        // Universal Image Loader fetches the URL asynchronously into playimg and must be
        // configured before this call; the default resource becomes the background when loading
        // starts, and the progress bar is hidden only on success, so a failed or cancelled load
        // keeps it visible.
        ImageLoader.getInstance().displayImage(imageUrl, playimg, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                playimg.setBackgroundResource(res_defaultimg);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                bar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Holds a fixed list of page views: instantiateItem adds the view at a position to the pager
     * and returns that same view as its key, which is why isViewFromObject compares by identity,
     * and destroyItem removes it again.
     */
    protected class ImagePagerAdapter extends PagerAdapter {
        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result keeps every page at its position, so notifyDataSetChanged does
            // not rebuild the pages.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int temp = position;
        // On the first visit to a page, the page is loaded through the selectIndex that matches
        // isNetimg and is then marked as loaded.
        Boolean isload = isLoad.get(temp);
        if (!isload) {
            if (isNetimg)
                selectIndex(temp, netimgs, titles);
            else
                selectIndex(temp, localimgs);
            isLoad.set(temp, true);
        } else {
            // A page already loaded only moves the focus dot and shows its title.
            dots.get(oldindex).setBackgroundResource(dotNormal);
            dots.get(temp).setBackgroundResource(dotFoucuse);
            oldindex = temp;
            if (isNetimg && titles != null && temp < titles.size())
                mTitleView.setText(titles.get(temp));
        }
        // Flags the last page; for example, with 3 pages, current item 2 gives true.
        setParenTouch(viewpager.getCurrentItem() == adapter.getCount() - 1 ? true : false);

    }

    /**
     * Loops without end; while isStop is false, each pass computes the next page index and wraps
     * to 0 after the last page. With 4 pages, current item 3 gives 3 + 1 = 4, which is not < 4, so
     * the result is 0.
     */
    class PlayTask extends Thread {

        /**
         * Set by shutDownAutoPlay; while it is true, each pass only sleeps.
         */
        private boolean isStop;

        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    if (!isStop) {
                        Message msg = new Message();
                        msg.what = AUTO_PLAY;
                        int temp = viewpager.getCurrentItem();
                        if (temp + 1 < viewpager.getAdapter().getCount())
                            temp = temp + 1;
                        else
                            temp = 0;
                        msg.obj = temp;
                    }
                    // Sleeps even while stopped, so the loop keeps running; an interrupt is
                    // printed and the loop continues.
                    sleep(PLAY_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 关闭图片的循环播放
     */
    public void shutDownAutoPlay() {
        // Only sets the flag; the thread is neither interrupted nor ended.
        autotask.isStop = true;
    }

    public boolean isParenTouch() {
        return isParenTouch;
    }

    public void setParenTouch(boolean isParenTouch) {
        this.isParenTouch = isParenTouch;
    }

    /**
     * 图片点击的回调
     */
    public interface OnItemClickListener {
        public void onClick(NewsEntity entity);
    }
}
