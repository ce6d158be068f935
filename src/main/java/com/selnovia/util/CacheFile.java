/*
 * Stores and loads Java-serialized objects under the app's private files directory, in a news
 * folder and a navigation folder below a cache folder. Each public method resolves its folder
 * through getNewsCachefile, which creates missing directories on every call, then joins the given
 * file name. For example, the name home in the news folder maps to filesDir/cache/news/home.
 */
package com.selnovia.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheFile {
	 public static File getFileRoot(Context mcontext){ 
	 return mcontext.getFilesDir(); 
	 }
	 
	 /**
	  * Returns filesDir/cache, creating it and any missing parents first.
	  */
	 private static File createCacheFile(Context mContext) { 
	 File rootfile = getFileRoot(mContext); 
	 String rootpath = rootfile.getPath(); 
	 String cachepath = rootpath + "/cache";   
	 File cachefile = new File(cachepath);
	 if (cachefile.exists() == false) { 
	 cachefile.mkdirs(); 
	 } 
	 return cachefile; 
	 }
	 /**
	  * Resolves the given subfolder of the cache folder, creating it if absent; callers pass news
	  * or navigation.
	  */
	 private static File getNewsCachefile(Context mcontext,String cachename) {
		 File cachefile=createCacheFile(mcontext);
		 String cachefilepath=cachefile.getPath();
		 String cachenamefilepath=cachefilepath+"/"+cachename;
		 File cachenamefile=new File(cachenamefilepath);
	if(!cachenamefile.exists()){
		cachenamefile.mkdirs();
		}
	return cachenamefile;
	 }
	 /**
	  * Throws FileNotFoundException when the file has not been saved yet, and
	  * ClassNotFoundException when the stored class cannot be loaded; the stream is closed even if
	  * reading fails.
	  */
	 public static Object getNewsCacheByName(Context mcontext,String filename) throws FileNotFoundException,IOException,ClassNotFoundException{
		 File cachefilefile=getNewsCachefile(mcontext, "news");
		 String cachefilepath=cachefilefile.getPath();
		 String filepath=cachefilepath+"/"+filename;
		 File file=new File(filepath);
		 ObjectInputStream ois=new ObjectInputStream(new FileInputStream(file));
		 try {
		 return ois.readObject();
		 } finally {
		 ois.close();
		 }
	 }
	 
	 /**
	  * Checks the news folder only, so it cannot answer for navigation entries.
	  */
	 public static boolean fileisexzse(Context mcontext,String fileName){
		 File newscache=getNewsCachefile(mcontext, "news");
		 String path=newscache.getPath();
		 String filepath=path +"/"+fileName;
		 File file=new File(filepath);
		 return file.exists();
	 }
	 
	 /**
	  * Overwrites any existing file of that name; the object graph must be Serializable or
	  * writeObject throws.
	  */
	 public static void saveNewsCacheByName(Context mContext,String fileName,Object object) throws FileNotFoundException,IOException{
		 File newscachefile=getNewsCachefile(mContext, "news");
		 String newscachefilepath=newscachefile.getPath();
		 String filepath=newscachefilepath+"/"+fileName;
		 File file=new File(filepath);
		 ObjectOutputStream oos=new ObjectOutputStream(new FileOutputStream(file));
	try {
	oos.writeObject(object);
   oos.flush();
	} finally {
	oos.close();
	}
	 }
	 
	 /**
	  * Same read path as the news variant, against the navigation folder.
	  */
	 public static Object getNavigationCacheByName(Context mContext,String fileName)throws FileNotFoundException, IOException, ClassNotFoundException{
		 File navigationcachefile=getNewsCachefile(mContext, "navigation");
		 String navigationcachefilepath=navigationcachefile.getPath();
		 String filepath=navigationcachefilepath+"/"+fileName;
		 File file=new File(filepath);
		 ObjectInputStream ois=new ObjectInputStream(new FileInputStream(file));
		 try {
		 return ois.readObject();
		 } finally {
		 ois.close();
		 }
	 }
	 
	 public static void saveNavigationCacheByName(Context mContext,String fileName,Object object) throws FileNotFoundException,IOException{
		 File newscachefile=getNewsCachefile(mContext, "navigation");
		 String newscachefilepath=newscachefile.getPath();
		 String filepath=newscachefilepath+"/"+fileName;
		 File file=new File(filepath);
		 ObjectOutputStream oos=new ObjectOutputStream(new FileOutputStream(file));
	try {
	oos.writeObject(object);
   oos.flush();
	} finally {
	oos.close();
	}
	 }
	 
	 
}
