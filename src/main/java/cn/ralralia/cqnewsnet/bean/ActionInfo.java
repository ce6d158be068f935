package cn.ralralia.cqnewsnet.bean;

import java.io.Serializable;

/**
 * A campaign in the banner: its id, its merchant, its first picture and its prizes.
 */
public class ActionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int actionId;
	private int sid;
	private String url;
	private String[] presents;

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String[] getPresents() {
		return presents;
	}

	public void setPresents(String[] presents) {
		this.presents = presents;
	}
}
