/*
 * Realm-persisted row that holds a rank, title, subtitle, count and level. Every field except rank
 * has a getter and a setter.
 */
package com.ixrotor.model;

import io.realm.RealmObject;

public class ItemRecord extends RealmObject {

    private int rank;
    private String title;
    private String subtitle;
    private int count;
    private int level;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public ItemRecord() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
