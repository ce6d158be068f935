/*
 * Plain mutable holder for one message record: internal and message ids, type, priority, text,
 * receiver type and id, and send time. Each field has a getter and setter pair with no validation,
 * so unset ints read as 0 and unset strings as null.
 */
package cn.ralralia.cqnewsnet.bean;

public class MessageInfo {
	// 内部id
	private int iaid;
	// 消息id
	private int smId;
	// 消息类型
	private int smMsgType;
	// 优先级
	private int smPriority;
	// 消息内容
	private String smMsg;
	// 接收人类型
	private int smReceiveType;
	// 接收人Id
	private int smReceiveId;
	// 发送时间
	private String smSendTime;

	public int getIaid() {
		return iaid;
	}

	public void setIaid(int iaid) {
		this.iaid = iaid;
	}

	public int getSmId() {
		return smId;
	}

	public void setSmId(int smId) {
		this.smId = smId;
	}

	public int getSmMsgType() {
		return smMsgType;
	}

	public void setSmMsgType(int smMsgType) {
		this.smMsgType = smMsgType;
	}

	public int getSmPriority() {
		return smPriority;
	}

	public void setSmPriority(int smPriority) {
		this.smPriority = smPriority;
	}

	public String getSmMsg() {
		return smMsg;
	}

	public void setSmMsg(String smMsg) {
		this.smMsg = smMsg;
	}

	public int getSmReceiveType() {
		return smReceiveType;
	}

	public void setSmReceiveType(int smReceiveType) {
		this.smReceiveType = smReceiveType;
	}

	public int getSmReceiveId() {
		return smReceiveId;
	}

	public void setSmReceiveId(int smReceiveId) {
		this.smReceiveId = smReceiveId;
	}

	public String getSmSendTime() {
		return smSendTime;
	}

	/**
	 * The send time is kept as the raw string it was given; nothing here parses or checks its
	 * format.
	 */
	public void setSmSendTime(String smSendTime) {
		this.smSendTime = smSendTime;
	}

}
