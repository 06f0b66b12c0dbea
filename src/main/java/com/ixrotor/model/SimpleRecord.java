/*
 * Realm-persisted row with a rank, title and subtitle. Only title and subtitle have accessors.
 */
package com.ixrotor.model;

import io.realm.RealmObject;

public class SimpleRecord extends RealmObject {

    private int rank;
    private String title;
    private String subtitle;

    /**
     * Public no-argument constructor that Realm needs to build instances.
     */
    public SimpleRecord() {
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
}
