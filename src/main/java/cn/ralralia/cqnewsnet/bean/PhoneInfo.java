package cn.ralralia.cqnewsnet.bean;

import java.io.Serializable;

/**
 * A contact of the phone or SIM: name, number and the pinyin letter it is listed under.
 */
public class PhoneInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String contactName;
	public String userNumber;
	public String index;
	public boolean isChecked;

	public PhoneInfo() {
	}

	public PhoneInfo(String contactName, String userNumber) {
		this.contactName = contactName;
		this.userNumber = userNumber;
	}

	public String getContactName() {
		return contactName;
	}

	public String getUserNumber() {
		return userNumber;
	}
}
