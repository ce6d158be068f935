/*
 * Loads one channel's news from a server page by page and shows it in a pull-to-refresh list. load
 * checks connectivity and calls sendNewsListData, which posts fid, page and size on a background
 * thread and hands the parsed result or an error to the handler. The handler hides the progress
 * bar and calls display, which fills or extends the adapter and installs refresh and load-more
 * listeners that request again after two seconds. The page field is shared by these paths:
 * load-more raises it before requesting, refresh resets it to 1, and a failed request for the
 * current page steps it back.
 */
package com.zm.cqnews.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selnovia.util.JsonParse;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.NewsListAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows one news channel as a paged list. The channel fid and the context are set through the
 * two-argument constructor or newInstance; when the system recreates the fragment through the
 * no-argument constructor, onCreate takes the fid back from the arguments and the context from the
 * activity.
 */
@SuppressLint("ValidFragment")
public class NewsListTemplateFragment extends Fragment {

    private XListView listview;
    private ProgressBar bar;
    private NewsListAdapter adapter;
    /**
     * One-based number of the page last requested; display uses it to choose between replacing and
     * appending, and the handler rolls it back on failure.
     */
    private int page = 1;
    private int pageSize = 10;
    private String id;
    private Context context;

    /**
     * Values for Message.what that the worker thread sets and the handler switches on.
     */
    private static final int ERROR = 1000;
    private static final int SUCCESS = 1001;

    public NewsListTemplateFragment() {
    }

    public NewsListTemplateFragment(String id, Context context) {
        this.id = id;
        this.context = context;
        Bundle args = new Bundle();
        args.putString("fid", id);
        setArguments(args);
    }

    public static NewsListTemplateFragment newInstance(String fid, Context context) {
        return new NewsListTemplateFragment(fid, context);
    }

    /**
     * Views are looked up here, after onCreateView has inflated them, so load runs only once the
     * list exists; the progress bar stays visible until the first handler message.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        bar = (ProgressBar) view.findViewById(R.id.newscontent_bar);
        listview = (XListView) view.findViewById(R.id.newscontent_listview);
        load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) id = getArguments().getString("fid");
        if (context == null) context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void load() {
        // Without a network nothing is sent, so no message reaches the handler and the progress
        // bar is not hidden.
        if (!ApiClient.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "没有可用的网络！", 0).show();
        } else {
            sendNewsListData(id, page, pageSize);
        }
    }

    /**
     * The worker thread never touches views; it only builds a Message whose arg1 records the
     * requested page, so the handler can tell whether a failure belongs to the page currently held
     * in the page field.
     */
    public void sendNewsListData(final String id, final int page, final int pageSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = page;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("fid", id));
                params.add(new BasicNameValuePair("num", "" + page));
                params.add(new BasicNameValuePair("size", "" + pageSize));
                String json = ApiClient.Post("http://app.newsportal.example:80/newsportal/client_news!list.do", params);
                System.out.println("新闻列表模板JSON数据：" + json);
                // A null, empty or unreadable response, or a status other than "0", is reported as
                // ERROR.
                if (json != null && !json.equals("")) {
                    NewsDirEntity dir = JsonParse.parseJson(json, NewsDirEntity.class);
                    if (dir != null && "0".equals(dir.getStatus())) {
                        msg.what = SUCCESS;
                        msg.obj = dir;
                    } else {
                        msg.what = ERROR;
                    }
                } else {
                    msg.what = ERROR;
                }
                // handleMessage runs on the thread whose looper the handler was created with, so
                // display and the toasts do not run on this worker thread.
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The first success creates the adapter; later ones replace the items when page is 1 or append
     * them otherwise, e.g. after load-more moved page from 1 to 2 the ten new items go below the
     * first ten. The listener is registered again on every call, so its closures use the latest
     * dir.
     */
    public void display(final NewsDirEntity dir) {
        if (adapter == null) {
            adapter = new NewsListAdapter(dir.getContent(), context);
            listview.setAdapter(adapter);
        } else {
            if (page == 1) {
                adapter.clear(dir.getContent());
            } else {
                adapter.add(dir.getContent());
            }
            // Closes a header left open by a pull-to-refresh once its data has arrived.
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
                        // Resetting page before sending makes the next success replace the list
                        // rather than append to it.
                        page = 1;
                        sendNewsListData(id, page, pageSize);
                        // onLoad runs as soon as the request starts, not when it finishes.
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
                        // The next page number is compared with the count from the last response,
                        // e.g. with a count of 3 and page 3 no request is made and only the toast
                        // shows; page is raised before sending so the handler can undo it on
                        // failure.
                        if ((page + 1) <= dir.getCount()) {
                            sendNewsListData(id, ++page, pageSize);
                        } else {
                            Toast.makeText(context, "加载完毕!", 0).show();
                        }
                        listview.stopLoadMore();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.newscontent, container, false);
    }

    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        // Shows the refresh time in the list header, then ends both the refresh and load-more
        // indicators.
        listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss")
                .format(new Date()));
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bar.setVisibility(View.GONE);
            switch (msg.what) {
                case SUCCESS:
                    NewsDirEntity entity = (NewsDirEntity) msg.obj;
                    display(entity);
                    break;
                case ERROR:
                    // Only a failed request for the page that is still current is undone: with
                    // page 3, an error for arg1 3 sets page to 2, while an error for page 1 or for
                    // a page already superseded leaves it alone.
                    if (msg.arg1 > 1 && msg.arg1 == page) {
                        page--;
                    }
                    Toast.makeText(context, "网络不给力!", 0).show();
                    break;
            }
        }
    };

}
