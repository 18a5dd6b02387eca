package com.valtenix.ToDoApp.model;

import io.realm.RealmObject;

/**
 * The app-wide settings, stored as a single row.
 */
public class SettingModel extends RealmObject {
    private boolean isMute;

    public boolean isMute() {
        return isMute;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }
}
