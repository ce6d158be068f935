/*
 * Shows one news column and picks its content from the column entity's id and code. Columns with
 * an id load a paged list, either as an image list through DownPicTask or as a text list taken
 * from the cache and then the network. Columns without an id show a web page, a title search, or a
 * "guess" list built from stored news ids. Worker threads wrap each result in a Message, and
 * handler turns it into display, displaySearch or displayPic on its own thread. onActivityCreated
 * must bind the views before load runs, because load and handler both use them.
 */
package com.zm.cqnews.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.zm.cqnews.R;
import com.zm.cqnews.adapter.NewsListAdapter;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.view.CustormViewPager;
import com.zm.cqnews.view.GuessLikeView;
import com.zm.cqnews.view.XListView;
import com.zm.cqnews.view.XListViewFooter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import news.newsactivity.DownPicTask;
import news.newsactivity.ImageNewsAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The lint suppression covers the constructors that take arguments; entity and context live only
 * in fields, not in the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class NewsContentFragment extends Fragment {

	private XListView listview;
	private MultiColumnPullToRefreshListView multiview;
	private GuessLikeView guessvieww;
	private NewsEntity entity;
	private NewsDirEntity fix;
	private Context context;
	private NewsListAdapter adapter;
	private com.zm.cqnews.adapter.ImageNewsAdapter picAdapter;

	private WebView web;
	private ProgressBar bar;
	/**
	 * load sets position; position 0 makes the first text-list page also request the headline
	 * list.
	 */
	private int position,mFrom;
	/**
	 * Message codes that worker threads use to report to handler: SUCCESS/ERROR for column and
	 * guess lists, SEARCH_* for search and PIC_* for image lists.
	 */
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	private static final int SEARCH_ERROR = 10101;
	private static final int SEARCH_SUCCESS = 1010;
	private static final int PIC_SUCCESS = 2000;
	private static final int PIC_ERROR = 2001;
	/**
	 * The 1-based page of the list being shown; refresh resets it to 1, load more raises it first,
	 * and a failed later page lowers it again.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Ids sent with the guess request; load appends to this list and nothing here clears it.
	 */
	private List<String> ids = new ArrayList<String>();
	/**
	 * Cached JSON that load read for this column; page-1 responses are compared with it so the
	 * cache is rewritten only when the content changed.
	 */
	private String oldJson;
	private PullToRefreshListView pullToRefreshListView;
	private ImageNewsAdapter imageNewsAdapter;

	/**
	 * Becomes true after the first page-1 image refresh, so multiview.onRefreshComplete is called
	 * only once.
	 */
	private boolean isFristLoad;
	private List<NewsEntity> picListData;
	private boolean isNetWork;
	
	public NewsContentFragment() {

	}

	public NewsContentFragment(NewsEntity entity, Context context) {
		this.entity = entity;
		this.context = context;
	}
	
	public NewsContentFragment(NewsEntity entity, Context context, int from) {
		this.entity = entity;
		this.context = context;
		this.mFrom = from;
	}
	
	/**
	 * Reads entity, so the fragment must have been built with one of the constructors that take an
	 * entity.
	 */
	public String getTitle(){
		return entity.getName();
	}

	public static NewsContentFragment newInstance(NewsEntity object,
			Context context, int from) {

		return new NewsContentFragment(object, context, from);
	}

	/**
	 * Binds the views from the layout inflated in onCreateView, then wires the image list's pull
	 * gestures: pull down reloads page 1 and pull up appends the next page.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		bar = (ProgressBar) view.findViewById(R.id.newscontent_bar);
		listview = (XListView) view.findViewById(R.id.newscontent_listview);
		web = (WebView) view.findViewById(R.id.newscontent_web);
		multiview = (MultiColumnPullToRefreshListView) view.findViewById(R.id.newscontent_mlistview);
		guessvieww = (GuessLikeView) view.findViewById(R.id.newscontent_guesslikeview);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down always starts again from the first page.
				page = 1;
				DownPicTask task = new DownPicTask();
				task.setOnDownPicListener(new DownPicTask.OnDownPicListener() {
					@Override
					public void beginDown() {

					}

					@Override
					public void onPost(String json) {
						Gson gson = new Gson();
						NewsDirEntity dirEntity = gson.fromJson(json, NewsDirEntity.class);
						// Replaces the list so the adapter shows page 1 only.
						picListData = dirEntity.getContent();
						imageNewsAdapter.setNewsList(picListData);
						imageNewsAdapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void errorDown(String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						pullToRefreshListView.onRefreshComplete();
					}
				});
				task.execute(page + "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				DownPicTask task = new DownPicTask();
				task.setOnDownPicListener(new DownPicTask.OnDownPicListener() {
					@Override
					public void beginDown() {

					}

					@Override
					public void onPost(String json) {
						Log.i("page","上拉成功");
						Gson gson = new Gson();
						NewsDirEntity dirEntity = gson.fromJson(json, NewsDirEntity.class);
						// Appends to the list the adapter already holds, which the first image
						// load in load created.
						picListData.addAll(dirEntity.getContent());
						imageNewsAdapter.setNewsList(picListData);
						imageNewsAdapter.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void errorDown(String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// Undo the increment so the next pull up asks for the same page again,
						// e.g. page 3 fails, page returns to 2, and the next pull asks for 3.
						page--;
						pullToRefreshListView.onRefreshComplete();
					}
				});
				Log.i("page",page+"");
				task.execute(page + "");
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setFix(NewsDirEntity object) {
		this.fix = object;
	}

	public void load(int position,CustormViewPager parent) {

		// Being offline only shows a toast; the cached path below still works without a network.
		isNetWork = ApiClient.isNetworkConnected(getActivity());

		this.position = position;
		if(!isNetWork){
		    	Toast.makeText(getActivity(), "没有可用的网络！", Toast.LENGTH_SHORT).show();
		}
		// A non-empty id means a column with its own list; an empty id falls through to the
		// code-based special columns.
		if (entity.getId() != null && !entity.getId().equals("")) {
			// Image column: on success it hides the bar and text list, shows the pull-to-refresh
			// list in both directions and creates imageNewsAdapter, which the pull handlers in
			// onActivityCreated need.
			if(entity.getCode() != null && entity.getCode().equals("image")) {
				Log.i("tag","图片新闻栏目");
				DownPicTask task = new DownPicTask();
				task.setOnDownPicListener(new DownPicTask.OnDownPicListener() {
					@Override
					public void beginDown() {

					}

					@Override
					public void onPost(String json) {
						Gson gson = new Gson();
						NewsDirEntity dirEntity = gson.fromJson(json, NewsDirEntity.class);
						picListData = dirEntity.getContent();
						bar.setVisibility(View.GONE);
						listview.setVisibility(View.GONE);
						pullToRefreshListView.setVisibility(View.VISIBLE);
						pullToRefreshListView.postInvalidate();
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						imageNewsAdapter = new ImageNewsAdapter(context, picListData);
						pullToRefreshListView.setAdapter(imageNewsAdapter);
					}

					@Override
					public void errorDown(String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
				task.execute(page + "");
			}else {
				// The column id is the cache key; cached content goes through handler like a
				// network result.
				oldJson = CacheUtils.getCacheString(entity.getId(), context);
				if(oldJson != null && !oldJson.equals("")){
					Gson gson = new Gson();
					NewsDirEntity dir = gson.fromJson(oldJson, NewsDirEntity.class);
					Message message = new Message();
					// A cached SUCCESS reaches display with adapter still null, so display shows
					// the cache at once and asks the network for fresh data two seconds later.
					if(dir != null && dir.getStatus().equals("0")){
						message.what = SUCCESS;
						message.obj = dir;
					}else{
						message.what = ERROR;
					}
					handler.sendMessage(message);

				}else{
					// With no cache, the first page is fetched only when online; position 0 also
					// asks for the headline list.
					if(isNetWork) {
						sendNewsListData(entity.getId(), page, pageSize, position == 0 ? true : false);
					}
				}
			}
			
			
		} else {
			// This code opens the entity's image URL as a web page; the custom client keeps
			// followed links inside the WebView.
			if(entity.getCode() != null && entity.getCode().equals("QZLX")){
				bar.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				web.loadUrl(entity.getImageUrl());
				web.setWebViewClient(new webViewClient());
				web.setVisibility(View.VISIBLE);
			}else if(entity.getCode() != null && entity
					.getCode().equals("QXDW")){

				// This code searches news whose title matches the column name.
				sendSearchRequest(entity.getName(),page,pageSize);

			} else {
				
				// Other id-less columns build a guess list from stored news; at most four ids are
				// taken, e.g. 7 rows give 4 ids and 2 rows give 2.
				DataBaseManager manager = new DataBaseManager(getActivity());
					List<NewsEntity> list = manager.queryNewsBar();
					if(list != null && list.size() > 0){
						int count = list.size()>4?4:list.size();
						for (int i = 0; i < count; i++) {
							NewsEntity entity = list.get(i);
							ids.add(entity.getId());
						}
						if(isNetWork) {
							sendGuessListData(ids);
						}
					}else{
						// With no stored news, the first four items of fix are used, so setFix
						// must have been called with at least four entries.
						for (int i = 0; i < 4; i++) {
							ids.add(fix.getContent().get(i).getId());
						}
						if(isNetWork) {
							sendGuessListData(ids);
						}
					}
				
				
			}
		}
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps link clicks in this WebView.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Posts one "ids" parameter per trimmed id; arg1 stays 0, so an ERROR from here never changes
	 * page.
	 */
	public void sendGuessListData(final List<String> ids) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				for (String str : ids) {
					param.add(new BasicNameValuePair("ids", str.trim()));
					System.out.println("ids"+str.trim());
				}

				String json = ApiClient.Post("http://app.newsportal.example:80/portal/client_news!headList.do", param);
				if (json != null && !json.equals("")) {
					Gson gson = new Gson();
					NewsDirEntity dir = gson.fromJson(json, NewsDirEntity.class);
					if (dir != null && dir.getStatus().equals("0")) {
						message.what = SUCCESS;
						message.obj = dir;
					} else {
						message.what = ERROR;
					}
				} else {
					message.what = ERROR;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * arg1 carries the requested page so handler can roll back only the page that failed; the try
	 * turns malformed JSON into SEARCH_ERROR.
	 */
	private void sendSearchRequest(final String title,final int page,final int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.arg1 = page;
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("title",title));
				param.add(new BasicNameValuePair("num",page+""));
				param.add(new BasicNameValuePair("size",pageSize+""));

				String json = ApiClient.Post("http://app.newsportal.example:80/portal/client_news!list.do", param);
				try {
					if (json != null && !json.equals("")) {
						Gson gson = new Gson();
						NewsDirEntity dir = gson.fromJson(json, NewsDirEntity.class);
						if (dir != null && dir.getStatus().equals("0")) {
							message.what = SEARCH_SUCCESS;
							message.obj = dir;
						} else {
							message.what = SEARCH_ERROR;
						}
					} else {
						message.what = SEARCH_ERROR;
					}
				}catch (Exception e){
					e.printStackTrace();
					message.what = SEARCH_ERROR;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Fetches one page of the column list and reports SUCCESS only when status is "0"; page 1 also
	 * updates the cache, and with sendHeadRequest the headline list is put in front.
	 */
	public void sendNewsListData(final String id, final int page,
			final int pageSize, final boolean sendHeadRequest) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				
				
				Message message = new Message();
				message.arg1 = page;
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("fid", id));
				param.add(new BasicNameValuePair("num", page + ""));
				param.add(new BasicNameValuePair("size", pageSize + ""));

				String json = ApiClient.Post("http://app.newsportal.example:80/portal/client_news!list.do", param);
				if (json != null && !json.equals("")){
					Gson gson = new Gson();
					NewsDirEntity dir = gson.fromJson(json, NewsDirEntity.class);
					if (dir != null && dir.getStatus().equals("0")) {

					if(page == 1){					
						if(sendHeadRequest){
							String headjson = ApiClient.Get("http://app.newsportal.example:80/portal/client_news!yaowenList.do");

							NewsDirEntity headdir = new Gson().fromJson(headjson,
									NewsDirEntity.class);
							// This local entity hides the field; if the headline request fails, it
							// is still inserted, just without the head flag.
							NewsEntity entity = new NewsEntity();

							if (headdir != null
									&& headdir.getStatus().equals("0")) {

								entity.setHeadView(true);
								entity.setHeadEntity(headdir.getContent());
							}

							// the first item carries the headline list
							List<NewsEntity> temp = new ArrayList<NewsEntity>();
							temp.add(entity);
							for (NewsEntity newsEntity : dir.getContent()) {
								temp.add(newsEntity);
							}
							dir.setContent(temp);
							// The combined list is what gets cached, so a later cached load shows
							// the headline item too; a null oldJson never equals it, so the save
							// then happens.
							String tempJson = new Gson().toJson(dir);
							if(!tempJson.equals(oldJson)){
								CacheUtils.saveCacheString(id, tempJson, context);
							}
						}else {
							if(!json.equals(oldJson)){
								// Here entity is the field, so the cache key is the column id, the
								// same key load reads.
								CacheUtils.saveCacheString(entity.getId(),json, context);
							}
						}

					}
						
						message.what = SUCCESS;
						message.obj = dir;

					} else {
						message.what = ERROR;
					}
				} else {
					message.what = ERROR;
				}
				handler.sendMessage(message);

			}
		}).start();
	}

	/**
	 * Same flow as sendNewsListData for the image list; page 1 is cached under the fixed key
	 * "imageNews" and results use the PIC_* codes.
	 */
	private void sendPicNewsListData(final int page, final int pageSize) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("num", page + ""));
				param.add(new BasicNameValuePair("size", pageSize + ""));

				String json = ApiClient.Post("http://app.newsportal.example:80/portal/client_news!listImage.do", param);
				if (json != null && !json.equals("")){
					System.out.println(json);
					Gson gson = new Gson();
					NewsDirEntity dir = gson.fromJson(json, NewsDirEntity.class);
					if (dir != null && dir.getStatus().equals("0")) {

					if(page == 1){
							if(!oldJson.equals(json)){
								CacheUtils.saveCacheString("imageNews",json, context);
							}

					}

						message.what = PIC_SUCCESS;
						message.obj = dir;

					} else {
						message.what = PIC_ERROR;
					}
				} else {
					message.what = PIC_ERROR;
				}
				handler.sendMessage(message);

			}
		}).start();
	}

	/**
	 * Created with no Looper argument, it runs messages on the thread that builds the fragment;
	 * every message hides the progress bar first.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				NewsDirEntity dir = (NewsDirEntity) msg.obj;
				display(dir);
				break;

			case ERROR:
				// On failure an open header is closed, and a failed later page is asked for again
				// on the next pull up. The list content stays as it was.
				if (msg.arg1 > 1 && msg.arg1 == page) {
					page--;
				}
			    if(listview.isOpen()){
					listview.closeHead();
		    	    }
				break;
			
		   case SEARCH_SUCCESS:

			   NewsDirEntity searchDir = (NewsDirEntity) msg.obj;
		
			   displaySearch(searchDir);
			
			
			   break;
			
			case SEARCH_ERROR:

				// Same rollback as ERROR, e.g. a failure reported for page 3 while page is 3 sets
				// page to 2, but a late failure for page 2 leaves page at 3.
				if (msg.arg1 > 1 && msg.arg1 == page) {
					page--;
				}
			 if(listview.isOpen()){
				listview.closeHead();
			    }

			break;

			case PIC_SUCCESS:

				NewsDirEntity picDir = (NewsDirEntity) msg.obj;
				displayPic(picDir);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Columns with an id fill the XListView: the first call creates the adapter, opens the header
	 * and re-requests after two seconds; later calls replace on page 1 and append otherwise.
	 * Columns without an id show the guess view instead.
	 */
	public void display(final NewsDirEntity dir) {
		if(entity.getId() != null && !entity.getId().equals("")){
			if (adapter == null) {
				adapter = new NewsListAdapter(dir.getContent(),context);
				listview.setAdapter(adapter);
				listview.openHead();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The response to this second request finds adapter already set, so it
						// replaces the content instead of starting another delayed request.
						sendNewsListData(entity.getId(), page, pageSize, position == 0 ? true : false);

						onLoad();
					}
				}, 2000);
			} else {
				if (page == 1) {

					adapter.clear(dir.getContent());

				} else {
					adapter.add(dir.getContent());
				}

			   if(listview.isOpen()){
					listview.closeHead();
		    	    }
			}
			listview.setPullLoadEnable(true);
			// The listener is rebuilt on each display, so the dir it captures, and its page count,
			// is always the latest response.
			listview.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							page = 1;
							if(entity.getId() != null && !entity.getId().equals("")){
								sendNewsListData(entity.getId(), page, pageSize, position == 0 ? true : false);
							}else {
								sendGuessListData(ids);
							}
							onLoad();
						}
					}, 2000);

				}

				@Override
				public void onLoadMore() {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// More pages are asked for only while the next page is within
							// dir.getCount(), e.g. with count 5 and page 5 only the finished toast
							// appears.
							if ((page + 1) <= dir.getCount()) {
								sendNewsListData(entity.getId(), ++page,
										pageSize, position == 0 ? true : false);
							} else {
								Toast.makeText(context, "加载完毕!",
										Toast.LENGTH_SHORT).show();
							}
							listview.stopLoadMore();
						}
					}, 2000);

				}
			});
			
		}else{
			listview.setVisibility(View.GONE);
			guessvieww.setVisibility(View.VISIBLE);
			guessvieww.setData(dir.getContent());
		}
		
	}

	/**
	 * Creates the footer on first use; with an adapter, page 1 replaces the content and later
	 * pages are appended and reset the footer state.
	 */
	public void displayPic(NewsDirEntity dir) {
		if(mFooter == null){
			mFooter = new XListViewFooter(getActivity());
		}
		if (picAdapter != null) {
			if (page == 1) {
				List<NewsEntity> temp = new ArrayList<NewsEntity>();
				for (NewsEntity newsEntity : dir.getContent()) {
					temp.add(newsEntity);
				}
				picAdapter.clear(temp);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!isFristLoad){
							multiview.onRefreshComplete();
							isFristLoad = true;
						}
					}
				}, 2000);
			}else{
				picAdapter.upEnd(dir.getContent());
                mFooter.setState(0);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newscontent, container, false);
	}

	/**
	 * Created lazily by displayPic and reused after that.
	 */
	public XListViewFooter mFooter;
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss")
				.format(new Date()));
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * Same flow as display, but every request is a title search with the column name, and there is
	 * no guess-view branch.
	 */
	public void displaySearch(final NewsDirEntity dir) {
		
		
				if (adapter == null) {
					adapter = new NewsListAdapter(dir.getContent(),context);
					listview.setAdapter(adapter);
					listview.openHead();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendSearchRequest(entity.getName(),page,pageSize);
							onLoad();
						}
					}, 2000);
				} else {
					if (page == 1) {
 
						adapter.clear(dir.getContent());

					} else {
						adapter.add(dir.getContent());
					}

				   if(listview.isOpen()){
						listview.closeHead();
			    	    }
				}
				listview.setPullLoadEnable(true);
				listview.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {						
								page = 1;
								sendSearchRequest(entity.getName(),page,pageSize);
								onLoad();
							}
						}, 2000);

					}

					@Override
					public void onLoadMore() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								System.out.println("最大页数:"+dir.getCount());
								// The same page bound as display: the next search page is asked
								// for only while it does not go past dir.getCount().
								if ((page + 1) <= dir.getCount()) {
									sendSearchRequest(entity.getName(),++page,pageSize);
								} else {
									Toast.makeText(context, "加载完毕!",
											Toast.LENGTH_SHORT).show();
								}
								listview.stopLoadMore();
							}
						}, 2000);

					}
				});

			}
	
}
