/*
 * Supplies the profile store with Android-specific services: a device-bound key built from the
 * telephony device ID and the Android ID, URL display through a VIEW intent, and capability flags.
 * The one context passed in, the calling activity in TruId, serves every system call.
 */
package com.lanlenix.mid.clients.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanlenix.mid.clients.mobileid.IPlatformHook;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Platform specific implementation of the {@link IPlatformHook}.
 */
public class TruIdAndroidHook implements IPlatformHook
{
    /** The application context to use when calling system functions. */
    private final Context context;

    /**
     * Constructs the platform hook.
     * 
     * @param context The Android context to use for calling system methods.
     */
    public TruIdAndroidHook(Context context)
    {
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * @see com.lanlenix.mid.clients.mobileid.IPlatformHook#generateKey(java.io.File)
     */
    @Override
    public byte[] generateKey(File file)
    {
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        byte[] result;

        // Without an Android ID, as in an emulator, a fixed text takes its place so a key can
        // still be derived.
        if(TextUtils.isEmpty(androidId))
        {
            Log.i("TruId", "Failed to fetch AndroidID, are we running in the emulator?");
            androidId = "AndroidID in emulator";
        }
        try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-1");

			// The key is two SHA-1 digests side by side, 20 bytes each for 40 in total. The first
			// covers the device ID; after a reset, the second covers the Android ID bytes in the
			// platform default charset.
			updateWithImeiNumber(md);
			
			byte[] temp = md.digest();
			md.reset();
			result = new byte[2 * temp.length];
			
			System.arraycopy(temp, 0, result, 0, temp.length);
			
			md.update(androidId.getBytes());
			temp = md.digest();
			
			System.arraycopy(temp, 0, result, temp.length, temp.length);

		}
		catch (NoSuchAlgorithmException e)
		{
			Log.e("TruId", "Failed to load SHA.1 provider used when encrypting seed.", e);

			// Fill the key by repeating the Android ID.
			result = new byte[40];
			byte[] androidIdBytes = androidId.getBytes();
			int copyLength;

			// Repeats the Android ID bytes until all 40 are filled. A 15-byte ID, for example, is
			// copied as 15, 15 and 10 bytes.
			for (int i = 0; i < result.length; i += copyLength)
			{
				copyLength = Math.min(result.length - i, androidIdBytes.length);
				System.arraycopy(androidIdBytes, 0, result, i, copyLength);
			}
		}
        return result;
    }
    
    /**
     * Add IMEI number to message digest.
     * @param md MessageDigest to populate with IMEI number.
     */
    protected void updateWithImeiNumber(MessageDigest md)
    {
        // Stays empty if the telephony service throws.
        String deviceId = "";

        try
        {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            deviceId = manager.getDeviceId();
        }
        catch (UnsupportedOperationException e)
        {
            // Ignore if we're running from unit test.
            Log.w("TruId", "Failed to fetch IMEI number from phone. Running from unit test?");
        }

        // Nothing is added to the digest when no device ID is available, so the first half of the
        // key is then a digest of no input.
        if(TextUtils.isEmpty(deviceId))
        {
            Log.w("TruId", "Failed to fetch IMEI number from phone");
        }
        else
        {
            md.update(deviceId.getBytes());
        }
    }


    /*
     * (non-Javadoc)
     * @see com.lanlenix.mid.clients.mobileid.IPlatformHook#generateOldKey(java.io.File)
     */
    @Override
    public byte[] generateOldKey(File seedFile)
    {
    	// Uses the same derivation as the current key, so the old and new keys are identical.
    	return generateKey(seedFile);
    }

    @Override
    public boolean showUrl(String url)
    {
        // Opens the URL with whatever activity handles a VIEW intent. An
        // UnsupportedOperationException is only logged.
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));

        try
        {
            context.startActivity(viewIntent);
        }
        catch (UnsupportedOperationException e)
        {
            Log.w("TruId", "Failed to show URL. Running from unit test?");
        }

        return true;
    }

    @Override
    public boolean supportsOnTop()
    {
        // On-top display is not offered, while URL display is.
        return false;
    }

    @Override
    public boolean supportsShowUrl()
    {
        return true;
    }
}
