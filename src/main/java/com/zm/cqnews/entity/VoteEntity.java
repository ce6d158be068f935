/*
 * One vote option: a fixed id and text, plus a count and a selected flag that have setters, so
 * both can change after the object is built.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;

/**
 * 投票选项
 */
public class VoteEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String vote_value;
	private int vote_count;
	private boolean select;

	public String getId() {
		return id;
	}

	public String getVote_value() {
		return vote_value;
	}

	public int getVote_count() {
		return vote_count;
	}

	public void setVote_count(int vote_count) {
		this.vote_count = vote_count;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
