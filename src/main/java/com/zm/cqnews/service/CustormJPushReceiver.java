/*
 * Turns each JPush broadcast into a stored push message and, when the notification is opened, into
 * a detail screen. The notification title, alert text and the JSON extras (keys newsid and t) fill
 * a NewsEntity, whose static page URL is built from t and the id. The entity goes into the msg
 * table through DataBaseManager unless a row with that news id already exists. Only the
 * notification-opened action starts the index, main and detail activities, in that order. A parse
 * or database failure is printed and swallowed, so nothing is saved or opened.
 */
package com.zm.cqnews.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.zm.cqnews.activity.IndexActivity;
import com.zm.cqnews.activity.NewsMainActivity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.sqlite.DataBaseManager;

import java.util.Date;

import news.detailactivity.News_detail;

import org.json.JSONObject;

/**
 * JPush SDK 自定义消息接收器
 */
public class  CustormJPushReceiver extends BroadcastReceiver {
	
	private	DataBaseManager manager;		//数据管理
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("接收到推送消息");
		// A new manager is built on every broadcast from the receiver's context, so the field
		// holds no state between broadcasts.
		manager = new DataBaseManager(context);
	    Bundle bundle = intent.getExtras();
	    String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
	    String message = bundle.getString(JPushInterface.EXTRA_ALERT);
	    try {
			String extra_msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// A missing newsid or t key throws here and jumps to the catch, so the message is
			// neither stored nor opened.
			JSONObject jsonObject = new JSONObject(extra_msg);
			String id = jsonObject.getString("newsid");
			String time = jsonObject.getString("t");
			
			NewsEntity entity = new NewsEntity();
			entity.setListTitle(title);
			// Epoch milliseconds; the msg table lists messages by this value, newest first.
			entity.setMsgTime(getSystemTime());		//获取系统时间
			entity.setGuideRead(message);
			entity.setId(id);
			// The page path is the base plus t, a slash, the id and .html; for example, t "7" and
			// id "42" end in /7/42.html.
			entity.setStaticUrl("http://app.news.example:80/newsapp/html/static/news/" + time + "/" + id+ ".html");
			
			// queryMsg matches on newsID only and returns null when no row exists, so the same
			// news id is stored once.
			NewsEntity temp = manager.queryMsg(entity);
			if (temp==null) {
				manager.addMsg(entity);		//添加消息至数据库
			}
			
			// Storing happens for every action that reaches this receiver; only this action
			// launches screens.
			if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Intent	i = new Intent(context, News_detail.class);
				Bundle	b = new Bundle();
				// The detail screen checks the "notification" key to tell it was opened from a
				// push.
				b.putString("notification", "is notification");		//做个标记，判断是否从推送打开
				b.putSerializable("news_entity", entity);
				i.putExtras(b);
				// NEW_TASK is needed because a broadcast receiver's context is not an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				Intent intent_new = new Intent(context,NewsMainActivity.class);
				intent_new.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				Intent indexI = new Intent(context, IndexActivity.class);
				indexI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The detail intent is started last so it ends above the other two; the index
				// intent's CLEAR_TOP removes activities stacked over an existing index screen.
				Intent[] intent1 = { indexI, intent_new, i };
				for (int index = 0; index < intent1.length; index++) {
					context.startActivity(intent1[index]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取系统时间
	public long getSystemTime() {  
	    Date d = new Date();  
	    long longtime = d.getTime();
	    return longtime;
	}
	
}
