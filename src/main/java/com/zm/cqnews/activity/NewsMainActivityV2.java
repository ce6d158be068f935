/*
 * Sets up the news screen views from newsmain_activity_v2 and starts loading the column list. It
 * supplies the HTTP request as the request() callback of a DownJsonUtil.ResponseString, then
 * starts the utility with execute().
 */
package com.zm.cqnews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.zm.cqnews.R;
import com.zm.cqnews.pageIndicator.TabPageIndicator;
import com.zm.cqnews.utils.DownJsonUtil;
import com.zm.cqnews.view.CustormViewPager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewsMainActivityV2 extends Activity {
    private ImageView backButton;
    private ImageView addCategory;
    private TabPageIndicator newsCategorytab;
    private CustormViewPager newsfragment_vp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newsmain_activity_v2);
        backButton = (ImageView) findViewById(R.id.newsmain_back);
        addCategory = (ImageView) findViewById(R.id.newsmain_add);

        newsCategorytab = (TabPageIndicator) findViewById(R.id.newscategory_tab);
        newsfragment_vp = (CustormViewPager) findViewById(R.id.newsfragment_vp);

        loadCategory();

    }

    private void loadCategory() {
        DownJsonUtil downJsonUtil = new DownJsonUtil(this);
        downJsonUtil.setResponseString(new DownJsonUtil.ResponseString() {
            @Override
            public void responseString(String response) {
            }

            @Override
            public void responseError() {
            }

            // Creates a new DefaultHttpClient on each call and sends a body-less POST to the
            // column list endpoint. A protocol or I/O failure is printed, and null is returned in
            // place of a response.
            @Override
            public HttpResponse request() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("http://app.portal.example:80/portal/client_news_category!list_v2.do");
                try {
                    return httpClient.execute(httpPost);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // The callback is set before execute(), so it is in place when the utility starts.
        downJsonUtil.execute();
    }

}
