/*
 * Screen for creating a task. It fills a spinner with the names of active categories and shows the
 * current date and time, which the date and time pickers can overwrite. On Add it reads the title,
 * the description and the category chosen by name, then rebuilds the due time by parsing the two
 * text views together with the pattern "yyyy-MM-dd HH:mm". A title and a category are required,
 * and a due time not later than now is stored as 0. The task is written to Realm with the next
 * free id, an alarm is requested through MainActivity's setAlarm inside the same transaction, and
 * the screen returns to MainActivity.
 */
package com.valtenix.ToDoApp;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valtenix.ToDoApp.model.Category;
import com.valtenix.ToDoApp.model.task;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddTask extends AppCompatActivity {
    EditText mTittle, mDesc;
    Spinner mSpinner;
    Button mAddTask, mCancel;
    ImageView mCal, mClock;
    String title = "", desc = "";
    /**
     * -1 means no category has been resolved yet, which blocks saving.
     */
    int category = -1;
    String cat_name = "";
    TextView mcalview, mtimeview;
    /**
     * Due time in epoch milliseconds, or 0 when it is not in the future.
     */
    long datetime;
    Realm myRealm;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);

        myRealm = Realm.getInstance(getApplicationContext());

//    getting user entered title and description
        mTittle = (EditText) findViewById(R.id.title_edit);
        mDesc = (EditText) findViewById(R.id.description_edittext);

//        Adapter for category spinner
        ArrayList<String> category_array = new ArrayList<String>();
        RealmResults<Category> cat_data = myRealm.where(Category.class).equalTo("status",0).findAll();

        for (Category cat : cat_data) {
            category_array.add(cat.getName());
        }

        mSpinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> DataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, category_array);
        mSpinner.setAdapter(DataAdapter);

//        getting cancel,calender,clock,addtask button
        mCancel = (Button) findViewById(R.id.btnCancel);
        mAddTask = (Button) findViewById(R.id.btnAddTask);
        mcalview = (TextView) findViewById(R.id.dateview);
        mtimeview = (TextView) findViewById(R.id.timeview);


//    seting default or current date and time initially
        final Calendar mCurrent = Calendar.getInstance();
        int hour = mCurrent.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrent.get(Calendar.MINUTE);
        // Fields are not zero-padded, so 9:05 shows as "9:5". The "HH:mm" parse on Add still
        // accepts single-digit fields.
        mtimeview.setText(hour + ":" + minute);
        int mYear = mCurrent.get(Calendar.YEAR);
        int mMonth = mCurrent.get(Calendar.MONTH);
        int mDay = mCurrent.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so 1 is added to get the calendar month number that the "MM"
        // pattern expects; January (0) shows as 1.
        mcalview.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);


//        clock click listner
        mClock = (ImageView) findViewById(R.id.clockimg);
        mCal = (ImageView) findViewById(R.id.calimg);
        mClock.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Calendar mcurrentTime = Calendar.getInstance();
                            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                            int minute = mcurrentTime.get(Calendar.MINUTE);
                            TimePickerDialog mTimePicker;
                            mTimePicker = new TimePickerDialog(AddTask.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    mtimeview.setText(selectedHour + ":" + selectedMinute);
                                }
                            }, hour, minute, true);//Yes 24 hour time
                            mTimePicker.setTitle("Select Time");
                            mTimePicker.show();
                        }
                    }
        );





        mCal.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Calendar mcurrentDate = Calendar.getInstance();
                        int mYear = mcurrentDate.get(Calendar.YEAR);
                        int mMonth = mcurrentDate.get(Calendar.MONTH);
                        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog mDatePicker;
                        mDatePicker=new DatePickerDialog(AddTask.this,  R.style.DialogTheme,new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                               mcalview.setText(selectedyear + "-" + (selectedmonth+1) + "-" + selectedday);
                            }
                        }, mYear, mMonth, mDay);
                        // Days before today cannot be picked, while today stays selectable.
                        mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
                        mDatePicker.setTitle("Select date");
                        mDatePicker.show();
                    }
                }
        );


//    adding tasks to storage(database)
        mAddTask.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTittle.getText().length() != 0)
                            title = mTittle.getText().toString().trim();

                        if (mDesc.getText().length() != 0) {
                            desc = mDesc.getText().toString().trim();
                        } else {
                            desc = "";
                        }
                        if (mSpinner.getSelectedItem() != null) {
                            String spinerstr = mSpinner.getSelectedItem().toString();
                            // The category is found by its displayed name among active ones, so
                            // two active categories with the same name resolve to whichever Realm
                            // returns first.
                            RealmQuery<Category> catobj = myRealm.where(Category.class).equalTo("name", spinerstr).equalTo("status",0);
                            if (catobj != null)
                                category = catobj.findFirst().getId();
                        }

                        String dateInString = "";
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date;
                        Calendar calendar = Calendar.getInstance();
                        // Joins the date and time text with a single space so the string has the
                        // shape "yyyy-MM-dd HH:mm" that sdf parses.
                        dateInString = mcalview.getText().toString() + " " + mtimeview.getText().toString();
                        try {
                            date = sdf.parse(dateInString);
                            calendar.setTime(date);
                            datetime = calendar.getTimeInMillis();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (title.length() == 0) {
                            Toast.makeText(getApplicationContext(), "Tittle should not be Empty", Toast.LENGTH_SHORT).show();
                        }
                        else if (category==-1)
                        {
                            Toast.makeText(getApplicationContext(),"Please select Cateogory",Toast.LENGTH_SHORT).show();
                        }
                              else {
                            Calendar temp = Calendar.getInstance();
                            // The time has minute precision, so picking the current minute already
                            // counts as past. For example, at 10:30:40 a pick of 10:30 parses to
                            // 10:30:00, which is earlier, so datetime becomes 0.
                            if (calendar.compareTo(temp) <= 0) {
                                datetime = 0;
                            }
                            // addTask also leaves the screen, so the success toast is shown over
                            // MainActivity.
                            addTask(title, desc, datetime, category);
                            Toast.makeText(getApplicationContext(), "Task added Sucessfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );


//    cancel button action
        mCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts MainActivity and finishes this screen, so the back button does
                        // not return here.
                        startActivity(new Intent(AddTask.this, MainActivity.class));
                        finish();
                    }
                }
        );

    }

MainActivity mainActivity;

//    getting next available id for tasks
    public int getNextTaskKey() {
        // One above the largest id across every task, whatever its status; stored ids 3 and 7 give
        // 8.
        return (myRealm.where(task.class).max("id").intValue() + 1);
    }

//    adding new task to storage (database)
    private void addTask(String title, String desc, long time, int cat) {

        mainActivity = new MainActivity();
        myRealm.beginTransaction();
        task taskobj = myRealm.createObject(task.class);
        taskobj.setId(getNextTaskKey());
        taskobj.setTitle(title);
        taskobj.setDetails(desc);
        taskobj.setDatetime(time);
        taskobj.setCat_id(cat);
        taskobj.setStatus(0);
        // Called after every field is set but before the commit, so setAlarm sees the final id,
        // title and time while the transaction is still open.
        mainActivity.setAlarm(taskobj,getApplicationContext());
        myRealm.commitTransaction();
        // Returns to MainActivity and finishes this activity once the task is committed.
        startActivity(new Intent(AddTask.this, MainActivity.class));
        finish();
    }


}
