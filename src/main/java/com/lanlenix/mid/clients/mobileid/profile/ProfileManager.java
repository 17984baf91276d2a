/*
 * Keeps an index of profile IDs in the "Profiles" shared preferences, one entry per ID keyed by
 * its decimal string, next to the "EntityVersion" entry checked at construction. A handler is
 * built for a profile by pairing the stored context and platform hook with a SettingsAndroid for
 * that ID. newProfile adds an index entry, getProfiles rebuilds handlers for every entry and drops
 * undecryptable ones, getProfile searches that rebuilt list, and deleteProfile removes only the
 * index entry.
 */
package com.lanlenix.mid.clients.mobileid.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlenix.mid.clients.android.SeedHandlerAndroid;
import com.lanlenix.mid.clients.android.settings.SettingsAndroid;
import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements the concept of managing profiles by using the preferences on the
 * android device.
 * 
 */
public class ProfileManager implements IProfileManager {

	/**
	 * Preferences file containing all the profile IDs.
	 */
	private static final String PROFILE_NAMES_PREFERENCES = "Profiles";

	public static final String PROFILE_MANAGER_ENTITY_VERSION = "EntityVersion";
	public static final int CURRENT_VERSION = 1;

	private int mEntityVersion;

	/**
	 * The shared preferences containing all the different profiles for
	 * <b>TruId</b>
	 */
	private SharedPreferences mProfilePreferences;

	private Context mContext;

	private IPlatformHook mPlatformHook;

	public ProfileManager(Context context, IPlatformHook platformHook)
			throws ProfilesCorruptException {
		mContext = context;
		mPlatformHook = platformHook;
		mProfilePreferences = mContext.getSharedPreferences(
				PROFILE_NAMES_PREFERENCES, 0);
		// Check and set the version
		if (!mProfilePreferences.contains(PROFILE_MANAGER_ENTITY_VERSION)) {
			mProfilePreferences.edit()
					.putInt(PROFILE_MANAGER_ENTITY_VERSION, CURRENT_VERSION)
					.commit();
		} else {
			// The default is never used because contains was checked; a stored 2 against
			// CURRENT_VERSION 1 throws, while 0 or 1 passes.
			mEntityVersion = mProfilePreferences.getInt(
					PROFILE_MANAGER_ENTITY_VERSION, CURRENT_VERSION);
			if (CURRENT_VERSION < mEntityVersion) {
				throw new ProfilesCorruptException(
						"Profile Manager entity version too high: "
								+ mEntityVersion);
			}
		}
	}

	@Override
	public ISeedHandler newProfile() throws ProfilesCorruptException {
		// The generator is seeded with the current time, and any int can be drawn, negatives
		// included; the loop retries until the decimal key is absent, e.g. -42 is stored under
		// "-42".
		Random generator = new Random(Calendar.getInstance().getTimeInMillis());
		int profileID;
		do {
			profileID = generator.nextInt();
		} while (mProfilePreferences.contains(Integer.toString(profileID)));

		// The index entry is committed before SettingsAndroid opens the "Profile-<id>" preferences
		// for that ID.
		if (!mProfilePreferences.edit()
				.putInt(Integer.toString(profileID), profileID).commit()) {
			throw new ProfilesCorruptException("Failed to create new profile ");
		}

		return new SeedHandlerAndroid(mContext, mPlatformHook,
				new SettingsAndroid(mContext, profileID));
	}

	@Override
	public List<ISeedHandler> getProfiles() {
		List<ISeedHandler> seedHandlers;
		Log.d("TruId", "Fetching profiles from preferences");
		Map<String, ?> profiles = mProfilePreferences.getAll();
		if (profiles == null) {
			seedHandlers = Collections.emptyList();
		} else {
			seedHandlers = new LinkedList<ISeedHandler>();
			// The "EntityVersion" entry is iterated too; parseInt rejects it, so the
			// NumberFormatException branch logs it and skips it.
			for (Map.Entry<String, ?> profile : profiles.entrySet()) {
				try {
					ISeedHandler seedHandler = new SeedHandlerAndroid(mContext,
							mPlatformHook, new SettingsAndroid(mContext,
									Integer.parseInt(profile.getKey())));
					// Handlers whose client mode is NONE or whose checksum check failed are logged
					// and left out, so getProfile cannot return them either.
					if (Setting.Value.NONE == seedHandler.getClientMode()
							|| seedHandler.isHasChecksumError()) {
						Log.e("TruId", "Profile could not be decrypted: "
								+ seedHandler.getProfileName() + " id: "
								+ profile);
					} else {
						// everything is fine
						seedHandlers.add(seedHandler);
						Log.d("TruId", "Profile found: " + profile.getKey());
					}
				} catch (NumberFormatException e) {
					Log.e("TruId", "Incorrect profile data. Ignored: "
							+ profile.getKey());
				} catch (ProfilesCorruptException e) {
					Log.e("TruId", e.getMessage());
				}

			}
			Collections.sort(seedHandlers);
		}

		return seedHandlers;
	}

	@Override
	public ISeedHandler getProfile(int profileId) {
		// Rebuilds every handler from storage on each call and returns null when no decryptable
		// profile has this ID.
		List<ISeedHandler> seedHandlers = getProfiles();
		ISeedHandler seedHandler = null;
		for (Iterator<ISeedHandler> iterator = seedHandlers.iterator(); iterator.hasNext();) {
			seedHandler = iterator.next();
			if (seedHandler.getProfileId() == profileId) {
				break;
			}
			// Cleared on each miss, so a list with no match ends with null instead of the last
			// handler.
			seedHandler = null;
		}
		return seedHandler;
	}

	@Override
	public void deleteProfile(ISeedHandler seedHandler)
			throws ProfilesCorruptException {
		// Only the index entry is removed; the profile's own "Profile-<id>" preferences are not
		// cleared here.
		if (!mProfilePreferences.edit()
				.remove(Integer.toString(seedHandler.getProfileId())).commit()) {
			throw new ProfilesCorruptException("Failed to delete profile: "
					+ seedHandler.getProfileName());
		}
	}

}
