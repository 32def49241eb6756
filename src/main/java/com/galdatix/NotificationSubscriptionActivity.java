/*
 * Lets the user pick notification categories and keeps Firebase Cloud Messaging topic
 * subscriptions in line with those picks. onCreate adds one CheckBox per entry of categories to
 * the layout LL1, wires the Subscribe button and the Select All box, then re-checks the boxes
 * saved on the last visit. Pressing Subscribe walks every CheckBox in LL1, subscribes to its label
 * as a topic if it is checked and unsubscribes if not, then saves the checked labels in default
 * SharedPreferences under "MyUsers". That saved string is the only state kept between visits, and
 * it is read back at the end of onCreate.
 */
package com.galdatix;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.ui.SubscribeDialogListener;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationSubscriptionActivity extends AppCompatActivity
{
    public static final int defaultFlag = 0;
    public CheckBox selectAllBox;
     
    /**
     * Each entry serves as both the CheckBox text and the topic name. Restoring matches by exact
     * text, so renaming an entry drops it from the saved selection, and no box would then
     * unsubscribe the old name.
     */
    public String [] categories = {"Bank" , "Railway", "SSC" , "UPSC" , "Defence" , "Agriculture",
                "Forest", "Police", "Chemist", "Pilot", "Law", "Clerk", "Grade3", "Patwari",
                "Accountant", "Driver", "Manager", "Engineering", "Teacher", "Professor",
                    "Research", "Nurse", "Medical", "Technician", "Officer", "Librarian",
                    "ComputerOperator", "Court", "AirIndia", "Helper", "Peon",
                    "ITI" , "BE", "Btech", "PHD", "BEd", "MEd", "MCA", "MTech",
                "Graduation", "PG", "BSc", "MSc", "BA", "MA",
                "Chhattisgarh", "AndhraPradesh", "Assam", "Bihar", "Goa", "Gujarat", "Haryana",
                "HimachalPradesh", "JammuKashmir", "Jharkhand", "Karnataka", "Kerala",
                "MadhyaPradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland",
                "Orissa", "Punjab", "Rajasthan", "Sikkim", "Tamilnadu", "Telangana", "Tripura",
                "UttarPradesh", "Uttarakhand", "WestBengal", "AndamanNicobarIslands",
                "DadraNagarHaveli", "DamanDiu", "Lakshadweep", "Puducherry", "Delhi", "Chandigarh"
             };
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_subscription);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout ll = (LinearLayout) findViewById(R.id.LL1);

        // Generating Dynamic Category List, fetching categories from string array 'categories'
        for (int i = 0; i < categories.length; i++)
        {
            // Boxes are appended in array order after any children LL1 already has. They get no
            // id, so later code finds them by scanning LL1's children and reading their text.
            CheckBox c = new CheckBox(this);
            String str = categories[i];
            c.setText(str);
            ll.addView(c);
        }

        // "Select All" Check Box
        selectAllBox = (CheckBox) findViewById(R.id.checkBox_subs0);


        // Subscribe button
        Button subscribeButton = (Button) findViewById(R.id.btn_subscribe);
        subscribeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StringBuffer sb = new StringBuffer(); //for debugging
                ArrayList<String> myCategories = new ArrayList<String>();

                LinearLayout ll = (LinearLayout) findViewById(R.id.LL1);
                //get count of inflated checkboxes
                int count = ll.getChildCount();

                // Adding checked categories to ArrayList - myCategories
                for (int i = 0; i < count; i++)
                {
                    // The instanceof check skips any child of LL1 that is not a CheckBox.
                    View vi = ll.getChildAt(i);
                    if (vi instanceof CheckBox)
                    {
                        CheckBox cb = (CheckBox) vi;
                        String str = cb.getText().toString();
                        // Every box leads to a call either way, so an unchecked category is
                        // unsubscribed even if it was never subscribed. The returned tasks are not
                        // waited on.
                        if (cb.isChecked())
                        {
                            //If category is checked -> SUBSCRIBE to FCM
                            FirebaseMessaging.getInstance().subscribeToTopic(str);
                            myCategories.add(str);
                            sb.append("," + str);
                            Log.d("gsaog", "Subscribed to " + str);
                        } else
                        {
                            //if unchecked -> UN-SUBSCRIBE to FCM
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(str);

                            Log.d("gsaog", "UN-Subscribed to " + str);
                        }
                    }
                }

                // Saving checked categories to SharedPreferences
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Only checked labels are saved, in display order. For example, checking Bank and
                // SSC stores "Bank", the separator, then "SSC". With nothing checked, an empty
                // string is stored.
                String[] myCategoryArray = myCategories.toArray(new String[myCategories.size()]);
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background. The same separator must be used when splitting in onCreate.
                mPrefs.edit().putString("MyUsers", TextUtils.join("‚‗‚", myCategoryArray)).apply();

                // Dialog box to confirm subscription
                new AlertDialog.Builder(NotificationSubscriptionActivity.this)
                        .setTitle("Rojgar Samachar Hindi")
                        .setMessage("You have been successfully subscribed notification for selected category.")
                        .setPositiveButton("OK", new SubscribeDialogListener(NotificationSubscriptionActivity.this))
                        .create()
                        .show();
            }
        });





        // "Select All" box checks or unchecks every category
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The box has already toggled when onClick runs, so isChecked gives the new state.
                if (selectAllBox.isChecked())
                {
                    System.out.println("Checked");
                    Log.d("gsaog", "Checked");
                    {
                        LinearLayout ll = (LinearLayout) findViewById(R.id.LL1);
                        //get count of inflated checkboxes
                        int count = ll.getChildCount();

                        // Checking all categories
                        View vi;
                        for (int i = 0; i < count; i++) {
                            vi = ll.getChildAt(i);
                            if (vi instanceof CheckBox) {
                                CheckBox cb = (CheckBox) vi;
                                // This only changes the boxes on screen. Nothing is subscribed or
                                // saved until Subscribe is pressed.
                                cb.setChecked(true);
                            }
                        }
                    }
                }else
                    {
                        Log.d("gsaog", "UN-Checked");
                        {
                            LinearLayout ll = (LinearLayout) findViewById(R.id.LL1);
                            //get count of inflated checkboxes
                            int count = ll.getChildCount();
                            View vi;
                            // Unchecking all categories
                            for (int i = 0; i < count; i++) {
                                vi = ll.getChildAt(i);
                                if (vi instanceof CheckBox) {
                                    CheckBox cb = (CheckBox) vi;
                                    cb.setChecked(false);
                                }
                            }
                        }
                    }
                }
        });



        // including previously saved in previous settings of subscription
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // TextUtils.split returns an empty array for an empty string, so with no saved value (the
        // default "") no box ends up checked. Copying into an ArrayList allows indexOf below.
        ArrayList<String> myCategoriesSRC = new ArrayList<String>(Arrays.asList(TextUtils.split(mPrefs.getString("MyUsers", ""),"‚‗‚")));

        LinearLayout categoryLayout = (LinearLayout) findViewById(R.id.LL1);
        //get count of inflated checkboxes
        int count = categoryLayout.getChildCount();
        // This runs last in onCreate, after the dynamic boxes exist. setChecked here does not fire
        // the click listeners set above, so restoring causes no subscribe calls or saves. For
        // example, a saved value of Bank and SSC leaves only those two checked.
        for (int i = 0; i < count; i++)
        {
            CheckBox cb;
            View vi = categoryLayout.getChildAt(i);
            if (vi instanceof CheckBox)
            {
                 cb = (CheckBox) vi;
                String str = cb.getText().toString();
                //if category is added in previous setting of subscription keep earlier settings
                if (myCategoriesSRC.indexOf(str) >= 0)
                {
                    cb.setChecked(true);
                    Log.d("gsaog", "Previous Subscribed Category:" + str );
                }
                else
                    {
                        cb.setChecked(false);
                    }
            }
        }
    }


        // back button in toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // android.R.id.home is the up arrow enabled in onCreate. It closes the screen without
        // saving any unsubmitted changes to the boxes.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
