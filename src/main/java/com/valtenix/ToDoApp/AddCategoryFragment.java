/*
 * Shows a dialog that lists the active categories stored in Realm and lets the user type a new
 * one. The Add button trims the input, rejects a blank entry with a toast, and stores the name
 * unless an active category with exactly that name already exists. The list is filled once, when
 * the dialog is built, from categories whose status is 0, and each row's adapter can delete
 * entries from it. myRealm is opened in onCreateDialog, so addCategory and its key and existence
 * helpers rely on the dialog having been created first.
 */
package com.valtenix.ToDoApp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.valtenix.ToDoApp.model.Category;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Lint is silenced because of the constructors that take arguments; a fragment the framework
 * recreates through the no-argument constructor has neither a handler nor a context set.
 */
@SuppressLint("ValidFragment")
public class AddCategoryFragment extends DialogFragment {
    /**
     * Names shown in the dialog's list. The same list object is handed to CategoryAdapter, which
     * removes a name from it when that category is deleted.
     */
    ArrayList<String> category_array = new ArrayList<String>();
    EditText mCategory;
    ListView mListView;
    private CategoryAdapter DataAdapter;
    Realm myRealm;
    Handler handler;


    //    constructor
    public AddCategoryFragment() {
    }

    /**
     * Opens a Realm for the given context, but onCreateDialog reassigns myRealm, so this instance
     * only serves calls made before the dialog is built.
     */
    public AddCategoryFragment(Context context)
    {
        myRealm = Realm.getInstance(context);
    }
    /**
     * Keeps the handler that onDismiss messages; myRealm stays unset until onCreateDialog runs.
     */
    public AddCategoryFragment(Handler mhandler)
    {
        this.handler = mhandler;

    }

    //    for handling dialog listner
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sends message what=0 to the owner on every dismissal (add, cancel or back), so the owner
        // can refresh its category data. A dialog rebuilt by the framework has no handler.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    //    overriding on Create Dialog to add some custom dialog content
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        myRealm = Realm.getInstance(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View eachView = inflater.inflate(R.layout.activity_add_category,null);
        mCategory = (EditText) eachView.findViewById(R.id.cat_edittext);

//        query for existing category
        RealmResults<Category> cat_data = myRealm.where(Category.class).equalTo("status",0).findAll();
        // Only names are copied, so the list rows carry no ids, and deletion later finds the
        // category again by its name.
        for (Category cat : cat_data) {
            category_array.add(cat.getName());
        }

//    initializing list and Adaptor for putting all listview or category in the dialog
        mListView = (ListView) eachView.findViewById(R.id.category_list);
        DataAdapter = new CategoryAdapter(getActivity(), category_array);
        mListView.setAdapter(DataAdapter);
        DataAdapter.notifyDataSetChanged();


        builder.setView(eachView)
                // Add action buttons
                .setPositiveButton("Add Category", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String category = null;

   
                        // Trimming makes input of only spaces count as empty, so it takes the
                        // toast branch instead of being stored.
                        if (mCategory.getText() != null) {
                            category = mCategory.getText().toString().trim();
                        }
                        if (category == null || category.length() == 0) {
                            Toast.makeText(getActivity(), "Category is Empty" + category, Toast.LENGTH_LONG).show();
                        } else {
                            // addCategory skips a duplicate name without telling the user, yet the
                            // dialog still closes.
                            addCategory(category);
                            dismiss();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling and then dismissing ends in onDismiss, so the owner is
                        // messaged on this path too.
                        AddCategoryFragment.this.getDialog().cancel();
                        AddCategoryFragment.this.dismiss();
                    }
                });

        return builder.create();
    }

//    get the next available id for storing a category

    public int getNextCategoryKey() {
        // The new id is one above the largest stored id across all categories, deleted ones
        // included, so ids are not reused; for example, stored ids 1, 2 and 5 give 6.
        return (myRealm.where(Category.class).max("id").intValue() + 1);
    }

    /**
     * Compares exact, case-sensitive names against active categories only, so the name of a
     * category with status 1 can be added again.
     */
    public boolean isCategoryExists(String catName) {
        boolean exists = false;
        ArrayList<String> cat_array = new ArrayList<>();
        RealmResults<Category> cat_data = myRealm.where(Category.class).equalTo("status",0).findAll();

        for (Category cat : cat_data) {
            cat_array.add(cat.getName());
        }
        if (cat_array.contains(catName)) {
            exists = true;
        }
        return exists;
    }

//    adding a new category based on entry
    public void addCategory(String name) {
        if (isCategoryExists(name) == false) {
            // Realm only allows the object to be created and its fields set between
            // beginTransaction and commitTransaction.
            myRealm.beginTransaction();
            Category category = myRealm.createObject(Category.class);
            category.setId(getNextCategoryKey());
            category.setName(name);
            category.setStatus(0);
            myRealm.commitTransaction();
        }
    }
}
