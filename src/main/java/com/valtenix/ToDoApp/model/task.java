/*
 * Realm row for one task, holding its id, texts, due time, category id and status behind plain
 * getters and setters.
 */
package com.valtenix.ToDoApp.model;

import io.realm.RealmObject;

/**
 * A task. datetime is the due moment in milliseconds, 0 for none. status: 0 open, 1 deleted,
 * 2 done, 3 done and cleared.
 */
public class task extends RealmObject {
    /**
     * MainActivity uses this id as the alarm request code, so two tasks sharing an id would share
     * one alarm.
     */
    private int id;
    private String title;
    private String details;
    /**
     * With datetime 0, MainActivity.setAlarm cancels any alarm instead of scheduling one.
     */
    private long datetime;
    /**
     * Holds the id of a Category row.
     */
    private int cat_id;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
