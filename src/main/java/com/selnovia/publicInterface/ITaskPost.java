/*
 * Callback contract for posted work: success object, error by status code or message, and task
 * end.
 */
package com.selnovia.publicInterface;

public interface ITaskPost {
	public final int POST_SUCESS=0;
	public final int NET_WORK_ERROR=1;
	public final int SERVICE_ERROR=2;
	public void onPost(Object  object);
	 public void onError(int Status) ;
     public void onError(String Error);
	 public void endTask();
}
