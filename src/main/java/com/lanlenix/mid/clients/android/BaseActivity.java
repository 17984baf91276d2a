/*
 * Parent activity for the app's screens. On creation it locks small and normal screens to portrait
 * and shows or hides the action bar up arrow. Pressing that arrow closes the activity. Subclasses
 * that call super.onCreate(Bundle) take the one-argument path, which always shows the arrow.
 */
package com.lanlenix.mid.clients.android;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * This base class is the parent class of all activities and is used to eliminate
 * a number of common code segments that would otherwise be duplicated in all activities.
 *
 */
public class BaseActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The plain framework entry point defaults to showing the up arrow.
        onCreate(savedInstanceState, true);
    }

    public void onCreate(Bundle savedInstanceState, boolean includeUpArrow) {
        super.onCreate(savedInstanceState);

        onCreateSetupScreenRotation();

        // The support action bar is only used after super.onCreate has run.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(includeUpArrow);
    }

    private void onCreateSetupScreenRotation() {
        // screenLayout also carries other flags, so the mask keeps only the size bits before they
        // are compared with the size constants.
        final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            // Large and extra-large screens keep whatever orientation the system chooses.
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            // The home/up item just finishes this activity, so the user returns to whichever
            // screen started it, without navigating to any declared parent.
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
