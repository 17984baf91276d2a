package com.lanlenix.mid.clients.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlenix.mid.clients.mobileid.profile.ProfilesCorruptException;
import com.lanlenix.mid.clients.mobileid.settings.Setting;
import com.lanlenix.mid.clients.mobileid.settings.Settings;

/**
 * Settings of one profile, kept in its own preferences file named from the prefix and the profile
 * id, e.g. "Profile-42".
 */
public class SettingsAndroid implements Settings {

	private static final String PREFERENCES_NAME_PREFIX = "Profile-";
	private static final String SETTINGS_ENTITY_VERSION = "EntityVersion";

	private static final int CURRENT_VERSION = 1;

	private int mEntityVersion;

	private SharedPreferences mPreferences = null;

	String mSeed;

	String mProfileName;

	private int mProfileId;

	/**
	 * TruId Settings Constructor
	 * 
	 * @param context
	 *            android context
	 * @param profileId
	 *            profile ID, the profile that is being initialized.
	 * @throws ProfilesCorruptException
	 *             when the stored entity version is too high or the stored
	 *             settings cannot be read.
	 */
	public SettingsAndroid(Context context, int profileId)
			throws ProfilesCorruptException {
		mProfileId = profileId;
		init(context);
	}

	/**
	 * Initializes the preference settings that are required by <b>TruId</b>.
	 * 
	 * @param context
	 *            android context
	 * @throws ProfilesCorruptException
	 *             when the stored entity version is too high or the stored
	 *             settings cannot be read.
	 */
	private void init(Context context) throws ProfilesCorruptException {
		mPreferences = context.getSharedPreferences(
				PREFERENCES_NAME_PREFIX + mProfileId, 0);
		// Check and set the version
		if (!mPreferences.contains(SETTINGS_ENTITY_VERSION)) {
			// A new file is stamped with the current version; mEntityVersion stays 0 on this path.
			mPreferences.edit().putInt(SETTINGS_ENTITY_VERSION, CURRENT_VERSION)
					.commit();
		} else {
			mEntityVersion = mPreferences.getInt(SETTINGS_ENTITY_VERSION,
					CURRENT_VERSION);
			// Data from a higher entity version is refused; equal or lower versions are read as
			// they are.
			if (CURRENT_VERSION < mEntityVersion) {
				throw new ProfilesCorruptException(
						"Settings entity version(" + mProfileId
								+ ") too high: " + mEntityVersion);
			}
		}

		try {
			mSeed = mPreferences.getString(Setting.Key.SEED.toString(),
					Setting.Value.NONE.toString());

			mProfileName = mPreferences.getString(
					Setting.Key.PROFILE_NAME.toString(),
					Setting.Value.NONE.toString());
		} catch (ClassCastException e) {
			// getString throws ClassCastException when the value stored under the key is not a
			// String.
			throw new ProfilesCorruptException("Settings might be corrupt. "
					+ e.getMessage());
		}

	}

	@Override
	public boolean save() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(Setting.Key.SEED.toString(), getSeed());
		editor.putString(Setting.Key.PROFILE_NAME.toString(), getProfileName());
		editor.putString(Setting.Key.PROFILE_ID.toString(),
				Integer.toString(getProfileId()));
		return editor.commit();
	}

	@Override
	public String getSeed() {
		return mSeed;
	}

	@Override
	public void setSeed(String seed) {
		mSeed = seed;
	}

	@Override
	public String getProfileName() {
		return mProfileName;
	}

	@Override
	public void setProfileName(String profileName) {
		mProfileName = profileName;
	}

	@Override
	public int getProfileId() {
		return mProfileId;
	}

	@Override
	public boolean delete() {
		// Clears every entry of this profile file, the entity version included; the profile list
		// is not touched.
		return mPreferences.edit().clear().commit();
	}

}
