/*
 * Reads and writes the four tables built by DataBaseHelper. Each call opens the database through
 * the helper. Insert methods wrap a positional insert in a transaction and close the database
 * afterwards. delCollect, delMsg and the paged queries also close it; queryNewsBar,
 * queryMsg(entity), queryLike and delNewsBar leave it open. Paged queries take a 1-based page
 * number. Each NewsEntity result has only the fields its table stores.
 */
package com.zm.cqnews.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zm.cqnews.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite数据库数据管理
 */
public class DataBaseManager {
	
	/**
	 * Every method opens its database through this helper.
	 */
	private DataBaseHelper baseHelper;		//SQLite管理
	
	public DataBaseManager(Context context) {
		baseHelper = new DataBaseHelper(context);
	}
	
	/** 添加  */
	/**
	 * 添加收藏
	 * 
	 * @param entity
	 */
	public void addCollect(NewsEntity entity) {
		System.out.println("收藏ID：" + entity.getId());
		SQLiteDatabase database = baseHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// null lets SQLite assign the autoincrement id; no check for an existing newsID is
			// made here.
			database.execSQL("insert into collect values(null, ?, ?)", new Object[]{
					entity.getId(), entity.getListTitle()
			});
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		
		database.close();
	}
	
	/**
	 * 添加消息
	 */
	public void addMsg(NewsEntity entity) {
		SQLiteDatabase database = baseHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// Values follow msg column order: newsID, newsName, newsIntro, newsTime, staticUrl;
			// newsTime is what queryMsg(page, pageSize) sorts by.
			database.execSQL("insert into msg values(null, ?, ?, ?, ?, ?)", new Object[]{
					entity.getId(), entity.getListTitle(), entity.getGuideRead(), entity.getMsgTime(), entity.getStaticUrl()
			});
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		
		database.close();
	}
	
	/**
	 * 添加点赞
	 */
	public	void addLike(String id) {
		SQLiteDatabase database = baseHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			database.execSQL("insert into like values(null, ?)", new Object[]{
					id
			});
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		
		database.close();
	}	
	
	/**
	 * 添加新闻节点
	 * 
	 */
	public	void addBehavior(String id){
		// -1 marks that no behavior row exists for this id.
		int count = -1;
		SQLiteDatabase database = baseHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			Cursor c = database.rawQuery("select * from behavior where newsId=?",new String[]{id});
			if(c!=null && c.getCount() > 0){
				// If several rows share the id, the last one's count wins.
				while(c.moveToNext()){
					count = c.getInt(c.getColumnIndex("count"));
				}
			}
			
			// An existing count of 3 is written back as 4; a missing row is inserted with count 1.
			if (count != -1) {		//如果存在，更新
				ContentValues cv = new ContentValues();
				count++;
				cv.put("count", count);
				// The update applies to every row with this newsId.
				database.update("behavior", cv, "newsId=?", new String[] { String.valueOf(id) });
			} else {	//添加
				database.execSQL("insert into behavior values(null, ?,?)", new Object[] {id,1});
			}
			
			database.setTransactionSuccessful();
			c.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		
		database.close();
	}
	
	/** 查询  */
	/**
	 * 查询新闻节点数据
	 */
	public	List<NewsEntity> queryNewsBar(){
		// Returns null, not an empty list, when behavior has no rows.
		List<NewsEntity> list = null;
		SQLiteDatabase db = baseHelper.getReadableDatabase();
		try {
			// Highest count first, so the most-read news ids lead the list.
			Cursor c = db.rawQuery("select * from behavior order by count desc", null);//降序
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					if(list==null){
						list = new ArrayList<NewsEntity>();
					}
					NewsEntity temp = new NewsEntity();
					temp.setId(c.getString(c.getColumnIndex("newsId")));
					temp.setCount(c.getInt(c.getColumnIndex("count")));
					list.add(temp);
				}
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 查询指定新闻节点数据
	 */
	public NewsEntity queryNewsBar(String newsBarId) {
		// Stays null when no row matches; with several matches the last row is returned.
		NewsEntity temp = null;
		SQLiteDatabase db = baseHelper.getReadableDatabase();
		try {
			Cursor c = db.rawQuery("select * from behavior where newsId=?", new String[] { newsBarId });
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					temp = new NewsEntity();
					temp.setId(c.getString(c.getColumnIndex("newsId")));
					temp.setCount(c.getInt(c.getColumnIndex("count")));
				}
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/** 删除指定信息  */
	public int delNewsBar(String id){
		SQLiteDatabase database = baseHelper.getWritableDatabase();
		// Returns -1 when the delete completes and 0 when it throws; the number of deleted rows is
		// not reported.
		int flag = -1;
		try {
			database.delete("behavior", "newsId=?", new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
			flag = 0;
		}
		return flag;
	}

	/**
	 * 删除收藏新闻
	 * 
	 * @param entity
	 */
	public int delCollect(NewsEntity entity) {
		System.out.println("删除ID：" + entity.getId());
		SQLiteDatabase database = baseHelper.getWritableDatabase();
		int	flag = -1;
		try {
			database.delete("collect", "newsID=?", new String[]{entity.getId()});
		} catch (Exception e) {
			e.printStackTrace();
			flag = 0;
		}
		database.close();
		return flag;
	}
	
	/**
	 * 删除消息
	 */
	public int delMsg(NewsEntity entity) {
		SQLiteDatabase database = baseHelper.getWritableDatabase();
		int	flag = -1;
		try {
			database.delete("msg", "newsID=?", new String[]{entity.getId()});
		} catch (Exception e) {
			e.printStackTrace();
			flag = 0;
		}
		database.close();
		return flag;
	}
	
	
	/** 查询指定数据  */
	/**
	 * 查询指定消息
	 */
	public NewsEntity queryMsg(NewsEntity entity) {
		SQLiteDatabase database = baseHelper.getReadableDatabase();
		Cursor c = database.rawQuery("select * from msg where newsID=?", new String[]{entity.getId()});
		NewsEntity result = null;
		if (c != null && c.getCount() > 0) {
			// Only the first match is read, and only id and title are filled; callers such as the
			// push receiver use it as an existence test.
			if (c.moveToNext()) {
				result = new NewsEntity();
				result.setId(c.getString(c.getColumnIndex("newsID")));	
				result.setListTitle(c.getString(c.getColumnIndex("newsName")));
			}
		}
		if (c != null) {
			c.close();
		}
		return result;
	}
	
	/**
	 * 查询指定点赞
	 */
	public	boolean queryLike(String id) {
		SQLiteDatabase database = baseHelper.getReadableDatabase();
		// True when at least one like row has this id.
		Cursor c = database.rawQuery("select * from like where actionID="+"?", new String[]{id});
		if (c != null && c.getCount() > 0) {
			c.close();
			return true;
		}
		if (c != null) {
			c.close();
		}
		return false;
	}
	
	
	/** 查询所有数据  */
	/**
	 * 查询收藏新闻列表
	 * 分页查询
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<NewsEntity> queryNews(int page, int pageSize) {
		SQLiteDatabase database = baseHelper.getReadableDatabase();
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		// The offset is (page-1)*pageSize, so page 2 with size 10 skips 10 rows and returns rows
		// 11 to 20.
		Cursor c = database.rawQuery("select * from collect limit ?, ?", new String[]{
				String.valueOf((page-1) * pageSize), String.valueOf(pageSize)
		});
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				NewsEntity temp = new NewsEntity();
				temp.setId(c.getString(c.getColumnIndex("newsID")));	
				temp.setListTitle(c.getString(c.getColumnIndex("newsName")));
				list.add(temp);
			}
		}
		if (c != null) {
			c.close();
		}
		database.close();
		
		return list;
	}
	
	/**
	 * 获取消息
	 */
	public List<NewsEntity> queryMsg(int page, int pageSize) {
		SQLiteDatabase database = baseHelper.getReadableDatabase();
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		// Newest messages first by newsTime, then paged like queryNews; an empty result is an
		// empty list.
		Cursor c = database.rawQuery("select * from msg order by newsTime desc limit ?,? ", new String[]{
				String.valueOf((page-1) * pageSize), String.valueOf(pageSize)
		});
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				NewsEntity temp = new NewsEntity();
				temp.setId(c.getString(c.getColumnIndex("newsID")));	
				temp.setListTitle(c.getString(c.getColumnIndex("newsName")));
				temp.setGuideRead(c.getString(c.getColumnIndex("newsIntro")));
				temp.setStaticUrl(c.getString(c.getColumnIndex("staticUrl")));
				list.add(temp);
			}
		}
		if (c != null) {
			c.close();
		}
		database.close();
		
		return list;
	}
	
}
