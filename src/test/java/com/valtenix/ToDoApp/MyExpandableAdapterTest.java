/*
 * Tests the rows of a day tab: opening a row, marking it done, editing, moving it to another
 * category, deleting, changing its time or date, reusing a row view and sharing. Each test starts
 * with categories work and home and two work tasks due tomorrow at 10:00 and 11:00, taken from the
 * Tomorrow tab's adapter.
 */
package com.valtenix.ToDoApp;

import static com.valtenix.ToDoApp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valtenix.ToDoApp.Fragments.Someday;
import com.valtenix.ToDoApp.Fragments.Today;
import com.valtenix.ToDoApp.Fragments.Tomorrow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MyExpandableAdapterTest {
    private MainActivity main;
    private MyExpandableAdapter tomorrow;

    @Before
    public void addTwoTasksForTomorrow() {
        main = start();
        addCategory(main, "work");
        addCategory(main, "home");
        main = addTask(main, "mail", "work", daysAhead(1, 10));
        main = addTask(main, "bake", "work", daysAhead(1, 11));
        tomorrow = tab(main, Tomorrow.class);
    }

    @Test
    public void tapOpensTheRowAndDoneRemovesIt() {
        // The Tomorrow tab's view holds the expandable list that this adapter fills.
        ExpandableListView list = tabView(main, Tomorrow.class).findViewById(R.id.lvExp);
        View row = row(tomorrow, "mail");
        // Headers list home before work, so group 1 is work; with only it expanded, flat position
        // 2 is the first row after the two headers.
        list.expandGroup(1);
        list.performItemClick(row, 2, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayout).getVisibility());

        row.findViewById(R.id.task_done).performClick();
        // Done is status 2, and the row leaves the tab at once without a restart.
        assertEquals(2, storedTask("mail").getStatus());
        assertEquals(Arrays.asList("home:", "work:", "work: bake"), rows(tomorrow));
    }

    @Test
    public void editSavesTitleAndDetailsOrCancels() {
        View row = row(tomorrow, "mail");
        row.findViewById(R.id.task_edit).performClick();
        assertEquals("mail", ((EditText) row.findViewById(R.id.task_title_edit)).getText().toString());
        ((EditText) row.findViewById(R.id.task_title_edit)).setText(" post ");
        ((EditText) row.findViewById(R.id.task_desc_edit)).setText("letters");
        row.findViewById(R.id.task_save_ico).performClick();
        assertEquals("post", storedTask("post").getTitle());
        assertEquals("letters", storedTask("post").getDetails());
        // Saving closes the edit layout.
        assertEquals(View.GONE, row.findViewById(R.id.edit_relativeLayout).getVisibility());

        row = row(tomorrow, "bake");
        row.findViewById(R.id.task_edit).performClick();
        ((EditText) row.findViewById(R.id.task_title_edit)).setText("cook");
        // Cancel drops the typed title, keeps the stored task and shows the normal layout again.
        row.findViewById(R.id.task_cancel_ico).performClick();
        assertEquals("about bake", storedTask("bake").getDetails());
        assertEquals(View.VISIBLE, row.findViewById(R.id.normal_relativeLayout).getVisibility());
    }

    @Test
    public void changeCategoryMovesTheRowUnderItsHeader() {
        row(tomorrow, "bake").findViewById(R.id.task_change_cat).performClick();
        // The choices list the categories as the headers do, home first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The moved task appears under home at once.
        assertEquals(Arrays.asList("home:", "home: bake", "work:", "work: mail"), rows(tomorrow));
        assertEquals("home", store().where(com.valtenix.ToDoApp.model.Category.class)
                .equalTo("id", storedTask("bake").getCat_id()).findFirst().getName());
    }

    @Test
    public void deleteAfterYes() {
        row(tomorrow, "mail").findViewById(R.id.task_del_ico).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the task open with status 0.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, storedTask("mail").getStatus());

        row(tomorrow, "mail").findViewById(R.id.task_del_ico).performClick();
        // Yes marks the task deleted, status 1, instead of removing its row from the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, storedTask("mail").getStatus());
        // Only the other task's alarm is left.
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // The deleted task's alarm is cancelled, leaving only bake's.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(Arrays.asList("home:", "work:", "work: bake"), rows(tomorrow));
    }

    @Test
    public void timeKeepsTheDateAndDateMovesTheRowOutOfItsTab() {
        // Picking 15:30 keeps tomorrow's date and changes only the hour and minute.
        pickTime(row(tomorrow, "mail").findViewById(R.id.task_clock), 15, 30);
        Calendar due = daysAhead(1, 15);
        due.set(Calendar.MINUTE, 30);
        assertEquals(due.getTimeInMillis(), storedTask("mail").getDatetime());

        pickDate(row(tomorrow, "mail").findViewById(R.id.task_calender), daysAhead(4, 0));
        // Picking a date keeps the time: four days ahead at 15:00 plus 30 minutes, and the task
        // leaves Tomorrow.
        assertEquals(daysAhead(4, 15).getTimeInMillis() + 30 * 60000, storedTask("mail").getDatetime());
        assertEquals(Arrays.asList("home:", "work:", "work: bake"), rows(tomorrow));

        main = start();
        assertEquals(Arrays.asList("home:", "work:", "work: mail"), rows(tab(main, Someday.class)));
        MyExpandableAdapter someday = tab(main, Someday.class);
        // Moving the date to today takes the row out of Someday, and a new activity finds it in
        // Today.
        pickDate(row(someday, "mail").findViewById(R.id.task_calender), daysAhead(0, 0));
        assertEquals(Arrays.asList("home:", "work:"), rows(someday));
        assertTrue(rows(tab(start(), Today.class)).contains("work: mail"));
    }

    @Test
    public void aRecycledRowShowsNoDateForAnUndatedTask() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now about noon, so 18:00 is later today.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset puts local time near noon: at 03 UTC it is (48 - 3) % 24 - 12 = 9 hours, and
        // 3 + 9 = 12; at 20 UTC it is 28 % 24 - 12 = -8, giving 12 again.
        TimeZone.setDefault(new SimpleTimeZone(((48 - utcHour) % 24 - 12) * 3600000, "noon"));
        try {
            main = addTask(main, "tea", "home", daysAhead(0, 18));
            main = addTask(main, "now", "home", null);
            MyExpandableAdapter today = tab(main, Today.class);
            View recycled = row(today, "tea");
            // Minutes are shown without padding, so 18:00 reads 18:0.
            assertEquals("18:0", ((TextView) recycled.findViewById(R.id.task_time)).getText().toString());
            // The tea row's view is passed back in for the undated task, so its time and date must
            // be cleared, not left over.
            row(today, "now", recycled);
            assertEquals("", ((TextView) recycled.findViewById(R.id.task_time)).getText().toString());
            assertEquals("", ((TextView) recycled.findViewById(R.id.task_date)).getText().toString());
        } finally {
            // The default zone is put back even if an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void shareSendsTheTaskAsText() {
        row(tomorrow, "mail").findViewById(R.id.task_share).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text lists title, details and time on separate lines, with the time in the
        // same unpadded form.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Title: mail\nDetails: about mail\nTime: 10:0\n"));
    }
}
