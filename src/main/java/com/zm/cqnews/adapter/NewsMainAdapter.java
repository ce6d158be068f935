package com.zm.cqnews.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.fragment.NewsContentFragment;
import com.zm.cqnews.pageIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态加载fragment适配器
 */
public class NewsMainAdapter extends FragmentStatePagerAdapter {

    /**
     * fs and isLoad stay index-aligned: isLoad.get(i) records whether fragment i has parsed its
     * data. Callers read and update it through getLoad().
     */
    private List<NewsContentFragment> fs; // 存放所有fragment
    private List<Boolean> isLoad; // 存放是否解析过数据的fragment
    private Context context;

    /**
     * This constructor leaves fs and isLoad null; only the three-argument constructor sets them
     * up.
     */
    public NewsMainAdapter(FragmentManager fm) {
        super(fm);
    }

    public NewsMainAdapter(FragmentManager fm, List<NewsContentFragment> fs, Context context) {
        super(fm);
        this.fs = fs;
        this.context = context;
        // 记录是否被加载，初始化为不被加载
        isLoad = new ArrayList<Boolean>();
        for (int i = 0; i < fs.size(); i++) {
            isLoad.add(false);
        }
    }

    /**
     * Fragments still held in fs are never removed or saved; only a fragment that add() has
     * replaced is handed to the superclass to be removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁fragment
        if (!fs.contains(object)) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return fs.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    /**
     * A page left earlier keeps its fragment cached by position; if add() has replaced it since,
     * it is removed and the fragment from fs is made instead.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (!fs.contains(object)) {
            super.destroyItem(container, position, object);
            object = super.instantiateItem(container, position);
        }
        return object;
    }

    /**
     * Replaces every page with one new fragment per entity and resets each loaded flag to false.
     * The pager is notified before the tab indicator, so the tabs read titles from the new
     * fragments.
     */
    public void add(List<NewsEntity> list, TabPageIndicator tab) {
        fs.clear();
        isLoad.clear();
        for (NewsEntity newsEntity : list) {
            NewsContentFragment fragment = new NewsContentFragment(newsEntity, context);
            fs.add(fragment);
            isLoad.add(false);
        }
        notifyDataSetChanged();
        tab.notifyDataSetChanged();
    }

    public List<Boolean> getLoad() {
        return isLoad;
    }

    @Override
    public Fragment getItem(int position) {
        return fs.get(position);
    }

    @Override
    public int getCount() {
        return fs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fs.get(position).getTitle();
    }
}
