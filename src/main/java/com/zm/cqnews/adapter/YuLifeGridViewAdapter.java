/*
 * Shows menu entries as icon-and-title grid cells and, on tap, routes each entry by its code
 * field. start decides the target: a news list screen, an in-app or external web page, an intent
 * built by IntentUtils, or another installed app described by JSON in the content field. When that
 * app is missing, it starts a download of it instead. Entries with an empty or unrecognised code
 * do nothing when tapped.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratetra.activity.Activity_LostSomeThing;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.NewsListActivity;
import com.zm.cqnews.activity.UrlTemplateActivity;
import com.zm.cqnews.entity.CustPopularizeEntity;
import com.zm.cqnews.entity.LeftMenuChildEntity;
import com.zm.cqnews.entity.PopularizeEntity;
import com.zm.cqnews.utils.AppDownUnit;
import com.zm.cqnews.utils.IntentUtils;
import com.zm.cqnews.utils.PhoneUtils;

import java.util.List;

public class YuLifeGridViewAdapter extends ProjectAdapter{

	private List<LeftMenuChildEntity> mList;
	private Context mContext;
	private LayoutInflater inflater;
	public YuLifeGridViewAdapter(List<LeftMenuChildEntity> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses the recycled cell when one is given. The icon request, title and click listener
		// are set again on each bind so the cell follows its current entry.
		if (view==null) {
			view = inflater.inflate(R.layout.index_native, null);
		}
		ImageView img = (ImageView) view.findViewById(R.id.index_native_icon);
		TextView title = (TextView) view.findViewById(R.id.index_native_title);
		final LeftMenuChildEntity entity = mList.get(position);
		
		ImageLoader.getInstance().displayImage(
				"http://app.newsportal.example:80/portal/" + mList.get(position).getImage(), img);
		title.setText(mList.get(position).getName());
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				start(entity);
			}
		});
		return view;
	}
	
	/**
	 * content means something different for each code: a list id for XinWenLieBiao, an address for
	 * Url, input to IntentUtils for Code, and a JSON document for App.
	 */
	private void start(LeftMenuChildEntity entity){
		if(entity.getCode() == null || entity.getCode().equals("")){
			return;
		} 
		if(entity.getCode().equals("XinWenLieBiao")){
			Intent newslist = new Intent(mContext, NewsListActivity.class);
			newslist.putExtra("com.zm.cqnews.activity.NewsListActivity.id", entity.getContent());
			newslist.putExtra("com.zm.cqnews.activity.NewsListActivity.title", entity.getName());
			mContext.startActivity(newslist);
		} else if(entity.getCode().equals("Url")){
			// One entry, matched by its exact display name, opens Activity_LostSomeThing whatever
			// its content is.
			if(entity.getName().equals("失物招领")){
				mContext.startActivity(new Intent(mContext,Activity_LostSomeThing.class));
			} else {
				if (entity.getContent() == null || entity.getContent().equals("")) {
					return;
				}
				// Content containing browser=1 is handed to the system with a VIEW action. Any
				// other address opens inside UrlTemplateActivity, with the entry name as its
				// title.
				if(entity.getContent().contains("browser=1")){
					Intent it = new Intent();
					it.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(entity.getContent());
					it.setData(content_url);
					mContext.startActivity(it);
				} else {
					Intent urlTemplate = new Intent(mContext,UrlTemplateActivity.class);
					urlTemplate.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.title", entity.getName());
					urlTemplate.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.url", entity.getContent());
					mContext.startActivity(urlTemplate);
				}
			}
		} else if(entity.getCode().equals("Code")){
			mContext.startActivity(IntentUtils.getIntent(mContext,entity.getContent(),entity.getName()));
		} else if(entity.getCode().equals("App")){
			// The JSON is read into CustPopularizeEntity and only its android entry is used. A
			// parse error or a null result ends in the outer catch, and a missing android entry
			// does nothing.
			try {
				String str = entity.getContent();
				Gson gson = new Gson();
				CustPopularizeEntity info = gson.fromJson(str, CustPopularizeEntity.class);
				PopularizeEntity android = info.getAndroid();
				if (android != null) {
					System.out.println("要启动的应用包名：" + android.getAppPackageName());
					System.out.println("要启动的应用类名：" + android.getStartActivity());
					// If the package is installed, its start activity is launched, with a toast
					// when launching throws. Otherwise AppDownUnit is given the download path,
					// prefixed with the portal address, and the package name, and then
					// checkUpdateInfo is called on it.
					if (PhoneUtils.getInstance(mContext).checkApkExist(mContext,
							android.getAppPackageName())) {
						try {
							PhoneUtils.getInstance(mContext).startApp(mContext,
									android.getAppPackageName(),
									android.getStartActivity());
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, "应用启动失败!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						AppDownUnit unit = new AppDownUnit(mContext,
								"http://app.newsportal.example:80/portal/"
										+ android.getDownloadUrl(),
								android.getAppPackageName());
						unit.checkUpdateInfo();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
