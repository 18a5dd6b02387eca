/*
 * Feeds a list of tasks to a list view, one two-line row per task with the title on top and the
 * details below; rows are built on demand and reused when the list view hands one back.
 */
package com.valtenix.ToDoApp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtenix.ToDoApp.model.task;

import java.util.List;

/**
 * Adapter for the done-task list. Each row shows a task's title and details.
 */
public class taskdoneAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<task> taskList;
    private Activity activity;

    /**
     * Keeps the caller's list itself, so the count and rows follow whatever that list holds when
     * the view asks.
     */
    public taskdoneAdapter(Activity activity, List<task> taskList) {
        this.activity = activity;
        this.taskList = taskList;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int location) {
        return taskList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the task id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on the first getView call and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);

        task taskobj = taskList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(taskobj.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(taskobj.getDetails());
        return convertView;
    }
}
