/*
 * Checks the done-task screen end to end: three tasks are added under one category, two are ticked
 * on the Today tab, and TaskDone must list exactly those two with title and description. Its
 * delete menu item must set both to status 3, leave the unticked one at 0 and restart the screen
 * with the list hidden. A second delete gives a toast, and both the back menu item and the back
 * key must return to MainActivity.
 */
package com.valtenix.ToDoApp;

import static com.valtenix.ToDoApp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtenix.ToDoApp.Fragments.Today;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskDoneTest {

    @Test
    public void listsDoneTasksAndDeleteEmptiesIt() {
        MainActivity main = start();
        addCategory(main, "work");
        main = addTask(main, "mail", "work", null);
        main = addTask(main, "bake", "work", null);
        main = addTask(main, "open", "work", null);
        MyExpandableAdapter today = tab(main, Today.class);
        // The row views are bound from the adapter directly, so clicking their task_done view acts
        // as a tap on the shown row.
        row(today, "mail").findViewById(R.id.task_done).performClick();
        row(today, "bake").findViewById(R.id.task_done).performClick();

        TaskDone done = open(main, R.id.task_done_menu, TaskDone.class);
        ListView list = done.findViewById(R.id.task_done_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // bake, ticked second, is expected at position 0, so the list is not in ticking order.
        assertEquals("bake", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("about bake", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());

        shadowOf(done).clickMenuItem(R.id.done_delete);
        // The rows stay in the store after a delete; only the two done tasks change status, and
        // open shows untouched tasks keep 0.
        assertEquals(3, storedTask("mail").getStatus());
        assertEquals(3, storedTask("bake").getStatus());
        assertEquals(0, storedTask("open").getStatus());
        // Deleting starts TaskDone again, and the new instance hides the list because no done task
        // is left.
        done = follow(done, TaskDone.class);
        assertEquals(View.GONE, done.findViewById(R.id.task_done_listview).getVisibility());

        shadowOf(done).clickMenuItem(R.id.done_delete);
        assertEquals("Already Empty", ShadowToast.getTextOfLatestToast());
        shadowOf(done).clickMenuItem(R.id.done_back);
        follow(done, MainActivity.class);
    }

    @Test
    public void backReturnsToMainActivity() {
        TaskDone done = open(start(), R.id.task_done_menu, TaskDone.class);
        done.onBackPressed();
        follow(done, MainActivity.class);
    }
}
