/*
 * Shows the tasks with status 0 dated before the end of today, which takes in every earlier date,
 * grouped by category in an expandable list. The cut-off is fixed once in the constructor, and
 * onCreate opens the Realm that onCreateView queries. Each new view clears and refills TaskList,
 * task_cat_map (category id to tasks) and cat_task_map (category name to tasks), and the adapter
 * reads tasks by the header names. A child click slides the row's linearLayout open or shut.
 */
package com.valtenix.ToDoApp.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.valtenix.ToDoApp.MyExpandableAdapter;
import com.valtenix.ToDoApp.R;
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

public class Today extends Fragment {
    Realm myRealm;
    List<String> listDataHeader;
    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    HashMap<String, List<task>> cat_task_map = new HashMap<>();
    HashMap<Integer, ArrayList<task>> task_cat_map = new HashMap<>();
    Date toDay;
    Calendar mcurrentDate = Calendar.getInstance();

    int mYear = mcurrentDate.get(Calendar.YEAR);
    int mMonth = mcurrentDate.get(Calendar.MONTH);
    int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Lenient parsing turns hour 24 into 00:00 of the next day, so day N at 24:00 gives the first
     * instant after today. The +1 offsets the zero-based Calendar.MONTH.
     */
    String datestr = mYear + "-" + (mMonth + 1) + "-" + mDay + " 24:0";
    /**
     * Stays 0 if parsing fails, which leaves the query below matching only negative datetimes. It
     * is set once per instance, so it does not move at midnight.
     */
    long todaymilis;
    ArrayList<Category> CatList = new ArrayList<>();
    ArrayList<task> TaskList = new ArrayList<>();

    public Today() {
        try {
            toDay = sdf.parse(datestr);
            mcurrentDate.setTime(toDay);
            todaymilis = mcurrentDate.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView queries this instance, so it depends on onCreate having run first, as the
        // fragment lifecycle orders it.
        myRealm = Realm.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // lessThan is strict, so a task exactly at todaymilis goes to Tomorrow instead. The
        // datetime sort carries into each category's list.
        RealmResults<task> taskRealmResultsy = myRealm.where(task.class).lessThan("datetime", todaymilis).equalTo("status", 0).findAllSorted("datetime");
        // The fields outlive the view, so a rebuilt view starts from empty lists and drops tasks
        // that were finished, deleted or moved since.
        TaskList.clear();
        task_cat_map.clear();
        cat_task_map.clear();
        for (int i = 0; i < taskRealmResultsy.size(); i++) {
            task u = taskRealmResultsy.get(i);
            if (!TaskList.contains(u)){
                TaskList.add(u);
            }
        }
        ArrayList<task> t = new ArrayList<>();
        // Groups by category id: the first task for an id opens a list and later ones append,
        // which keeps datetime order.
        for (int i = 0; i < TaskList.size(); i++) {
            if (task_cat_map.containsKey(TaskList.get(i).getCat_id())) {
                ArrayList<task> temp = task_cat_map.get(TaskList.get(i).getCat_id());
                if (!temp.contains(TaskList.get(i))) {
                    temp.add(TaskList.get(i));
                }
                task_cat_map.put(TaskList.get(i).getCat_id(), temp);
            } else {

                t = new ArrayList<>();
                t.add(TaskList.get(i));
                task_cat_map.put(TaskList.get(i).getCat_id(), t);
            }
        }
        listDataHeader = new ArrayList<>();
        // Every category with status 0 gets a header, listed in reverse of findAll's order, even
        // if none of its tasks fall in this range.
        RealmResults<Category> catobj = myRealm.where(Category.class).equalTo("status", 0).findAll();
        for (int i = catobj.size() - 1; i >= 0; i--) {
            Category cat = catobj.get(i);
            listDataHeader.add(cat.getName());
        }
        // Turns ids into names. A cat_id with no stored Category makes findFirst return null and
        // getName throw, and duplicate names collapse into one key.
        for (int key : task_cat_map.keySet()) {
            String Cat_name = myRealm.where(Category.class).equalTo("id", key).findFirst().getName().toString();
            List<task> list = task_cat_map.get(key);
            cat_task_map.put(Cat_name, list);
        }
        View v;
        // Shows the empty layout only when no category has status 0, so categories with no tasks
        // today still produce the list.
        if (listDataHeader.size() > 0) {
             v = inflater.inflate(R.layout.fragment_one, container, false);
            expListView = (ExpandableListView) v.findViewById(R.id.lvExp);
            // preparing list data
            listAdapter = new MyExpandableAdapter("Today", getContext(), listDataHeader, cat_task_map);
            // setting list adapter
            expListView.setAdapter(listAdapter);
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    LinearLayout layout = (LinearLayout) v.findViewById(R.id.linearLayout);
                    final task task = cat_task_map.get(listDataHeader.get(groupPosition)).get(childPosition);

                    Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                    Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                    if (layout.getVisibility() == View.GONE) {
                        layout.startAnimation(slideDown);

                        layout.setVisibility(View.VISIBLE);

                    } else {
                        layout.startAnimation(slideUp);

                        layout.setVisibility(View.GONE);
                    }
                    // False reports the click as not handled.
                    return false;
                }
            });
        } else {
            v = inflater.inflate(R.layout.emptydata, container, false);
        }
        return v;
    }
}
