/*
 * Fetches a category listing from the server and shows the plates of its first category in a grid.
 * onCreate runs initView, which wires the views and the back button, then initData, which starts
 * sendHelpRequest. That request runs a GET on a background thread, parses the body with Gson, and
 * sends 1001 with the entity when the status is "0", or 1000 for an empty body, a parse exception
 * or any other status. The handler, on the main thread, hides the progress bar and shows the grid
 * for both codes, then toasts on 1000 or calls display on 1001.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.YuLifeGridViewAdapter;
import com.zm.cqnews.entity.LeftMenuDirEntity;
import com.zm.cqnews.utils.ApiClient;

/**
 * 魅力渝生活
 */
@SuppressLint("HandlerLeak")
public class YuLifeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBack;
    private GridView mGridView;
    private ProgressBar mBar;
    private YuLifeGridViewAdapter mAdapter;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mBar.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            switch (msg.what) {
            // 1000 is the failure code and 1001 the success code, the same values set by
            // sendHelpRequest.
            case 1000:
                Toast.makeText(YuLifeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                break;
            case 1001:
                LeftMenuDirEntity entity = (LeftMenuDirEntity) msg.obj;
                display(entity);
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yu_life);
        initView();
        initData();
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.help_back);
        mBar = (ProgressBar) findViewById(R.id.help_gridview_bar);
        mGridView = (GridView) findViewById(R.id.help_gridivew);
        mBack.setOnClickListener(this);
    }

    private void initData() {
        sendHelpRequest("http://app.cqnews.net:80/cqnews/client_column_category!yuShengHuo.do");
    }

    private void sendHelpRequest(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String json = ApiClient.Get("http://app.cqnews.net:80/cqnews/client_column_category!yuShengHuo.do");
                // An empty response counts as a failure and skips parsing.
                if (!json.equals("")) {
                    try {
                        LeftMenuDirEntity entity = new Gson().fromJson(json, LeftMenuDirEntity.class);
                        if (entity != null && entity.getStatus().equals("0")) {
                            msg.what = 1001;
                            msg.obj = entity;
                        } else {
                            msg.what = 1000;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = 1000;
                    }
                } else {
                    msg.what = 1000;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void display(LeftMenuDirEntity entity) {
        // The adapter is built only once and only when the response has at least one category;
        // otherwise mAdapter stays null and setAdapter leaves the grid without an adapter.
        if (mAdapter == null && !entity.getContent().isEmpty()) {
            mAdapter = new YuLifeGridViewAdapter(entity.getContent().get(0).getPlates(), this);
        }
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.help_back:
            finish();
            break;

        default:
            break;
        }
    }
}
