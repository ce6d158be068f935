/*
 * Extends the shared JSON result type with a content list of JoinActionEntity items, read and
 * replaced through its getter and setter.
 */
package com.bratetra.entity;

import com.zm.cqnews.entity.AnalyJsonEntity;

import java.util.List;

public class JoinActionDirEntity extends AnalyJsonEntity {
    private List<JoinActionEntity> content;

    public List<JoinActionEntity> getContent() {
        return content;
    }

    public void setContent(List<JoinActionEntity> content) {
        this.content = content;
    }
}
