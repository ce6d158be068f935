/*
 * Fetches one page of the picture-news list off the UI thread and reports the outcome to a
 * listener. A listener must be set with setOnDownPicListener before execute. onPreExecute calls
 * beginDown, doInBackground posts the page number and page size, and onPostExecute parses the JSON
 * reply with Gson and calls either onPost or errorDown.
 */
package news.newsactivity;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownPicTask extends AsyncTask<String, Integer, String> {
    private OnDownPicListener onDownPicListener;

    @Override
    protected void onPreExecute() {
        Log.i("tag", "下载图片列表");
        // The exception is thrown on the UI thread inside execute, so the caller sees it before
        // any request is sent.
        if (onDownPicListener == null) {
            cancel(true);
            throw new RuntimeException("请注册,结果处理监听");
        }
        onDownPicListener.beginDown();
    }

    @Override
    protected String doInBackground(String... strings) {
        Log.i("tag", "下载中图片列表");
        if (strings.length < 1) {
            throw new RuntimeException("请传入需要加载的页码");
        }
        String page = strings[0];
        String pageSize;
        // The page size is optional: execute("2") sends num=2 and size=10.
        if (strings.length < 2) {
            pageSize = "10";
        } else {
            pageSize = strings[1];
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", "" + page));
        params.add(new BasicNameValuePair("size", "" + pageSize));
        return ApiClient.Post("http://app.newsportal.example:80/newsapp/client_news!listImage.do", params);
    }

    @Override
    protected void onPostExecute(String s) {
        Log.i("tag", "下载结果列表");
        // A null or empty reply counts as a network failure. A status of "0" passes the raw JSON
        // string, not the parsed entity, to onPost. Any other status passes the entity's msg to
        // errorDown.
        if (s != null && !s.equals("")) {
            Gson gson = new Gson();
            NewsDirEntity mNewsDirEntity = gson.fromJson(s, NewsDirEntity.class);
            if (mNewsDirEntity != null && mNewsDirEntity.getStatus().equals("0")) {
                onDownPicListener.onPost(s);
            } else {
                onDownPicListener.errorDown(mNewsDirEntity.getMsg());
            }

        } else {
            onDownPicListener.errorDown("网络错误");
        }
    }

    public void setOnDownPicListener(OnDownPicListener onDownPicListener) {
        this.onDownPicListener = onDownPicListener;
    }

    public interface OnDownPicListener {

        void beginDown();

        void errorDown(String error);

        void onPost(String result);
    }
}
