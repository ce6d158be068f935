/*
 * Shows menu grid cells, each with an icon and a name, and routes a tapped cell by its code.
 * getView resolves the icon address and hands it to ImageLoader. A tap calls start, which picks a
 * target from the code: a news list, a web page screen, an intent built by IntentUtils, or an
 * external app. The external app is launched if it is installed and downloaded if it is not. A
 * null, empty or unrecognised code does nothing.
 */
package com.zm.cqnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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

public class LeftMenuGridAdapter extends BaseAdapter
{
	private List<LeftMenuChildEntity> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public LeftMenuGridAdapter(List<LeftMenuChildEntity> mList, Context mContext)
	{
		this.mList = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{
		if (convertView == null)
		{

			convertView = mInflater.inflate(R.layout.left_menu_grid_item, null);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.leftMenuGridIcon);
		TextView title = (TextView) convertView.findViewById(R.id.leftMenuGridTitle);

		final LeftMenuChildEntity entity = mList.get(position);

		String uri = entity.getImage();
		if (!uri.startsWith("http://"))// 相对路径需拼接服务器地址
		{
			uri = "http://portal.example:80/files/" + uri;
		}

		title.setText(entity.getName());
		ImageLoader.getInstance().displayImage(uri, icon);

		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				start(entity);
			}
		});
		return convertView;
	}

	/**
	 * 跳转
	 */
	private void start(LeftMenuChildEntity entity)
	{

		// A null or empty code returns quietly, without any message to the user.
		if (entity.getCode() == null||entity.getCode().equals(""))
		{
			return;
		} 
			if(entity.getCode().equals("XinWenLieBiao"))
			{
				Intent newslist = new Intent(mContext, NewsListActivity.class);
				// Passes the content as the list id and the cell name as the title, under keys
				// named after NewsListActivity.
				newslist.putExtra("com.zm.cqnews.activity.NewsListActivity.id", entity.getContent());
				newslist.putExtra("com.zm.cqnews.activity.NewsListActivity.title", entity.getName());
				mContext.startActivity(newslist);
			}else if(entity.getCode().equals("Url"))
			{
				// Url entries need content, which becomes the page url. Null or empty content is
				// ignored.
				if (entity.getContent() == null||entity.getContent().equals(""))
				{
					return;
				} else
				{
					if (entity.getContent().contains("browser=1"))
					{
						Intent urlTemplate = new Intent(mContext, UrlTemplateActivity.class);
						urlTemplate.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.title", entity.getName());
						urlTemplate.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.url", entity.getContent());
						mContext.startActivity(urlTemplate);
					} else
					{

						Intent urlTemplate = new Intent(mContext, UrlTemplateActivity.class);
						urlTemplate.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.title", entity.getName());
						urlTemplate.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.url", entity.getContent());
						mContext.startActivity(urlTemplate);
					}
				}

			}else if(entity.getCode().equals("Code"))
			{
				// All intent building for the Code case is delegated to IntentUtils, using the
				// content and the name.
				mContext.startActivity(IntentUtils.getIntent(mContext, entity.getContent(), entity.getName()));
			}else if(entity.getCode().equals("App"))
			{
				// The outer try catches any failure in this branch, such as content that is not
				// valid JSON or a null parse result, and only prints the stack trace.
				try
				{
					Gson gson = new Gson();
					// The content holds JSON for CustPopularizeEntity. Only its Android part is
					// used, and if that part is missing nothing happens.
					CustPopularizeEntity custEntity = gson.fromJson(entity.getContent(), CustPopularizeEntity.class);
					PopularizeEntity pEntity = custEntity.getAndroid();
					if(pEntity != null){
						System.out.println("要启动的应用包名："+pEntity.getAppPackageName());  
						System.out.println("要启动的应用类名："+pEntity.getStartActivity());  
						// Whether the package is installed decides between launching the app and
						// downloading it.
						if (PhoneUtils.getInstance(mContext).checkApkExist(mContext, pEntity.getAppPackageName()))//如果安装则启动这个应用
						{
							try
							{
								PhoneUtils.getInstance(mContext).startApp(mContext, pEntity.getAppPackageName(), pEntity.getStartActivity());
							} catch (Exception e)
							{
								e.printStackTrace();
								// A failed launch is caught here and shown as a short toast
								// instead of crashing.
								Toast.makeText(mContext,"应用启动失败!",Toast.LENGTH_SHORT).show();
							}
						} else
						// 如果没安装则下载
						{
							// Like the icon, the download path is relative and gets the server
							// files path in front. AppDownUnit then runs its update check for the
							// package.
							AppDownUnit downUnit = new AppDownUnit(mContext, "http://portal.example:80/files/" +pEntity.getDownloadUrl() ,pEntity.getAppPackageName());
							downUnit.checkUpdateInfo();
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		
	}
}
