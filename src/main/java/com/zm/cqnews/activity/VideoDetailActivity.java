/*
 * Loads one video's HTML body by id and shows it in a WebView under the title it was given.
 * onCreate reads the "id" and "title" extras, which VideoActivity's item click supplies,
 * optionally switches to full screen, and starts sendVideoDetailData. That method posts the id on
 * a background thread and sends SUCCESS with the parsed entity, or ERROR, to the handler. The
 * handler hides the progress bar for any result and, on SUCCESS, renders the first content item's
 * HTML.
 */
package com.zm.cqnews.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.VideoDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.selnovia.util.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final int ERROR = 1000;
    private static final int SUCCESS = 1001;
    private TextView title;
    private WebView web;
    private ProgressBar bar;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bar.setVisibility(View.GONE);
            switch (msg.what) {
                case SUCCESS:
                    VideoDirEntity entity = (VideoDirEntity) msg.obj;
                    // The server root is the base URL, so relative image and link paths in the
                    // HTML resolve against it; only the first content element is shown.
                    web.loadDataWithBaseURL("http://app.cqnews.net:80/cqnews/", entity.getContent().get(0)
                            .getContents(), "text/html", "utf-8", null);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag and the no-title request come before setContentView, since Android
        // rejects window features requested after the content is set.
        if (sp.getBoolean("isFull", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.video_detail);
        app.addActivity(this);
        findViewById(R.id.video_detail_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.video_detail_title);
        bar = (ProgressBar) findViewById(R.id.video_detail_bar);
        web = (WebView) findViewById(R.id.video_detail_web);
        // Both extras are read directly from getExtras(), so this activity must be started with
        // them present.
        title.setText(getIntent().getExtras().getString("title"));
        sendVideoDetailData(getIntent().getExtras().getString("id"));
    }

    public void sendVideoDetailData(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));
                String json = ApiClient.Post("http://app.cqnews.net:80/cqnews/client_movie!load.do", params);
                System.out.println("json:" + json);
                if (json != null && !json.equals("")) {
                    VideoDirEntity entity = JsonParse.parseJson(json, VideoDirEntity.class);
                    // Status "0" marks success, the same rule VideoActivity applies to the list
                    // response.
                    if (entity != null && entity.getStatus().equals("0")) {
                        msg.what = SUCCESS;
                        msg.obj = entity;
                    } else {
                        msg.what = ERROR;
                    }
                } else {
                    msg.what = ERROR;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_detail_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
