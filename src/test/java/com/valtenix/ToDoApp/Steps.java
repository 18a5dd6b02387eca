/*
 * Drives the app under Robolectric as its user would. Each helper clicks a menu item, button or
 * dialog, then runs the main looper so that the work the click posted has finished before the next
 * step reads the screen. Screen changes go through follow, which builds a new activity from the
 * intent the old one sent, so callers must carry on with the returned instance. The tab helpers
 * select a ViewPager page, find its fragment and read the rows from its expandable list adapter,
 * while store and storedTask check what the screens wrote to Realm.
 */
package com.valtenix.ToDoApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.valtenix.ToDoApp.Fragments.Someday;
import com.valtenix.ToDoApp.Fragments.Today;
import com.valtenix.ToDoApp.Fragments.Tomorrow;
import com.valtenix.ToDoApp.model.task;

import io.realm.Realm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Drives the app as its user does, starting from MainActivity. */
class Steps {
    /**
     * Runs every task queued on the main looper; helpers call it after each action because clicks,
     * dialogs and fragment transactions post their work instead of running it at once.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Realm store() {
        return Realm.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Gives the first stored task whose title field equals the title, or null when there is none,
     * so titles should be unique within a test.
     */
    static task storedTask(String title) {
        return store().where(task.class).equalTo("title", title).findFirst();
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume, so its views and menu exist
        // before idle runs what those callbacks posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Starts the screen that `from` launched last, as the framework would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity hands out each started intent only once, so a second follow on
        // the same screen needs a new launch; if nothing was started the intent is null and the
        // next line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the intent passes its extras to the new screen; the old instance is left
        // as it was.
        T started = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return started;
    }

    static <T extends Activity> T open(Activity from, int menuItem, Class<T> screen) {
        shadowOf(from).clickMenuItem(menuItem);
        return follow(from, screen);
    }

    static AddCategoryFragment openCategoryDialog(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.add_category);
        idle();
        // Before idle the show transaction is not yet committed and this lookup would give null;
        // "category" must be the tag the app shows the dialog with.
        return (AddCategoryFragment) main.getSupportFragmentManager().findFragmentByTag("category");
    }

    static void addCategory(MainActivity main, String name) {
        AlertDialog dialog = (AlertDialog) openCategoryDialog(main).getDialog();
        ((EditText) dialog.findViewById(R.id.cat_edittext)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Gives the date that is days ahead of now at hour:00:00.000 in the default time zone; for
     * example, daysAhead(1, 9) called late one evening gives 09:00 the next morning, and
     * Calendar.add carries across month and year ends.
     */
    static Calendar daysAhead(int days, int hour) {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, days);
        due.set(Calendar.HOUR_OF_DAY, hour);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        return due;
    }

    /** Clicks the button and picks the date in the dialog it opens. */
    static void pickDate(View button, Calendar due) {
        button.performClick();
        // The latest dialog must be the one this click opened, or the cast fails; Calendar.MONTH
        // is zero-based, as updateDate expects, so it passes through unchanged.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickTime(View button, int hour, int minute) {
        button.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills in AddTask; due null keeps the current date and time. Returns the screen after the click. */
    static AddTask fillTask(MainActivity main, String title, String category, Calendar due) {
        // The description is always "about " plus the title, which TaskDoneTest checks on the done
        // list.
        AddTask screen = open(main, R.id.add_task, AddTask.class);
        ((EditText) screen.findViewById(R.id.title_edit)).setText(title);
        ((EditText) screen.findViewById(R.id.description_edittext)).setText("about " + title);
        Spinner spinner = screen.findViewById(R.id.spinner);
        // The category must already be in the spinner's adapter, for example added first with
        // addCategory.
        if (category != null) {
            spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(category));
        }
        if (due != null) {
            // The date is picked before the time, and with due null neither dialog is opened, so
            // the screen keeps its defaults.
            pickDate(screen.findViewById(R.id.calimg), due);
            pickTime(screen.findViewById(R.id.clockimg), due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE));
        }
        screen.findViewById(R.id.btnAddTask).performClick();
        idle();
        return screen;
    }

    static MainActivity addTask(MainActivity main, String title, String category, Calendar due) {
        // The add button must start MainActivity; callers replace their reference with the
        // returned instance, as in main = addTask(...).
        return follow(fillTask(main, title, category, due), MainActivity.class);
    }

    /**
     * The list order is the ViewPager page order: Today is page 0, Tomorrow 1 and Someday 2.
     */
    static final List<Class<?>> TABS = Arrays.<Class<?>>asList(Today.class, Tomorrow.class, Someday.class);

    /** Shows the tab and returns its fragment. */
    static Fragment tabFragment(MainActivity main, Class<?> tab) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(TABS.indexOf(tab), false);
        // setCurrentItem with smooth scrolling off switches at once, and idle lets the pager add
        // the page's fragment before the search below.
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The exact class is compared, so a subclass fragment would not match; when no match
            // is found the test fails with the tab's class.
            if (fragment.getClass() == tab) {
                return fragment;
            }
        }
        throw new AssertionError(tab);
    }

    static View tabView(MainActivity main, Class<?> tab) {
        return tabFragment(main, tab).getView();
    }

    static MyExpandableAdapter tab(MainActivity main, Class<?> tab) {
        ExpandableListView list = tabView(main, tab).findViewById(R.id.lvExp);
        return (MyExpandableAdapter) list.getExpandableListAdapter();
    }

    /** Each row of the tab as "header: title", headers without rows as "header:". */
    static List<String> rows(MyExpandableAdapter tab) {
        // Each header gets its own entry even when it has rows, so a group "work" holding mail and
        // bake gives "work:", "work: mail", "work: bake".
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < tab.getGroupCount(); g++) {
            rows.add(tab.getGroup(g) + ":");
            for (int c = 0; c < tab.getChildrenCount(g); c++) {
                rows.add(tab.getGroup(g) + ": " + ((task) tab.getChild(g, c)).getTitle());
            }
        }
        return rows;
    }

    static View row(MyExpandableAdapter tab, String title) {
        return row(tab, title, null);
    }

    /** Binds the row view of the titled task, as the list does when it shows it, into a recycled view if given. */
    static View row(MyExpandableAdapter tab, String title, View recycled) {
        // The first match wins, with groups searched in order; getChildView gets no parent and
        // isLastChild false, and a recycled view lets a test check that the adapter refills a
        // reused row.
        for (int g = 0; g < tab.getGroupCount(); g++) {
            for (int c = 0; c < tab.getChildrenCount(g); c++) {
                if (((task) tab.getChild(g, c)).getTitle().equals(title)) {
                    return tab.getChildView(g, c, false, recycled, null);
                }
            }
        }
        throw new AssertionError(title);
    }
}
