/*
 * A screen that is launched for a result through open. On creation it inflates its layout,
 * installs the toolbar as the action bar with a back arrow, and makes the floating button show a
 * snackbar.
 */
package com.torvoto.amorenmexico.views.login.steps;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;

public class ChooseGenderActivity extends BaseActivity {

    /**
     * open passes this value to startActivityForResult, so the launching activity gets it back as
     * requestCode in its onActivityResult.
     */
    public static int REQUEST_CHOOSE_GENDER = 8010;

    /**
     * The result is delivered to the activity passed in, not to any fragment it hosts.
     */
    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, ChooseGenderActivity.class);
        activity.startActivityForResult(intent, REQUEST_CHOOSE_GENDER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_gender);

        // findViewById can only find the toolbar after setContentView has inflated the layout.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setBackArrow(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }
}
