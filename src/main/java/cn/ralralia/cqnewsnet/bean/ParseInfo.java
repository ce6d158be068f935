/*
 * Pair of int ids, sid and fid, set only by the constructor and read through getters.
 */
package cn.ralralia.cqnewsnet.bean;

public class ParseInfo {
	private int sid;
	private int fid;

	public int getSid() {
		return sid;
	}

	public int getFid() {
		return fid;
	}

	public ParseInfo(int sid, int fid) {
		this.sid = sid;
		this.fid = fid;
	}
}
