/*
 * Reads one Java-serialized object from a file off the UI thread and hands it to a listener. The
 * listener gets the object on success, or null if the file is missing, unreadable or of an unknown
 * class.
 */
package com.selnovia.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class LoadLocalDataTask extends AsyncTask<String, Integer, Object> {
   private Context  mContext;
   private File file;
	public interface LoadLocalDataTaskListener{
		public Object OnDataPost(Object o);
	}
	private LoadLocalDataTaskListener loadLocalDataTaskListener;
	public LoadLocalDataTask(Context con,String filePath){
		mContext=con;
		file=new File(filePath);
	}
	public void setLoadLocalDataTaskListener(LoadLocalDataTaskListener loadLocalDataTaskListener){
		this.loadLocalDataTaskListener=loadLocalDataTaskListener;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A missing file cancels the task before it runs, so onCancelled reports null instead of
		// onPostExecute.
		if(!file.exists()){
			this.cancel(true);
		}
	}
	@Override
	protected Object doInBackground(String... params) {
		if(!this.isCancelled()){
			FileInputStream fis=null;
			try {
					fis=new FileInputStream(file);
					ObjectInputStream ois=new ObjectInputStream(fis);
					return ois.readObject();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		// The listener must be set before execute, since both result paths call it without a null
		// check; its return value is ignored.
		loadLocalDataTaskListener.OnDataPost(result);
	}
	@Override
	protected void onCancelled() {
		loadLocalDataTaskListener.OnDataPost(null);
	}
	
}
