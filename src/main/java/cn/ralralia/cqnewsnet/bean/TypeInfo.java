/*
 * Holds the id and display name of one merchant type, either set through the constructor or filled
 * in field by field with the setters.
 */
package cn.ralralia.cqnewsnet.bean;

import java.io.Serializable;

/**
 * A merchant type of the type bar.
 */
public class TypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int typeId;
	private String typeName;

	/**
	 * Leaves typeId at 0 and typeName null until the setters are called.
	 */
	public TypeInfo() {
	}

	public TypeInfo(int typeId, String typeName) {
		this.typeId = typeId;
		this.typeName = typeName;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
