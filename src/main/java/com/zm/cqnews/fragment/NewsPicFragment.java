/*
 * Shows the image news list, seeding it from a cached copy of the first page before asking the
 * server. loadData reads the cache. With cached JSON it displays that at once, and the first
 * display opens the header and requests page 1 after two seconds; without a cache it requests
 * directly. sendPicNewsListData posts page and size on a background thread, parses the reply with
 * Gson, writes a changed page-1 reply back to the cache, and passes the result or an error to the
 * handler. The handler then calls displayPic or rolls back page, and the refresh and load-more
 * listeners share the page field.
 */
package com.zm.cqnews.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.NewsPicAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class NewsPicFragment extends Fragment {
    private XListView listview;
    private ProgressBar bar;
    private NewsPicAdapter picAdapter;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Only drives the toast; loading goes on offline so the cached list can still be shown.
     */
    private boolean isNetWork;
    /**
     * Cached page-1 JSON read in loadData; the worker compares a fresh page-1 reply with it to
     * skip rewriting an unchanged cache.
     */
    private String oldJson;

    private static final int PIC_ERROR = 2001;
    private static final int PIC_SUCCESS = 2000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // loadData runs before the view is returned, so cached items are already in the list when
        // it first appears.
        View view = getActivity().getLayoutInflater().inflate(R.layout.newscontent, null);
        bar = (ProgressBar) view.findViewById(R.id.newscontent_bar);
        listview = (XListView) view.findViewById(R.id.newscontent_listview);
        loadData();
        return view;
    }

    private void loadData() {
        isNetWork = ApiClient.isNetworkConnected(getActivity());
        if (!isNetWork) {
            Toast.makeText(getActivity(), "没有可用的网络！", 0).show();
        }
        oldJson = CacheUtils.getCacheString("imageNews", getActivity());
        if (oldJson == null || oldJson.equals("")) {
            sendPicNewsListData(page, pageSize);
        } else {
            NewsDirEntity dir = new Gson().fromJson(oldJson, NewsDirEntity.class);
            displayPic(dir);
        }
    }

    private void sendPicNewsListData(final int page, final int pageSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // arg1 carries the requested page to the handler, which compares it with page to
                // decide whether to roll back.
                msg.arg1 = page;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("num", "" + page));
                params.add(new BasicNameValuePair("size", "" + pageSize));
                String json = ApiClient.Post("http://app.newsportal.example:80/newsportal/client_news!listImage.do", params);
                if (json != null && !json.equals("")) {
                    System.out.println(json);
                    NewsDirEntity dir = new Gson().fromJson(json, NewsDirEntity.class);
                    if (dir != null && dir.getStatus().equals("0")) {
                        // Only page 1 is cached, since that is what loadData shows at startup.
                        if (page == 1) {
                            if (!json.equals(oldJson)) {
                                CacheUtils.saveCacheString("imageNews", json, getActivity());
                            }
                        }
                        msg.what = PIC_SUCCESS;
                        msg.obj = dir;
                    } else {
                        msg.what = PIC_ERROR;
                    }
                } else {
                    msg.what = PIC_ERROR;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A null picAdapter marks the first display. When the data came from the cache, that call
     * schedules a fresh page-1 request, whose success reaches the else branch and replaces the
     * cached items.
     */
    private void displayPic(final NewsDirEntity dir) {
        if (picAdapter == null) {
            picAdapter = new NewsPicAdapter(getActivity(), dir.getContent());
            listview.setAdapter(picAdapter);
            // Opens the header to show a refresh while the delayed first request runs.
            listview.openHead();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendPicNewsListData(page, pageSize);
                    onLoad();
                }
            }, 2000);
        } else {
            if (page == 1) {
                picAdapter.clear(dir.getContent());
            } else {
                picAdapter.add(dir.getContent());
            }
            if (listview.isOpen()) {
                listview.closeHead();
            }
        }
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                //下拉刷新
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page = 1;
                        sendPicNewsListData(page, pageSize);
                        onLoad();
                    }
                }, 2000);
            }

            @SuppressWarnings("static-access")
            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Same bound as the template list: e.g. with a count of 2 and page 2, no
                        // request is made and only the toast shows.
                        if ((page + 1) <= dir.getCount()) {
                            sendPicNewsListData(++page, pageSize);
                        } else {
                            Toast.makeText(getActivity(), "加载完毕!", 0).show();
                        }

                        listview.stopLoadMore();
                    }
                }, 2000);
            }
        });
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bar.setVisibility(View.GONE);
            switch (msg.what) {
                case PIC_SUCCESS:
                    NewsDirEntity pic = (NewsDirEntity) msg.obj;
                    displayPic(pic);
                    break;
                case PIC_ERROR:
                    // Same rollback as the template list, but no toast is shown; closing the
                    // header keeps a failed refresh from leaving it open.
                    if (msg.arg1 > 1 && msg.arg1 == page) {
                        page--;
                    }
                    if (listview.isOpen()) {
                        listview.closeHead();
                    }
                    break;
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        // Records the refresh time in the header and ends both indicators, right after a request
        // is started.
        listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss")
                .format(new Date()));
        listview.stopRefresh();
        listview.stopLoadMore();
    }
}
