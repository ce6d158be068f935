/*
 * A worker thread that drains a queue of ids, posting each one to the like endpoint and recording
 * it in the database when the reply's status is "0". setMessage enqueues an id and wakes the
 * thread, and run waits while the queue is empty, then removes and sends ids one at a time outside
 * the lock. close sets the shutdown flag and wakes the thread, which exits at its next check once
 * the current batch is drained.
 */
package com.zm.cqnews.utils;

import com.google.gson.Gson;
import com.zm.cqnews.entity.AnalyJsonEntity;
import com.zm.cqnews.sqlite.DataBaseManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeSingleThread extends Thread {

	private boolean shutdown = false;

	private List<String> list = new ArrayList<String>();
	
	private DataBaseManager manager;

	public LikeSingleThread() {

	}

	public void setMessage(String count,DataBaseManager manager) {
		// One manager serves all queued ids, so inserts use the one passed by the latest caller.
		this.manager = manager;
		synchronized (this) {
			list.add(count);
			notify();
		}
	}

	@Override
	public void run() {
		while (!shutdown) {
			synchronized (this) {
				// An if, not a loop: a wake-up with an empty queue falls through to the drain
				// loop, which breaks at once.
				if (list.size() == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// The request runs without holding the monitor, so setMessage callers do not block.
			while (true) {
				String count;
				synchronized (this) {
					if (list.size() == 0) {
						break;
					}
					count = list.remove(0);
				}
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("id", count));
				String json = ApiClient.Post("http://app.newsportal.example:80/portal/client_phone_share!saveOk.do",pairs);
				System.out.println("json:"+json);
				if (json==null||json.equals("")) {
					// An empty reply is dropped without retry and the id is not recorded.
					continue;
				}
				else {
					try {
						Gson gson = new Gson();
						AnalyJsonEntity temp = gson.fromJson(json, AnalyJsonEntity.class);
						if (temp!=null) {
							// getStatus must be non-null; otherwise the exception is caught below,
							// logged, and the id is skipped.
							if (temp.getStatus().equals("0")) {
								//数据库做插入操作
								manager.addLike(count);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void close() {
		synchronized (this) {
			shutdown = true;
			notify();
		}
	}

}
