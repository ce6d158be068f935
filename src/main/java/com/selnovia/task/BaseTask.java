/*
 * Bare AsyncTask whose background step does nothing and returns null.
 */
package com.selnovia.task;

import android.os.AsyncTask;

public class BaseTask extends AsyncTask<String, Integer, String>{

	@Override
	protected String doInBackground(String... params) {
		return null;
	}

}
