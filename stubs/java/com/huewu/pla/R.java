/*
 * Stand-in for the resource class of the multi-column list library (com.huewu.pla, served by no
 * registry): a library's resources merge into the app's, so its app_name is the app's.
 */
package com.huewu.pla;

public final class R {
	public static final class string {
		public static int app_name = com.zm.cqnews.R.string.app_name;
	}
}
