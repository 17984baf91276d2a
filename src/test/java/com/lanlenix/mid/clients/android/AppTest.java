package com.lanlenix.mid.clients.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlenix.mid.clients.mobileid.ISeedHandler;
import com.lanlenix.mid.clients.mobileid.profile.ProfileManager;
import com.lanlenix.mid.clients.mobileid.settings.Setting;
import com.lanlenix.core.util.crypt.authentication.MobileIDCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the app tests share: starting activities as Android would, handing results back, and
 * reading what a screen shows. Robolectric plays Android's part; the app's own classes run.
 */
abstract class AppTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Starts the activity that caller started last, with the intent it used. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity caller, Class<T> expected) {
		Intent intent = shadowOf(caller).peekNextStartedActivity();
		assertNotNull("nothing started by " + caller.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, shadowOf(caller).getNextStartedActivity());
	}

	/** Hands the result a finished activity set back to the activity that started it for result. */
	static void returnResult(Activity caller, Activity finished) {
		Intent started = finished.getIntent();
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Lets the service binding, AsyncTasks and replies run until the condition holds. */
	static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Registers DSKPPService so that DskppActivity's bindService reaches it. */
	static void bindableService() {
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DSKPPService.class),
				Robolectric.setupService(DSKPPService.class).onBind(null));
	}

	static String latestAlertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return shadowOf(dialog).getMessage().toString();
	}

	static ISeedHandler createProfile(String name, String seedText, Setting.Value mode) throws Exception {
		ProfileManager manager = new ProfileManager(app(), new TruIdAndroidHook(app()));
		ISeedHandler handler = manager.newProfile();
		handler.setSeed(MobileIDCore.calculateInitialSeedValue(seedText, null));
		handler.setClientMode(mode);
		handler.setProfileName(name);
		assertEquals(true, handler.save());
		return handler;
	}

	static java.util.List<ISeedHandler> profiles() throws Exception {
		return new ProfileManager(app(), new TruIdAndroidHook(app())).getProfiles();
	}

	static final String SCAN = "com.google.zxing.client.android.SCAN";

	/** Installs the scanner app that IntentIntegrator looks for. */
	static void installScanner() throws Exception {
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(scanner);
		IntentFilter filter = new IntentFilter(SCAN);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(scanner, filter);
	}

	/** Types into the PIN field; an OTP shown is read and left with back, as a user would. */
	static String typePin(TruId truId, String text) {
		((EditText) truId.findViewById(R.id.pin_field)).setText(text);
		Intent otp = shadowOf(truId).getNextStartedActivity();
		if (otp == null) {
			return null;
		}
		shadowOf(truId).receiveResult(otp, Activity.RESULT_CANCELED, null);
		return otp.getStringExtra(OtpActivity.INTENT_ARGUMENT_OTP);
	}

	static String screen(Activity activity) {
		StringBuilder text = new StringBuilder();
		describe(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void describe(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (shown != null) {
				text.append(" [").append(shown).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
