/*
 * Mutable, serializable bean for one news item. Besides text, media URLs, counters and dates, it
 * carries isHeadView, isFootView and tabShow flags, a nested headEntity list of further NewsEntity
 * items, a category, a topicCategory and joinList entries. Identity rests on id alone: equals and
 * hashCode both read only id, so items with the same id match in sets, maps and list lookups
 * whatever their other fields hold. There are two constructors: one that takes name, isShow, id
 * and code, and an empty one for setting fields one by one.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;
import java.util.List;

public class NewsEntity implements Serializable{
	private static final long serialVersionUID = -4230920978935300665L;
	private String name;
	private String code;
	/**
	 * isShow is a String rather than a boolean, so callers compare its text instead of testing it.
	 */
	private String isShow;
	private String id;
	/**
	 * The boolean flags here start false. Most setters drop the is prefix, as in isTake/setTake,
	 * but isload's pair is isIsload/setIsload.
	 */
	private boolean isTake;
	private String listTitle;
	private String guideRead;
	private String typeId;
	private String titleImg;
	private String stateImg;
	private boolean isload;
	private String listImg;
	/**
	 * topicCategory is declared further down; Java lets methods use a field declared later in the
	 * class body.
	 */
	public SpecialEntity getTopicCategory() {
		return topicCategory;
	}
	public void setTopicCategory(SpecialEntity topicCategory) {
		this.topicCategory = topicCategory;
	}
	private boolean isFootView;
	private boolean isHeadView;
    /**
     * Holds further NewsEntity items of this same type, so one item can nest others; toString
     * prints them through their own toString.
     */
    private List<NewsEntity>headEntity;
    private NewsChildEntity category;
	private String headTitle;
	private String videoUrl;
	private String videoImg;
	private String newsContents;
	private String newsSource;
	/**
	 * Kept as text; this class gives no meaning to its value and performs no check on it.
	 */
	private String colseComment;
	private String beginDate;
	/**
	 * viewCount, replyCount and count start at 0, and msgTime starts at 0L. The setters enforce no
	 * bounds.
	 */
	private int viewCount;
	private int replyCount;
	private long msgTime;
	private String imageUrl;
	private String title;
	private String staticUrl;
	private int count;
	private boolean tabShow;
	private SpecialEntity topicCategory;
	public boolean isTabShow() {
		return tabShow;
	}
	public void setTabShow(boolean tabShow) {
		this.tabShow = tabShow;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public long getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	/**
	 * RelativeNewsEntity entries, null until setJoinList is called.
	 */
	private List<RelativeNewsEntity>joinList;
	public List<RelativeNewsEntity> getJoinList() {
		return joinList;
	}
	public void setJoinList(List<RelativeNewsEntity> joinList) {
		this.joinList = joinList;
	}
	public String getHeadTitle() {
		return headTitle;
	}
	public void setHeadTitle(String headTitle) {
		this.headTitle = headTitle;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoImg() {
		return videoImg;
	}
	public void setVideoImg(String videoImg) {
		this.videoImg = videoImg;
	}
	public String getNewsContents() {
		return newsContents;
	}
	public void setNewsContents(String newsContents) {
		this.newsContents = newsContents;
	}
	public String getColseComment() {
		return colseComment;
	}
	public void setColseComment(String colseComment) {
		this.colseComment = colseComment;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public NewsChildEntity getCategory() {
		return category;
	}
	public void setCategory(NewsChildEntity category) {
		this.category = category;
	}
	public List<NewsEntity> getHeadEntity() {
		return headEntity;
	}
	public void setHeadEntity(List<NewsEntity> headEntity) {
		this.headEntity = headEntity;
	}
	public boolean isIsload() {
		return isload;
	}

	public void setIsload(boolean isload) {
		this.isload = isload;
	}
	public String getStateImg() {
		return stateImg;
	}
	public void setStateImg(String stateImg) {
		this.stateImg = stateImg;
	}
	public String getListTitle() {
		return listTitle;
	}
	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}
	public String getGuideRead() {
		return guideRead;
	}
	public void setGuideRead(String guideRead) {
		this.guideRead = guideRead;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public boolean isTake() {
		return isTake;
	}
	public void setTake(boolean isTake) {
		this.isTake = isTake;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getIsShow() {
		return isShow;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitleImg() {
		return titleImg;
	}
	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}
	public String getListImg() {
		return listImg;
	}
	public void setListImg(String listImg) {
		this.listImg = listImg;
	}
	public boolean isFootView() {
		return isFootView;
	}

	public void setFootView(boolean isFootView) {
		this.isFootView = isFootView;
	}

	public boolean isHeadView() {
		return isHeadView;
	}

	public void setHeadView(boolean isHeadView) {
		this.isHeadView = isHeadView;
	}
	public String getNewsSource() {
		return newsSource;
	}
	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}
	public String getStaticUrl() {
		return staticUrl;
	}
	public void setStaticUrl(String staticUrl) {
		this.staticUrl = staticUrl;
	}
	/**
	 * Compares only id with String.equals and ignores every other field. For example, two items
	 * with id "42" but different titles are equal, while ids "42" and "042" are not.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof NewsEntity) {
			NewsEntity child = (NewsEntity) o;
			// Two null ids count as equal. A null or
			// foreign argument yields false through instanceof.
			result = child.getId() == null ? getId() == null : child.getId().equals(getId());
		}
		return result;
	}
	/**
	 * Mirrors equals: a null id hashes to 0 and any other id uses the String hash, so equal items
	 * share a hash. Changing id after adding the item to a HashSet or HashMap leaves it filed
	 * under its old hash.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	/**
	 * Arguments come in the order name, isShow, id, code, which differs from the field order; all
	 * other fields keep their defaults.
	 */
	public NewsEntity(String name, String isShow, String id, String code) {
		super();
		this.name = name;
		this.isShow = isShow;
		this.id = id;
		this.code = code;
	}
	/**
	 * Declaring the four-argument constructor removes Java's implicit no-arg one, so this keeps
	 * new NewsEntity() available.
	 */
	public NewsEntity() {
		super();
	}
	/**
	 * Prints all instance fields except staticUrl. Nested headEntity, category, topicCategory and
	 * joinList are rendered through their own toString, so the output grows with nested content.
	 */
	@Override
	public String toString() {
		return "NewsEntity [name=" + name + ", code=" + code + ", isShow="
				+ isShow + ", id=" + id + ", isTake=" + isTake + ", listTitle="
				+ listTitle + ", guideRead=" + guideRead + ", typeId=" + typeId
				+ ", titleImg=" + titleImg + ", stateImg=" + stateImg
				+ ", isload=" + isload + ", listImg=" + listImg + ", isFootView="
				+ isFootView + ", isHeadView=" + isHeadView + ", headEntity="
				+ headEntity + ", category=" + category + ", headTitle="
				+ headTitle + ", videoUrl=" + videoUrl + ", videoImg="
				+ videoImg + ", newsContents=" + newsContents + ", newsSource="
				+ newsSource + ", colseComment=" + colseComment + ", beginDate="
				+ beginDate + ", viewCount=" + viewCount + ", replyCount="
				+ replyCount + ", msgTime=" + msgTime + ", imageUrl="
				+ imageUrl + ", title=" + title + ", count=" + count
				+ ", tabShow=" + tabShow + ", topicCategory=" + topicCategory
				+ ", joinList=" + joinList + "]";
	}
	
	
	
}
