/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), which no registry serves: only the members
 * the program calls. A pushed message reaches the program as a broadcast to its receiver
 * (service.CustormJPushReceiver) carrying these extras; nothing here connects to a push server.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** Broadcast action: the user opened a notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** Broadcast action: a notification was received. */
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	/** Extra: the notification's title. */
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	/** Extra: the notification's text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	/** Extra: the sender's JSON payload. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** Turns push back on: with no push server there is nothing to reconnect. */
	public static void resumePush(Context context) {
	}

	/** Turns push off: with no push server there is nothing to disconnect. */
	public static void stopPush(Context context) {
	}
}
