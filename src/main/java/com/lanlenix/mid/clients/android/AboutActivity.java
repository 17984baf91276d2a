package com.lanlenix.mid.clients.android;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Presents the about screen containing info such as version and copyright.
 *
 */
public class AboutActivity extends BaseActivity {

    private static final String TITLE = "Title";
    private static final String DETAILS = "Details";
    private static final String COPYRIGHT_YEAR = "2015";
    private static final String BUILD_VERSION = "Unknown version";
    private static final String BUILD_NUMBER = "Unknown build number";
    private static final String BUILD_DATE = "Unknown build date";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        String text = getString(R.string.about_item_version)
                + "\n"
                + getVersionNumberFromAPK()
                + "\n\n"
                + "Copyright "
                + getString(R.string.copyright_symbol)
                + " "
                + COPYRIGHT_YEAR
                + "\n"
                + getString(R.string.company_name)
                + "\n";
        TextView aboutText = (TextView) findViewById(R.id.about_textview);
        aboutText.setText(text);
    }

    /**
     * Asks the package manager for this app's own package info and returns its versionName.
     */
    private String getVersionNumberFromAPK() {
        String appVersionName = "";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (Exception e) {
        }
        return appVersionName;
    }
}
