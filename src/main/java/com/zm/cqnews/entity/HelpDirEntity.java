/*
 * Carries a list of HelpEntity items in content, on top of what AnalyJsonEntity holds; this class
 * never assigns it.
 */
package com.zm.cqnews.entity;

import java.util.List;

/**
 * 帮助模块列表（client_helpmodule!list.do）
 */
public class HelpDirEntity extends AnalyJsonEntity {
	private static final long serialVersionUID = 1L;
	private List<HelpEntity> content;

	public List<HelpEntity> getContent() {
		return content;
	}
}
