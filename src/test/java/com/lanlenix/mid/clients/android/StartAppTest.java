/*
 * Walks the first start from the launcher intent. With no profile stored, TruId opens the
 * configuration screen, which goes on to the provisioning page, and that page's Manual button
 * returns to the configuration form. The text of each screen is printed and checked for a hint
 * string.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher would, the manifest's launcher activity, and follows the screens it
 * opens on a first start, printing what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppTest {

	@Test
	public void firstStartOpensTheConfigurationFlow() {
		bindableService();
		// The intent comes from the package manager, so the test starts whatever activity the
		// manifest marks as the launcher instead of naming one.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		TruId truId = start(TruId.class, launch);
		System.out.println("Launched TruId:" + screen(truId));

		ConfigurationActivity configuration = follow(truId, ConfigurationActivity.class);
		DskppActivity provisioning = follow(configuration, DskppActivity.class);
		System.out.println("It opens the provisioning page:" + screen(provisioning));
		assertTrue(screen(provisioning).contains(app().getString(R.string.provider_hint)));

		// Manual finishes the page; handing its result back leaves the configuration form showing,
		// with its confirm button visible.
		provisioning.findViewById(R.id.manual_button).performClick();
		assertTrue(provisioning.isFinishing());
		returnResult(configuration, provisioning);
		System.out.println("Manual leads to the configuration screen:" + screen(configuration));
		assertEquals(View.VISIBLE, configuration.findViewById(R.id.config_confirm_button).getVisibility());
		assertTrue(screen(configuration).contains(app().getString(R.string.config_name_hint)));
	}
}
