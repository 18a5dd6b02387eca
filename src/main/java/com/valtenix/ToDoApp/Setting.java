/*
 * Settings screen built on the Realm instance opened in onCreate, which every handler here reads
 * and writes. Row clicks go through one shared listener to backup, restore, rating, sharing and
 * wiping tasks. Backup writes status-0 tasks to a timestamped CSV in the public Downloads folder.
 * Restore picks a CSV through the system chooser; the result comes back through onActivityResult
 * to RestoreFromFile, which turns each row into a new task and finds or creates its category by
 * name. Every change to stored objects sits between beginTransaction and commitTransaction, as
 * Realm requires for writes.
 */
package com.valtenix.ToDoApp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.valtenix.ToDoApp.model.Category;
import com.valtenix.ToDoApp.model.SettingModel;
import com.valtenix.ToDoApp.model.task;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Setting extends AppCompatActivity{
    RelativeLayout noti_rel,backup_rel,rate_rel,share_rel,clear_rel,restore_rel;
    AppCompatCheckBox notifyCheckBox;
    Context context;
    Realm myRealm;
    /**
     * Request code passed to startActivityForResult in restoreData and matched again in
     * onActivityResult.
     */
    final int RESTORE_FILE = 0;
    /**
     * Replaced with a new instance on each AddTask call and used only to reach setAlarm.
     */
    MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        context = this;
        // Realm bound to this activity's context and shared by every query and write in this
        // class.
        myRealm = Realm.getInstance(context);
        setContentView(R.layout.activity_setting);
        notifyCheckBox = (AppCompatCheckBox)findViewById(R.id.notify_checkbox);
        noti_rel = (RelativeLayout)findViewById(R.id.notify_setting);
        backup_rel = (RelativeLayout)findViewById(R.id.backup);
        rate_rel = (RelativeLayout)findViewById(R.id.rate_us);
        share_rel = (RelativeLayout)findViewById(R.id.share_us);
        clear_rel = (RelativeLayout)findViewById(R.id.clear_data);
        restore_rel = (RelativeLayout)findViewById(R.id.restore_data);
        // Reads the first SettingModel row and expects one to exist already; its mute flag sets
        // the checkbox's starting state.
        SettingModel set = myRealm.where(SettingModel.class).findFirst();
        if(set.isMute()){
            notifyCheckBox.setChecked(true);
        }
        else{
            notifyCheckBox.setChecked(false);
        }
        // Only these five rows are routed through clickListener.
        backup_rel.setOnClickListener(clickListener);
        rate_rel.setOnClickListener(clickListener);
        share_rel.setOnClickListener(clickListener);
        clear_rel.setOnClickListener(clickListener);
        restore_rel.setOnClickListener(clickListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; an id with no case does nothing.
            switch (v.getId()){
                case R.id.backup:
                    takeBackup();
                    break;
                case R.id.rate_us:
                    rateUs();
                    break;
                case R.id.share_us:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String msg = "ToDo App by Acme Apps.\nGet your app https://acmeapps.example/todo today.";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);
                    break;
                case R.id.clear_data:
                    // The wipe needs confirmation first: only Yes reaches clearAll, and No just
                    // closes the dialog.
                    new AlertDialog.Builder(context)
                            .setTitle("Do you want to Remove All?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    clearAll();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                    break;
                case R.id.restore_data:
                    restoreData();
                    break;
            }

        }
    };
    /**
     * The social ids open a web page through ACTION_VIEW, while the whatsapp id opens the dialer
     * with a fixed number filled in; ACTION_DIAL only shows the number and does not place the
     * call.
     */
    public void SocialShare(View v){
        String link = "";
        switch (v.getId()){
            case R.id.tweet:
                link = "https://twitter.example/acmeapps";
                break;
            case R.id.fb:
                link = "https://facebook.example/acmeapps/";
                break;
            case R.id.linkedin:
                link = "https://linkedin.example/in/acmeapps";
                break;
            case R.id.whatsapp:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "05550100000"));
                startActivity(intent);
                break;
        }
        // The view intent starts only when a case set a link, so the dial case and unmatched ids
        // start nothing more.
        if(link != ""){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /**
     * Stores the box's state after the click in the first SettingModel row's mute flag, with each
     * branch running its own write transaction.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((AppCompatCheckBox) view).isChecked();
        if(checked){
            myRealm.beginTransaction();
            SettingModel set = myRealm.where(SettingModel.class).findFirst();
            set.setIsMute(true);
            myRealm.commitTransaction();
        }
        else{
            myRealm.beginTransaction();
            SettingModel set = myRealm.where(SettingModel.class).findFirst();
            set.setIsMute(false);
            myRealm.commitTransaction();
        }
    }

    /**
     * CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, which
     * RestoreFromFile needs for openInputStream.
     */
    private void restoreData() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/csv");
        startActivityForResult(Intent.createChooser(intent, "Open CSV"), RESTORE_FILE);
    }

    /**
     * Any non-OK result shows the error toast, including the user backing out of the chooser. The
     * whole returned URI is passed on, since a chooser mostly returns a content URI whose path is
     * no file path, and RestoreFromFile opens it through the content resolver.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case RESTORE_FILE:
                if(resultCode == RESULT_OK){
                    // On RESULT_OK the returned intent and its URI are taken as present.
                    Uri uri = data.getData();
                    String src = uri.toString();
                    RestoreFromFile(src);
                }
                else{
                    Toast.makeText(context,
                            "Error in File Upload",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Expects the column layout that takeBackup writes: ID, title, details, date/time, category
     * name. Column 0 is ignored and every row becomes a new open task with a fresh id, so
     * restoring the same file twice duplicates its tasks. Read errors are only logged.
     * src is the chosen file's URI, content: or file:.
     */
    public void RestoreFromFile(String src) {
        try {
            InputStream csvStream = getContentResolver().openInputStream(Uri.parse(src));
            InputStreamReader csvStreamReader = new InputStreamReader(csvStream);
            CSVReader csvReader = new CSVReader(csvStreamReader);
            String[] nextLine;
            // skip the header row
            nextLine = csvReader.readNext();
            // Each data row must have at least five cells, since indexes 1 to 4 are read below.
            while ((nextLine = csvReader.readNext()) != null) {
                // nextLine[] is an array of values from the line
                long  datetime = 0;
                // An empty cell leaves datetime at 0, the same value takeBackup writes as an empty
                // cell for a task with no time.
                if(!nextLine[3].isEmpty()){
                    String dateInString = nextLine[3].toString();
                    Calendar calendar = Calendar.getInstance();

                    // Uses the same field order takeBackup writes. Parsing accepts fields without
                    // zero padding, so a cell with month 3 and minute 7 written as "-3-" and ":7"
                    // still parses.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    // A date that does not parse leaves datetime at 0, as an empty cell does.
                    try {
                        date = sdf.parse(dateInString);
                        calendar.setTime(date);
                        datetime = calendar.getTimeInMillis();
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Takes the title, details, parsed time and a category id found or created by
                // name.
                AddTask(nextLine[1].toString(),nextLine[2].toString(),datetime,getCategoryId(nextLine[4].toString()));
            }
            csvReader.close();
            // The success toast appears only after every row has been read without an IOException.
            Toast.makeText(context,"Data Restored Successfully",Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void takeBackup(){
        // Putting the current milliseconds into the name gives each backup its own file instead of
        // overwriting the last one.
        String baseDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String filePath = baseDir + "/ToDo_backup_" + Calendar.getInstance().getTimeInMillis() + ".csv";
        try {
            CSVWriter writer = new CSVWriter(new FileWriter(filePath));
            List<String[]> data = new ArrayList<String[]>();
            // Only status-0 tasks are exported, and the loop below walks them in reverse query
            // order.
            RealmResults<task> TaskData = myRealm.where(task.class).equalTo("status",0).findAll();
            // Header row, which RestoreFromFile reads and discards before the data rows.
            data.add(new String[] { "ID", "TITLE", "DESCRIPTION", "DATE/TIME","CATEGORY" });
            for (int i = TaskData.size() - 1; i >= 0; i--) {
                task obj = TaskData.get(i);
                long millis = obj.getDatetime();
                Calendar calendar = Calendar.getInstance();
                String dateTime = "";
                if(millis != 0){
                    calendar.setTimeInMillis(millis);
                    int mYear = calendar.get(Calendar.YEAR);
                    int mMonth = calendar.get(Calendar.MONTH);
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    // Calendar.MONTH counts from zero, hence the +1, and no field is zero-padded:
                    // month index 2, hour 9 and minute 7 become "-3-" and "9:7".
                    dateTime = mYear + "-" + (mMonth + 1) + "-" + mDay + " " + hour + ":" +minute;
                }
                // The category is written by name, not id, so restore can match it or recreate it
                // under a new id.
                data.add(new String[] { String.valueOf(obj.getId()), obj.getTitle().toString(), obj.getDetails().toString(),dateTime,getCategory(obj.getCat_id()) });
            }

            writer.writeAll(data);
            writer.close();
            // Registers the new file with the media scanner so apps that browse shared storage can
            // list it.
            MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);
            Toast.makeText(context,"Backup File Created at :" + filePath,Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context,"Error in Backup",Toast.LENGTH_LONG).show();
        }
    }
    private String getCategory(int id){
        // Matches only a status-0 category with this id and reads its name straight from the
        // result.
        Category cat_obj = myRealm.where(Category.class).equalTo("status",0).equalTo("id",id).findFirst();
        return cat_obj.getName();
    }
    /**
     * Each call is one transaction, and the id is taken inside it, so back-to-back calls see
     * earlier inserts: with a current maximum of 7 they assign 8, then 9.
     */
    private void AddTask(String title, String details, long datetime, int cat_id){
        mainActivity = new MainActivity();
        myRealm.beginTransaction();
        task taskobj = myRealm.createObject(task.class);
        taskobj.setId(getNextTaskKey());
        taskobj.setTitle(title);
        taskobj.setDetails(details);
        taskobj.setDatetime(datetime);
        taskobj.setCat_id(cat_id);
        taskobj.setStatus(0);
        // The alarm is set from the new managed task before the commit.
        mainActivity.setAlarm(taskobj,getApplicationContext());
        myRealm.commitTransaction();
    }
    private int getCategoryId(String cat_name){
        // Only status-0 categories match, so a name held only by a category with another status
        // gets a new category row.
        Category cat_obj = myRealm.where(Category.class).equalTo("name",cat_name).equalTo("status",0).findFirst();
        int cat_id = 0;
        if(cat_obj == null){
            myRealm.beginTransaction();
            cat_obj = myRealm.createObject(Category.class);
            cat_obj.setId(getNextCategoryKey());
            cat_obj.setName(cat_name);
            cat_obj.setStatus(0);
            myRealm.commitTransaction();
            cat_id = cat_obj.getId();
        }
        else{
            cat_id = cat_obj.getId();
        }
        return cat_id;
    }
    public int getNextTaskKey()
    {
        // One above the largest stored id. For example, ids 2, 5 and 9 give 10, and gaps left by
        // deletions are not reused.
        return myRealm.where(task.class).max("id").intValue() + 1;
    }
    public int getNextCategoryKey()
    {
        return myRealm.where(Category.class).max("id").intValue() + 1;
    }
    private void clearAll(){
        // Removes every task whatever its status; categories and settings are left in place.
        RealmResults<task> TaskData = myRealm.where(task.class).findAll();
        myRealm.beginTransaction();
        TaskData.clear();
        myRealm.commitTransaction();
        Toast.makeText(context,"All Data Deleted",Toast.LENGTH_SHORT).show();
    }
    private void rateUs(){
        // The market: scheme goes to an installed store app; if none handles it, the catch opens
        // the same listing as a web page.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(this,MainActivity.class));
    }
}
