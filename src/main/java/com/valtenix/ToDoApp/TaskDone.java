/*
 * Lists tasks with status 2, read once in onCreate into taskList in reverse query order; the
 * adapter and deleteAll share that list. If nothing matches, the list view is left untouched and
 * the layout's empty text stays as it is. The delete menu item sets status 3 on every listed task
 * and then restarts the screen, so the list is rebuilt from the query.
 */
package com.valtenix.ToDoApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtenix.ToDoApp.model.task;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class TaskDone extends AppCompatActivity {
    TextView mText;
    Realm myRealm;
    private ListView listView;
    /**
     * Holds managed Realm objects, so changing them inside a transaction changes the stored tasks.
     */
    ArrayList<task> taskList = new ArrayList<>();
    private Toolbar toolbar;
    private taskdoneAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_done);
        myRealm = Realm.getInstance(getApplicationContext());
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.app_header_logo);
        RealmResults<task> list = myRealm.where(task.class).equalTo("status",2).findAll();
        // The list view and adapter are set up only when tasks exist; otherwise adapter stays
        // null, and deleteAll is reached only when taskList is non-empty.
        if(list.size() > 0){
            for (int i = list.size() - 1 ;i >= 0; i--) {
                task taskobj = list.get(i);
                taskList.add(taskobj);
            }
            if(taskList.size() > 0){
                listView = (ListView)findViewById(R.id.task_done_listview);
                listView.setVisibility(View.VISIBLE);
                mText = (TextView)findViewById(R.id.empty_task_done_text);
                mText.setVisibility(View.GONE);
                adapter = new taskdoneAdapter(TaskDone.this,taskList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.done_back){
            finish();
            startActivity(new Intent(this,MainActivity.class));
            return true;
        }
        else if(id == R.id.done_delete){
            if(taskList.size() > 0){
                deleteAll();
            }
            else{
                Toast.makeText(TaskDone.this,"Already Empty",Toast.LENGTH_SHORT).show();
            }
        }
        // Any item not handled above, and the delete item after it runs, falls through to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }
    /**
     * One transaction marks every listed task with status 3, which removes them from the status-2
     * query, and restarting this activity rebuilds the list from the stored data.
     */
    public void deleteAll(){
        myRealm.beginTransaction();
        for (int i = taskList.size() - 1 ;i >= 0; i--) {
            task rltask = taskList.get(i);
            rltask.setStatus(3);
        }
        myRealm.commitTransaction();
        adapter.notifyDataSetChanged();
        finish();
        startActivity(new Intent(this,TaskDone.class));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }
}
