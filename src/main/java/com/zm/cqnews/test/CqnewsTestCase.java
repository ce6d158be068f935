/*
 * Fetches the news category list on a worker thread, parses it with Gson and sorts each category
 * by its trimmed code into the fields, the code-keyed map or one of two lists, then checks that a
 * synthetic category can be inserted as the third entry of orzList. Failures inside the worker
 * reach the test method through the uncaught-exception handler, which stores the throwable in a
 * one-slot array that the test thread rethrows after join. A null or empty response makes the
 * worker return early, so the test method completes without asserting anything.
 */
package com.zm.cqnews.test;

import android.test.AndroidTestCase;

import com.google.gson.Gson;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class CqnewsTestCase extends AndroidTestCase {

	public NewsDirEntity fix;
	public NewsDirEntity take;
	public NewsEntity yaowen;
	public NewsEntity jiaoyan;
	public NewsEntity tuijian;
	/**
	 * Keyed by trimmed category code, so a later category with the same code replaces the earlier
	 * one; it is filled from the worker thread.
	 */
	public Map<String, NewsEntity> temp = new HashMap<String, NewsEntity>();
	/**
	 * The request runs on a new thread and the method waits for that thread to finish.
	 */
	public void testFiterNewsDirData() throws Throwable{
		// A one-element array lets the anonymous handler, which can only capture effectively final
		// locals, hand the throwable back to the test thread.
		final Throwable[] error = new Throwable[1];
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ApiClient.Get("http://app.newsportal.example:80/portal/client_news_category!list_v2.do");
				System.out.println(json);
				if (json == null || json.equals("")) {
					return;
				}
				try {
					// 解析json数据
					Gson gson = new Gson();
					NewsDirEntity entity = gson.fromJson(json, NewsDirEntity.class);
					List<NewsEntity> orzList = new ArrayList<NewsEntity>();
					List<NewsEntity> orderList = new ArrayList<NewsEntity>();
					
					for (int i = 0; i < entity.getContent().size(); i++) {
						NewsEntity newsEntity = entity.getContent().get(i);
							// A null code stays null here and is handled together with blank codes
							// below.
							String code = "";
							if (newsEntity.getCode()==null) {
								code = newsEntity.getCode();
							}
							else {
							    code = newsEntity.getCode().trim();
							}
							// A category without a code goes to orzList when isShow is "0" and to
							// orderList otherwise; a null isShow makes equals throw, and the catch
							// below rethrows it.
							if (code==null || "".equals(code)) {
								// 直接做过滤显示
								if (newsEntity.getIsShow().equals("0"))
								{
									orzList.add(newsEntity);
									
								}
								else 
								{
									orderList.add(newsEntity);
								}
							} 
							else {
								// Every coded category is recorded in temp before routing: YaoWen,
								// JiaoYan and TuiJian are kept only in their fields and join
								// neither list, Video and Listen join orzList, and any other code
								// joins orderList.
								temp.put(code, newsEntity);
								if (code.equals("YaoWen")) {
									yaowen = newsEntity;
								} else if (code.equals("JiaoYan")) {
									jiaoyan = newsEntity;
								} else if (code.equals("TuiJian")) {
									tuijian = newsEntity;
								} else if (code.equals("Video")) {
									orzList.add(newsEntity);
								} else if (code.equals("Listen")) {
									orzList.add(newsEntity);
								}else{
									orderList.add(newsEntity);
								}
							}
						
					}
					
					// This local shadows the temp map field for the rest of the block.
					NewsEntity temp = new NewsEntity();
					temp.setId("");
					temp.setName("\u7fa4\u4f17\u8def\u7ebf");
					temp.setCode("QZLX");
					// Inserting at index 2 needs at least two entries already in orzList.
					// Otherwise add throws IndexOutOfBoundsException, which the catch below
					// rethrows so the test fails.
					orzList.add(2, temp);
					Assert.assertTrue(orzList.get(2).getName().equals("\u7fa4\u4f17\u8def\u7ebf"));
				} catch (Exception e) {
					e.printStackTrace();
					// Wrapping in RuntimeException lets the exception escape run, where the
					// uncaught-exception handler captures it.
					throw new RuntimeException(e);
				}
			}
		});
		thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				error[0] = e;
			}
		});
		thread.start();
		// After join returns the worker has ended, so the check below sees whatever the handler
		// stored.
		thread.join();
		if (error[0] != null) {
			throw error[0];
		}
	}
}
