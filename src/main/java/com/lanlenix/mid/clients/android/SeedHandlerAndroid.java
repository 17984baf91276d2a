/*
 * Keeps a SeedHandler's encrypted seed and profile identity in a Settings object. loadSeed decodes
 * the Base64 string held in the settings and passes the bytes to decryptSeed, leaving the seed
 * null when none is stored or decoding fails. save does the reverse and then persists the
 * settings. Deletion, profile name and profile id all delegate to the same settings object.
 */
package com.lanlenix.mid.clients.android;

import android.content.Context;
import android.util.Log;

import com.lanlenix.core.util.crypt.coder.Base64;
import com.lanlenix.mid.clients.mobileid.IPlatformHook;
import com.lanlenix.mid.clients.mobileid.SeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Settings;

import java.io.File;
import java.io.IOException;

/**
 * The seed handler implementation on android.
 */
public class SeedHandlerAndroid extends SeedHandler {

    private final Settings mSettings;

    public SeedHandlerAndroid(Context context, IPlatformHook platformHook, Settings settings) {

        super(platformHook);

        // Assigned before init() so that any overridden method reached from init already finds the
        // settings.
        mSettings = settings;

        init();
    }

    @Override
    public File getSeedFile() {

        return new File("fake");
    }

    @Override
    public void loadSeed() {

        String seedStr = mSettings.getSeed();

        // With no stored seed, the handler is left without one instead of failing.
        if (seedStr == null) {
            setSeed(null);
        } else {
            try {
                // The setting holds the encrypted seed as Base64; a decoding failure also clears
                // the seed.
                byte[] encrypted = Base64.decode(seedStr);

                decryptSeed(encrypted);
            } catch (IOException e) {
                setSeed(null);
            }
        }
    }

    @Override
    public void reset() {

        super.reset();
    }

    @Override
    public boolean save() {

        boolean result = false;

        // Returns false without touching the settings when there is no seed or the encoding fails;
        // otherwise it returns whether the settings were saved.
        if (getSeed() == null) {

            Log.e("TruId", "Failed to store seed. Seed was null.");
        } else {
            try {

                String seedString = Base64.encode(getEncryptedSeed());

                mSettings.setSeed(seedString);
                result = mSettings.save();

            } catch (IOException e) {

                Log.e("TruId", "Failed to store seed. Wrong size for seed?");
            }
        }

        return result;
    }

    @Override
    public boolean delete() {

        // Returns the result of deleting the settings object that holds this profile's seed, name
        // and id.
        return mSettings.delete();
    }

    @Override
    public String getProfileName() {

        return mSettings.getProfileName();
    }

    @Override
    public int getProfileId() {

        return mSettings.getProfileId();
    }

    @Override
    public void setProfileName(String profileName) {

        mSettings.setProfileName(profileName);
    }

    public String toString() {

        // Formats the profile as its id and name, for example "3: Work".
        return this.getProfileId() + ": " + this.getProfileName();
    }
}
