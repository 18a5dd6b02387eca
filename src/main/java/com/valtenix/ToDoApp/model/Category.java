/*
 * Realm row for a task category: an int id, a name and a status, kept through plain getters and
 * setters.
 */
package com.valtenix.ToDoApp.model;

import io.realm.RealmObject;

/**
 * A category of tasks. status: 0 active, 1 deleted.
 */
public class Category extends RealmObject {
    /**
     * Tasks refer to a category by this id in their cat_id field.
     */
    private int id;
    private String name;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
