/*
 * Home screen that loads category lists, a rotating feature slider, tile artwork and version info,
 * then routes taps on its tiles to other screens. Each server call runs on its own worker thread
 * and reports back through a Message to the handler, which updates the views. Cached JSON from
 * CacheUtils is shown first and reused when the network fails. filterFix splits the category list
 * into fix, take and a few named categories. The id of the "TuiJian" category then drives a second
 * request whose items feed the slider. Fields filled by these callbacks, such as fix, take, yaowen
 * and jiaoyan, are later passed to other screens as extras.
 */
package com.zm.cqnews.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ralralia.cqnewsnet.app.AppStart;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zm.cqnews.R;
import com.zm.cqnews.entity.AddressDirEntity;
import com.zm.cqnews.entity.AddressEntity;
import com.zm.cqnews.entity.ImageEntity;
import com.zm.cqnews.entity.LoadDirEntity;
import com.zm.cqnews.entity.LoadEntity;
import com.zm.cqnews.entity.MainEntity;
import com.zm.cqnews.entity.MemberDirEntity;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.entity.VersionDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.AppDownUnit;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.FileUtils;
import com.zm.cqnews.utils.ImageUtils;
import com.zm.cqnews.utils.PhoneUtils;
import com.zm.cqnews.utils.UserInfoUtils;
import com.zm.cqnews.view.AdPlayView;
import com.zm.cqnews.view.VersionUpdateDialog;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Categories filterFix puts in the fixed group: uncoded ones with isShow "0", plus the "Video"
	 * and "Listen" codes; the news tile may insert a "QZLX" entry at position 2.
	 */
	public NewsDirEntity fix;

	/**
	 * Remaining categories from filterFix: uncoded ones whose isShow is not "0" and any code not
	 * handled by name.
	 */
	public NewsDirEntity take;

	/**
	 * Category coded "TuiJian"; its id is the fid for the detail request and the cache key of the
	 * slider data.
	 */
	public NewsEntity tuijian;

	private ImageView news_icon;

	private ImageView spiced_icon;

	public NewsEntity yaowen;

	public NewsEntity jiaoyan;

	private ImageView phone_icon;

	private ImageView shiting_icon;

	private ImageView pic_icon;

	private ImageView read_icon;

	private ImageView help_icon;

	private ImageView video_icon;

	private ImageView action_icon;

	private AdPlayView ad;

	private List<String> netimgs;

	private ImageView user_bg;

	private ImageView nearby_icon;

	private ImageView user_icon;

	private String imgsJson;

	/**
	 * News category JSON cached before the network call; used by getLocate as the offline source
	 * and to skip rewriting an unchanged cache.
	 */
	public String oldjson;

	public MemberDirEntity user;

	/**
	 * Time of the last first Back press, in milliseconds; zero until the first press.
	 */
	private long mExitTime;

	private boolean isModifiyAddress;

	/**
	 * Every coded category keyed by its trimmed code; a later duplicate code replaces the earlier
	 * entry.
	 */
	public Map<String, NewsEntity> temp = new HashMap<String, NewsEntity>();

	/**
	 * Position of the "Video" category in the list given to filterFix, not its position inside
	 * fix; -1 until found.
	 */
	private int video_index = -1;

	/**
	 * Relative image path from the template entry named "QZLX"; null until a template with that
	 * entry is displayed.
	 */
	private String qzlx_link = null;

	public final static int NEWS_ERROR = 1002;

	public final static int NEWS_SUCCESS = 1003;

	public final static int TEMPLATE_ERROE = 1007;

	public final static int TEMPLATE_SUCCESS = 1008;

	private String temlateJson;

	private Context mContext;

	public final static int VERSION = 1009;

	private AddressDirEntity address = new AddressDirEntity();

	private int qzlx_index = -1;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views while the worker
	 * threads only build Messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEWS_ERROR:
				// The category request failed, so fall back to the cached list and the cached
				// slider data.
				getLocate();
				break;
			case NEWS_SUCCESS:
				NewsDirEntity dir = (NewsDirEntity) msg.obj;
				filterFix(dir.getContent());
				// The slider data is fetched only after filterFix has had the chance to set
				// tuijian from the fresh list.
				if (!isModifiyAddress)
					getTuijianData();
				break;
			case 1000:
				// The detail request failed; show the slider from the detail JSON cached under the
				// tuijian id, if any.
				local();

				break;
			case 1001:
				NewsDirEntity entity = (NewsDirEntity) msg.obj;
				displayImgs(entity.getContent());

				break;
			case TEMPLATE_SUCCESS:
				MainEntity template = (MainEntity) msg.obj;
				displayTemplateImages(template);
				break;
			case TEMPLATE_ERROE:

				break;
			case VERSION:
				VersionDirEntity version = (VersionDirEntity) msg.obj;
				try {
					// Only the first content entry is checked. An empty or malformed reply throws
					// into the catch below, and no dialog is shown.
					if (version.getContent().get(0).getAndroidVersionNum() > PhoneUtils
							.getInstance(MainActivity.this).getVersion()) {
						VersionUpdateDialog dialog = new VersionUpdateDialog(
								MainActivity.this, R.style.CustormDialog);
						dialog.initData(version);
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application object so that app.exit() in onKeyDown can close it with
		// the rest.
		app.addActivity(this);
		setContentView(R.layout.news_main);
		mContext = this;
		initView();
		initData();

	}

	private void initView() {

		ad = (AdPlayView) findViewById(R.id.main_adplay);

		user_bg = (ImageView) findViewById(R.id.main_user_img);

		news_icon = (ImageView) findViewById(R.id.main_news);

		spiced_icon = (ImageView) findViewById(R.id.main_spiced);

		phone_icon = (ImageView) findViewById(R.id.main_phone);

		shiting_icon = (ImageView) findViewById(R.id.main_shiting);

		pic_icon = (ImageView) findViewById(R.id.main_pic_bg);

		read_icon = (ImageView) findViewById(R.id.main_read);

		help_icon = (ImageView) findViewById(R.id.main_help);

		video_icon = (ImageView) findViewById(R.id.main_video);

		action_icon = (ImageView) findViewById(R.id.main_action);

		user_icon = (ImageView) findViewById(R.id.main_user);

		nearby_icon = (ImageView) findViewById(R.id.main_nearby);

		findViewById(R.id.main_yao).setOnClickListener(this);

		findViewById(R.id.main_hl).setOnClickListener(this);

		findViewById(R.id.main_pic).setOnClickListener(this);

		news_icon.setOnClickListener(this);

		spiced_icon.setOnClickListener(this);

		phone_icon.setOnClickListener(this);

		read_icon.setOnClickListener(this);

		help_icon.setOnClickListener(this);

		video_icon.setOnClickListener(this);

		action_icon.setOnClickListener(this);

		user_icon.setOnClickListener(this);

		nearby_icon.setOnClickListener(this);

		user_bg.setOnClickListener(this);

		shiting_icon.setOnClickListener(this);

	}

	private void initData() {

		netimgs = new ArrayList<String>();

		fix = new NewsDirEntity();

		take = new NewsDirEntity();

		// Read before any request starts, because sendNewsBarData and getLocate both rely on it.
		oldjson = CacheUtils.getCacheString("news_list", this);

		user = UserInfoUtils.getInstance(this).getUserInfo();

		String addressjson = FileUtils.readAssetsTxt(this, "local_json.txt");
		analyJson(addressjson);

		showUserFace(user);
		// Without a connection, a toast is shown and the cached category list stands in for the
		// network result.
		if (ApiClient.isNetworkConnected(this)) {
			sendNewsBarData("http://app.portal.example:80/portal/client_news_category!list_v2.do");
			sendLoadRequest();
			app.startLocation();
			sendVersionRequest();

		} else {
			Toast.makeText(this, "网络连接失败!", 0).show();
			getLocate();
		}

		// Runs in both branches: cached tile images are shown at once, and the request inside is
		// skipped when offline.
		getTemplateImages();

	}

	/**
	 * Builds AddressEntity items from the "data" array of the given JSON. Parsing stops at the
	 * first bad entry, and any items already read are kept. address is replaced only when at least
	 * one item was read.
	 */
	private void analyJson(String json) {
		List<AddressEntity> list=new ArrayList<AddressEntity>();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject child=array.getJSONObject(i);
				AddressEntity entity=new AddressEntity();
				entity.setItem_name(child.getString("item_name"));
				entity.setItem_value(child.getString("item_value"));
				list.add(entity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(list!=null&&list.size()>=1){
			address.setData(list);
		}
		
	}

	private void getTemplateImages() {
		temlateJson = CacheUtils.getCacheString("template_dir", this);
		// An empty string means nothing is cached yet.
		if (!temlateJson.equals("")) {
			try {
				MainEntity entity = new Gson().fromJson(temlateJson,
						MainEntity.class);
				displayTemplateImages(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ApiClient.isNetworkConnected(this))
			sendTemplateImagesReqeust();

	}

	/**
	 * Posts sn=1 for the tile-image template. A status other than "0", an empty reply or a parse
	 * error sends TEMPLATE_ERROE. The reply is written to the "template_dir" cache only when it
	 * differs from the copy read in getTemplateImages.
	 */
	public void sendTemplateImagesReqeust() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("sn", "1"));
				String json = ApiClient.Post("http://app.portal.example:80/portal/client_front_dict!list.do", params);
				if (null != json && !json.equals("")) {
					try {
						MainEntity entity = new Gson().fromJson(json,
								MainEntity.class);
						if (null != entity && entity.getStatus().equals("0")) {
							if (null == temlateJson
									|| !temlateJson.equals(json)) {
								CacheUtils.saveCacheString(
										"template_dir", json,
										MainActivity.this);
							}
							msg.what = TEMPLATE_SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = TEMPLATE_ERROE;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = TEMPLATE_ERROE;
					}

				} else {
					msg.what = TEMPLATE_ERROE;
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Maps each template entry name to its tile and loads the image from the server's base path.
	 * -1 means no placeholder background is set while loading. The "QZLX" entry loads no image;
	 * its value is stored for the news tile.
	 */
	private void displayTemplateImages(MainEntity entity) {
		for (ImageEntity temp : entity.getContent()) {
			if (temp.getItemName().equals("NEWS")) {// 新闻
				displayImg("http://app.portal.example:80/portal/" + temp.getItemValue(), news_icon, -1);
			} else if (temp.getItemName().equals("LISTSNING")) {
				displayImg("http://app.portal.example:80/portal/" + temp.getItemValue(), shiting_icon, -1);
			} else if (temp.getItemName().equals("PHONE_SHARE")) {
				displayImg("http://app.portal.example:80/portal/" + temp.getItemValue(), phone_icon, -1);
			} else if (temp.getItemName().equals("MOVIE")) {// 视频
				displayImg("http://app.portal.example:80/portal/" + temp.getItemValue(), video_icon, -1);
			} else if (temp.getItemName().equals("IMAGES")) {// 图库
				displayImg("http://app.portal.example:80/portal/" + temp.getItemValue(), pic_icon, -1);
			} else if (temp.getItemName().equals("ACTIVITY")) {// 活动
				displayImg("http://app.portal.example:80/portal/" + temp.getItemValue(), action_icon, -1);
			} else if (temp.getItemName().equals("JIAOYAN")) {
				displayImg("http://app.portal.example:80/portal/" + temp.getItemValue(), spiced_icon, -1);
			} else if (temp.getItemName().equals("QZLX")) {// 群众路线
				qzlx_link = temp.getItemValue();
			}
		}

	}

	private void showUserFace(MemberDirEntity user) {
		// A user with at least one content entry counts as logged in; the head image goes through
		// the two-argument displayImg, so it is shown as a round bitmap.
		if (null != user && user.getContent().size() > 0) {// 用户已登录
			displayImg(
					"http://app.portal.example:80/portal/" + user.getContent().get(0).getHeadImg(),
					user_bg);
		} else {// 用户未登录
			user_bg.setImageBitmap(null);
			user_bg.setBackgroundResource(R.drawable.unlog);
		}
	}

	/**
	 * If the request fails or the status is not "0", msg.what stays 0, and the handler's default
	 * case ignores the message.
	 */
	private void sendVersionRequest() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String json = ApiClient.Get("http://app.portal.example:80/portal/client_version!load.do");
				if (null != json && !json.equals("")) {
					try {
						VersionDirEntity entity = new Gson().fromJson(json,
								VersionDirEntity.class);
						if (null != entity && entity.getStatus().equals("0")) {
							msg.what = VERSION;
							msg.obj = entity;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Keeps the startup-image JSON in the "img" cache and sends no message. The first content
	 * entry's propagate image is downloaded and saved under "dir" only when no copy is cached or
	 * the reply differs from it. An identical reply skips the download.
	 */
	private void sendLoadRequest() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = ApiClient.Get("http://app.portal.example:80/portal/client_index!load.do");
				if (null != json && !json.equals("")) {
					String load_json = CacheUtils.getCacheString(
							"img", MainActivity.this);
					if (null != load_json && !load_json.equals("")) {
						if (!json.equals(load_json)) {
							CacheUtils.saveCacheString("img", json,
									MainActivity.this);
							try {
								LoadDirEntity entity = new Gson().fromJson(
										json, LoadDirEntity.class);
								if (null != entity
										&& entity.getStatus().equals("0")) {
									LoadEntity child = entity.getContent().get(
											0);
									Bitmap bitmap = ApiClient.GetImage("http://app.portal.example:80/portal/"
											+ child.getPropagateImageUrl());
									if (null != bitmap) {
										ImageUtils.saveImage(MainActivity.this,
												"dir", bitmap);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {
						CacheUtils.saveCacheString("img", json,
								MainActivity.this);
						try {
							LoadDirEntity entity = new Gson().fromJson(json,
									LoadDirEntity.class);
							if (null != entity
									&& entity.getStatus().equals("0")) {
								LoadEntity child = entity.getContent().get(0);
								Bitmap bitmap = ApiClient.GetImage("http://app.portal.example:80/portal/"
										+ child.getPropagateImageUrl());
								if (null != bitmap) {
									ImageUtils.saveImage(MainActivity.this,
											"dir", bitmap);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			}
		}).start();
	}

	/**
	 * Fetches the category list. On status "0" it refreshes the "news_list" cache when the reply
	 * differs from oldjson, then sends NEWS_SUCCESS with the parsed entity; every other outcome
	 * sends NEWS_ERROR.
	 */
	public void sendNewsBarData(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String json = ApiClient.Get("http://app.portal.example:80/portal/client_news_category!list_v2.do");
				System.out.println(json);
				if (null != json && !json.equals("")) {
					try {
						NewsDirEntity entity = new Gson().fromJson(json,
								NewsDirEntity.class);
						if (null != entity && entity.getStatus().equals("0")) {
							if (!json.equals(oldjson)) {// 数据有变化
								CacheUtils.saveCacheString("news_list",
										json, MainActivity.this);
							}
							msg.what = NEWS_SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = NEWS_ERROR;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = NEWS_ERROR;
					}

				} else {
					msg.what = NEWS_ERROR;
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Posts fid=id to load a category's items. On status "0" the reply is cached under the id
	 * itself, which is the key that getTuijianDataLocal and local read back, and 1001 is sent;
	 * otherwise 1000 is sent.
	 */
	public void sendNewsDetail(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid", id));
				String json = ApiClient.Post("http://app.portal.example:80/portal/client_news!list.do", params);

				if (null != json && !json.equals("")) {
					try {
						NewsDirEntity entity = new Gson().fromJson(json,
								NewsDirEntity.class);
						if (null != entity && entity.getStatus().equals("0")) {
							if (json != imgsJson) {// 数据有变化
								CacheUtils.saveCacheString(id, json,
										MainActivity.this);
							}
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

	/**
	 * Offline path: rebuilds the category groups from the cached list when one exists, then shows
	 * the cached slider items if tuijian is known.
	 */
	public void getLocate() {

		if (null == oldjson || oldjson.equals("")) {

		} else {
			NewsDirEntity entity = new Gson().fromJson(oldjson,
					NewsDirEntity.class);
			filterFix(entity.getContent());
		}
		if (null != tuijian)
			getTuijianDataLocal(tuijian.getId());

	}

	public void getTuijianDataLocal(String id) {
		String json = CacheUtils.getCacheString(id, this);
		// CacheUtils returns an empty string here when nothing is stored; an empty content list
		// leaves the slider untouched.
		if (!json.equals("")) {
			try {
				NewsDirEntity entity = new Gson().fromJson(json,
						NewsDirEntity.class);
				if (null != entity && entity.getContent().size() > 0) {
					displayImgs(entity.getContent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return;

	}

	public void getTuijianData() {
		if (null != tuijian) {
			sendNewsDetail(tuijian.getId());
		}
	}

	/**
	 * Sorts each category by its trimmed code. YaoWen, JiaoYan and TuiJian are held only in their
	 * own fields and in temp, not in fix or take. fix and take are replaced with new lists on
	 * every call, so earlier results are dropped.
	 */
	public void filterFix(List<NewsEntity> list) {

		List<NewsEntity> orzList = new ArrayList<NewsEntity>();
		List<NewsEntity> orderList = new ArrayList<NewsEntity>();
		for (int i = 0; i < list.size(); i++) {
			NewsEntity newsEntity = list.get(i);
			String code = "";
			if (newsEntity.getCode() == null) {
				code = newsEntity.getCode();
			} else {
				code = newsEntity.getCode().trim();
			}
			if (null == code || "".equals(code)) {
				if (newsEntity.getIsShow().equals("0")) {
					orzList.add(newsEntity);
				} else {
					orderList.add(newsEntity);
				}

			} else {
				temp.put(code, newsEntity);
				if (code.equals("YaoWen")) {
					yaowen = newsEntity;
				} else if (code.equals("JiaoYan")) {
					jiaoyan = newsEntity;
				} else if (code.equals("TuiJian")) {
					tuijian = newsEntity;
				} else if (code.equals("Video")) {
					orzList.add(newsEntity);
					video_index = i;
				} else if (code.equals("Listen")) {
					orzList.add(newsEntity);
				} else {
					orderList.add(newsEntity);
				}
			}
		}
		fix.setContent(orzList);
		take.setContent(orderList);
	}

	/**
	 * Rotates which slider item is first across launches, using the index stored under "mainpage",
	 * and reorders the given list in place. Example with five items: stored "2" saves "3" and
	 * moves item 2 to the front. Stored "5" fails the bound check (6 > 5), so "1" is saved and the
	 * order is kept. With nothing stored, "0" is saved.
	 */
	public void displayImgs(List<NewsEntity> entity) {
		List<String> ids = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		String pageIndex = CacheUtils.getCacheString("mainpage",
				MainActivity.this);
		if (null != pageIndex && !pageIndex.equals("")) {

			if (Integer.parseInt(pageIndex) + 1 > entity.size()) {
				CacheUtils.saveCacheString("mainpage", "1",
						MainActivity.this);
			} else {
				CacheUtils.saveCacheString("mainpage",
						(Integer.parseInt(pageIndex) + 1) + "",
						MainActivity.this);

				NewsEntity ne = entity.get(Integer.parseInt(pageIndex));
				entity.remove(Integer.parseInt(pageIndex));
				entity.add(0, ne);
			}
		} else {
			CacheUtils.saveCacheString("mainpage", "0",
					MainActivity.this);
		}
		// A new list, so images from an earlier call do not pile up; image URL, id and title stay
		// aligned by index.
		netimgs = new ArrayList<String>();
		for (NewsEntity newsEntity : entity) {
			netimgs.add("http://app.portal.example:80/portal/" + newsEntity.getListImg());
			ids.add(newsEntity.getId());
			titles.add(newsEntity.getListTitle());
		}
		ad.initViewPager(entity, netimgs, this, R.drawable.imgplay_icon_s,
				R.drawable.imgplay_icon_u, R.drawable.news_default_list, ids,
				titles);
	}

	/**
	 * Same as getTuijianDataLocal but without a catch, so a malformed cached entry throws here.
	 */
	public void local() {
		if (null != tuijian) {
			String json = CacheUtils.getCacheString(tuijian.getId(), this);
			if (!json.equals("")) {
				NewsDirEntity dir = new Gson().fromJson(json,
						NewsDirEntity.class);
				displayImgs(dir.getContent());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_user:
			Intent openCameraIntent = new Intent(MainActivity.this,
					CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.main_user_img:
			Intent it_userinfo = new Intent(this, UserInfoActivity.class);
			startActivityForResult(it_userinfo, 100);
			break;
		case R.id.main_news:
			Intent it_news = new Intent(this, NewsMainActivity.class);
			Bundle bundle = new Bundle();
			// Fills the groups from cache when no network result has set them yet.
			if(null==fix||null==take||null==yaowen)
				getLocate();
			// Inserts the entry only when fix has more than two items. Checking the code at
			// position 2 stops a second tap from adding it again: [A,B,C] becomes [A,B,QZLX,C]
			// once.
			if(null!=qzlx_link&&!qzlx_link.equals("")&&null!=fix.getContent()&&fix.getContent().size()>2){
				NewsEntity entity=new NewsEntity();
				entity.setId("");
				entity.setCode("QZLX");
				entity.setImageUrl(qzlx_link);
				entity.setName("群众路线");
				if(!fix.getContent().get(2).getCode().equals("QZLX")){
					qzlx_index=2;
					fix.setContent(insertIndexList(fix.getContent(), entity, qzlx_index));
				}
			}
			bundle.putSerializable("fix", fix);

			bundle.putSerializable("take", take);

			bundle.putSerializable("yaowen", yaowen);

			it_news.putExtras(bundle);
			startActivity(it_news);

			break;
		case R.id.main_pic:
			startActivity(new Intent(this, NewsImageActivity.class));
			break;
		case R.id.main_hl:
			startActivity(new Intent(this, HL_MainActivity.class));
			break;
		case R.id.main_nearby:
			Intent it_nearby = new Intent(this, HL_MainActivity.class);
			startActivity(it_nearby);
			break;
		case R.id.main_phone:
			Intent it_phone = new Intent(this, PhoneShareActivity.class);
			startActivity(it_phone);
			break;
		case R.id.main_yao:
			// A user who is not logged in gets no response. A missing phone number opens the edit
			// screen with request 300, and onActivityResult reloads the user when that screen
			// returns.
			if (null == user || user.getContent().size() <= 0) {
			} else {
				if (getUserPhone().equals("")) {
					Toast.makeText(this, "请修改手机号码！", Toast.LENGTH_SHORT).show();
					Intent it_rgist = new Intent(this, AmendActivity.class);
					startActivityForResult(it_rgist, 300);
				} else {
					startYao();
				}

			}
			break;
		case R.id.main_spiced:

			Intent it_speech = new Intent(this, SpeechActivity.class);
			Bundle bund = new Bundle();
			bund.putSerializable("jiaoyan", jiaoyan);
			it_speech.putExtras(bund);
			startActivity(it_speech);

			break;
		case R.id.main_shiting:
			// Launches the installed companion app by package and class name; if it is absent, the
			// download helper is started instead.
			if (PhoneUtils.getInstance(mContext).checkApkExist(mContext,
					"com.yaoyu.hlwyst")) {
				try {
					PhoneUtils.getInstance(mContext).startApp(mContext,
							"com.yaoyu.hlwyst", "com.yaoyu.app.AppStart");
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext, "应用启动失败!", 0).show();
				}
			} else {
				new AppDownUnit(mContext, "http://app.portal.example/portal/client/hlwyst.apk",
						"com.yaoyu.hlwys").checkUpdateInfo();
			}
			break;
		case R.id.main_help:
			Intent it_help = new Intent(this, HelpActivity.class);
			startActivity(it_help);
			break;
		case R.id.main_read:
			Intent it_red = new Intent(this, CloudReadActvity.class);
			startActivity(it_red);
			break;
		case R.id.main_action:
			Intent it_action = new Intent(this, ActionActivity.class);
			startActivity(it_action);
			break;
		default:
			break;

		}
	}
	
	/**
	 * Returns a new list with insertData placed before the element at index; srcList is unchanged.
	 * An index at or past the size adds nothing, e.g. index 3 on three items returns a plain copy.
	 */
	private List<NewsEntity> insertIndexList(List<NewsEntity> srcList,NewsEntity insertData,int index){
		List<NewsEntity> tempList=new ArrayList<NewsEntity>();
		for(int i=0;i<srcList.size();i++){
			if(i==index){
				tempList.add(insertData);
			}
			tempList.add(srcList.get(i));
		}
		
		return tempList;
		
	}

	/**
	 * Empty string when no user is logged in, so callers can compare with "" instead of null.
	 */
	private String getUserPhone() {
		if (null != user && user.getContent().size() > 0) {
			return user.getContent().get(0).getTel();
		}
		return "";
	}

	private void startYao() {
		Intent intent = new Intent(this, AppStart.class);
		intent.putExtra("userPhoneNumber", getUserPhone());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Requests 100 (user info) and 300 (phone edit) may change the stored user, so it is
		// reloaded and the avatar redrawn.
		if (requestCode == 100) {
			user = UserInfoUtils.getInstance(this).getUserInfo();
			showUserFace(user);
		}
		if (requestCode == 300) {
			user = UserInfoUtils.getInstance(this).getUserInfo();
			showUserFace(user);
		}
		// Checked for any request code; a scan result beginning with "http:" is handed to a VIEW
		// intent for the system to open.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			if (null != scanResult && !scanResult.equals("")
					&& scanResult.startsWith("http:")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(scanResult);
				intent.setData(content_url);
				startActivity(intent);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Two Back presses within 2000 ms exit. A press at t=5000 shows the toast and stores
			// 5000; a second press at t=6500 is 1500 ms later and calls app.exit().
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				app.exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void displayImg(String url, final ImageView img) {

		ImageLoader.getInstance().displayImage(url, img,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (img != null) {
							img.setImageBitmap(ImageUtils
									.toRoundBitmap(loadedImage));
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	@Override
	public void displayImg(String url, final ImageView img,
			final int default_img) {
		ImageLoader.getInstance().displayImage(url, img,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (default_img != -1) {
							img.setBackgroundResource(default_img);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						img.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

}
