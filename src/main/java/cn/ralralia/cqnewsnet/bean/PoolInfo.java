/*
 * Mutable record for one award entry: an int id, an image URL, the award's name and content, and
 * two dates, all with unchecked getter and setter pairs.
 */
package cn.ralralia.cqnewsnet.bean;

public class PoolInfo {
	private int iaid;
	private String imageUrl;
	private String awardName;
	private String awardContent;
	private String awardDate;
	private String getDate;

	public int getIaid() {
		return iaid;
	}

	public void setIaid(int iaid) {
		this.iaid = iaid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAwardName() {
		return awardName;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	public String getAwardContent() {
		return awardContent;
	}

	public void setAwardContent(String awardContent) {
		this.awardContent = awardContent;
	}

	public String getAwardDate() {
		return awardDate;
	}

	/**
	 * Both date fields are plain strings, so sorting or comparing them depends on whatever format
	 * callers supply.
	 */
	public void setAwardDate(String awardDate) {
		this.awardDate = awardDate;
	}

	public String getGetDate() {
		return getDate;
	}

	public void setGetDate(String getDate) {
		this.getDate = getDate;
	}

}
