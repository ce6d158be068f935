/*
 * Loads the category list as soon as the popup is built, shows one checkbox per category and
 * enables Start only after that list arrives. Start collects the checked categories by index and
 * runs a background download that, for each category, fetches its news list, fetches and caches
 * each news page, then caches the list; the chosen categories are cached last. Progress and the
 * result appear in the state text, and a host Activity implementing ITaskPost gets onPost or
 * onError.
 */
package news.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnovia.publicInterface.ITaskPost;
import com.selnovia.util.CacheFile;
import com.selnovia.util.JsonParse;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import news.newsactivity.OutLineNews;

/**
 * 离线下载弹窗：选择新闻栏目，下载栏目列表和每条新闻的页面到缓存。
 * 栏目表存为 OutLineNews.CATEGORY_NAME，各栏目列表按栏目 id、新闻页面按新闻 id 存（News_detail 读取）。
 * 下载完成后通知宿主界面（ITaskPost.onPost）。
 */
public class DownLoadPopu extends PopupWindow implements View.OnClickListener {
	private static final String HOST = "http://app.newsportal.example:80/portal/";
	private Activity mContext;
	private LinearLayout categoryView;
	private TextView state;
	private Button start;
	private List<NewsEntity> categories = new ArrayList<NewsEntity>();
	private List<CheckBox> checks = new ArrayList<CheckBox>();

	public DownLoadPopu(Activity context) {
		// The last argument makes the popup focusable, so it takes input such as Back.
		super(LayoutInflater.from(context).inflate(R.layout.downloadpopu, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mContext = context;
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		View view = getContentView();
		categoryView = (LinearLayout) view.findViewById(R.id.download_category);
		state = (TextView) view.findViewById(R.id.download_state);
		start = (Button) view.findViewById(R.id.download_start);
		start.setOnClickListener(this);
		// Stays disabled until CategoryTask fills the checkboxes, so a click never reads empty
		// lists.
		start.setEnabled(false);
		view.findViewById(R.id.download_cancel).setOnClickListener(this);
		new CategoryTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_start:
			List<NewsEntity> chosen = new ArrayList<NewsEntity>();
			// checks and categories are filled together in CategoryTask, so index i of one matches
			// index i of the other.
			for (int i = 0; i < checks.size(); i++) {
				if (checks.get(i).isChecked()) {
					chosen.add(categories.get(i));
				}
			}
			if (chosen.isEmpty()) {
				state.setText("请选择栏目");
				break;
			}
			// Disabled while a download runs; DownLoadTask's onPostExecute enables it again on
			// success and failure alike.
			start.setEnabled(false);
			new DownLoadTask(chosen).execute();
			break;
		case R.id.download_cancel:
			dismiss();
			break;
		}
	}

	/**
	 * 获取新闻栏目
	 */
	private class CategoryTask extends AsyncTask<Void, Void, NewsDirEntity> {
		@Override
		protected NewsDirEntity doInBackground(Void... params) {
			return JsonParse.parseJson(ApiClient.Get(HOST + "client_news_category!list_v2.do"), NewsDirEntity.class);
		}

		@Override
		protected void onPostExecute(NewsDirEntity dir) {
			// A null parse or any status other than "0" counts as failure, and Start then stays
			// disabled.
			if (dir == null || !"0".equals(dir.getStatus())) {
				state.setText("网络错误");
				return;
			}
			for (NewsEntity category : dir.getContent()) {
				CheckBox box = new CheckBox(mContext);
				box.setText(category.getName());
				categoryView.addView(box);
				checks.add(box);
				categories.add(category);
			}
			state.setText("");
			start.setEnabled(true);
		}
	}

	/**
	 * 下载选中栏目的列表和新闻页面
	 */
	private class DownLoadTask extends AsyncTask<Void, String, Boolean> {
		private List<NewsEntity> chosen;

		DownLoadTask(List<NewsEntity> chosen) {
			this.chosen = chosen;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				for (NewsEntity category : chosen) {
					publishProgress(category.getName());
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("fid", category.getId()));
					param.add(new BasicNameValuePair("num", "1"));
					param.add(new BasicNameValuePair("size", "20"));
					// Sends the category id as fid with num "1" and size "20"; a bad reply ends
					// the whole run, leaving later categories undone and the category table
					// unwritten.
					NewsDirEntity dir = JsonParse.parseJson(ApiClient.Post(HOST + "client_news!list.do", param), NewsDirEntity.class);
					if (dir == null || !"0".equals(dir.getStatus())) {
						return false;
					}
					for (NewsEntity news : dir.getContent()) {
						String url = news.getStaticUrl();
						if (url == null) {
							// Without a static URL the path is built from the first eight
							// characters of beginDate with dashes removed, so a value starting
							// yyyy-MM-dd gives yyyyMMdd, followed by the news id.
							url = "html/static/news/" + news.getBeginDate().replace("-", "").substring(0, 8) + "/" + news.getId() + ".html";
						}
						String html = ApiClient.Get(url.startsWith("http") ? url : HOST + url);
						// An empty page is skipped rather than cached, so that news item has no
						// offline page.
						if (!html.equals("")) {
							CacheFile.saveNewsCacheByName(mContext, news.getId(), html);
						}
					}
					CacheFile.saveNewsCacheByName(mContext, category.getId(), dir);
				}
				// Written only after every chosen category finished, as a new ArrayList holding
				// the chosen entries.
				CacheFile.saveNewsCacheByName(mContext, OutLineNews.CATEGORY_NAME, new ArrayList<NewsEntity>(chosen));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			state.setText("正在下载：" + values[0]);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			start.setEnabled(true);
			if (!ok) {
				state.setText("下载失败");
				if (mContext instanceof ITaskPost) {
					((ITaskPost) mContext).onError(ITaskPost.NET_WORK_ERROR);
				}
				return;
			}
			state.setText("下载完成");
			if (mContext instanceof ITaskPost) {
				((ITaskPost) mContext).onPost(chosen);
			}
		}
	}
}
