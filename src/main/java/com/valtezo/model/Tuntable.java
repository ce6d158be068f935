/*
 * Serializable holder of three text settings whose fields start as empty strings, so the getters
 * return "" rather than null unless a setter is given null.
 */
package com.valtezo.model;

import java.io.Serializable;

public class Tuntable implements Serializable{

	private static final long serialVersionUID = -1956242841828734020L;

	/**
	 * The "" default lets callers use the value without a null check, as long as no one calls the
	 * setter with null.
	 */
	private String tuntablename="";
	
	private String tuntabletype="";
	
	private String advtype="";

	public String getTuntablename() {
		return tuntablename;
	}

	public void setTuntablename(String tuntablename) {
		this.tuntablename = tuntablename;
	}

	public String getTuntabletype() {
		return tuntabletype;
	}

	public void setTuntabletype(String tuntabletype) {
		this.tuntabletype = tuntabletype;
	}

	public String getAdvtype() {
		return advtype;
	}

	public void setAdvtype(String advtype) {
		this.advtype = advtype;
	}

}
