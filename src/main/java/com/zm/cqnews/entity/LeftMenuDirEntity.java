/*
 * Wraps a LeftMenuEntity list in content. It also declares Serializable itself, in addition to
 * extending AnalyJsonEntity.
 */
package com.zm.cqnews.entity;

import java.io.Serializable;
import java.util.List;

public class LeftMenuDirEntity extends AnalyJsonEntity implements Serializable {
	private static final long serialVersionUID = -2217800618282062382L;
	private List<LeftMenuEntity> content;
	
	public LeftMenuDirEntity() {
		super();
	}

	public List<LeftMenuEntity> getContent() {
		return content;
	}

	public void setContent(List<LeftMenuEntity> content) {
		this.content = content;
	}
}
