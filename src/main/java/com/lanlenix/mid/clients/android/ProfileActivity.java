/*
 * Shows the stored profiles in a list, plus a final create-profile row while the configured
 * maximum is not reached, and returns the user's choice to the calling activity as a result before
 * finishing. onCreate builds the ProfileManager and the adapter, and displayProfileList then fills
 * profileRows, copies them into the adapter and installs the click listener. A row's icon calls
 * back through IProfileActivityListener: the create row leads to createNewProfile, and a profile
 * row leads to deleteProfile, which stores a DeleteLogic and asks for confirmation in a managed
 * dialog. The id of a profile awaiting deletion is saved across recreation, and a successful
 * delete rebuilds the list through reinit.
 */
package com.lanlenix.mid.clients.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * This is the main activity that presents the user a list of the existing profiles. An option to
 * create a new profile is also presented here.
 */
public class ProfileActivity extends BaseActivity implements IProfileActivityListener {

    /**
     * Extra key under which the chosen profile's id is returned in the result intent.
     */
    public static final String ACTIVITY_ARGUMENT_PROFILE_ID = "com.lanlenix.mid.clients.android.ProfileActivity.profile_id";

    /**
     * One list row, which either wraps a stored profile's handler or holds no handler and then
     * represents the create-profile row.
     */
    public class Profile {

        private ISeedHandler handler;

        Profile(ISeedHandler handler) {
            this.handler = handler;
        }

        public Profile() {
        }

        /**
         * A null handler marks the create-profile row; both the adapter and the click listener
         * branch on this.
         */
        public boolean isNewProfile() {
            return (this.handler == null);
        }

        public ISeedHandler getHandler() {
            return this.handler;
        }
    }

    /**
     * Bundle key for the id of a profile whose deletion is waiting for the user's confirmation.
     */
    private static final String ID_OF_PROFILE_TO_DELETE = "ProfileId";

    private static final int MENU_OPTION_ABOUT = 3;

    /**
     * Ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them.
     */
    private class DialogId {

        public static final int DIALOG_ID_FAILED_DELETE_PROFILE = 1;
        public static final int DIALOG_ID_REMOVE_PROFILE_QUESTION = 2;
    }

    /**
     * Holds the profile chosen for deletion between the confirmation question and the user's
     * answer, so the dialog can name it and the yes button can delete it.
     */
    private class DeleteLogic {

        private ISeedHandler profileToDelete;

        private ProfileManager profileManager;

        public DeleteLogic(ISeedHandler handler, ProfileManager mgr) {
            this.profileToDelete = handler;
            this.profileManager = mgr;
        }

        public String getProfileName() {
            return this.profileToDelete.getProfileName();
        }

        public int getProfileId()
        {
            return this.profileToDelete.getProfileId();
        }

        /**
         * Removes the profile from the manager first, then deletes its own stored data, then
         * rebuilds the list. If the manager throws, the handler's data is not deleted, the list
         * stays as it was and the failure dialog is shown instead.
         */
        public void deleteIt() {
            try
            {
                this.profileManager.deleteProfile(this.profileToDelete);
                this.profileToDelete.delete();

                reinit();
            } catch (ProfilesCorruptException ex)
            {
                Log.e("TruId", ex.getMessage());

                showDialog(DialogId.DIALOG_ID_FAILED_DELETE_PROFILE);
            }
        }
    }

    /**
     * Gets profileRows as the list that getView reads, but its own item list starts empty and is
     * filled by addProfilesToAdapter.
     */
    ProfileAdapter adapter;
    private DeleteLogic deleteLogic;
    private List<ISeedHandler> profiles;
    private ProfileManager profileManager;
    private ListView listView;
    List<Profile> profileRows;

    /**
     * Copies the rows into the adapter; displayProfileList posts it with runOnUiThread.
     */
    private Runnable addProfilesTask = new Runnable() {
        @Override
        public void run() {

            addProfilesToAdapter();
        }
    };

    /**
     * This is the activity's onCreate method which is only called the first time the activity is created
     * Whenever the activity is resumed, the onStart/onResume activity lifecycle methods are fired
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        try {
            // Without a manager there is nothing to list, so a corrupt store ends the activity
            // before the list, adapter or rows are set up.
            profileManager = new ProfileManager(this, new TruIdAndroidHook(this));
        } catch (ProfilesCorruptException e) {
            Log.e("TruId", e.getMessage());
            finish();
            return;
        }

        profileRows = new ArrayList<Profile>();
        listView = (ListView) findViewById(R.id.profiles_listview);
        adapter = new ProfileAdapter(ProfileActivity.this, R.layout.profile_row, profileRows, this);
        listView.setAdapter(adapter);
        displayProfileList();
    }

    /**
     * Called only after retrieveProfiles has added the stored profiles, so the create row is
     * always the last row.
     */
    protected void addCreateProfileButton() {
        Profile createProfile = new Profile();

        profileRows.add(createProfile);
    }


    /**
     * Retrieve the profiles that were already created on this device
     *
     * @returns the number of the profiles
     */
    protected int retrieveProfiles() {

        // Keeps the manager's list in profiles, which the click listener indexes by row position,
        // and appends one row per handler to profileRows.
        profiles =  this.profileManager.getProfiles();

        for (ISeedHandler handler : profiles) {
            profileRows.add(new Profile(handler));
        }

        return profiles.size();
    }

    private void initializeClickListener() {

        // clicklistener for the profiles listview
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Decide between creating a new profile or between selecting an already existing profile
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Profile profile = (Profile)parent.getItemAtPosition(position);

                if (profile.isNewProfile()) {
                    createNewProfile();
                } else {
                    Intent intent = new Intent();

                    // Stored profiles fill the first rows in the same order as profiles, and the
                    // create row comes after them, so position indexes profiles directly. For
                    // example, with two profiles, position 1 returns the second profile's id.
                    intent.putExtra(ACTIVITY_ARGUMENT_PROFILE_ID, profiles.get(position).getProfileId());

                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    private int getMaxNumberOfProfiles() {

        return this.getResources().getInteger(R.integer.max_profiles);
    }

    protected void displayProfileList() {

        int numProfilesRetrieved = retrieveProfiles();

        final int maxNumberOfProfiles = getMaxNumberOfProfiles();

        // A maximum of 0 means no limit. With a maximum of 5, four stored profiles get the create
        // row and five do not, so a sixth profile cannot be started from this screen.
        if (maxNumberOfProfiles == 0 || numProfilesRetrieved < maxNumberOfProfiles) {
            addCreateProfileButton();
        }

        // This is reached from onCreate or from a dialog button, both on the UI thread, so the
        // task runs at once and the rows are in the adapter before this method returns.
        runOnUiThread(addProfilesTask);

        // Each call sets a new listener that replaces the previous one, so rebuilding the list
        // does not stack listeners.
        initializeClickListener();
    }

    /**
     * The adapter keeps its own copy of the rows, while getView reads profileRows by position.
     * Both are cleared here and refilled by displayProfileList so they stay the same length and
     * order.
     */
    private void reinit() {

        adapter.clear();
        adapter.notifyDataSetChanged();
        profileRows.clear();
        displayProfileList();
    }

    protected void addProfilesToAdapter() {

        for (Profile p : profileRows) {
            adapter.add(p);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Create a new profile via the insert intent;
     */
    @Override
    public void createNewProfile() {

        // The result carries only ACTION_INSERT and no profile id, which lets the caller tell a
        // create request from a profile selection.
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_INSERT);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void deleteProfile(ISeedHandler handlerToRemove) {
        // Keeps the handler until the user answers; onSaveInstanceState saves its id so the
        // question survives recreation.
        this.deleteLogic = new DeleteLogic(handlerToRemove, profileManager);

        this.showDialog(DialogId.DIALOG_ID_REMOVE_PROFILE_QUESTION);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle state) {
        super.onRestoreInstanceState(state);

        if (state.containsKey(ID_OF_PROFILE_TO_DELETE)) {
            // Looks the handler up again by the saved id, so the new DeleteLogic refers to the
            // manager's object for that profile.
            this.deleteLogic = new DeleteLogic(profileManager.getProfile(state.getInt(ID_OF_PROFILE_TO_DELETE)), profileManager); // Restore the profile ID
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saved only while a deletion is pending, because the yes button clears deleteLogic after
        // deleting.
        if (this.deleteLogic != null) {
            outState.putInt(ID_OF_PROFILE_TO_DELETE, this.deleteLogic.getProfileId());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        int stringId = -1;

        switch (id) {
            case DialogId.DIALOG_ID_FAILED_DELETE_PROFILE:
                stringId = R.string.config_delete_error;
                break;

            case DialogId.DIALOG_ID_REMOVE_PROFILE_QUESTION:
                stringId = R.string.profile_delete_question_help;
                break;
        }

        // stringId stays -1 for ids this class does not define, and those ids are passed to the
        // superclass.
        if (stringId != -1) {

            String title = "";

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            if (id == DialogId.DIALOG_ID_FAILED_DELETE_PROFILE) {
                builder.setMessage(this.getString(stringId)).setCancelable(false).setPositiveButton(this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
            } else {
                // The title is also refreshed in onPrepareDialog, because a managed dialog is
                // created once and then reused for later deletions.
                title = this.createDeleteProfileQuestion(R.string.profile_delete_question);

                builder.setMessage(this.getString(stringId)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteLogic.deleteIt();
                        // Nothing is pending any more, so a recreation does not look for it.
                        deleteLogic = null;
                    }
                }).setNegativeButton(this.getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
            }

            AlertDialog alertDialog = builder.create();

            // An empty title means no deletion was pending, and the dialog then gets no title.
            if (title.length() > 0) {
                alertDialog.setTitle(title);
            }

            dialog = alertDialog;
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, @NonNull Dialog dialog) {

        // Runs before each showing of a managed dialog. For the delete question it replaces the
        // plain help text set in onCreateDialog with text formatted with the current profile's
        // name, so a reused dialog does not show the previous profile.
        switch (id) {
            case DialogId.DIALOG_ID_REMOVE_PROFILE_QUESTION:
                int stringId = R.string.profile_delete_question_help;
                String title = createDeleteProfileQuestion(R.string.profile_delete_question);

                if (dialog instanceof AlertDialog) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    alertDialog.setMessage(createDeleteProfileQuestion(stringId));
                    if (title.length() > 0) {
                        alertDialog.setTitle(title);
                    }
                }

                break;
        }
    }

    private String createDeleteProfileQuestion(int stringId) {

        // Fills the profile name into the given format string resource, and returns an empty
        // string when no deletion is pending.
        return (this.deleteLogic == null) ? "" : new Formatter().format(this.getString(stringId), this.deleteLogic.getProfileName()).toString();
    }

    /*
     * This method is called only once, when the menu is shown
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps the about item from being added twice if the menu is built again.
        menu.clear();

        final MenuItem aboutMenuSettings = menu.add(Menu.NONE, MENU_OPTION_ABOUT, Menu.NONE, this.getResources().getString(R.string.about_menu_settings));
        MenuItemCompat.setShowAsAction(aboutMenuSettings, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        aboutMenuSettings.setIcon(R.drawable.ic_action_about);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.i("TruId", "CONFIG_MENU_ITEM: " + item.getItemId());

        switch (item.getItemId()) {
            case MENU_OPTION_ABOUT:

                showAboutScreen();

                break;
        }

        // The about item is handled above, but the call still goes on to the superclass, and its
        // return value is used.
        return super.onOptionsItemSelected(item);

    }

    private void showAboutScreen() {

        Intent intent = new Intent(this, AboutActivity.class);

        startActivity(intent);
    }
}
