/*
 * Tests OTP generation on TruId's PIN screen and the OtpActivity that shows an OTP. Each test
 * stores a profile with createProfile, starts TruId and checks what typePin yields against
 * MobileIDCore.calculateOTP for the same seed, PIN and challenge, so the app must match the core
 * library exactly. Synchronized mode takes its challenge from a counter kept with the profile
 * across activity starts; challenge mode takes a PIN first, then a typed or scanned challenge.
 */
package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lanlenix.core.util.crypt.authentication.MobileIDCore;
import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtpTest extends AppTest {

	/**
	 * Given both to createProfile and to calculateInitialSeedValue, so the app and the test derive
	 * the same seed bytes.
	 */
	private static final String SEED = "ABCDEFGHIJKLMNOPQRST";

	@Test
	public void synchronizedModeUsesAndAdvancesTheCounter() throws Exception {
		createProfile("Bank", SEED, Setting.Value.SYNCHRONIZED);
		byte[] seed = MobileIDCore.calculateInitialSeedValue(SEED, null);
		TruId truId = start(TruId.class, new Intent(app(), TruId.class));
		assertEquals(app().getString(R.string.pin_hint_one_profile), ((EditText) truId.findViewById(R.id.pin_field)).getHint());

		// The counter starts at 0 and is used as the eight-digit challenge 00000000; after one OTP
		// the stored counter reads 1.
		assertEquals(MobileIDCore.calculateOTP(seed, "123456", "00000000"), typePin(truId, "123456"));
		assertEquals(1, profiles().get(0).getChallengeCounter());

		// A new TruId reads the advanced counter back from storage, so the second OTP uses
		// 00000001.
		TruId restarted = start(TruId.class, new Intent(app(), TruId.class));
		assertEquals(MobileIDCore.calculateOTP(seed, "654321", "00000001"), typePin(restarted, "654321"));
		assertEquals(2, profiles().get(0).getChallengeCounter());

		// A PIN containing a letter gives no OTP and an alert, and the counter stays at 2, so the
		// rejected entry uses up no challenge.
		assertNull(typePin(restarted, "12a456"));
		assertEquals(app().getString(R.string.invalid_pin_message), latestAlertMessage());
		assertEquals(2, profiles().get(0).getChallengeCounter());
	}

	@Test
	public void challengeModeTakesATypedOrScannedChallenge() throws Exception {
		ISeedHandler profile = createProfile("Work", SEED, Setting.Value.CHALLENGE);
		TruId truId = start(TruId.class, new Intent(app(), TruId.class));

		// The first entry is kept as the PIN and gives no OTP; the next entry is taken as the
		// challenge.
		assertNull(typePin(truId, "123456"));
		assertEquals(MobileIDCore.calculateOTP(profile.getSeed(), "123456", "87654321"), typePin(truId, "87654321"));

		typePin(truId, "111111");
		assertNull(typePin(truId, "1234abcd"));
		assertEquals(app().getString(R.string.invalid_challenge_message), latestAlertMessage());

		// The scanner app is installed, so the scan button starts it; its result is the challenge.
		installScanner();
		truId.findViewById(R.id.scan_otp_button).performClick();
		Intent started = shadowOf(truId).getNextStartedActivity();
		assertEquals(SCAN, started.getAction());
		// The scan yields 1234 5678 and the OTP uses 12345678, so the space is dropped; the PIN
		// 111111 typed earlier is still pending after the rejected challenge.
		shadowOf(truId).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1234 5678"));
		Intent otp = shadowOf(truId).getNextStartedActivity();
		assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
		assertEquals(MobileIDCore.calculateOTP(profile.getSeed(), "111111", "12345678"),
				otp.getStringExtra(OtpActivity.INTENT_ARGUMENT_OTP));
	}

	@Test
	public void otpActivityCopiesTheOtp() {
		OtpActivity otp = start(OtpActivity.class, new Intent(app(), OtpActivity.class).putExtra(OtpActivity.INTENT_ARGUMENT_OTP, "0a1b2c"));
		assertTrue(screen(otp).contains("0a1b2c"));

		// Menu item 3 is the copy action on this screen.
		shadowOf(otp).clickMenuItem(3);

		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("0a1b2c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app().getString(R.string.otp_copy_button_pressed), ShadowToast.getTextOfLatestToast());
	}
}
