/*
 * Backs an expandable list of to-do tasks grouped by category name, where each group row shows a
 * capitalised header with its child count and each child row shows one task with inline controls.
 * Child data comes from a map keyed by the header string. Each handler in getChildView writes to
 * Realm through a private helper, edits that shared map in place where the change moves or drops
 * the row, and calls notifyDataSetChanged so the list redraws. Deleting and completing only set a
 * status code (1 or 2), and alarms are set or cancelled through a MainActivity instance inside the
 * same transaction. After a date change, the fragment name decides whether the task stays in the
 * list, measured against endOfToday.
 */
package com.valtenix.ToDoApp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valtenix.ToDoApp.model.Category;
import com.valtenix.ToDoApp.model.task;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyExpandableAdapter extends BaseExpandableListAdapter{

    private boolean CHECK_IF_EDIT = false;
    /**
     * Stays 0 until setCal runs from the constructor, and is the lower bound of the date filter in
     * the date picker handler.
     */
    long endOfToday = 0;
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    HashMap<String, List<task>> _listDataChild;
    /**
     * Opened once in the constructor and shared by every helper; each write below sits between
     * beginTransaction and commitTransaction.
     */
    Realm myRealm;
    /**
     * Used only to call setAlarm and unSetAlarm.
     */
    private MainActivity mainActivity;
    /**
     * Matched against "Someday" and "Tomorrow" in the date handler; any other value gets the
     * end-of-today rule.
     */
    String FragmentName;

    /**
     * The header list and the child map are kept as the caller's own references, so the removals
     * and additions made by the row handlers change the caller's collections too.
     */
    public MyExpandableAdapter(String FragmentName, Context context, List<String> listDataHeader,
                               HashMap<String, List<task>> listDataChild) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
        myRealm = Realm.getInstance(_context);
        mainActivity = new MainActivity();
        this.FragmentName = FragmentName;
        // Must run here so that endOfToday is set before any date picker handler compares against
        // it.
        setCal();
    }

    /**
     * endOfToday holds the last millisecond of today (23:59:59.999). It is computed once per
     * adapter, so it does not roll forward at midnight.
     */
    public void setCal(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        endOfToday = calendar.getTimeInMillis();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in the map counts as zero children instead of failing on null.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)) !=null ?
                this._listDataChild.get(
                        this._listDataHeader.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    /**
     * Expects the header to have a list in the map and childPosition to lie within it; unlike
     * getChildrenCount there is no null check.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the position inside the group is returned, so children of different groups share
        // the same ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headertitle = (String) getGroup(groupPosition);
        if (convertView == null){
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row view is reused as it is; only a null convertView is inflated.
            convertView = infalInflater.inflate(R.layout.cardview, null);
        }
        TextView category_name = (TextView) convertView.findViewById(R.id.category_name);
        // For example, "work items" is shown as "Work Items" through getCapString.
        category_name.setText(getCapString(headertitle));
        TextView category_count = (TextView)convertView.findViewById(R.id.category_count);
        // The count is read from the map on each bind, e.g. "(3)", so it follows removals once
        // notifyDataSetChanged redraws.
        category_count.setText("("+getChildrenCount(groupPosition)+")");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final task taskObj = (task) getChild(groupPosition, childPosition);
        // A datetime of 0 marks a task without a date.
        final long millis = taskObj.getDatetime();

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        final Calendar calendar = Calendar.getInstance();
        // tasks without a date fall back to the current date and time
        if(millis != 0)
            calendar.setTimeInMillis(millis);

        // These values are fixed when the row is bound and are captured by the listeners below, so
        // the pickers and the share text use the date shown at bind time until the row is bound
        // again.
        final int mYear = calendar.get(Calendar.YEAR);
        final int mMonth = calendar.get(Calendar.MONTH);
        final int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);


        // Listeners and texts are set again on every bind, so a recycled view never keeps handlers
        // for a task it showed before.
        if(convertView == null){
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.listview, null);
        }

        // set value into textview
        final TextView task_title = (TextView) convertView.findViewById(R.id.task_title);
        final TextView task_desc = (TextView) convertView.findViewById(R.id.task_desc);
        final TextView task_time = (TextView) convertView.findViewById(R.id.task_time);
        final TextView task_date = (TextView) convertView.findViewById(R.id.task_date);

        // edit tab
        final RelativeLayout nomal_relativeLayout = (RelativeLayout) convertView.findViewById(R.id.normal_relativeLayout);
        // The row has a normal layout and an edit layout; the handlers below always show one and
        // hide the other.
        final RelativeLayout edit_relativeLayout = (RelativeLayout) convertView.findViewById(R.id.edit_relativeLayout);
        final EditText task_edit_title = (EditText)convertView.findViewById(R.id.task_title_edit);
        final EditText task_edit_desc = (EditText)convertView.findViewById(R.id.task_desc_edit);
        final TextView task_time_edit = (TextView) convertView.findViewById(R.id.task_time_edit);

        final ImageView save_img = (ImageView)convertView.findViewById(R.id.task_save_ico);
        final ImageView cancel_img = (ImageView)convertView.findViewById(R.id.task_cancel_ico);
        final ImageView del_task = (ImageView)convertView.findViewById(R.id.task_del_ico);
        final ImageView change_cat = (ImageView)convertView.findViewById(R.id.task_change_cat);

        final ImageView task_done = (ImageView)convertView.findViewById(R.id.task_done);
        // Completes the task in Realm, then drops it from the group list at the bound index.
        task_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markTaskDone(taskObj.getId());
                // childPosition is an int, so this remove works by index, not by object.
                _listDataChild.get(getGroup(groupPosition)).remove(childPosition);
                notifyDataSetChanged();
            }
        });

        // edit button switches the row into edit mode

        ImageView task_edit = (ImageView)convertView.findViewById(R.id.task_edit);
        // Switches the row to edit mode and fills the editors from the task object as it is now,
        // not from the shown texts.
        task_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nomal_relativeLayout.setVisibility(View.GONE);
                edit_relativeLayout.setVisibility(View.VISIBLE);
                task_edit_title.setText(taskObj.getTitle());
                // Multi-line input with no enter action lets the field wrap over several lines.
                task_edit_title.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                task_edit_title.setSingleLine(false);
                task_edit_title.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                task_edit_title.requestFocus();
                task_edit_desc.setText(taskObj.getDetails());
                task_edit_desc.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                task_edit_desc.setSingleLine(false);
                task_edit_desc.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                // Copies the shown time, which is empty for a task without a date.
                task_time_edit.setText(task_time.getText());
            }
        });

        // logic change category
        change_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names of active categories, in reverse order of the Realm results.
                final CharSequence[] list = getCategoryList();
                int pos = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                builder.setTitle("Select Category");

                // Marks the current group in the list; pos stays 0 if no name matches it.
                for(int i = 0; i <= list.length-1; i++)
                {
                    if(list[i].equals(getGroup(groupPosition).toString()))
                    {
                        pos = i;
                    }
                }
                builder.setSingleChoiceItems(list,pos,null);
                // Taps on an item are handled by this listener, while the call above sets the item
                // that is shown as checked.
                builder.setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String cat_name = list[item].toString();
                        // get old category_id
                        int old_cat_id = taskObj.getCat_id();
                        // Writes the chosen category id to the task and returns the stored object.
                        task obj = updateCategory(cat_name, taskObj.getId());
                        // Choosing the category the task is already in leaves the map as it is.
                        if(obj.getCat_id() != old_cat_id)
                        {
                            // Here remove takes the task object, so it works by equality, not by
                            // index.
                            _listDataChild.get(getGroup(groupPosition)).remove(taskObj);
                            // A category with no list yet gets a new one; the header list is not
                            // changed, so the new key shows as a group only if its name is already
                            // a header.
                            if(_listDataChild.get(cat_name) == null){
                                List<task> taskList = new ArrayList<task>();
                                taskList.add(obj);
                                _listDataChild.put(cat_name,taskList);
                            }
                            else{
                                _listDataChild.get(cat_name).add(obj);
                            }
                        }
                        // The dialog can be opened from edit mode, so the row goes back to normal
                        // mode after a choice.
                        nomal_relativeLayout.setVisibility(View.VISIBLE);
                        edit_relativeLayout.setVisibility(View.GONE);
                        notifyDataSetChanged();
                        // The dialog is closed by hand once a choice has been handled.
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // now listener on button save

        save_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is saved as an empty string; any other text is saved trimmed.
                String title = "", desc = "";
                if(task_edit_title.getText().length()!=0) {
                    title = task_edit_title.getText().toString().trim();
                }
                if(task_edit_desc.getText().length() != 0) {
                    desc = task_edit_desc.getText().toString().trim();
                }

                // Writes both texts and redraws; the row then shows the stored title and details.
                updateTitle(taskObj.getId(),title,desc);
                nomal_relativeLayout.setVisibility(View.VISIBLE);
                edit_relativeLayout.setVisibility(View.GONE);
            }
        });

        // cancel leaves edit mode without saving

        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nomal_relativeLayout.setVisibility(View.VISIBLE);
                edit_relativeLayout.setVisibility(View.GONE);
            }
        });

        // delete this task

        del_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is removed only after the user confirms with "Yes".
                new AlertDialog.Builder(_context)
                        .setTitle("Do you want to Remove?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The record is kept with status 1 and its alarm cancelled; only
                                // the in-memory list loses it.
                                deleteTask(taskObj.getId());
                                nomal_relativeLayout.setVisibility(View.VISIBLE);
                                edit_relativeLayout.setVisibility(View.GONE);
                                // Removes by the index captured at bind time, as the done handler
                                // does.
                                _listDataChild.get(getGroup(groupPosition)).remove(childPosition);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });

        // set time for the task

        final ImageView task_clock = (ImageView)convertView.findViewById(R.id.task_clock);
        // Opens a 24-hour picker preset to the task's hour and minute, or to the current time for
        // a task without a date.
        task_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(_context, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Keeps the bound date and changes only the time; a time not after now is
                        // stored as 0.
                        updateDateTime(taskObj.getId(), selectedHour, selectedMinute, mYear, mMonth, mDay);
                        notifyDataSetChanged();
                        // Minutes are not zero-padded, so 9:05 shows as "9:5".
                        task_time_edit.setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // set date for the task

        final ImageView task_calender = (ImageView)convertView.findViewById(R.id.task_calender);
        task_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog mDatePicker;
                mDatePicker = new DatePickerDialog(_context, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // Keeps the bound hour and minute and changes only the date.
                        task newTaskObj = updateDateTime(taskObj.getId(), hour, minute, selectedyear, selectedmonth, selectedday);
                        // Bounds are endOfToday and one calendar day later (end of tomorrow, also
                        // on a daylight-saving change). "Someday" keeps only tasks after the end of
                        // tomorrow. "Tomorrow" keeps only tasks between the two bounds. Any other
                        // fragment keeps tasks up to the end of today. A date stored as 0 drops
                        // out of "Someday" and "Tomorrow" but stays in the others.
                        Calendar endOfTomorrow = Calendar.getInstance();
                        endOfTomorrow.setTimeInMillis(endOfToday);
                        endOfTomorrow.add(Calendar.DAY_OF_MONTH, 1);
                        if (FragmentName.equals("Someday")){
                            // Here set replaces the entry at the bound index with the returned
                            // object.
                            if (newTaskObj.getDatetime() >= endOfTomorrow.getTimeInMillis())
                                _listDataChild.get(getGroup(groupPosition)).set(childPosition,newTaskObj);
                            else
                                _listDataChild.get(getGroup(groupPosition)).remove(newTaskObj);
                        }
                        else if (FragmentName.equals("Tomorrow")) {
                            if (newTaskObj.getDatetime() < endOfToday || newTaskObj.getDatetime() > endOfTomorrow.getTimeInMillis())
                                _listDataChild.get(getGroup(groupPosition)).remove(newTaskObj);
                        }
                        else
                        {
                            if (newTaskObj.getDatetime() > endOfToday)
                                _listDataChild.get(getGroup(groupPosition)).remove(newTaskObj);
                        }

                        // Redraws whether or not the task left the list.
                        notifyDataSetChanged();
                    }
                }, mYear, mMonth, mDay);
                // The earliest selectable date is a few seconds before now, so today can still be
                // picked but earlier days cannot.
                mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                mDatePicker.setTitle("Select date");
                mDatePicker.show();
            }
        });

        // now for share

        ImageView task_share = (ImageView)convertView.findViewById(R.id.task_share);
        task_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Built from the bind-time values, so a task without a date shares the current
                // time; minutes are not padded, and month is zero-based, hence the +1.
                String msg = "Title: "+taskObj.getTitle()+"\nDetails: "+taskObj.getDetails()+"\nTime: "+hour+":"+minute+"\nDate: "+mDay+"-"+(mMonth+1)+
                        "-"+mYear+
                        "\nFrom ToDo App by Acme Apps." +
                        "\nGet your app https://todo-app.example/get today.";
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                sendIntent.setType("text/plain");
                // Sends the plain-text intent straight from the adapter's context, without a
                // chooser.
                _context.startActivity(sendIntent);
            }
        });

        task_title.setText(taskObj.getTitle());
        // Status 2 is set by markTaskDone, and such titles are drawn struck through. A recycled
        // row loses the line for any other task.
        if(taskObj.getStatus() == 2) {
            task_title.setPaintFlags(task_title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            task_title.setPaintFlags(task_title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Details are always set, so a recycled row shows this task's text.
        task_desc.setText(taskObj.getDetails());

        // now constructing value for date and time
        if(taskObj.getDatetime() != 0) {

            // Dated tasks whose time has already passed are shown in the accent colour, others in
            // the colour of the details, which a recycled row may have lost.
            if(taskObj.getDatetime() - Calendar.getInstance().getTimeInMillis() < 0)
            {
                task_time.setTextColor(_context.getResources().getColor(R.color.colorAccent));
                task_date.setTextColor(_context.getResources().getColor(R.color.colorAccent));
            }
            else {
                task_time.setTextColor(task_desc.getTextColors());
                task_date.setTextColor(task_desc.getTextColors());
            }
            // MONTH is zero-based, so March (2) is shown as 3; hour and minute are not padded,
            // e.g. 14:05 shows as "14:5".
            task_time.setText(hour + ":" + minute);
            task_date.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
        }
        else {
            // An undated task shows no date, even in a recycled row.
            task_time.setText("");
            task_date.setText("");
        }
        return convertView;
    }



    /**
     * Finds the active category with this name and the active task with this id; findFirst returns
     * the first match, and both are expected to exist. The task object is returned after the
     * commit.
     */
    private task updateCategory(String cat_name, int id) {
        int cat_id = myRealm.where(Category.class)
                .equalTo("status", 0)
                .equalTo("name",cat_name)
                .findFirst().getId();

        task taskObj = myRealm.where(task.class)
                .equalTo("status", 0)
                .equalTo("id", id)
                .findFirst();
        myRealm.beginTransaction();
        taskObj.setCat_id(cat_id);
        myRealm.commitTransaction();
        return taskObj;
    }

    /**
     * Builds the category chooser list from every category with status 0.
     */
    private CharSequence[] getCategoryList() {
        RealmResults<Category> catObjs = myRealm.where(Category.class)
                .equalTo("status",0)
                .findAll();

        ArrayList<String> list = new ArrayList<String>();
        // Runs from the last result to the first, so the list holds the names in reverse order.
        for(int i= catObjs.size() -1; i >= 0;i--)
        {
            list.add(catObjs.get(i).getName());
        }
        return list.toArray( new CharSequence[list.size()] );
    }


    /**
     * Looks the task up by id alone, whatever its status, and overwrites both title and details.
     */
    private void updateTitle(int task_id,String titlestr, String descstr) {
        task taskobj = myRealm.where(task.class)
                .equalTo("id",task_id)
                .findFirst();

        // The soft keyboard is toggled only when the title or the details differ from the stored
        // ones.
        if(!taskobj.getTitle().equals(titlestr) || !taskobj.getDetails().equals(descstr))
        {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
        }
        myRealm.beginTransaction();
        taskobj.setTitle(titlestr);
        taskobj.setDetails(descstr);
        myRealm.commitTransaction();
        // Redraws so the row shows the stored texts.
        notifyDataSetChanged();
    }

    /**
     * Soft delete: the task gets status 1 and its alarm is cancelled inside the same transaction.
     */
    private void deleteTask(int task_id) {
        task taskobj = myRealm.where(task.class)
                .equalTo("id",task_id)
                .findFirst();
        myRealm.beginTransaction();
        taskobj.setStatus(1);
        mainActivity.unSetAlarm(taskobj,_context);
        myRealm.commitTransaction();
    }

    /**
     * Only an active (status 0) task is matched. Status becomes 2, and its alarm is cancelled in
     * the same transaction. A task that is already done is left as it is.
     */
    private void markTaskDone(int id) {
        task taskobj = myRealm.where(task.class)
                .equalTo("id",id)
                .equalTo("status",0)
                .findFirst();
        if (taskobj == null) {
            return;
        }
        myRealm.beginTransaction();
        taskobj.setStatus(2);
        mainActivity.unSetAlarm(taskobj,_context);
        myRealm.commitTransaction();
    }

    /**
     * Builds a text like "Y-1-3 9:5" from year Y, month index 0, day 3, 9 hours and 5 minutes, and
     * parses it with a pattern that also accepts single digits. The result is written as the
     * task's datetime, and setAlarm runs inside the same transaction.
     */
    public task updateDateTime(int taskObjId,int hour, int minute,int year,int month,int day)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        long datetime = 0;
        String dateInString = year +"-" + (month+1) +"-"+ day +" "+ hour +":"+ minute;
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = sdf.parse(dateInString);
            calendar.setTime(date);
            datetime = calendar.getTimeInMillis();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        // a time that is not after the current time is stored as 0
        Calendar temp = Calendar.getInstance();
        // The parsed time has zero seconds, so a time picked inside the current minute is already
        // not after now and becomes 0.
        if(calendar.compareTo(temp) <= 0)
            datetime = 0;

        task taskobj = myRealm.where(task.class)
                .equalTo("id",taskObjId)
                .findFirst();
        myRealm.beginTransaction();
        taskobj.setDatetime(datetime);
        mainActivity.setAlarm(taskobj,_context);
        myRealm.commitTransaction();
        return taskobj;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Splits on single whitespace characters and upper-cases the first letter of each word,
     * leaving the rest unchanged. For example "my  list" splits into "my", "" and "list" and
     * becomes "My  List". Every whitespace character becomes a space, and split drops trailing
     * empty words, so "work " becomes "Work".
     */
    public String getCapString(String s) {
        StringBuilder result = new StringBuilder(s.length());

        String[] words = s.split("\\s");
        for(int i = 0, l = words.length;i < l; ++i) {
            // The separator is added before the empty-word check, so runs of whitespace keep their
            // length.
            if(i > 0) result.append(" ");

            // consecutive or leading whitespace yields empty words
            if(words[i].isEmpty()) continue;
            result.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
        }
        return result.toString();
    }
}
