package com.lanlenix.mid.clients.android;

import android.content.Context;

/**
 *
 * This class should only be used to customize the TruId Client.
 */
public class BrandingCustomizations {

    public static boolean hasAdvancedButton(Context context) {
        return context.getResources().getBoolean(R.bool.hasAdvancedButton);
    }

    public static boolean hasScanQRCodeButton(Context context) {
        return context.getResources().getBoolean(R.bool.hasScanQRCodeButton);
    }

    // This method returns null if the string associated with the key on the
    // XML resource is missing or is not relevant (a dummy placeholder or to short).
    public static String getActivationHelpText(Context context) {
        String retValue = context.getResources().getString(R.string.activationHelpText);
        // Strings of two characters or fewer, including the empty string, are treated as a
        // placeholder and reported as null.
        if ((retValue != null) && (retValue.length() <= 2)) {
            retValue = null;
        }

        return retValue;
    }

}
