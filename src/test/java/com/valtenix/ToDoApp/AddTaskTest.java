/*
 * Drives the add-task screen through the shared Steps helpers under Robolectric and checks the
 * refusal toasts, the stored task fields and the tab where a new task shows, reading results
 * straight from the Realm store.
 */
package com.valtenix.ToDoApp;

import static com.valtenix.ToDoApp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.valtenix.ToDoApp.Fragments.Someday;
import com.valtenix.ToDoApp.model.Category;
import com.valtenix.ToDoApp.model.task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddTaskTest {

    @Test
    public void emptyTitleAndMissingCategoryAreRefused() {
        MainActivity main = start();
        // An empty title is refused even before the missing category is checked, and no next
        // screen starts.
        AddTask screen = fillTask(main, "", null, null);
        assertEquals("Tittle should not be Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = fillTask(main, "groceries", null, null);
        assertEquals("Please select Cateogory", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // After both refusals the store still holds no task.
        assertEquals(0, store().where(task.class).findAll().size());
    }

    @Test
    public void goodTaskIsStoredAndShownInItsTab() {
        MainActivity main = start();
        addCategory(main, "work");
        addCategory(main, "home");
        Calendar due = daysAhead(3, 8);
        // Due three days ahead at 8:00, so this task belongs to the Someday tab.
        main = addTask(main, "plan", "home", due);
        main = addTask(main, "now", "work", null);

        task plan = storedTask("plan");
        // Ids start at 1 and grow by one per stored task, as the second task gets 2.
        assertEquals(1, plan.getId());
        assertEquals("about plan", plan.getDetails());
        assertEquals(due.getTimeInMillis(), plan.getDatetime());
        assertEquals(store().where(Category.class).equalTo("name", "home").findFirst().getId(), plan.getCat_id());
        assertEquals(0, plan.getStatus());
        // A time that is not in the future is stored as no time.
        assertEquals(2, storedTask("now").getId());
        assertEquals(0, storedTask("now").getDatetime());
        // Rows read as "category:" for a header and "category: title" for a task; "now" has no
        // time and stays out of Someday, while the empty work header still shows.
        assertEquals(Arrays.asList("home:", "home: plan", "work:"), rows(tab(main, Someday.class)));
    }

    @Test
    public void cancelReturnsWithoutSaving() {
        MainActivity main = start();
        addCategory(main, "work");
        AddTask screen = open(main, R.id.add_task, AddTask.class);
        screen.findViewById(R.id.btnCancel).performClick();
        follow(screen, MainActivity.class);
        assertEquals(0, store().where(task.class).findAll().size());
    }
}
