/*
 * Tests provisioning a profile over HTTPS. TruId leads to the configuration screen, that to
 * DskppActivity, whose service talks to StandInServer instances on local ports. The static block
 * builds two servers, each with its own user file and PKCS12 key store, merges their localhost
 * certificates into one trust store and sets the JVM's javax.net.ssl properties to it; this must
 * happen before any connection is made. Provisioning runs in two stages: Next with a provider asks
 * which credential the server wants, which sets the password field's hint, and Next with user and
 * password fetches the seed and finishes the page. Each test then compares the stored seed with
 * the server's.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.dskpp.StandInServer;

/**
 * Provisioning from TruId through DskppActivity and DSKPPService against stand-in servers over
 * HTTPS; the app's JVM trusts them through javax.net.ssl.trustStore.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest extends AppTest {

	/** Its first user has an OTP password type, so the service's (nameless) hello gets OTP. */
	private static final StandInServer OTP_SERVER;
	/** Its users have a password. */
	private static final StandInServer PASSWORD_SERVER;

	static {
		try {
			File dir = Files.createTempDirectory("provisioning").toFile();
			// User lines are semicolon-separated. The tests bear out the second field as the
			// credential checked, the third as the credential type (0 asks for an OTP, 1 for a
			// password), the fourth as the profile name and the fifth as the mode (1 synchronized,
			// 0 challenge).
			OTP_SERVER = server(dir, "otp", "alice;12345678;0;Alice Bank;1", "carol;87654321;0;Alice Bank;0", "erin;12+34;0;Erin Card;1");
			PASSWORD_SERVER = server(dir, "password", "bob;pw-bob;1;Bob Work;0");
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			// Loading with null creates an empty key store for the loop to fill.
			trusted.load(null, null);
			for (String name : new String[] { "otp", "password" }) {
				KeyStore one = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(new File(dir, name + ".p12"))) {
					one.load(in, StandInServer.TRUST_STORE_PASSWORD.toCharArray());
				}
				// Only the certificate under alias localhost is copied, as a trusted entry, so
				// each server's private key stays in its own file.
				trusted.setCertificateEntry(name, one.getCertificate("localhost"));
			}
			File trustStore = new File(dir, "trusted.p12");
			try (OutputStream out = new FileOutputStream(trustStore)) {
				trusted.store(out, StandInServer.TRUST_STORE_PASSWORD.toCharArray());
			}
			// These properties are set once for the whole JVM and hold for every test in the
			// class.
			System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.TRUST_STORE_PASSWORD);
		} catch (Exception e) {
			// Any failure here fails the class before a test runs.
			throw new ExceptionInInitializerError(e);
		}
	}

	private static StandInServer server(File dir, String name, String... users) throws Exception {
		File usersFile = new File(dir, name + ".txt");
		Files.write(usersFile.toPath(), Arrays.asList(users));
		// The port is passed as 0 and read back through getPort, so each run uses whatever port
		// the server reports.
		return new StandInServer(0, usersFile.getPath(), new File(dir, name + ".p12").getPath());
	}

	private static String provider(StandInServer server) {
		return "https://localhost:" + server.getPort() + "/";
	}

	/**
	 * The seed the server holds for a user, compared byte for byte with the stored profile.
	 */
	private static byte[] serverSeed(StandInServer server, String user) {
		return server.getConfiguration().getUser(user).getSeed().getSeed();
	}

	/** The provisioning page, its service bound, on the way from TruId's first start. */
	private static DskppActivity provisioningPage(TruId truId, ConfigurationActivity[] configuration) throws Exception {
		// The configuration screen goes out through the one-element array, so the caller can later
		// hand the page's result back to it.
		bindableService();
		configuration[0] = follow(truId, ConfigurationActivity.class);
		return follow(configuration[0], DskppActivity.class);
	}

	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/** Clicks Next and waits until the service has answered: the page is done or shows no progress. */
	private static void next(final DskppActivity page) throws Exception {
		// Reset first, so the dialog checked below belongs to this click and not to an earlier
		// one.
		ShadowDialog.reset();
		page.findViewById(R.id.next_button).performClick();
		idleUntil(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			// Done when the page finishes, when there is no dialog, when the latest dialog is not
			// a progress dialog (an alert, say), or when it is no longer showing.
			return page.isFinishing() || latest == null || !(latest instanceof ProgressDialog) || !latest.isShowing();
		});
	}

	/**
	 * Results travel back in order: from the page to the configuration screen, then from the
	 * configuration screen to TruId; each must already be finishing.
	 */
	private static void finishProvisioning(TruId truId, ConfigurationActivity configuration, DskppActivity page) {
		assertTrue(page.isFinishing());
		returnResult(configuration, page);
		assertTrue(configuration.isFinishing());
		returnResult(truId, configuration);
	}

	@Test
	public void typedProviderAndCredentialsProvisionAProfile() throws Exception {
		TruId truId = start(TruId.class, new Intent(app(), TruId.class));
		ConfigurationActivity[] configuration = new ConfigurationActivity[1];
		DskppActivity page = provisioningPage(truId, configuration);

		// First stage: the provider alone. The first user's type field asks for an OTP, shown as
		// the password hint.
		type(page, R.id.provider_field, provider(OTP_SERVER));
		next(page);
		assertEquals(app().getString(R.string.otp_hint), ((EditText) page.findViewById(R.id.password_field)).getHint());
		type(page, R.id.username_field, "alice");
		type(page, R.id.password_field, "12345678");
		next(page);
		finishProvisioning(truId, configuration[0], page);

		List<ISeedHandler> profiles = profiles();
		assertEquals(1, profiles.size());
		assertEquals("Alice Bank", profiles.get(0).getProfileName());
		// The fifth user field 1 gave synchronized mode, so the first PIN uses challenge 00000000
		// with the server's seed.
		assertEquals(Setting.Value.SYNCHRONIZED, profiles.get(0).getClientMode());
		assertArrayEquals(serverSeed(OTP_SERVER, "alice"), profiles.get(0).getSeed());
		assertEquals(MobileIDCore.calculateOTP(serverSeed(OTP_SERVER, "alice"), "135790", "00000000"), typePin(truId, "135790"));
	}

	@Test
	public void passwordServerAsksForAPassword() throws Exception {
		DskppActivity page = provisioningPage(start(TruId.class, new Intent(app(), TruId.class)), new ConfigurationActivity[1]);
		type(page, R.id.provider_field, provider(PASSWORD_SERVER));
		next(page);

		assertEquals(app().getString(R.string.password_hint), ((EditText) page.findViewById(R.id.password_field)).getHint());
		type(page, R.id.username_field, "bob");
		next(page);
		// A username without a password is refused before any profile is made.
		assertEquals(app().getString(R.string.alert_no_password), latestAlertMessage());

		// A link with user and code still shows the page, for the password.
		Uri link = Uri.parse("truid://localhost:" + PASSWORD_SERVER.getPort() + "/?u=bob;ac=12345678;");
		// The link's host and port take the place of a typed provider.
		TruId truId = start(TruId.class, new Intent(Intent.ACTION_VIEW, link));
		ConfigurationActivity configuration = follow(truId, ConfigurationActivity.class);
		final DskppActivity linked = follow(configuration, DskppActivity.class);
		// The credential fields exist only after the first stage has answered, so the test waits
		// for them.
		idleUntil(() -> linked.findViewById(R.id.password_field) != null);
		type(linked, R.id.password_field, "pw-bob");
		next(linked);
		finishProvisioning(truId, configuration, linked);
		assertArrayEquals(serverSeed(PASSWORD_SERVER, "bob"), profiles().get(0).getSeed());
	}

	@Test
	public void linkWithUserAndCodeProvisionsWithoutTyping() throws Exception {
		bindableService();
		// The code's escaped plus sign reaches the server as a plus sign.
		Uri link = Uri.parse("truid://localhost:" + OTP_SERVER.getPort() + "/?u=erin;ac=12%2B34;");
		TruId truId = start(TruId.class, new Intent(Intent.ACTION_VIEW, link));
		ConfigurationActivity configuration = follow(truId, ConfigurationActivity.class);
		final DskppActivity page = follow(configuration, DskppActivity.class);
		// No typing: the page finishes by itself once both stages complete.
		idleUntil(page::isFinishing);
		finishProvisioning(truId, configuration, page);

		assertEquals("Erin Card", profiles().get(0).getProfileName());
		assertArrayEquals(serverSeed(OTP_SERVER, "erin"), profiles().get(0).getSeed());
	}

	@Test
	public void credentialsPageOpensAfterAPauseAndSurvivesRotation() throws Exception {
		bindableService();
		TruId truId = start(TruId.class, new Intent(app(), TruId.class));
		ConfigurationActivity configuration = follow(truId, ConfigurationActivity.class);
		// The page runs under its own controller so it can be paused, resumed and recreated.
		ActivityController<DskppActivity> controller = Robolectric
				.buildActivity(DskppActivity.class, shadowOf(configuration).getNextStartedActivity()).setup();
		final DskppActivity paused = controller.get();
		type(paused, R.id.provider_field, provider(OTP_SERVER));
		paused.findViewById(R.id.next_button).performClick();
		controller.pause();
		// The first-stage reply comes while paused; the progress dialog then shows no wait.
		java.lang.reflect.Field waiting = DskppActivity.class.getDeclaredField("waiting");
		waiting.setAccessible(true);
		idleUntil(() -> {
			try {
				return !waiting.getBoolean(paused);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// On resume the page shows the credential fields that the reply prepared while it was
		// paused.
		controller.resume();
		assertTrue(paused.findViewById(R.id.username_field) != null);

		type(paused, R.id.username_field, "alice");
		// Recreation must keep the typed username; the new instance rebuilds its fields, so the
		// test waits for them again.
		DskppActivity page = controller.recreate().get();
		idleUntil(() -> page.findViewById(R.id.username_field) != null);
		assertEquals("alice", ((EditText) page.findViewById(R.id.username_field)).getText().toString());
		type(page, R.id.password_field, "12345678");
		next(page);
		finishProvisioning(truId, configuration, page);
		assertArrayEquals(serverSeed(OTP_SERVER, "alice"), profiles().get(0).getSeed());
	}

	@Test
	public void mistakesShowTheirAlerts() throws Exception {
		DskppActivity page = provisioningPage(start(TruId.class, new Intent(app(), TruId.class)), new ConfigurationActivity[1]);

		// Next with an empty provider.
		next(page);
		assertEquals(app().getString(R.string.alert_no_provider), latestAlertMessage());

		// Binding and closing a socket gives a port with nothing listening, so the connection
		// fails.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		type(page, R.id.provider_field, "https://localhost:" + closedPort + "/");
		next(page);
		assertEquals(app().getString(R.string.alert_no_connection), latestAlertMessage());

		type(page, R.id.provider_field, provider(OTP_SERVER));
		next(page);
		// One Next for the first stage, then one with no username.
		next(page);
		assertEquals(app().getString(R.string.alert_no_username), latestAlertMessage());
		type(page, R.id.username_field, "alice");
		next(page);
		assertEquals(app().getString(R.string.alert_no_OTP), latestAlertMessage());
		type(page, R.id.password_field, "00000000");
		// A wrong OTP reaches the server and is refused; afterwards the provider field is visible
		// and no profile is saved.
		next(page);
		assertEquals(app().getString(R.string.alert_invalid_credentials), latestAlertMessage());
		assertEquals(View.VISIBLE, page.findViewById(R.id.provider_field).getVisibility());
		assertTrue(profiles().isEmpty());
	}

	@Test
	public void scannedTextIsASetupLinkOrAProvider() throws Exception {
		installScanner();
		ConfigurationActivity[] configuration = new ConfigurationActivity[1];
		DskppActivity page = provisioningPage(start(TruId.class, new Intent(app(), TruId.class)), configuration);

		page.findViewById(R.id.scan_button).performClick();
		Intent scan = shadowOf(page).getNextStartedActivity();
		shadowOf(page).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "truid://setup/ABCDEFGHIJKLMNOPQRST/challenge"));
		assertTrue(page.isFinishing());
		returnResult(configuration[0], page);
		assertEquals("ABCDEFGHIJKLMNOPQRST", ((EditText) configuration[0].findViewById(R.id.config_seed_field)).getText().toString());
		assertEquals(Setting.Value.CHALLENGE.getInt(),
				((Spinner) configuration[0].findViewById(R.id.client_mode_spinner)).getSelectedItemPosition());

		final DskppActivity other = provisioningPage(start(TruId.class, new Intent(app(), TruId.class)), configuration);
		other.findViewById(R.id.scan_button).performClick();
		shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", provider(OTP_SERVER)));
		idleUntil(() -> other.findViewById(R.id.username_field) != null);
	}

	@Test
	public void sameServerNameGivesDistinctProfileNames() throws Exception {
		for (String[] user : new String[][] { { "alice", "12345678" }, { "carol", "87654321" } }) {
			TruId truId = start(TruId.class, new Intent(app(), TruId.class));
			// On the second pass menu item 2 opens the profile list; with one profile, position 1
			// is its create row.
			if (!profiles().isEmpty()) {
				// A further profile: the profile list's create row.
				shadowOf(truId).clickMenuItem(2);
				ProfileActivity list = follow(truId, ProfileActivity.class);
				((ListView) list.findViewById(R.id.profiles_listview)).performItemClick(null, 1, 1);
				returnResult(truId, list);
			}
			ConfigurationActivity[] configuration = new ConfigurationActivity[1];
			DskppActivity page = provisioningPage(truId, configuration);
			type(page, R.id.provider_field, provider(OTP_SERVER));
			next(page);
			type(page, R.id.username_field, user[0]);
			type(page, R.id.password_field, user[1]);
			next(page);
			finishProvisioning(truId, configuration[0], page);
		}
		List<ISeedHandler> profiles = profiles();
		assertEquals("Alice Bank", profiles.get(0).getProfileName());
		// The second profile with the same server name gets the suffix 2; the second user's fifth
		// field 0 gives challenge mode.
		assertEquals("Alice Bank 2", profiles.get(1).getProfileName());
		assertEquals(Setting.Value.CHALLENGE, profiles.get(1).getClientMode());
		assertArrayEquals(serverSeed(OTP_SERVER, "carol"), profiles.get(1).getSeed());
	}
}
