/*
 * Holds one level as a name with a score range. beginscore and endscore are kept as strings, so
 * any numeric comparison must parse them first. Only the four-argument constructor sets every
 * field at once; the no-argument one leaves all four null until the setters run.
 */
package com.sytatro.cqnews.usercenter.model;

/**
 * @describe : 等级
 */
public class Entity_Level {

    private String id;
    private String name;
    private String beginscore;
    private String endscore;

    public Entity_Level() {
    }

    public Entity_Level(String id, String name, String beginscore, String endscore) {
        this.id = id;
        this.name = name;
        this.beginscore = beginscore;
        this.endscore = endscore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBeginscore() {
        return beginscore;
    }

    public void setBeginscore(String beginscore) {
        this.beginscore = beginscore;
    }

    public String getEndscore() {
        return endscore;
    }

    public void setEndscore(String endscore) {
        this.endscore = endscore;
    }
}
