/*
 * Shows the tasks with status 0 dated from the end of today to the end of tomorrow, grouped by
 * category in an expandable list. Both bounds are fixed once by the constructor, and onCreate
 * opens the Realm that onCreateView queries. Each view build clears and refills TaskList, then
 * groups it by category id in task_cat_map and re-keys the groups by category name in
 * cat_task_map. The adapter reads cat_task_map through listDataHeader. A child click only toggles
 * the row's linearLayout with a slide animation.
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

public class Tomorrow extends Fragment {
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
     * With lenient parsing, hour 24 rolls over, so day N at 24:00 becomes 00:00 of day N+1, the
     * start of tomorrow. Calendar.MONTH is zero-based, hence the +1.
     */
    String datestr = mYear + "-" + (mMonth + 1) + "-" + mDay + " 24:0";
    /**
     * Both remain 0 if parsing fails, which makes the range below 0 to 0. Neither moves after
     * construction, even past midnight.
     */
    long todaymilis, tomorrowmilis;
    ArrayList<Category> CatList = new ArrayList<>();
    ArrayList<task> TaskList = new ArrayList<>();

    public Tomorrow() {
        try {
            toDay = sdf.parse(datestr);
            mcurrentDate.setTime(toDay);
            todaymilis = mcurrentDate.getTimeInMillis();
            // One calendar day after the end of today is the end of tomorrow, also on a
            // daylight-saving change, when that day is 23 or 25 hours long.
            mcurrentDate.add(Calendar.DAY_OF_MONTH, 1);
            tomorrowmilis = mcurrentDate.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myRealm = Realm.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Realm's between includes both ends, so a task exactly at todaymilis or tomorrowmilis
        // shows here, not under Today or Someday, whose comparisons are strict.
        RealmResults<task> taskRealmResultsy = myRealm.where(task.class).between("datetime", todaymilis, tomorrowmilis).equalTo("status", 0).findAllSorted("datetime");
        // The fields outlive the view, so a rebuilt view starts from empty lists and drops tasks
        // that were finished, deleted or moved since.
        TaskList.clear();
        task_cat_map.clear();
        cat_task_map.clear();
        for (int i = 0; i < taskRealmResultsy.size(); i++) {
            task u = taskRealmResultsy.get(i);
            // Keeps only the first of any equal results, so no task is listed twice.
            if (!TaskList.contains(u)){
                TaskList.add(u);
            }
        }
        ArrayList<task> t = new ArrayList<>();
        // Each category id gets one list, opened by its first task and appended to afterwards, so
        // the datetime sort carries into every list.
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
        // Headers list every category with status 0 in reverse of findAll's order, including ones
        // with no tasks tomorrow.
        listDataHeader = new ArrayList<>();
        RealmResults<Category> catobj = myRealm.where(Category.class).equalTo("status", 0).findAll();
        for (int i = catobj.size() - 1; i >= 0; i--) {
            Category cat = catobj.get(i);
            listDataHeader.add(cat.getName());
        }
        // A task whose cat_id matches no stored Category makes findFirst return null and getName
        // throw. Categories sharing a name share one key, and the list put last replaces the rest.
        for (int key : task_cat_map.keySet()) {
            String Cat_name = myRealm.where(Category.class).equalTo("id", key).findFirst().getName().toString();
            List<task> list = task_cat_map.get(key);
            cat_task_map.put(Cat_name, list);
        }
        View v;
        // The empty layout is chosen only when there are no categories with status 0, not when
        // tomorrow has no tasks.
        if (listDataHeader.size() > 0) {
            v = inflater.inflate(R.layout.fragment_one, container, false);
            expListView = (ExpandableListView) v.findViewById(R.id.lvExp);
            // preparing list data
            listAdapter = new MyExpandableAdapter("Tomorrow", getContext(), listDataHeader, cat_task_map);
            // setting list adapter
            expListView.setAdapter(listAdapter);
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    LinearLayout layout = (LinearLayout) v.findViewById(R.id.linearLayout);
                    final task task = cat_task_map.get(listDataHeader.get(groupPosition)).get(childPosition);

                    Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                    Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                    // The slide animation starts before the visibility changes, and returning
                    // false leaves the click unhandled.
                    if (layout.getVisibility() == View.GONE) {
                        layout.startAnimation(slideDown);

                        layout.setVisibility(View.VISIBLE);

                    } else {
                        layout.startAnimation(slideUp);

                        layout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        } else {
            v = inflater.inflate(R.layout.emptydata, container, false);
        }
        return v;
    }
}
