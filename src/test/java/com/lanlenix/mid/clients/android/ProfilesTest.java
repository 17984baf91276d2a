/*
 * Tests creating, listing, editing, persisting and deleting profiles through the app's screens.
 * Profiles enter either through the manual configuration form, reached from TruId's first start by
 * way of the provisioning page's Manual button, or directly through createProfile; the tests read
 * them back through profiles() or a fresh ProfileManager. Activities are opened with follow and
 * their results handed back with returnResult, in the order the screens open and close, so each
 * test walks the path a user would.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.core.util.crypt.coder.Base64;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest extends AppTest {

	/**
	 * Fills the three form fields and confirms. The mode is a spinner position: the tests expect
	 * position 1 to save challenge mode and position 0 synchronized mode.
	 */
	private static void fill(ConfigurationActivity configuration, String name, String seed, int mode) {
		((EditText) configuration.findViewById(R.id.config_name_field)).setText(name);
		((EditText) configuration.findViewById(R.id.config_seed_field)).setText(seed);
		((Spinner) configuration.findViewById(R.id.client_mode_spinner)).setSelection(mode);
		configuration.findViewById(R.id.config_confirm_button).performClick();
	}

	/** From a first start: the configuration screen that the provisioning page's Manual leads to. */
	private static ConfigurationActivity manualConfiguration(TruId truId) {
		bindableService();
		ConfigurationActivity configuration = follow(truId, ConfigurationActivity.class);
		DskppActivity provisioning = follow(configuration, DskppActivity.class);
		provisioning.findViewById(R.id.manual_button).performClick();
		// Manual finishes the provisioning page, and handing its result back leaves the
		// configuration form showing.
		returnResult(configuration, provisioning);
		return configuration;
	}

	@Test
	public void manualProfileIsSavedAndOpensThePinScreen() throws Exception {
		TruId truId = start(TruId.class, new Intent(app(), TruId.class));
		ConfigurationActivity configuration = manualConfiguration(truId);

		// A name of only a space counts as empty.
		fill(configuration, " ", "ABCDE-FGHIJ-KLMNO-PQRST", 1);
		assertEquals(app().getString(R.string.empty_profile_name), latestAlertMessage());
		// Nineteen letters once the dashes are dropped, one short of the twenty in the seed that
		// passes; neither failed attempt saves a profile or closes the form.
		fill(configuration, "Work", "ABCDE-FGHIJ-KLMNO-PQRS", 1);
		assertEquals(app().getString(R.string.invalid_seed_message_help), latestAlertMessage());
		assertTrue(profiles().isEmpty());
		assertFalse(configuration.isFinishing());

		// Lower case with dashes is accepted: the saved seed equals the one derived from the
		// upper-case, dash-free text, so the input is normalized before the seed is derived.
		fill(configuration, "Work", "abcde-fghij-klmno-pqrst", 1);
		assertTrue(configuration.isFinishing());
		List<ISeedHandler> saved = profiles();
		assertEquals(1, saved.size());
		assertEquals("Work", saved.get(0).getProfileName());
		assertEquals(Setting.Value.CHALLENGE, saved.get(0).getClientMode());
		assertArrayEquals(MobileIDCore.calculateInitialSeedValue("ABCDEFGHIJKLMNOPQRST", null), saved.get(0).getSeed());

		// Once TruId gets the result it shows the single-profile PIN hint.
		returnResult(truId, configuration);
		assertEquals(app().getString(R.string.pin_hint_one_profile), ((EditText) truId.findViewById(R.id.pin_field)).getHint());
	}

	@Test
	public void profilesSurviveANewStartEncrypted() throws Exception {
		ConfigurationActivity configuration = manualConfiguration(start(TruId.class, new Intent(app(), TruId.class)));
		fill(configuration, "Home", "KLMNOPQRSTABCDEFGHIJ", 0);
		// The new profile's id comes back in the result intent; -1 is only the default for a
		// missing extra.
		int id = shadowOf(configuration).getResultIntent().getIntExtra(ConfigurationActivity.ACTIVITY_ARGUMENT_PROFILE_ID, -1);
		byte[] seed = MobileIDCore.calculateInitialSeedValue("KLMNOPQRSTABCDEFGHIJ", null);

		// Each profile has its own preferences file named Profile- followed by its id, holding the
		// seed as Base64 text under Seed.
		String stored = app().getSharedPreferences("Profile-" + id, 0).getString("Seed", null);
		byte[] block = Base64.decode(stored);
		assertEquals(32, block.length);
		// ISO-8859-1 maps each byte to one character, so this checks that the first eight seed
		// bytes do not appear in the 32-byte stored block as they are.
		assertFalse(new String(block, "ISO-8859-1").contains(new String(seed, "ISO-8859-1").substring(0, 8)));

		// A new ProfileManager over the same app storage must turn the stored block back into the
		// original seed, mode and name.
		ISeedHandler again = new com.lanlenix.mid.clients.mobileid.profile.ProfileManager(app(), new TruIdAndroidHook(app())).getProfile(id);
		assertArrayEquals(seed, again.getSeed());
		assertEquals(Setting.Value.SYNCHRONIZED, again.getClientMode());
		assertEquals("Home", again.getProfileName());
	}

	/**
	 * Builds a fresh row view from the adapter and reads its first text line; positions count from
	 * 0.
	 */
	private static String rowTitle(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text1)).getText().toString();
	}

	private static String rowDetail(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text2)).getText().toString();
	}

	@Test
	public void profileListChoosesCreatesAndDeletes() throws Exception {
		ISeedHandler zeta = createProfile("Zeta", "ZZZZZYYYYYXXXXXWWWWW", Setting.Value.SYNCHRONIZED);
		ISeedHandler alpha = createProfile("alpha", "AAAAABBBBBCCCCCDDDDD", Setting.Value.CHALLENGE);
		TruId truId = start(TruId.class, new Intent(app(), TruId.class));
		ProfileActivity list = follow(truId, ProfileActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.profiles_listview);

		// Two profiles plus the create row. The lower-case alpha comes before Zeta, so rows are
		// sorted by name without regard to case.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("alpha", rowTitle(rows, 0));
		assertEquals(app().getString(R.string.mech_type_challenge), rowDetail(rows, 0));
		assertEquals("Zeta", rowTitle(rows, 1));
		assertEquals(app().getString(R.string.mech_type_sync), rowDetail(rows, 1));
		assertEquals(app().getString(R.string.create_new_profile), rowTitle(rows, 2));

		// Choosing Zeta and returning to TruId makes it current, so a PIN gives its synchronized
		// OTP with challenge 00000000.
		rows.performItemClick(null, 1, 1);
		returnResult(truId, list);
		assertEquals(MobileIDCore.calculateOTP(zeta.getSeed(), "246810", "00000000"), typePin(truId, "246810"));

		// The create row asks TruId for a new profile.
		ProfileActivity second = start(ProfileActivity.class, new Intent(app(), ProfileActivity.class));
		rows = (ListView) second.findViewById(R.id.profiles_listview);
		// Position 2 is the create row; it finishes the list with ACTION_INSERT for TruId to act
		// on.
		rows.performItemClick(null, 2, 2);
		assertEquals(Intent.ACTION_INSERT, shadowOf(second).getResultIntent().getAction());

		// At max_profiles the create row is gone.
		createProfile("Mid", "MMMMMNNNNNOOOOOPPPPP", Setting.Value.SYNCHRONIZED);
		ProfileActivity full = start(ProfileActivity.class, new Intent(app(), ProfileActivity.class));
		rows = (ListView) full.findViewById(R.id.profiles_listview);
		ListAdapter adapter = rows.getAdapter();
		assertEquals(app().getResources().getInteger(R.integer.max_profiles), adapter.getCount());

		// Deleting asks first; no keeps the profile, yes removes it for good.
		adapter.getView(0, null, rows).findViewById(R.id.new_delete).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete alpha?", shadowOf(question).getTitle().toString());
		// No: the main looper is idled so the dialog's handling runs, and all three profiles
		// remain.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, profiles().size());
		adapter.getView(0, null, rows).findViewById(R.id.new_delete).performClick();
		// Yes removes alpha: the list shows Mid first and has the create row back (two profiles
		// plus that row give 3), and alpha's preferences file is left empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Mid", rowTitle(rows, 0));
		assertEquals(2, profiles().size());
		assertTrue(app().getSharedPreferences("Profile-" + alpha.getProfileId(), 0).getAll().isEmpty());
	}

	@Test
	public void deletedProfileIsNotPendingAcrossRecreation() throws Exception {
		createProfile("alpha", "AAAAABBBBBCCCCCDDDDD", Setting.Value.CHALLENGE);
		createProfile("beta", "BBBBBCCCCCDDDDDEEEEE", Setting.Value.SYNCHRONIZED);
		ActivityController<ProfileActivity> controller = Robolectric
				.buildActivity(ProfileActivity.class, new Intent(app(), ProfileActivity.class)).setup();
		ListView rows = (ListView) controller.get().findViewById(R.id.profiles_listview);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.new_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Two recreations in a row check that a deletion already carried out is not left pending
		// in saved state and run again.
		controller.recreate().recreate();
		rows = (ListView) controller.get().findViewById(R.id.profiles_listview);
		assertEquals("beta", rowTitle(rows, 0));
		assertEquals(1, profiles().size());
	}

	@Test
	public void settingsEditTheCurrentProfile() throws Exception {
		ISeedHandler bank = createProfile("Bank", "ABCDEFGHIJKLMNOPQRST", Setting.Value.SYNCHRONIZED);
		TruId truId = start(TruId.class, new Intent(app(), TruId.class));
		// Two PINs in synchronized mode move the counter to 2 before the profile is edited.
		typePin(truId, "123456");
		typePin(truId, "123456");

		// Menu item 1 opens the configuration form filled with the current profile.
		shadowOf(truId).clickMenuItem(1);
		ConfigurationActivity edit = follow(truId, ConfigurationActivity.class);
		assertEquals("Bank", ((EditText) edit.findViewById(R.id.config_name_field)).getText().toString());
		((EditText) edit.findViewById(R.id.config_name_field)).setText("Savings");
		// Renaming alone keeps the seed and the counter at 2.
		edit.findViewById(R.id.config_confirm_button).performClick();
		ISeedHandler renamed = profiles().get(0);
		assertEquals("Savings", renamed.getProfileName());
		assertArrayEquals(bank.getSeed(), renamed.getSeed());
		assertEquals(2, renamed.getChallengeCounter());

		// A new seed, by contrast, resets the counter to 0 while the mode stays synchronized.
		returnResult(truId, edit);
		shadowOf(truId).clickMenuItem(1);
		ConfigurationActivity reseed = follow(truId, ConfigurationActivity.class);
		((EditText) reseed.findViewById(R.id.config_seed_field)).setText("TSRQPONMLKJIHGFEDCBA");
		reseed.findViewById(R.id.config_confirm_button).performClick();
		ISeedHandler reseeded = profiles().get(0);
		assertArrayEquals(MobileIDCore.calculateInitialSeedValue("TSRQPONMLKJIHGFEDCBA", null), reseeded.getSeed());
		assertEquals(0, reseeded.getChallengeCounter());
		assertEquals(Setting.Value.SYNCHRONIZED, reseeded.getClientMode());
	}

	@Test
	public void setupLinkFillsSeedAndMode() {
		ConfigurationActivity configuration = start(ConfigurationActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("truid://setup/ABCDEFGHIJKLMNOPQRST/challenge")));

		assertEquals("ABCDEFGHIJKLMNOPQRST", ((EditText) configuration.findViewById(R.id.config_seed_field)).getText().toString());
		assertEquals(Setting.Value.CHALLENGE.getInt(),
				((Spinner) configuration.findViewById(R.id.client_mode_spinner)).getSelectedItemPosition());
	}

	@Test
	public void aboutShowsVersionCopyrightAndCompany() {
		String about = screen(start(AboutActivity.class, new Intent(app(), AboutActivity.class)));

		assertTrue(about, about.contains("Version\n2.0.0\n"));
		assertTrue(about, about.contains("Copyright © 2015\n" + app().getString(R.string.company_name)));
	}
}
