/*
 * Category data access; getAll returns null rather than a list.
 */
package com.zm.cqnews.sqlite;

import com.zm.cqnews.entity.NewsCategory_Entity;

import java.util.List;

/**
 * 新闻版块分类
 */
public class NewsCategory_DAO {

	public List<NewsCategory_Entity> getAll(){
		return null;
	}
}
