/*
 * Turns navigation targets into screen launches. The first getIntent maps an action code to an
 * Intent for the matching activity, adding extras for some codes, and returns it unstarted. The
 * second overload starts an activity itself, picking the screen and extras from the entity's type
 * id: a detail screen for ordinary, audio-visual and image-text news, a special-topic screen, an
 * image detail screen, ads opened in the system browser or an in-app page, and activity details.
 * jiaoyan is static state that the JiaoYan case passes along as an extra.
 */
package com.zm.cqnews.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.ralralia.cqnewsnet.app.AppStart;

import com.bratetra.activity.YuLife;
import com.sytatro.cqnews.usercenter.UserLogin;
import com.zm.cqnews.activity.ActionActivity;
import com.zm.cqnews.activity.ActionDetailActivity;
import com.zm.cqnews.activity.CloudReadV2Actvity;
import com.zm.cqnews.activity.GuessLikeActivity;
import com.zm.cqnews.activity.HL_MainActivity;
import com.zm.cqnews.activity.HelpActivity;
import com.zm.cqnews.activity.ImageNewsDetailActivity;
import com.zm.cqnews.activity.NearbyActivity;
import com.zm.cqnews.activity.NewsImageActivity;
import com.zm.cqnews.activity.NewsMainActivity;
import com.zm.cqnews.activity.SpecialActivity;
import com.zm.cqnews.activity.SpeechActivity;
import com.zm.cqnews.activity.UrlTemplateActivity;
import com.zm.cqnews.activity.VideoActivity;
import com.zm.cqnews.entity.NewsEntity;

import news.detailactivity.News_detail;

public class IntentUtils {
	/** 说文解字栏目, picked from the news category list by the home. */
	public static NewsEntity jiaoyan;
	
	/**
	 * 页面跳转
	 * @param context
	 * @return
	 */
	static public Intent getIntent(Context context, String action,String title) {
		// Stays null when action matches none of the codes, so callers must check it before
		// starting it.
		Intent intent = null;
		// action must be non-null; matching is exact and case-sensitive, so "news" falls through
		// and returns null.
		if (action.equals("News")) {
			intent = new Intent(context, NewsMainActivity.class);
		} else if (action.equals("HuoDong")) {
			intent = new Intent(context, ActionActivity.class);
		} else if (action.equals("Help")) {
			intent = new Intent(context, HelpActivity.class);
		} else if (action.equals("LongYaoYao")) {
			// The logged-in member's phone, empty when no member is logged in.
			intent = new Intent(context, AppStart.class);
			intent.putExtra("userPhoneNumber", UserLogin.getUserInfo(context).getTel());
		} else if (action.equals("BaoKan")) {
			intent = new Intent(context, CloudReadV2Actvity.class);
		} else if (action.equals("ShiChang")) {
			intent = new Intent(context, HL_MainActivity.class);
			intent.putExtra("com.zm.cqnews.activity.HL_MainActivity.title", title);
		} else if (action.equals("JiaoYan")) {
			intent = new Intent(context, SpeechActivity.class);
			// Passes whatever jiaoyan currently holds, which is null until something assigns it.
			intent.putExtra("jiaoyan", jiaoyan);
		} else if (action.equals("ShiTing")) {
			intent = new Intent(context, VideoActivity.class);
		} else if (action.equals("ZhouBian")) {
			intent = new Intent(context,NearbyActivity.class);
		} else if (action.equals("YuShengHuo")) {
			intent = new Intent(context, YuLife.class);
		} else if (action.equals("CaiNiXiHuan")) {
			intent = new Intent(context, GuessLikeActivity.class);
			intent.putExtra("com.zm.cqnews.activity.GuessLikeActivity.title", title);
		} else if (action.equals("image")) {
			intent = new Intent(context, NewsImageActivity.class);
			// NewsImageActivity receives its title under the GuessLikeActivity title key.
			intent.putExtra("com.zm.cqnews.activity.GuessLikeActivity.title", title);
		} else if (action.equals("Activity")) {
			intent = new Intent(context, ActionActivity.class);
		}
		return intent;
	}
	
	static public void getIntent(Context context, NewsEntity entity) {
		Log.i("tag", "\u70b9\u51fb\u4e86\u65b0\u95fb");
		// getTypeId must be non-null. Types 1, 2 and 3 open the same detail screen with the same
		// extra, while type 6 and unknown ids start nothing.
		if (entity.getTypeId().equals("1")) {
			// 普通新闻
			Intent it = new Intent(context, News_detail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news_entity", entity);
			it.putExtras(bundle);
			context.startActivity(it);
		} else if (entity.getTypeId().equals("2")) {
			// 视听
			Intent it = new Intent(context, News_detail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news_entity", entity);
			it.putExtras(bundle);
			context.startActivity(it);
		} else if (entity.getTypeId().equals("3")) {
			// 图文
			Intent it = new Intent(context, News_detail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news_entity", entity);
			it.putExtras(bundle);
			context.startActivity(it);
		} else if (entity.getTypeId().equals("4")) {
			// 专题
			Intent it = new Intent(context, SpecialActivity.class);
			Bundle bundle = new Bundle();
			// The special-topic screen gets the entity under "entity", not "news_entity".
			bundle.putSerializable("entity", entity);
			it.putExtras(bundle);
			context.startActivity(it);
		} else if (entity.getTypeId().equals("5")) {
			Intent it = new Intent(context, ImageNewsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("news_entity", entity);
			it.putExtras(bundle);
			context.startActivity(it);
		} else if (entity.getTypeId().equals("6")) {
			// 组图
		} else if (entity.getTypeId().equals("7")) {
			// 广告
			if (entity.getNewsContents().contains("browser=1")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(entity.getCode());
				intent.setData(content_url);
				context.startActivity(intent);
				// 跳转系统浏览器
			} else {
				// 跳转自己的浏览器
				Intent it = new Intent(context, UrlTemplateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(
						"com.zm.cqnews.activity.UrlTemplateActivity.title",
						"\u8be6\u60c5");
				bundle.putString(
						"com.zm.cqnews.activity.UrlTemplateActivity.url",
						entity.getNewsContents());
				it.putExtras(bundle);
				context.startActivity(it);
			}
		} else if (entity.getTypeId().equals("8")) {
			// 活动
			Intent it = new Intent(context, ActionDetailActivity.class);
			Bundle bundle = new Bundle();
			// For activities the id extra comes from newsContents and the title extra comes from
			// the entity id.
			bundle.putString("id", entity.getNewsContents());
			bundle.putString("title", entity.getId());
			bundle.putBoolean("isCall", false);
			it.putExtras(bundle);
			context.startActivity(it);
		}
	}
}
