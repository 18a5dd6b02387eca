package com.valtenix.ToDoApp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.valtenix.ToDoApp.Fragments.Someday;
import com.valtenix.ToDoApp.Fragments.Today;
import com.valtenix.ToDoApp.Fragments.Tomorrow;
import com.valtenix.ToDoApp.model.SettingModel;
import com.valtenix.ToDoApp.model.task;

import io.realm.Realm;

/**
 * Start screen: the Today, Tomorrow and Someday tabs, and a menu to the other screens. It also sets
 * and cancels task alarms for the other classes, which call those methods on instances the
 * framework never started, so they use only the Context passed in.
 */
public class MainActivity extends AppCompatActivity {
    Realm myRealm;
    private FragmentStatePagerAdapter tabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myRealm = Realm.getInstance(this);

        // Setting and AlertReceiver read the first SettingModel row, so it is stored on first start.
        if (myRealm.where(SettingModel.class).findFirst() == null) {
            myRealm.beginTransaction();
            myRealm.createObject(SettingModel.class).setIsMute(false);
            myRealm.commitTransaction();
        }

        tabsAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new Today();
                }
                return position == 1 ? new Tomorrow() : new Someday();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return new String[]{"Today", "Tomorrow", "Someday"}[position];
            }

            // Every tab is dropped on notifyDataSetChanged, so new fragments query the data again.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        ((ViewPager) findViewById(R.id.pager)).setAdapter(tabsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_category) {
            new AddCategoryFragment(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The dialog sends 0 whenever it closes; the tabs are rebuilt to show its changes.
                    if (msg.what == 0) {
                        tabsAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
            })).show(getSupportFragmentManager(), "category");
        } else if (id == R.id.add_task) {
            openScreen(AddTask.class);
        } else if (id == R.id.task_done_menu) {
            openScreen(TaskDone.class);
        } else if (id == R.id.setting) {
            openScreen(Setting.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Each of these screens starts MainActivity again when it is left, so this one is finished.
    private void openScreen(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }

    /**
     * Schedules a broadcast to AlertReceiver with the task's title at its datetime. The task id is
     * the request code, so each task has one alarm and a later call replaces it; a datetime of 0
     * leaves the task without one.
     */
    public void setAlarm(task taskobj, Context context) {
        if (taskobj.getDatetime() == 0) {
            unSetAlarm(taskobj, context);
            return;
        }
        Intent intent = new Intent(context, AlertReceiver.class);
        intent.putExtra("title", taskobj.getTitle());
        PendingIntent alarm = PendingIntent.getBroadcast(context, taskobj.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, taskobj.getDatetime(), alarm);
    }

    public void unSetAlarm(task taskobj, Context context) {
        PendingIntent alarm = PendingIntent.getBroadcast(context, taskobj.getId(), new Intent(context, AlertReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarm);
    }
}
