/*
 * Drives one-time password generation on the PIN screen. The single edit field runs through this
 * activity's own input filter, which collects a PIN and, for profiles in challenge mode, a numeric
 * challenge, then computes the password and hands it to the OTP screen. The selected profile is
 * held in seedHandler, and its mode in isChallenge. Configuration, the profile list, the about
 * screen and QR scanning run as child activities, and their results are routed through
 * onActivityResult. Two flags keep onResume from redirecting when a child result or restored state
 * has already chosen the screen.
 */
package com.lanlenix.mid.clients.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.IProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.List;

/**
 * The activity responsible for calculating the user's OTP.
 */
public class TruId extends BaseActivity implements InputFilter
{
    /**
     * If the OTP could not be generated.
     */
    private static final int ERROR_DIALOG = 1;

    /**
     * If the PIN was incorrect.
     */
    private static final int ERROR_DIALOG_INVALID_PIN = 2;

    /**
     * If the challenge was incorrect.
     */
    private static final int ERROR_DIALOG_INVALID_CHALLENGE = 3;

    /**
     * Menu item for the settings.
     */
    private static final int MENU_OPTION_SETTINGS = 1;

    /**
     * Menu item for the profiles.
     */
    private static final int MENU_OPTION_PROFILES = 2;

    /**
     * Menu item for the about screen.
     */
    private static final int MENU_OPTION_ABOUT = 3;

    /**
     * Number of digits in the PIN.
     */
    private static final int PIN_SIZE = 6;

    /**
     * Number of digits in the challenge.
     */
    private static final int CHALLENGE_SIZE = 8;

    /**
     * The currently selected seed handler.
     */
    private ISeedHandler seedHandler;

    /**
     * The profile manager used for fetching seed handlers to use.
     */
    private IProfileManager profileManager;

    /**
     * Platform specific logic used by TruId.
     */
    private IPlatformHook platformHook;

    /**
     * The current state we're in.
     */
    private State state;

    /**
     * The field holding the PIN/challenge.
     */
    private EditText pinField;

    /**
     * The entered PIN.
     */
    private String pin;

    /**
     * The challenge used when calculating the OTP.
     */
    private String challenge;

    /**
     * Scan button for challenges. Every state change hides it, and only the challenge state shows
     * it again, when branding allows.
     */
    private ImageButton scanButton;

    /**
     * True when the selected profile's client mode is the challenge setting. It decides whether a
     * valid PIN leads to challenge entry or straight to an OTP that uses the profile's counter.
     */
    private boolean isChallenge;

    /**
     * Keys under which the instance state bundle stores the selected profile, the state and the
     * field contents.
     */
    private class SaveBundle
    {
        public static final String PIN = "PinValue";
        public static final String CHALLENGE = "Challenge";
        
        private static final String SEED_HANDLER_ID = "SeedHandler";
        private static final String SAVE_STATE = "State";
        private static final String PIN_FIELD = "Pin";
    }

    /**
     * Set by every onActivityResult and consumed by the next redirect check, so returning from a
     * child activity does not trigger the start-up redirect again.
     */
    private boolean alreadyRedirectedFromOnActivityResult = false;
    /**
     * True after a successful restore, so the onResume that follows keeps the restored screen. It
     * is cleared again whenever a profile is selected.
     */
    private boolean stateRestored = false;

    /**
     * True while the configuration screen is open with a provisioning URI. It stops onResume from
     * stacking configuration or the profile list on top, and is reset when that configuration
     * returns.
     */
    private boolean skipProfileScreen = false;

    public static final String PREFERENCES_OTP = "otp";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, false);

        setContentView(R.layout.pin_screen);

        pinField = (EditText) findViewById(R.id.pin_field);
        // Every edit of the field passes through filter below, which is where PIN and challenge
        // input is checked and acted on.
        pinField.setFilters(new InputFilter[] { this });

        platformHook = new TruIdAndroidHook(this);

        try
        {
            profileManager = new ProfileManager(this, platformHook);
        }
        catch (ProfilesCorruptException e)
        {
            Log.e("TruId", e.getMessage());

            // A corrupt profile store leaves nothing to work with, so the activity closes before
            // any view state is set up.
            finish();
            return;
        }

        Intent intent = getIntent();
        Uri data = intent.getData();
        // A launch that carries a URI goes straight to configuration in insert mode. The URI is
        // removed from the intent, so a later restart through getIntent does not provision it
        // again.
        if (data != null)
        {
            // The data is handed on as it came: ProvisioningUrl and Uri.getPath decode its values.
            intent.setData(null);
            showConfigurationScreen(data, false);
        }
        else
        {
            // Preload the profile if only one exists.
            try
            {
                List<ISeedHandler> profiles = profileManager.getProfiles();

                if (profiles.size() == 1)
                {
                    setSeedHandler(profiles.get(0));
                }
            }
            catch (ProfilesCorruptException e)
            {
                Log.e("TruId", e.getMessage());
            }
        }

        scanButton = (ImageButton) findViewById(R.id.scan_otp_button);
        // The button starts hidden and is shown only by setState for challenge entry.
        scanButton.setVisibility(View.GONE);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // A restored state has already chosen the screen, and redirecting now would replace it.
        if (!stateRestored)
        {
            optionallyRedirectFlow();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Nothing is stored until a profile is selected. The restore then finds no profile key,
        // and the redirect runs in onResume instead.
        if (seedHandler != null)
        {
            outState.putInt(SaveBundle.SEED_HANDLER_ID, seedHandler.getProfileId());
            outState.putInt(SaveBundle.SAVE_STATE, state.ordinal());
            outState.putString(SaveBundle.PIN_FIELD, pinField.getText().toString());
            outState.putString(SaveBundle.PIN, pin);
            outState.putString(SaveBundle.CHALLENGE, challenge);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // A profile deleted meanwhile is not restored; the start flow runs instead.
        ISeedHandler restored = savedInstanceState.containsKey(SaveBundle.SEED_HANDLER_ID)
                ? profileManager.getProfile(savedInstanceState.getInt(SaveBundle.SEED_HANDLER_ID)) : null;
        if (restored != null)
        {
            seedHandler = restored;
            // This runs after onCreate and before onResume. The state is applied before the field
            // text because entering the PIN state clears the field.
            setState(State.getState(savedInstanceState.getInt(SaveBundle.SAVE_STATE)));
            isChallenge = Setting.Value.CHALLENGE.equals(seedHandler.getClientMode());

            pinField.setText(savedInstanceState.getString(SaveBundle.PIN_FIELD));
            pin = savedInstanceState.getString(SaveBundle.PIN);
            challenge = savedInstanceState.getString(SaveBundle.CHALLENGE);
            
            // Keeps the onResume that follows from redirecting.
            stateRestored = true;
        }
    }

    /**
     * Make the specified seed handler the active one. Will switch the
     * application's state to the PIN screen.
     * 
     * @param seedHandler The seed handler to set as active.
     */
    private void setSeedHandler(ISeedHandler seedHandler)
    {
        this.seedHandler = seedHandler;

        // The previous profile's typed input, PIN and challenge are dropped so they never mix with
        // the new seed.
        pinField.setText("");
        pin = "";
        challenge = "";

        // A fresh selection means the next onResume may redirect again.
        stateRestored = false;

        isChallenge = Setting.Value.CHALLENGE.equals(seedHandler.getClientMode());
        setState(State.PIN);
    }

    /**
     * Optionally redirect the flow depending on if any profiles have been set
     * up or if one has been supplied. If no profiles have been set up, the
     * configuration screen will be shown. If more than one profile exists, the
     * profiles overview will be shown.
     */
    private void optionallyRedirectFlow()
    {
        // The flag is read and cleared in one call, so only the first check after a child result
        // is skipped.
        if (!alreadyRedirectedFromOnActivityResult())
        {
            try
            {
                List<ISeedHandler> profiles = profileManager.getProfiles();

                // No profiles opens configuration, two or more open the list, and exactly one
                // keeps the PIN screen. A provisioning URI in progress suppresses both redirects.
                if (profiles.size() == 0 && !skipProfileScreen)
                {
                    showConfigurationScreen(null, false);
                }
                else if (profiles.size() != 1 && !skipProfileScreen)
                {
                    showProfilesScreen();
                }
            }
            catch (ProfilesCorruptException e)
            {
                Log.e("TruId", e.getMessage());

                finish();
            }
        }
    }

    /**
     * Returns the flag and resets it, so each child result suppresses one redirect check.
     */
    private boolean alreadyRedirectedFromOnActivityResult()
    {
        boolean value = alreadyRedirectedFromOnActivityResult;

        alreadyRedirectedFromOnActivityResult = false;

        return value;
    }

    private void setAlreadyRedirectedFromOnActivityResponse()
    {
        alreadyRedirectedFromOnActivityResult = true;
    }

    /**
     * Requests that the options menu be cleared and set with this
     * activity's options.
     * 
     * @param menu The options menu to setup.
     *
     * @return true to continue with the menu setup.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.clear();

        // Menu.FIRST is 1, so these ids are 1, 2 and 3, matching the MENU_OPTION constants that
        // onOptionsItemSelected switches on.
        final int itemMenuSettings = Menu.FIRST;
        final int itemMenuProfiles = Menu.FIRST + 1;
        final int itemMenuAbout = Menu.FIRST + 2;

        MenuItem menuItemSettings = menu.add(Menu.NONE, itemMenuSettings, Menu.NONE, getResources().getString(R.string.options_menu_settings));
        MenuItemCompat.setShowAsAction(menuItemSettings, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuItemSettings.setIcon(R.drawable.ic_action_settings);

        MenuItem menuItemProfiles = menu.add(Menu.NONE, itemMenuProfiles, Menu.NONE, getResources().getString(R.string.profile_menu_settings));
        MenuItemCompat.setShowAsAction(menuItemProfiles, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuItemProfiles.setIcon(R.drawable.ic_action_group);

        MenuItem menuItemAbout = menu.add(Menu.NONE, itemMenuAbout, Menu.NONE, getResources().getString(R.string.about_menu_settings));
        MenuItemCompat.setShowAsAction(menuItemAbout, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menuItemAbout.setIcon(R.drawable.ic_action_about);

        return true;
    }

    /**
     * A call-back for when a menu item is selected.
     * 
     * @param item the selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.i("TruId", "MENU_ITEM: " + item.getItemId());

        switch (item.getItemId())
        {
        case MENU_OPTION_SETTINGS:
            showConfigurationScreen(null, false);
            break;

        case MENU_OPTION_PROFILES:
            showProfilesScreen();
            break;

            case MENU_OPTION_ABOUT:
                showAboutScreen();
                break;
        }
        // The base class is called for handled and unhandled ids alike, and its answer is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Under the input filter contract, returning null accepts the edit as typed and returning an
     * empty string discards it. Nothing happens until the existing text plus the new text reaches
     * 6 characters in the PIN state or 8 in the challenge state. The candidate is then built as
     * the current text followed by the new text, so a digit typed after "12345" yields "123456".
     * In the SHOW_OTP and NONE states every edit is accepted unchanged.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        CharSequence result = null;
        // Deletions arrive with an empty source and are always accepted.
        if (source.length() != 0)
        {
            int length = source.length() + dest.length();

            if (State.PIN.equals(state) && length >= PIN_SIZE)
            {
                result = processPin(dest.toString() + source.toString());
            }
            else if (State.CHALLENGE.equals(state) && length >= CHALLENGE_SIZE)
            {
                result = processChallenge(dest.toString() + source.toString());
            }
        }
        return result;
    }

    /**
     * The screen the activity is on. Only PIN and CHALLENGE make the filter act, so SHOW_OTP stops
     * further typing from starting another calculation.
     */
    private enum State
    {
        SHOW_OTP, PIN, CHALLENGE, NONE;

        /**
         * Turns a saved ordinal back into a constant, for example 1 into PIN, and falls back to
         * NONE for an unknown value. The constant order must therefore stay the same between
         * saving and restoring.
         */
        public static State getState(int state)
        {
            State newState = NONE;

            for (State candidate : values())
            {
                if (state == candidate.ordinal())
                {
                    newState = candidate;
                    break;
                }
            }
            return newState;
        }
    };

    /**
     * PIN clears, masks and focuses the field. CHALLENGE shows digits in clear and may offer the
     * scan button. SHOW_OTP and NONE only hide that button.
     */
    private void setState(State state)
    {
        this.state = state;

        // This guard is needed because the preload in onCreate reaches this method before
        // scanButton is looked up.
        if (scanButton != null)
        {
            scanButton.setVisibility(View.GONE);
        }

        switch (this.state)
        {
        case PIN:
            pinField.setText("");
            pinField.setTransformationMethod(new PasswordTransformationMethod());
            pinField.setHint(R.string.pin_hint_one_profile);
        	new EditTextFocus(this, pinField);
            break;

        case CHALLENGE:
            pinField.setTransformationMethod(null);
            pinField.setHint(R.string.challenge_hint_short);

            if (BrandingCustomizations.hasScanQRCodeButton(this))
            {
                scanButton.setVisibility(View.VISIBLE);

                // The scan result comes back through the default branch of onActivityResult, where
                // the zxing request code is recognised.
                scanButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        IntentIntegrator integrator = new IntentIntegrator(TruId.this);

                        integrator.initiateScan();
                    }
                });
            }
            break;
        }
    }

    /**
     * A complete numeric PIN returns an empty string, so the digit just typed is not shown. A
     * non-numeric PIN returns null after hasOnlyNumbers has shown the invalid PIN dialog.
     */
    private CharSequence processPin(String pin)
    {
        CharSequence result = null;

        if (hasOnlyNumbers(pin, false))
        {
            result = "";
            this.pin = pin;

            // A challenge profile stores the PIN and then waits for the challenge in the same
            // field.
            if (isChallenge)
            {
                setState(State.CHALLENGE);
                pinField.setText("");
            }
            else
            {
            	// Use the challenge counter, padded with leading zeros to the
            	// challenge size, as challenge.
                StringBuffer paddedChallenge = new StringBuffer();
                // The counter is read, then incremented and saved before the OTP is computed, so
                // every PIN entry uses a new value even if the calculation fails.
                paddedChallenge.append(seedHandler.getChallengeCounter());
                seedHandler.incrementChallengeCounter();
                seedHandler.save();

                // For example, counter 42 becomes "00000042"; a value of eight or more digits is
                // used as it is.
                while (paddedChallenge.length() < CHALLENGE_SIZE)
                {
                    paddedChallenge.insert(0, '0');
                }
                this.challenge = paddedChallenge.toString();
                
                showOtp();
            }
        }
        return result;
    }

    /**
     * The numeric check parses the value as an int, so values beyond the int range also fail. On
     * failure it shows the matching error dialog, whose OK button returns to the same entry state
     * with an empty field.
     */
    private boolean hasOnlyNumbers(String value, boolean isChallenge)
    {
        boolean result;

        try
        {
            Integer.parseInt(value);
            result = true;
        }
        catch (NumberFormatException exception)
        {
            if (isChallenge)
            {
                showDialog(ERROR_DIALOG_INVALID_CHALLENGE);
            }
            else
            {
                showDialog(ERROR_DIALOG_INVALID_PIN);
            }
            result = false;
        }
        return result;
    }

    /**
     * Called from the filter with at least eight typed characters and also with scanned QR
     * contents, which may be shorter. The challenge is left-padded with zeros to eight digits, so
     * "1234" becomes "00001234", and then the OTP is shown.
     */
    private CharSequence processChallenge(String challenge)
    {
        CharSequence result = null;

        if (hasOnlyNumbers(challenge, true))
        {
            result = "";

            StringBuilder paddedChallenge = new StringBuilder(challenge);

            while (paddedChallenge.length() < CHALLENGE_SIZE)
            {
                paddedChallenge.insert(0, '0');
            }
            this.challenge = paddedChallenge.toString();
            showOtp();
        }
        return result;
    }

    /**
     * Request codes for child activities. The zxing scan uses its own code and is handled by the
     * default branch of onActivityResult.
     */
    private class ActivityResult
    {
        public static final int CONFIGURATION_NO_PROFILE_EXISTS = 1;
        public static final int OTP = 2;
        public static final int PROFILES = 3;
        public static final int CONFIGURATION_FROM_PROFILE_ACTIVITY = 4;
        public static final int ABOUT = 5;
    }

    /**
     * Show the profiles screen.
     */
    private void showProfilesScreen()
    {
        Intent intent = new Intent(this, ProfileActivity.class);

        startActivityForResult(intent, ActivityResult.PROFILES);
    }

    private void showAboutScreen() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivityForResult(intent, ActivityResult.ABOUT);
    }

    /**
     * Show the configuration screen. Can be used for both creating new seed
     * handlers and modifying the current seed handler.
     */
    private void showConfigurationScreen(Uri uri, boolean newProfile)
    {
        Intent intent = new Intent(this, ConfigurationActivity.class);

        // With a profile selected and no URI, the current profile is edited. Otherwise a new one
        // is inserted, built from the URI when one is given.
        if (seedHandler != null && uri == null)
        {
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra(ConfigurationActivity.ACTIVITY_ARGUMENT_PROFILE_ID, seedHandler.getProfileId());
        }
        else
        {
            intent.setAction(Intent.ACTION_INSERT);
            intent.setData(uri);

            // Keeps the onResume that directly follows this launch from opening another screen
            // over the configuration.
            skipProfileScreen = (uri != null);
        }

        // The request code records whether a cancel should return to the profile list or, on first
        // setup, close the app.
        startActivityForResult(intent, newProfile ? ActivityResult.CONFIGURATION_FROM_PROFILE_ACTIVITY : ActivityResult.CONFIGURATION_NO_PROFILE_EXISTS);
    }

    /**
     * Callback for when starting a new activity for result is finished.
     * 
     * @param requestCode The identifier supplied when starting the new activity
     *                    for result.
     * @param resultCode The result code supplied by the activity that was
     *                   started for result.
     * @param data The data supplied by the activity that was started for
     *             result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Set before any branch, so the onResume that follows this callback skips the start-up
        // redirect.
        setAlreadyRedirectedFromOnActivityResponse();

        switch (requestCode)
        {
        case ActivityResult.CONFIGURATION_NO_PROFILE_EXISTS:
        case ActivityResult.CONFIGURATION_FROM_PROFILE_ACTIVITY:
            if (resultCode == RESULT_CANCELED)
            {
                // Just close the application if the user cancelled the
                // configuration the first time.
                if (requestCode == ActivityResult.CONFIGURATION_NO_PROFILE_EXISTS)
                {
                    // An existing selection means this was not first-time setup, so the PIN screen
                    // stays.
                    if (seedHandler == null)
                    {
                        finish();
                    }
                }
                else if ((requestCode == ActivityResult.CONFIGURATION_FROM_PROFILE_ACTIVITY))
                {
                    showProfilesScreen();
                }
                else
                {
                    finish();
                }
            }
            else if (resultCode == RESULT_OK)
            {
                // A successful result without data carries no profile id and ends the activity.
                if (data == null)
                {
                    finish();
                }
                else
                {
                    setSeedHandler(profileManager.getProfile(data.getIntExtra(ConfigurationActivity.ACTIVITY_ARGUMENT_PROFILE_ID, 0)));
                }
            }
            // Any provisioning URI has now been handled, so the normal redirects resume.
            skipProfileScreen = false;
            break;

        case ActivityResult.OTP:
            if (data != null && data.hasExtra(OtpActivity.INTENT_EXTRA_CLOSE_BUTTON_PRESSED))
            {
                // If the close button was pressed. Close the application.
                finish();
            }
            else
            {
                // Back to PIN entry screen.
                setState(State.PIN);
            }
            break;

        case ActivityResult.PROFILES:
            if (resultCode == RESULT_OK)
            {
                // The list asked for a new profile. Clearing the selection makes
                // showConfigurationScreen insert rather than edit.
                if (Intent.ACTION_INSERT.equalsIgnoreCase(data.getAction()))
                {
                    seedHandler = null;
                    showConfigurationScreen(null, true);
                }
                else
                {
                    setSeedHandler(profileManager.getProfile(data.getIntExtra(ProfileActivity.ACTIVITY_ARGUMENT_PROFILE_ID, 0)));
                }
            }
            else
            {
                // The activity has been cancelled.
                try
                {
                    // On cancel, the current profile is re-selected if it still exists. Otherwise
                    // the only remaining profile is used, or the activity restarts when none are
                    // left. Any other outcome, including no selection or several profiles, closes
                    // the activity.
                    if (seedHandler != null)
                    {
                        ISeedHandler profile = profileManager.getProfile(seedHandler.getProfileId());

                        if (profile != null)
                        {
                            setSeedHandler(profile);
                            break;
                        }
                        else
                        {
                            List<ISeedHandler> profiles = profileManager.getProfiles();
                            if (profiles.size() == 1)
                            {
                                setSeedHandler(profiles.get(0));
                                break;
                            }
                            else if (profiles.size() == 0)
                            {
                                // No profiles left. Restart the activity.
                                finish();
                                // The launch URI was cleared from this intent in onCreate, so the
                                // restart goes through the normal start-up flow.
                                startActivity(getIntent());
                            }
                        }
                    }
                }
                catch (ProfilesCorruptException e)
                {
                    Log.e("TruId", e.getMessage());
                }
                finish();
            }
            break;
            
        default:
            // Any other request code is offered to zxing, and a null result means it was not a
            // scan.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanResult != null)
            {
                if (scanResult.getContents() != null)
                {
                    // Spaces are removed before the scanned text is checked and padded like typed
                    // input.
                    processChallenge(scanResult.getContents().replaceAll(" ", ""));
                }
            }
            break;
        }
    }

    /**
     * Shows the OTP to the user.
     */
    private void showOtp()
    {
        // Leaving the PIN and challenge states makes the filter ignore further typing while the
        // password is computed.
        setState(State.SHOW_OTP);

        // The progress dialog is shown and cancelled around a calculation that runs synchronously
        // on this thread.
        ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.calc_otp_message));
        
        if(null == challenge){
        	challenge = "";
        }
        String otp = MobileIDCore.calculateOTP(seedHandler.getSeed(), pin, challenge);
        dialog.cancel();

        if (otp != null)
        {
            Intent intent = new Intent(this, OtpActivity.class);
            intent.putExtra(OtpActivity.INTENT_ARGUMENT_OTP, otp);
            startActivityForResult(intent, ActivityResult.OTP);
        }
        else
        {
            // The OK button of this dialog closes the activity.
            showDialog(ERROR_DIALOG);
        }
    }

    /**
     * Create the dialog with the given id.
     * 
     * @param id The id of the dialog to create.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The OTP failure dialog has only a title and closes the activity. The invalid PIN and
        // invalid challenge dialogs carry a message and reset to their entry state with an empty
        // field. Unknown ids return null.
        String title;
        String description = "";
        DialogInterface.OnClickListener onClickLister;

        switch (id)
        {
        case ERROR_DIALOG:
            title = getString(R.string.failed_to_generate_otp);
            onClickLister = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    TruId.this.finish();
                }
            };
            break;

        case ERROR_DIALOG_INVALID_PIN:
            title = getString(R.string.invalid_pin_title);
            description = getString(R.string.invalid_pin_message);
            onClickLister = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    setState(State.PIN);
                    TruId.this.pinField.setText("");
                }
            };
            break;

        case ERROR_DIALOG_INVALID_CHALLENGE:
            title = getString(R.string.invalid_challenge_title);
            description = getString(R.string.invalid_challenge_message);
            onClickLister = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    setState(State.CHALLENGE);
                    TruId.this.pinField.setText("");
                }
            };
            break;

        default:
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        if (onClickLister != null)
        {
            builder.setPositiveButton(getString(android.R.string.ok), onClickLister);
        }

        // An empty description means no message line, as with the OTP failure dialog.
        if (description.length() > 0)
        {
            builder.setMessage(description);
        }

        return builder.create();
    }

}
