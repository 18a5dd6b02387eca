/*
 * Adapter that shows category names in a list, each row with a delete icon. A deletion looks up
 * the active category by name and refuses with a toast while that category still has active tasks.
 * Otherwise it sets the category's status to 1 in a Realm transaction, removes the name from the
 * list and redraws. The list is the caller's own object, so the caller sees the removal too.
 */
package com.valtenix.ToDoApp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtenix.ToDoApp.model.Category;
import com.valtenix.ToDoApp.model.task;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    Realm myRealm;
    private LayoutInflater inflater;
    /**
     * The caller's list is used directly and changed by deletions here.
     */
    private List<String> categoryList;
    MainActivity mainActivity;
    private Activity activity;

    //    Constructor for initializing values
    public CategoryAdapter(Activity activity, List<String> categoryList) {
        this.activity = activity;
        this.categoryList = categoryList;
        myRealm = Realm.getInstance(activity);
        mainActivity = new MainActivity();
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int location) {
        return categoryList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after a row is removed.
        return position;
    }

    //    overriding view for a single object in the list
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once, on the first row drawn, and reused for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.category_view, null);

//        creating view for a single object in the list
        TextView cat_label = (TextView) convertView.findViewById(R.id.cat_list_name);
        ImageView del_img = (ImageView) convertView.findViewById(R.id.cat_del_btn);
        final String categoryName = categoryList.get(position);

        cat_label.setText(categoryName);
        // A recycled row gets a new listener each time it is bound, so the delete button always
        // acts on the name now shown in that row.
        del_img.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delteCategory(categoryName);
                    }
                }
        );

        return convertView;
    }


    //    onclick delete icon delete category
    private void delteCategory(String category) {
        // Takes the first active category with this name.
        Category catObj = myRealm.where(Category.class).equalTo("name", category).equalTo("status",0).findFirst();

        int cat_id = catObj.getId();
        RealmResults<task> tasks = myRealm.where(task.class).equalTo("status", 0).equalTo("cat_id", cat_id).findAll();
        if (tasks.size() > 0) {
            Toast.makeText(activity, "This Category has " + tasks.size() + " tasks,Delete them first", Toast.LENGTH_SHORT).show();
        } else {
            myRealm.beginTransaction();
            // The row is not removed. Status 1 keeps it out of the status-0 queries used across
            // the app.
            catObj.setStatus(1);
            // remove(Object) drops the first equal string from the shared list.
            categoryList.remove(category);

            for (int i = tasks.size() - 1; i >= 0; i--) {
                task taskobj = tasks.get(i);
                taskobj.setStatus(1);
                mainActivity.unSetAlarm(taskobj,activity);
            }
            myRealm.commitTransaction();
            // Redraws the rows after the list has shrunk.
            notifyDataSetChanged();
        }

    }


}
