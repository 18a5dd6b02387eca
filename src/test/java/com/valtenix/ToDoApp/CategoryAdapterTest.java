/*
 * Checks deleting categories in the add-category dialog: a category with an open task is refused,
 * an empty one is marked deleted, and closing the dialog rebuilds the tabs.
 */
package com.valtenix.ToDoApp;

import static com.valtenix.ToDoApp.Steps.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtenix.ToDoApp.Fragments.Today;
import com.valtenix.ToDoApp.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

    /**
     * Builds each dialog row fresh from the list's adapter and clicks the delete button of the
     * first row whose name matches; a name with no row fails the test.
     */
    private static void clickDelete(ListView list, String name) {
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            android.view.View row = rows.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.cat_list_name)).getText().toString().equals(name)) {
                row.findViewById(R.id.cat_del_btn).performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void deleteIsRefusedWhileAnOpenTaskUsesTheCategory() {
        MainActivity main = start();
        addCategory(main, "work");
        addCategory(main, "home");
        // A task with no time is open and lands in Today.
        main = addTask(main, "report", "work", null);

        AlertDialog dialog = (AlertDialog) openCategoryDialog(main).getDialog();
        ListView list = dialog.findViewById(R.id.category_list);
        clickDelete(list, "work");
        assertEquals("This Category has 1 tasks,Delete them first", ShadowToast.getTextOfLatestToast());
        clickDelete(list, "home");
        // The deleted category leaves the dialog list but stays in the store with status 1.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, store().where(Category.class).equalTo("name", "home").findFirst().getStatus());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The dialog's close message rebuilds the tabs, so Today no longer shows the home header.
        assertEquals(Arrays.asList("work:", "work: report"), rows(tab(main, Today.class)));
    }
}
