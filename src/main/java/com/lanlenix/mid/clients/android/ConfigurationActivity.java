/*
 * Lets the user create or edit a profile. A profile has a name, a seed and a client mode, either
 * challenge or synchronized, picked from a spinner. The seed is typed as 20 characters, or as four
 * hyphen-separated groups of five. onCreate picks a path from the intent action. INSERT starts
 * DskppActivity for a result, EDIT loads a stored profile, and anything else reads the seed and
 * mode from the URI path. confirm validates the input, then saveConfiguration converts and stores
 * the seed through an ISeedHandler and returns the profile id as a result extra.
 */
package com.lanlenix.mid.clients.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.IProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManager;
import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents the configuration screen.
 *
 */
public class ConfigurationActivity extends BaseActivity {

	private IProfileManager profileManager;
	private IPlatformHook platformHook;
	private EditText nameEditText;
	private EditText seedEditText;
	/**
	 * Null means a new profile is being created; seedIsOk and saveConfiguration both branch on
	 * this.
	 */
	private ISeedHandler seedHandler;
	private Spinner clientModeSpinner;
	private Button cancelButton;
	private Button confirmButton;
    /**
     * Stays true for new profiles, so seed edits never toggle the spinner. It becomes false once a
     * stored profile is applied.
     */
    private boolean clientModeSpinnerAlwaysEnabled = true;

	private static final String STATE_NAME_FIELD = "nameField";
	private static final String STATE_SEED_FIELD = "seedField";
	private static final String STATE_CLIENT_MODE = "clientMode";
    private static final String STATE_DSKPP = "dskppWizardRun";
    /**
     * Saved in instance state so that a recreated activity does not start the DSKPP wizard a
     * second time.
     */
    private boolean dskppWizardRun = false;

	/**
	 * The same key reads the profile id on EDIT and returns the saved profile's id in the result
	 * intent.
	 */
	public static final String ACTIVITY_ARGUMENT_PROFILE_ID =
            "com.lanlenix.mid.clients.android.ConnfigurationActivity.profile_id";

	/**
	 * The lengths are related: 4 groups × 5 characters = 20, and adding 3 hyphens gives 23.
	 */
	private static final int GROUP_LEN = 5; // number of characters in seed group, excluding hyphens
	private static final int SEED_TEXT_LENGTH = 20; // number of visible characters in seed input
												    // without hyphens
	private static final int SEED_TEXT_LENGTH_WITH_HYPHEN = 23;  // number of visible characters in
																 // seed input with hyphens

	private static final String TRUID_SEEDED_FROM_OUTSIDE_CHALLENGE = "challenge";
	/**
	 * Both mode words are matched case-insensitively against the third segment of the intent data
	 * path.
	 */
	private static final String TRUID_SEEDED_FROM_OUTSIDE_SYNCHRONIZED = "synchronized";

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private class DialogId {
		public static final int DIALOG_ID_INVALID_SEED_DIALOG = 1;
		public static final int DIALOG_ID_EMPTY_PROFILE_NAME = 2;
		public static final int DIALOG_ID_FAILED_SAVE_PROFILE = 3;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh start clears the wizard flag; a recreation restores it before the intent is
		// examined below.
		if(savedInstanceState == null) {
		    dskppWizardRun = false;
        } else {
            dskppWizardRun = savedInstanceState.getBoolean(STATE_DSKPP, false);
        }

		platformHook = new TruIdAndroidHook(this);
		// If the stored profiles cannot be read, the screen returns RESULT_CANCELED and stops
		// before the layout or any view field is set up.
		try {
			this.profileManager = new ProfileManager(this, platformHook);
		}
		catch (ProfilesCorruptException e) {
			Log.e("TruId", e.getMessage());
			cancel();
			return;
		}

		setContentView(R.layout.configuration);

		nameEditText = (EditText) findViewById(R.id.config_name_field);
		seedEditText = (EditText) findViewById(R.id.config_seed_field);
        // Each seed edit re-evaluates whether the mode spinner may be used.
        seedEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                enableClientModeSpinner();
            }
        });

		clientModeSpinner = (Spinner) findViewById(R.id.client_mode_spinner);
        // The mode is locked from the start when the resources allow only one profile type.
        disableSpinnerIfSingleProfileType();

		cancelButton = (Button) findViewById(R.id.config_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});

		confirmButton = (Button) findViewById(R.id.config_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});

		Intent intent = getIntent();
		if (Intent.ACTION_INSERT.equalsIgnoreCase(intent.getAction())) {
            // Only on the first creation is the wizard started; request code 1337 is matched in
            // onActivityResult.
            if(savedInstanceState == null) {
                Intent wizard = new Intent(this, DskppActivity.class);
                wizard.setData(intent.getData());
                dskppWizardRun = true;
                startActivityForResult(wizard, 1337);
            } else if(dskppWizardRun == false) { //We have come here from the Dskpp activity
                applyConfigurationNewProfile();
            } //else - do nothing, since we have already done the dskpp call
		}
		else if (Intent.ACTION_EDIT.equalsIgnoreCase(intent.getAction())) {
			// With seed editing disabled only the name can change: an empty seed on a stored
			// profile counts as a rename in seedIsOk and saveConfiguration.
			if(!getResources().getBoolean(R.bool.allow_edit_seed)) {
				seedEditText.setVisibility(View.GONE);
			}
			// A missing id extra defaults to 0. If getProfile yields null, the ISeedHandler
			// overload falls back to new-profile defaults.
			applyConfiguration(profileManager.getProfile(intent.getIntExtra(
					ACTIVITY_ARGUMENT_PROFILE_ID, 0)));
		} else {
			// Seed and client mode may be given in the intent data path
			applyConfiguration(intent.getData());
		}

        // OnLayoutChangeListener is only available from API level 11.
        if (Build.VERSION.SDK_INT >= 11) {
            final ScrollView scrollView = (ScrollView) findViewById(R.id.main_scroll_view);
            scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                      int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // Zero-sized layouts are ignored. The scroll is posted so that it runs after
                    // the current layout pass, keeping the bottom of the form in view.
                    if(left != 0 || top != 0 || right != 0 || bottom != 0) {
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, scrollView.getBottom());
                            }
                        });
                    }
                }
            });
        }
	}

	/**
	 * Only has an effect once a stored profile is applied. The mode can then change only while a
	 * new seed is typed, because the seed is reset when it is saved.
	 */
	protected void enableClientModeSpinner() {
	    if(!clientModeSpinnerAlwaysEnabled) {
            boolean enabled = seedEditText.getText().toString().length() != 0;
            clientModeSpinner.setEnabled(enabled);
            // A seed never unlocks a choice that the resources do not allow.
            disableSpinnerIfSingleProfileType();
        }
    }

    /**
     * If either profile type is disallowed, the user gets no choice and the spinner stays on
     * whatever selection code sets.
     */
    protected void disableSpinnerIfSingleProfileType() {
        Resources res = getResources();
        if(!res.getBoolean(R.bool.allow_challenge_profile) ||
                !res.getBoolean(R.bool.allow_synchronized_profile)) {
            clientModeSpinner.setEnabled(false);
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Editing a stored profile. The spinner starts locked, the hint tells whether a seed is
	 * already stored, and the stored name and mode are shown.
	 */
	private void applyConfiguration(ISeedHandler newConfiguration) {
		if (newConfiguration == null) {
			applyConfigurationNewProfile();
		}
		else {
			this.seedHandler = newConfiguration;
            clientModeSpinner.setEnabled(false);
            clientModeSpinnerAlwaysEnabled = false;

			byte[] seed = seedHandler.getSeed();
			seedEditText.setHint(seed == null ?
					R.string.config_seed_hint : R.string.config_seed_status_stored);
			nameEditText.getText().append(seedHandler.getProfileName());

            Setting.Value sourceMode = seedHandler.getClientMode();
            if (sourceMode != Setting.Value.NONE) {
                // Setting.Value.getInt() is used as the spinner position, so the spinner entries
                // must follow that numbering.
                clientModeSpinner.setSelection(sourceMode.getInt());
            }
		}
	}

	/**
	 * Prefers synchronized mode when allowed, otherwise challenge. If neither is allowed the
	 * selection is left as it is.
	 */
	private void applyConfigurationNewProfile() {
		nameEditText.setHint(R.string.config_name_hint);
		seedEditText.setHint(R.string.config_seed_hint);

		Resources res = getResources();
		if(res.getBoolean(R.bool.allow_synchronized_profile)) {
			clientModeSpinner.setSelection(Setting.Value.SYNCHRONIZED.getInt());
        } else if(res.getBoolean(R.bool.allow_challenge_profile)) {
			clientModeSpinner.setSelection(Setting.Value.CHALLENGE.getInt());
        }
	}

	/**
	 * For example, the path "/AAAAA-BBBBB-CCCCC-DDDDD/challenge" splits into ["", seed,
	 * "challenge"], because the leading slash gives an empty first part.
	 */
	private void applyConfiguration(Uri uriData) {
		if (uriData == null) {
			return;
		}
		String data = uriData.getPath();
		if (data == null) {
			return;
		}

		String[] pathParts = data.split("/");
		if (pathParts.length > 1) {
			// A malformed seed is silently ignored and the field stays empty.
			if (validateSeed(pathParts[1])) {
				seedEditText.setText(pathParts[1]);
			}
		}
		if (pathParts.length > 2) {
			if (TRUID_SEEDED_FROM_OUTSIDE_CHALLENGE.equalsIgnoreCase(pathParts[2])) {
				clientModeSpinner.setSelection(Setting.Value.CHALLENGE.getInt());
			}
			else if (TRUID_SEEDED_FROM_OUTSIDE_SYNCHRONIZED.equalsIgnoreCase(pathParts[2])) {
				clientModeSpinner.setSelection(Setting.Value.SYNCHRONIZED.getInt());
			}
		}
	}

	/**
	 * This will check the syntax of the seed. It does not decode the seed, so some valid format
	 * seeds will still not decode (because of encoding errors etc.)
	 */
	private boolean validateSeed(String seedInput) {
		// Accepts exactly 20 characters with no hyphen, or 23 characters splitting into exactly
		// four groups of five.
		boolean retValue = false;
		if (null != seedInput) {
			if ((seedInput.length() == SEED_TEXT_LENGTH) && (seedInput.indexOf("-") < 0)) {
				retValue = true;
			}
			else if (seedInput.length() == SEED_TEXT_LENGTH_WITH_HYPHEN) {
				// "AAAAA-BBBBB-CCCCC-DDDDD" yields four groups of 5 and passes;
				// "AAAAAA-BBBB-CCCCC-DDDDD" also has four groups but fails on the 6-character
				// first group.
				String[] groups = seedInput.split("-");

				if (groups.length == 4) {
					retValue = true; // let's see if prove it wrong
					for (String currentGroup: groups) {
						if (currentGroup.length() != GROUP_LEN) {
							retValue = false;
							break;
						}
					}
				}
			}
		}

		return retValue;
	}

	/**
	 * There are three cases. With no handler, a new profile is created; with a seed typed for a
	 * stored profile, the handler is reset and re-seeded; with an empty seed for a stored profile,
	 * only the name is updated.
	 */
	private void saveConfiguration()throws ProfilesCorruptException {
		boolean newProfile = false;
		boolean onlyChangingName = false;
		String name = getName();
		String seed = getSeed();

		ISeedHandler handler;

		if (seedHandler == null) {
			newProfile = true;
			handler = profileManager.newProfile();
		} else {
			handler = seedHandler;
			if(seed.length() == 0) {
				onlyChangingName = true;
			}
		}

		if((!newProfile) && (!onlyChangingName)) {
			handler.reset();
		}

		if(!onlyChangingName) {
		    // The seed is upper-cased and hyphens are removed before MobileIDCore turns it into
		    // the stored seed bytes, so dashed, lower-case input gives the same result as the
		    // plain form.
		    String seedString = stripHyphensFromSeedInput(getSeed().toUpperCase());
            saveNewConfiguration(MobileIDCore.calculateInitialSeedValue(seedString, null), name, handler);
		} else {
			handler.setProfileName(name);
			handler.save();
			seedHandler = handler;
			seedEditText.getEditableText().clear();
		}
	}

	private void saveNewConfiguration(byte[] seed, String name, ISeedHandler handler)
            throws ProfilesCorruptException {
	    // Seeds typed by hand always start with challenge counter 0.
	    saveNewConfiguration(seed, 0, name, handler);
    }

	private void saveNewConfiguration(byte[] seed, long counter, String name, ISeedHandler handler)
            throws ProfilesCorruptException {

        // The long counter from the wizard is narrowed to int here, so only values within int
        // range are kept unchanged.
        handler.setChallengeCounter((int)counter);
		handler.setSeed(seed);

		// A spinner position that matches neither mode leaves the handler's client mode untouched.
		if (clientModeSpinner.getSelectedItemPosition() == Setting.Value.SYNCHRONIZED.getInt()) {
			handler.setClientMode(Setting.Value.SYNCHRONIZED);
		}
		else if (clientModeSpinner.getSelectedItemPosition() == Setting.Value.CHALLENGE.getInt()) {
			handler.setClientMode(Setting.Value.CHALLENGE);
		}

		handler.setProfileName(name);
		handler.save();
		// Keeping the handler lets confirm and confirmNewProfile read its profile id; the seed
		// field is cleared after every save.
		seedHandler = handler;
		seedEditText.getEditableText().clear();
	}

	/**
	 * Relies on the 23-character layout checked by validateSeed. It copies 5 characters at offsets
	 * 0, 6, 12 and 18, so "AAAAA-BBBBB-CCCCC-DDDDD" becomes "AAAAABBBBBCCCCCDDDDD".
	 */
	private String stripHyphensFromSeedInput(String stringWithHyphens) {
		String retValue = stringWithHyphens;
		if (retValue.indexOf("-") != -1) {
			StringBuffer stringWithoutHyphens = new StringBuffer();

			for (int i = 0; i < SEED_TEXT_LENGTH_WITH_HYPHEN; i += GROUP_LEN + 1) {
				stringWithoutHyphens.append(stringWithHyphens.substring(i, i + GROUP_LEN));
			}
			retValue = stringWithoutHyphens.toString();
		}

		return retValue;
	}

	/**
	 * The checks run in order: a blank name first, then the seed, and only then the save. Success
	 * returns RESULT_OK with the profile id and closes the screen.
	 */
	protected void confirm() {
		String name = getName();

		if ((name == null) || (name.trim().length() == 0)) {
			showDialog(DialogId.DIALOG_ID_EMPTY_PROFILE_NAME);
		} else if (!seedIsOk()) {
			showDialog(DialogId.DIALOG_ID_INVALID_SEED_DIALOG);
		} else {
			try {
				saveConfiguration();

				Intent data = new Intent();
				data.putExtra(ACTIVITY_ARGUMENT_PROFILE_ID, seedHandler.getProfileId());
				setResult(RESULT_OK, data);

				finish();

			} catch (ProfilesCorruptException e) {
				Log.e("TruId",e.getMessage());
				showDialog(DialogId.DIALOG_ID_FAILED_SAVE_PROFILE);
			}
		}
	}

	protected void confirmNewProfile(byte[] seed, String name) {
		confirmNewProfile(seed, 0, name);
	}

	/**
	 * Used for wizard-provided seeds, which are already bytes, so no seed syntax check applies.
	 * The name is made unique, and a notification confirms the new profile.
	 */
	protected void confirmNewProfile(byte[] seed, long counter, String name) {
		if ((name == null) || (name.trim().length() == 0)) {
			showDialog(DialogId.DIALOG_ID_EMPTY_PROFILE_NAME);
		} else {
			try {
				String uniqueProfileName = generateUniqueProfileName(profileManager, name);

				ISeedHandler handler = profileManager.newProfile();
				saveNewConfiguration(seed, counter, uniqueProfileName, handler);

				showProfileCreatedNotification(uniqueProfileName);

                Intent data = new Intent();
                data.putExtra(ACTIVITY_ARGUMENT_PROFILE_ID, seedHandler.getProfileId());
                setResult(RESULT_OK, data);

                finish();
			}
			catch (ProfilesCorruptException e) {
				Log.e("TruId",e.getMessage());
				showDialog(DialogId.DIALOG_ID_FAILED_SAVE_PROFILE);
			}
		}
	}

	/**
	 * Names are compared trimmed and lower-cased. With existing "Bank" and "bank 2", base "Bank"
	 * tries "Bank" and then "Bank 2", and returns "Bank 3".
	 */
	private static String generateUniqueProfileName(IProfileManager manager, String baseName)
            throws ProfilesCorruptException {

		List<String> profileNameList = new ArrayList<String>();
		List<ISeedHandler> profileList = manager.getProfiles();
		for(ISeedHandler handler: profileList) {
			profileNameList.add(handler.getProfileName().trim().toLowerCase());
		}

		String profileName = baseName.trim();
		String returnValue = profileName;
		int counter = 2;
		while(profileNameList.contains(returnValue.toLowerCase())) {
			returnValue = String.format("%s %d", profileName, counter);
			counter++;
		}

		return returnValue;
	}

	/**
	 * An empty seed is rejected for a new profile but accepted for a stored one, where it means
	 * keep the stored seed. Any non-empty seed must pass validateSeed.
	 */
	private boolean seedIsOk() {
		String seed = getSeed();

		boolean seedEmpty = false;
		if (seed.length() == 0) {
			seedEmpty = true;
		}

		if (seedHandler == null) { //new profile
			if (seedEmpty) {
				return false;
			}
		} else {
			if(seedEmpty) {
				return true;    // Profile already stored
			}
		}

		return validateSeed(seed);
	}

	private String getSeed() {
		return seedEditText.getText().toString().trim();
	}

	private String getName() {
		return nameEditText.getText().toString().trim();
	}

	protected void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
	/**
	 * Saves the two fields, the spinner position and the wizard flag. They are written back in
	 * onRestoreInstanceState, which runs after onCreate and so overrides what onCreate filled in.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_NAME_FIELD, nameEditText.getText().toString());
		outState.putString(STATE_SEED_FIELD, seedEditText.getText().toString());
		outState.putInt(STATE_CLIENT_MODE, clientModeSpinner.getSelectedItemPosition());
        outState.putBoolean(STATE_DSKPP, dskppWizardRun);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		nameEditText.setText(savedInstanceState.getString(STATE_NAME_FIELD));
		seedEditText.setText(savedInstanceState.getString(STATE_SEED_FIELD));
		clientModeSpinner.setSelection(savedInstanceState.getInt(STATE_CLIENT_MODE));
        dskppWizardRun = savedInstanceState.getBoolean(STATE_DSKPP, false);
	}

	/**
	 * Only the invalid-seed dialog gets a title. Ids with no message fall through to the
	 * superclass. The Ok button just dismisses the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		String title = "";
		String message = "";
		switch (id) {
		case DialogId.DIALOG_ID_INVALID_SEED_DIALOG:
			title += getString(R.string.invalid_seed_message);
			message += getString(R.string.invalid_seed_message_help);
			break;
		case DialogId.DIALOG_ID_EMPTY_PROFILE_NAME:
			message += getString(R.string.empty_profile_name);
			break;
		case DialogId.DIALOG_ID_FAILED_SAVE_PROFILE:
			message += getString(R.string.config_save_error);
			break;
		default:
			break;
		}
		Dialog dialog = null;
		if (message.length() > 0) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					return;
				}
			});
			dialog = builder.create();

			if (title.length() > 0) {
				dialog.setTitle(title);
			}
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

    private static final int MENU_OPTION_ABOUT = 3;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first so that rebuilding it does not add the about item twice.
        menu.clear();
        MenuItem aboutMenuSettings = menu.add(Menu.NONE, MENU_OPTION_ABOUT, Menu.NONE, getResources().getString(R.string.about_menu_settings));
        MenuItemCompat.setShowAsAction(aboutMenuSettings, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        aboutMenuSettings.setIcon(R.drawable.ic_action_about);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selectedItem) {
        switch (selectedItem.getItemId()) {
            case MENU_OPTION_ABOUT:
                showAboutScreen();
                break;
            default:
                break;
        }

        // The superclass still handles every item, so the home arrow keeps BaseActivity's finish
        // behaviour.
        return super.onOptionsItemSelected(selectedItem);

    }

    /**
     * Handles the wizard's result. With no data, OK shows a blank new-profile form and anything
     * else cancels this screen. A scanned seed goes through URI path parsing. Otherwise the
     * wizard's name, mode, seed bytes and counter are saved straight away.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1337:
                if(data == null) {
                    if (resultCode == Activity.RESULT_OK) {
                        dskppWizardRun = false;
                        applyConfigurationNewProfile();
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                } else {
                    if(data.getBooleanExtra("scanned_seed", false)) {
                        String dataString = data.getStringExtra("uri");
                        applyConfiguration(Uri.parse(dataString));
                    } else {
                        String[] knownProfileValues = data.getStringArrayExtra(DskppActivity.ACTIVITY_ARGUMENT_PROFILE);
                        byte[] seedToNewProfileAccount = data.getByteArrayExtra(DskppActivity.ACTIVITY_ARGUMENT_SEED);
                        long savedChallengeCounterValue = data.getLongExtra(DskppActivity.ACTIVITY_ARGUMENT_COUNTER, 0);

                        String name = knownProfileValues[0];

                        // Any mode string other than "challenge" selects synchronized.
                        boolean challenge = knownProfileValues[1].equals("challenge");

                        setName(name);
                        setModeSpinner(challenge);

                        confirmNewProfile(seedToNewProfileAccount, savedChallengeCounterValue, name);
                    }
                }
                break;
        }
    }

    private void setName(String name) {
        nameEditText.setText(name);
    }

    private void setModeSpinner(boolean challenge) {
        if (challenge) {
            clientModeSpinner.setSelection(Setting.Value.CHALLENGE.getInt());
        } else {
            clientModeSpinner.setSelection(Setting.Value.SYNCHRONIZED.getInt());
        }
    }

    private void showProfileCreatedNotification(String uniqueProfileName) {
        // The profile-created resource string is used as a format pattern that receives the final
        // unique name.
        String notificationText = String.format(getString(R.string.profile_created_notification), uniqueProfileName);
        Toast newProfileNotification = Toast.makeText(getApplicationContext(), notificationText, Toast.LENGTH_LONG);
        newProfileNotification.setGravity(Gravity.CENTER, 0, 0);
        newProfileNotification.show();
    }

    private void showAboutScreen() {
        Intent launchAboutIntent = new Intent(this, AboutActivity.class);
        startActivity(launchAboutIntent);
    }

}
