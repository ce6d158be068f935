/*
 * Holds one comment by a user: its creation date and text as strings, plus the member who wrote it
 * and the news item it belongs to. It implements Serializable, so serializing it also writes the
 * referenced UserInfo and NewsEntity. When either is set, it must be serializable too, or writing
 * fails with NotSerializableException.
 */
package com.sytatro.cqnews.usercenter.model;

import com.zm.cqnews.entity.NewsEntity;

import java.io.Serializable;

/**
 * @describe : 我的评论
 */
public class Entity_MyReply implements Serializable{
    private String createDate;
    private String contents;
    private UserInfo member;
    private NewsEntity news;

    public Entity_MyReply() {
    }

    public Entity_MyReply(String createDate, String contents, UserInfo member, NewsEntity news) {
        this.createDate = createDate;
        this.contents = contents;
        this.member = member;
        this.news = news;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public UserInfo getMember() {
        return member;
    }

    public void setMember(UserInfo member) {
        this.member = member;
    }

    public NewsEntity getNews() {
        return news;
    }

    public void setNews(NewsEntity news) {
        this.news = news;
    }
}
