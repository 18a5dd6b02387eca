/*
 * Tests the settings screen: the mute box stored in the settings row, a backup written to
 * Downloads and read back after clearing all data, restoring from a chosen document, and the
 * buttons that start other apps. Each screen is reached from MainActivity's menu through the Steps
 * helpers, and dialogs are answered through Robolectric's shadows.
 */
package com.valtenix.ToDoApp;

import static com.valtenix.ToDoApp.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;

import com.valtenix.ToDoApp.Fragments.Someday;
import com.valtenix.ToDoApp.Fragments.Today;
import com.valtenix.ToDoApp.model.SettingModel;
import com.valtenix.ToDoApp.model.task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Opens the clear-all question and answers yes.
     */
    private static void clearAll(Setting setting) {
        setting.findViewById(R.id.clear_data).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void muteIsStoredAndShownAgain() {
        MainActivity main = start();
        Setting setting = open(main, R.id.setting, Setting.class);
        CheckBox mute = setting.findViewById(R.id.notify_checkbox);
        // The box starts unchecked because first start stored mute off.
        assertFalse(mute.isChecked());
        mute.performClick();
        assertTrue(store().where(SettingModel.class).findFirst().isMute());

        // A fresh settings screen reads the stored value back into the box.
        setting = open(main, R.id.setting, Setting.class);
        mute = setting.findViewById(R.id.notify_checkbox);
        assertTrue(mute.isChecked());
        mute.performClick();
        assertFalse(store().where(SettingModel.class).findFirst().isMute());
    }

    @Test
    public void backupThenClearAllThenRestore() {
        MainActivity main = start();
        addCategory(main, "work");
        Calendar due = daysAhead(3, 9);
        main = addTask(main, "plan, draft", "work", due);
        main = addTask(main, "now", "work", null);
        Setting setting = open(main, R.id.setting, Setting.class);
        // The Downloads folder is created first so the backup has somewhere to be written.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

        setting.findViewById(R.id.backup).performClick();
        String created = ShadowToast.getTextOfLatestToast().toString();
        // The path is read from the success toast after its fixed prefix.
        File backup = new File(created.substring("Backup File Created at :".length()));
        assertTrue(backup.getParent().endsWith(Environment.DIRECTORY_DOWNLOADS));

        clearAll(setting);
        assertEquals("All Data Deleted", ShadowToast.getTextOfLatestToast());
        // Clear all removes task rows from the store rather than marking them.
        assertEquals(0, store().where(task.class).findAll().size());

        setting.findViewById(R.id.restore_data).performClick();
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A cancelled chooser result gives the error toast.
        shadowOf(setting).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("Error in File Upload", ShadowToast.getTextOfLatestToast());
        // Restoring from the backup file brings back both tasks.
        shadowOf(setting).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        assertEquals("Data Restored Successfully", ShadowToast.getTextOfLatestToast());

        // The due time and a title containing a comma survive the round trip, and the undated task
        // is restored with datetime 0.
        assertEquals(due.getTimeInMillis(), storedTask("plan, draft").getDatetime());
        assertEquals("about plan, draft", storedTask("plan, draft").getDetails());
        assertEquals(0, storedTask("now").getDatetime());
        // A new activity shows the restored task in Someday under its restored category.
        assertEquals(Arrays.asList("work:", "work: plan, draft"), rows(tab(start(), Someday.class)));
    }

    @Test
    public void restoreReadsAChosenDocumentAndKeepsARowWithAnUnreadableDate() {
        Setting setting = open(start(), R.id.setting, Setting.class);
        // The chosen document is read through the content resolver, not as a file path.
        Uri chosen = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        shadowOf(setting.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(
                "ID,TITLE,DESCRIPTION,DATE/TIME,CATEGORY\n1,tea,green,next week,home\n".getBytes()));
        setting.findViewById(R.id.restore_data).performClick();
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals("Data Restored Successfully", ShadowToast.getTextOfLatestToast());
        // The task is kept with no time, so it shows in Today, and a home category appears though
        // none was added.
        assertEquals(Arrays.asList("home:", "home: tea"), rows(tab(start(), Today.class)));
    }

    @Test
    public void clearAllKeepsTasksOnNo() {
        MainActivity main = start();
        addCategory(main, "work");
        main = addTask(main, "now", "work", null);
        Setting setting = open(main, R.id.setting, Setting.class);
        setting.findViewById(R.id.clear_data).performClick();
        // No leaves the task in the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, store().where(task.class).findAll().size());
    }

    @Test
    public void rateShareSocialAndBack() {
        Setting setting = open(start(), R.id.setting, Setting.class);
        setting.findViewById(R.id.rate_us).performClick();
        // Rate first opens the store app's listing for this package.
        assertEquals("market://details?id=com.valtenix.ToDoApp", shadowOf(setting).getNextStartedActivity().getDataString());

        // Without a store app, the web listing opens instead.
        String web = "http://play.google.com/store/apps/details?id=com.valtenix.ToDoApp";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checks on, only the registered browser can handle an intent, so the store
        // intent fails and the web listing is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setting.findViewById(R.id.rate_us).performClick();
        assertEquals(web, shadowOf(setting).getNextStartedActivity().getDataString());
        // Checks are turned off so the remaining intents start without matching handlers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        setting.findViewById(R.id.share_us).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(setting).getNextStartedActivity().getAction());
        setting.findViewById(R.id.tweet).performClick();
        assertEquals("https://twitter.example/acmeapps", shadowOf(setting).getNextStartedActivity().getDataString());
        setting.findViewById(R.id.whatsapp).performClick();
        Intent dial = shadowOf(setting).getNextStartedActivity();
        // The last button dials instead of opening a link.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Each button started exactly one activity.
        assertEquals(null, shadowOf(setting).getNextStartedActivity());

        setting.onBackPressed();
        // Back leaves settings for MainActivity.
        follow(setting, MainActivity.class);
    }
}
