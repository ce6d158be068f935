/*
 * Builds an offline news page from cached data. CacheFile supplies a category list under
 * CATEGORY_NAME, and for each category a title row, up to five item rows and a "more" row go into
 * one LinearLayout. Each category's news page is read from the cache under that category's id.
 * intdata rebuilds the whole layout and runs at creation, when the download popup closes and when
 * onPost arrives. Item rows open News_detail with their entity, and the more row opens OutlineList
 * with the category's whole NewsDirEntity.
 */
package news.newsactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnovia.publicInterface.ITaskPost;
import com.selnovia.util.CacheFile;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;

import java.io.IOException;
import java.util.List;

import news.detailactivity.News_detail;
import news.view.DownLoadPopu;

public class OutLineNews extends Activity implements View.OnClickListener, ITaskPost {

    /**
     * This is the cache name of the category list; each category's id is in turn the cache name of
     * that category's news page.
     */
    public static final String CATEGORY_NAME = "outline_category";
    private TextView downLoad;
    private LinearLayout outline_newcontent;
    private DownLoadPopu downLoadPopu;
    private List<NewsEntity> newsList;
    private TextView newsmain_back;
    private List<NewsEntity> currentList;
    private List<NewsEntity> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outlinenews);
        // initView must run first because intdata fills outline_newcontent.
        initView();
        intdata();

    }

    private void initView() {
        downLoad = (TextView) findViewById(R.id.download);
        downLoad.setOnClickListener(this);
        outline_newcontent = (LinearLayout) findViewById(R.id.outline_newcontent);
        newsmain_back = (TextView) findViewById(R.id.newsmain_back);
        newsmain_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsmain_back:
                finish();
                break;
            case R.id.download:
                //下载
                downLoadPopu = new DownLoadPopu(this);
                // Each tap builds a new popup. Its dismiss listener rebuilds the page so that it
                // reflects the cache as it stands once the popup closes.
                downLoadPopu.showAtLocation(downLoad, Gravity.BOTTOM, 0, 0);
                downLoadPopu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        intdata();
                    }
                });
                break;
        }
    }

    @Override
    public void onError(String s) {

    }

    /**
     * The task result itself is ignored, and the page is rebuilt from the cache.
     */
    @Override
    public void onPost(Object o) {

        //更新数据

        intdata();
    }

    @Override
    public void onError(int s) {

    }

    @Override
    public void endTask() {

    }

    private void intdata() {
        try {
            // Clearing first lets intdata run again without stacking rows. If a cache read throws
            // IOException or ClassNotFoundException, the error is only printed, and the layout
            // keeps the rows added before the failure.
            outline_newcontent.removeAllViews();
            categoryList = (List<NewsEntity>) CacheFile.getNewsCacheByName(this, CATEGORY_NAME);
            // x is the next insertion index, so adding at x and then incrementing appends in
            // order. A category with seven news items takes its title at 0, items at 1 to 5 and
            // "more" at 6, and the next title goes at 7.
            int x = 0;
            View title;
            TextView title_title;
            View loadmore;
            TextView loadMore;
            for (final NewsEntity category : categoryList) {
                title = LayoutInflater.from(this).inflate(R.layout.outlinetitle, null);
                outline_newcontent.addView(title, x);
                title_title = (TextView) title.findViewById(R.id.title_title);
                title_title.setText(category.getName());
                x++;
                NewsDirEntity dirEntity = (NewsDirEntity) CacheFile.getNewsCacheByName(this, category.getId());
                newsList = dirEntity.getContent();
                // Items are added when a category holds any. At most the
                // first five are listed.
                if (newsList.size() > 0) {
                    for (int i = 0; i < Math.min(5, newsList.size()); i++) {
                        final NewsEntity newsEntity = newsList.get(i);
                        //列表更新
                        View item = LayoutInflater.from(this).inflate(R.layout.outline_item, null);
                        outline_newcontent.addView(item, x);
                        x++;
                        TextView item_title = (TextView) item.findViewById(R.id.item_title);
                        item_title.setText(newsEntity.getListTitle());
                        TextView item_guide = (TextView) item.findViewById(R.id.item_guide);
                        item_guide.setText(newsEntity.getGuideRead());
                        // The click listener reads the entity back from the tag of the clicked
                        // view.
                        item.setTag(newsEntity);
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewsEntity newsEntity = (NewsEntity) v.getTag();
                                Intent intent = new Intent(OutLineNews.this, News_detail.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("news_entity", newsEntity);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // This is called right after startActivity so the new activity
                                // uses these enter and exit animations.
                                overridePendingTransition(R.anim.anim_left, R.anim.anim_right);
                            }
                        });
                    }


                }
                loadmore = LayoutInflater.from(this).inflate(R.layout.outline_more, null);
                outline_newcontent.addView(loadmore, x);
                x++;
                loadMore = (TextView) loadmore.findViewById(R.id.load_more);
                loadMore.setTag(dirEntity);
                loadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsDirEntity dirEntity = (NewsDirEntity) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listdata", dirEntity);
                        Intent intent = new Intent(OutLineNews.this, OutlineList.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });
                // The count is the full page size, not the up to five rows shown, so seven news
                // items read "(7条)".
                loadMore.setText("更多" + category.getName() + "(" + newsList.size() + "条)");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
}
