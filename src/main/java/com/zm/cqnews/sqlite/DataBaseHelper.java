/*
 * Opens cqnews.db at schema version 8 and defines four tables. collect holds saved news ids and
 * names. msg holds pushed messages with intro, time and static URL. like holds action ids.
 * behavior holds a per-news counter. An upgrade drops all four tables and recreates them, so
 * raising VERSION discards every stored row.
 */
package com.zm.cqnews.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite数据库管理
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	
	//数据库名
	private static final String	DATABASE_NAME = "cqnews.db";
	
	//数据库版本
	private	static int	VERSION = 8;
	
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: DataBaseManager inserts positional values with null first for the
		// autoincrement id.
		db.execSQL("create table collect(id integer primary key autoincrement,newsID varchar(50),newsName varchar(255))");
		db.execSQL("create table msg(id integer primary key autoincrement,newsID varchar(50),newsName varchar(255),newsIntro varchar(255),newsTime integer,staticUrl varchar(255))");
		db.execSQL("create table like(id integer primary key autoincrement,actionId varchar(50))");
		db.execSQL("create table behavior(id integer primary key autoincrement,newsId varchar(50),count integer)");
	}

	/**
	 * 版本更新
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables are dropped before onCreate runs again, since its plain create table
		// statements fail on tables that still exist.
		db.execSQL("drop table if exists collect");
		db.execSQL("drop table if exists msg");
		db.execSQL("drop table if exists like");
		db.execSQL("drop table if exists behavior");
		onCreate(db);
	}
}
