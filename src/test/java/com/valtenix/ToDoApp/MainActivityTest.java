/*
 * Exercises MainActivity end to end: the three tabs and which tasks each lists, adding categories
 * through the menu dialog, also after the activity is recreated, and the alarm path from
 * scheduling through the notification to cancelling when a task is done. Data is entered through
 * the screens with the Steps helpers and checked both in the tab rows and in the Realm store.
 */
package com.valtenix.ToDoApp;

import static com.valtenix.ToDoApp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.valtenix.ToDoApp.Fragments.Someday;
import com.valtenix.ToDoApp.Fragments.Today;
import com.valtenix.ToDoApp.Fragments.Tomorrow;
import com.valtenix.ToDoApp.model.Category;
import com.valtenix.ToDoApp.model.SettingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThreeTabsWithEachTaskInItsRange() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.pager);
        // The pager offers three tabs, titled in order Today, Tomorrow and Someday.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Someday", pager.getAdapter().getPageTitle(2));
        // First start stored the settings row with mute off.
        assertFalse(store().where(SettingModel.class).findFirst().isMute());
        // No category yet: the empty layout, not the list.
        assertTrue(tabView(main, Today.class) instanceof TextView);

        addCategory(main, "work");
        addCategory(main, "home");
        main = addTask(main, "now", "work", null);
        main = addTask(main, "soon", "home", daysAhead(1, 12));
        main = addTask(main, "later", "work", daysAhead(5, 12));

        // Every tab shows all category headers in the same order, but only the tasks in its own
        // range: no time in Today, one day ahead in Tomorrow, five days ahead in Someday.
        assertEquals(Arrays.asList("home:", "work:", "work: now"), rows(tab(main, Today.class)));
        assertEquals(Arrays.asList("home:", "home: soon", "work:"), rows(tab(main, Tomorrow.class)));
        assertEquals(Arrays.asList("home:", "work:", "work: later"), rows(tab(main, Someday.class)));

        // A tab whose view is built again lists only the tasks still open in its range.
        String[] titles = {"now", "soon", "later"};
        // TABS and titles line up by index, so each tab marks its own task done.
        for (int i = 0; i < TABS.size(); i++) {
            row(tab(main, TABS.get(i)), titles[i]).findViewById(R.id.task_done).performClick();
            Fragment shown = tabFragment(main, TABS.get(i));
            // Detaching and attaching the fragment rebuilds its view, so the tab reads the store
            // again.
            main.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
            List<String> rebuilt = rows(tab(main, TABS.get(i)));
            assertFalse(rebuilt.contains("work: " + titles[i]));
            assertFalse(rebuilt.contains("home: " + titles[i]));
        }
    }

    @Test
    public void addCategoryFromMenuShowsItsHeaderAfterTheDialogCloses() {
        MainActivity main = start();
        // A name of only spaces counts as empty and stores nothing.
        addCategory(main, "   ");
        assertEquals("Category is Empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store().where(Category.class).findAll().size());

        addCategory(main, "  errands ");
        addCategory(main, "errands");
        // The padded name and the same name typed again leave a single header, so names are
        // trimmed and duplicates are not added.
        assertEquals(Arrays.asList("errands:"), rows(tab(main, Tomorrow.class)));

        ListView listed = openCategoryDialog(main).getDialog().findViewById(R.id.category_list);
        assertEquals(1, listed.getAdapter().getCount());

        // Rebuilt after a rotation, the dialog has no handler; closing it still works.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        openCategoryDialog(rotated.get());
        rotated.recreate();
        AddCategoryFragment rebuilt = (AddCategoryFragment) rotated.get().getSupportFragmentManager().findFragmentByTag("category");
        ((AlertDialog) rebuilt.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Closing the rebuilt dialog removes its fragment.
        assertNull(rotated.get().getSupportFragmentManager().findFragmentByTag("category"));
    }

    @Test
    public void reminderNotifiesUnlessMutedAndEndsWithItsTask() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MainActivity main = start();
        addCategory(main, "work");
        Calendar due = daysAhead(1, 9);
        main = addTask(main, "call bob", "work", due);
        main = addTask(main, "no alarm", "work", null);

        // Only the dated task gets an alarm; the undated one has datetime 0.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(due.getTimeInMillis(), alarm.triggerAtTime);
        // Firing the alarm's PendingIntent broadcasts to the receiver, whose notification title is
        // the task title carried in the intent.
        alarm.operation.send();
        idle();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("call bob", shown.extras.getString(Notification.EXTRA_TITLE));

        notifications.cancelAll();
        Setting setting = open(main, R.id.setting, Setting.class);
        // One click turns mute on, so the same alarm fired again shows nothing.
        setting.findViewById(R.id.notify_checkbox).performClick();
        alarm.operation.send();
        idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Opening settings finished the previous MainActivity, so a new one is started to reach
        // the Tomorrow tab.
        main = start();
        MyExpandableAdapter tomorrow = tab(main, Tomorrow.class);
        row(tomorrow, "call bob").findViewById(R.id.task_done).performClick();
        // Marking the task done cancels its alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
