/*
 * Lazily creates one shared LikeSingleThread, starts it, and forwards like requests to it,
 * skipping ids the database already records as liked.
 */
package com.zm.cqnews.utils;

import com.zm.cqnews.sqlite.DataBaseManager;

/**
 * 点赞任务，要有一个队列
 */
public class LikeSingleUtils {
	private static LikeSingleUtils instance;
	private static LikeSingleThread thread;

	public static LikeSingleUtils getInstance() {
		if (instance == null) {
			thread = new LikeSingleThread();
			instance = new LikeSingleUtils(thread);
			thread.start();
		}
		return instance;
	}

	public LikeSingleUtils(LikeSingleThread thread) {
		LikeSingleUtils.thread = thread;
	}

	/**
	 * The id is recorded only after the server confirms, so repeated calls before then enqueue it
	 * again.
	 */
	public void work(String count, DataBaseManager manager) {
		if (!manager.queryLike(count)) {
			thread.setMessage(count,manager);
		}
	}
}
