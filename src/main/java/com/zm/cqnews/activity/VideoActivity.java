/*
 * Fetches pages of videos from the news server and shows them in two views: a gallery (view1)
 * filled by the first result and a pull-to-refresh list (view2) filled by later results.
 * sendVideoData runs the request on a background thread and sends one message to the handler,
 * which on the main thread hides both progress bars, records the page and calls display. display
 * routes by whether dir is still null, so the first successful page always goes to the gallery.
 * The switch button, revealed once the gallery adapter exists, toggles the views and fills the
 * list from the stored gallery page the first time. The gallery adapter is static and shared
 * across instances, so onDestroy clears it only when this gallery owns it.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.VideoAdapter;
import com.zm.cqnews.adapter.VideoDirAdapter;
import com.zm.cqnews.entity.VideoDirEntity;
import com.zm.cqnews.entity.VideoEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.view.GalleryView;
import com.zm.cqnews.view.XListView;
import com.selnovia.util.JsonParse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获得视频文件夹
 */
@SuppressLint("HandlerLeak")
public class VideoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Message codes set by the request thread and matched in the handler; the handler hides the
     * progress bars for every code before it switches on them.
     */
    private static final int ERROR = 1000;
    private static final int SUCCESS = 1001;
    private ProgressBar bar;
    private TextView title;
    private TextView time;
    private GalleryView images_ga;
    /**
     * Static, so it outlives this activity; displayNormal and onDestroy compare it with the
     * gallery's own adapter to tell whether it belongs to this instance.
     */
    public static VideoAdapter imageAdapter;
    private int num = 0; // 标识当前是第几图片
    /**
     * Accumulates the full image URL of every entity the gallery has received, built by prefixing
     * the server path to each titleImg.
     */
    List<String> urls = new ArrayList<String>();
    List<String> url = new ArrayList<String>();
    /**
     * Page number of the last successful response, copied from msg.arg1 in the handler; refresh
     * resets it to 1 and load-more asks for page + 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * false while view1 (the gallery) is on screen and true while view2 (the list) is. onClick
     * uses it to pick which view to show next.
     */
    private boolean isSwitch;
    private ImageView change;
    private RelativeLayout view1;
    private RelativeLayout view2;
    private ProgressBar view_bar;
    private XListView view_list;
    private VideoDirAdapter adapter;
    /**
     * Set the first time the switch shows the list, so the stored gallery page is pushed into the
     * list only once.
     */
    private boolean isFristShow;
    /**
     * First successful page; while it is null, display sends results to the gallery, and after
     * that to the list.
     */
    private VideoDirEntity dir;
    /**
     * Set in onDestroy so a response that arrives after the activity is gone does not touch its
     * views.
     */
    private boolean destroyed;

    /**
     * Created on the main thread with the field initialisers, so handleMessage runs there and may
     * update views sent from the request thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            bar.setVisibility(View.GONE);
            view_bar.setVisibility(View.GONE);
            switch (msg.what) {
                case ERROR:
                    Toast.makeText(VideoActivity.this, "加载失败!", Toast.LENGTH_SHORT).show();
                    break;
                case SUCCESS:
                    // Recorded before display so displayView2 sees this response's page: page 1
                    // replaces the list contents and any other page appends.
                    page = msg.arg1;
                    VideoDirEntity dir = (VideoDirEntity) msg.obj;
                    display(dir);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        app.addActivity(this);
        findViewById(R.id.video_back).setOnClickListener(this);
        bar = (ProgressBar) findViewById(R.id.video_bar);
        title = (TextView) findViewById(R.id.video_title);
        time = (TextView) findViewById(R.id.video_time);
        images_ga = (GalleryView) findViewById(R.id.video_galleryview);
        change = (ImageView) findViewById(R.id.video_switch);
        change.setOnClickListener(this);
        view1 = (RelativeLayout) findViewById(R.id.video_view1);
        view2 = (RelativeLayout) findViewById(R.id.video_view2);
        view_bar = (ProgressBar) findViewById(R.id.video_view2_bar);
        view_list = (XListView) findViewById(R.id.video_view2_listview);
        sendVideoData(page, pageSize);
    }

    /**
     * Several requests can be in flight at once; each thread carries its own page in arg1 so the
     * handler knows which page arrived. SUCCESS is sent only when the body is non-empty, parses,
     * and has status "0"; every other outcome becomes ERROR.
     */
    public void sendVideoData(final int page, final int pageSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("num", page + ""));
                params.add(new BasicNameValuePair("size", pageSize + ""));
                String json = ApiClient.Post("http://app.cqnews.net:80/cqnews/cqnews/client_movie!list.do", params);
                System.out.println("json:" + json);
                if (json != null && !json.equals("")) {
                    VideoDirEntity entity = JsonParse.parseJson(json, VideoDirEntity.class);
                    if (entity != null && "0".equals(entity.getStatus())) {
                        msg.what = SUCCESS;
                        msg.arg1 = page;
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

    /**
     * The first result fills the gallery. Every later result was requested by the list and goes
     * there.
     */
    public void display(VideoDirEntity dir) {
        if (this.dir == null) {
            displayNormal(dir);
        } else {
            displayView2(dir);
        }

    }

    /**
     * view1显示
     */
    public void displayNormal(VideoDirEntity dir) {
        // Stored before the adapter is built, so every later response is routed to the list
        // instead of the gallery.
        this.dir = dir;
        for (VideoEntity entity : dir.getContent()) {
            urls.add("http://app.cqnews.net:80/cqnews/" + entity.getTitleImg());
        }
        // The first result for this gallery creates the adapter and only then reveals the switch
        // button. Later results append their image paths and entities to the existing adapter.
        if (imageAdapter == null || images_ga.getAdapter() != imageAdapter) {
            imageAdapter = new VideoAdapter(this, dir.getContent());
            images_ga.setAdapter(imageAdapter);
            change.setVisibility(View.VISIBLE);
        } else {
            List<String> list = new ArrayList<String>();
            for (VideoEntity entity : dir.getContent()) {
                list.add("http://app.cqnews.net:80/cqnews/" + entity.getTitleImg());
            }
            imageAdapter.add(list, dir.getContent());
        }

        // Listeners are set again on each call; the later registration replaces the earlier one.
        images_ga.setOnItemClickListener(this);
        images_ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                num = position;
                System.out.println("num:" + num);
                System.out.println("size:" + imageAdapter.getCount());
                VideoEntity entity = imageAdapter.getVideo(num);
                title.setText(entity.getListTitle());
                // Keeps the text before the last space of onlineDate, dropping the time part, so
                // the value is expected to contain a space.
                time.setText("上映时间:" + entity.getOnlineDate().subSequence(0, entity.getOnlineDate().lastIndexOf(" ")));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * view2显示
     */
    public void displayView2(final VideoDirEntity dir) {
        // The first call creates the adapter on a copy of the page, whose list the gallery holds.
        // After that, page 1 (a pull-to-refresh) replaces the contents and any other page appends.
        if (adapter == null) {
            adapter = new VideoDirAdapter(new ArrayList<VideoEntity>(dir.getContent()), this);
            view_list.setAdapter(adapter);
        } else if (page == 1) {
            adapter.refresh(dir.getContent());
        } else {
            adapter.add(dir.getContent());
        }
        // The listener is re-registered on every call and captures this call's dir, so onLoadMore
        // compares the page with the count of the most recent response.
        view_list.setPullLoadEnable(true);
        view_list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resets to page 1 before the request so the response replaces the list; onLoad
                // then stops the refresh indicator without waiting for that response.
                page = 1;
                sendVideoData(page, pageSize);
                onLoad();
            }

            @Override
            public void onLoadMore() {
                // getCount is treated as the number of pages: with page 2 and a count of 3, page 3
                // is requested; with page 3, the end-of-data toast shows instead.
                if (page + 1 <= dir.getCount()) {
                    sendVideoData(page + 1, pageSize);
                } else {
                    Toast.makeText(VideoActivity.this, "加载完毕!", Toast.LENGTH_SHORT).show();
                }
                // Stops the load-more indicator at once; the response arrives later through the
                // handler.
                view_list.stopLoadMore();
            }
        });

    }

    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        // Stamps the pull-to-refresh header with the current time in a 12-hour format.
        view_list.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss").format(new Date()));
        view_list.stopRefresh();
        view_list.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        // Clears the static adapter if it belongs to this gallery, so the next instance starts a
        // fresh gallery, and drops results that arrive later.
        if (imageAdapter != null && images_ga.getAdapter() == imageAdapter)
            imageAdapter = null;
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the entity by gallery position in the static adapter and passes its id and
        // title under the keys VideoDetailActivity reads.
        Intent it = new Intent(this, VideoDetailActivity.class);
        Bundle bundle = new Bundle();
        VideoEntity entity = imageAdapter.getVideo(position);
        bundle.putString("id", entity.getId());
        bundle.putString("title", entity.getListTitle());
        it.putExtras(bundle);
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_back:
                finish();
                break;
            case R.id.video_switch:
                // isSwitch false means the gallery is showing, so this branch moves to the list
                // and swaps the button image.
                if (!isSwitch) {
                    if (!isFristShow) {
                        displayView2(dir);
                        isFristShow = true;
                    }
                    view2.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.GONE);
                    change.setBackgroundResource(R.drawable.video_big);
                } else {
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                    change.setBackgroundResource(R.drawable.video_switch);
                }
                isSwitch = !isSwitch;
                break;

            default:
                break;
        }
    }

    @Override
    public void displayImg(String url, final ImageView img, final int res) {
        ImageLoader.getInstance().displayImage(url, img, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Shows the placeholder drawable res while the image loads; the loader sets the
                // loaded bitmap into img itself, so the remaining callbacks are empty.
                img.setImageDrawable(getResources().getDrawable(res));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    // 生成带倒影的图片
    public void createReflectedImages(Bitmap src, ImageView img) {
        Bitmap originalImage = src;
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        // Scales the source to a height of 300 pixels: a 200x600 bitmap gives scale 0.5 and a
        // 100x300 miniBitmap.
        float scale = 300.0F / height;
        Matrix sMatrix = new Matrix();
        sMatrix.postScale(scale, scale);
        Bitmap miniBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(),
                originalImage.getHeight(), sMatrix, true);

        int mwidth = miniBitmap.getWidth();
        int mheight = miniBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // Flips the lower half of the scaled image vertically; for a 100x300 miniBitmap this is a
        // 100x150 mirror.
        Bitmap reflectionImage = Bitmap.createBitmap(miniBitmap, 0, mheight / 2, mwidth, mheight / 2, matrix, false);

        // The output is one third taller than the scaled image, 100x400 in the example, so only
        // the top 96 rows of the mirror fit below the 4-pixel bar.
        Bitmap bitmapWithReflection = Bitmap.createBitmap(mwidth, (mheight / 3 + mheight), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);

        canvas.drawBitmap(miniBitmap, 0, 0, null);

        Paint paint = new Paint();

        // Draws a 4-pixel bar with a default Paint, which is opaque black, between the image and
        // its reflection.
        canvas.drawRect(0, mheight, mwidth, mheight + 4, paint);

        canvas.drawBitmap(reflectionImage, 0, mheight + 4, null);

        Paint paint1 = new Paint();

        LinearGradient shader = new LinearGradient(0, miniBitmap.getHeight(), 0, bitmapWithReflection.getHeight() + 4,
                0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);

        paint1.setShader(shader);

        // DST_IN keeps the pixels already drawn and multiplies their alpha by the gradient, fading
        // the reflection from alpha 0x70 at its top to fully transparent.
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawRect(0, mheight, mwidth, bitmapWithReflection.getHeight() + 4, paint1);

        img.setImageBitmap(bitmapWithReflection);

        // Layout size comes from the scaled width and one and a half scaled heights plus the bar:
        // 100 by 454 in the example.
        img.setLayoutParams(new Gallery.LayoutParams((int) (width * scale), (int) (mheight * 3 / 2.0 + 4)));

        img.setScaleType(ImageView.ScaleType.MATRIX);
    }

}
