package com.evrotra.mpo.vl.erkc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evrotra.mpo.vl.erkc.activities.HSCActivity;
import com.evrotra.mpo.vl.erkc.activities.LoginActivity;
import com.evrotra.mpo.vl.erkc.activities.PasswordActivity;
import com.evrotra.mpo.vl.erkc.activities.SplashActivity;
import com.evrotra.mpo.vl.erkc.views.LoginField;

import com.evrotra.mpo.vl.erkc.stub.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the stand-in service on the address that serviceURL names, a validated network
 * (OnlineActivity.isOnline), and stepping the app until the replies of its background queries are handled.
 */
public abstract class AppHarness {
	protected static StandInServer service;

	@BeforeClass
	public static void startService() throws Exception {
		service = StandInServer.start(StandInServer.DEFAULT_PORT);
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	@Before
	public void online() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
	}

	/** Runs the main looper until the condition holds (at most 15 s). */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start its next screen and starts that screen as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent[] intent = new Intent[1];
		await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue(intent[0].getComponent().getClassName(), intent[0].getComponent().getClassName().equals(screen.getName()));
		return Robolectric.buildActivity(screen, intent[0]).setup().get();
	}

	/** The latest toast's text, waiting for one to show. */
	protected static String toast() {
		await(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		assertNotNull(text);
		return text;
	}

	/** Signs in as the first seed user from the splash screen; Home opens on account 100200300. */
	protected static HSCActivity signIn() {
		return signIn("79001112233", "123456", false);
	}

	/** Signs in from the splash screen; with "remember me" ticked the user is kept on the device. */
	protected static HSCActivity signIn(String user, String password, boolean keep) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.root).performClick();
		LoginActivity login = next(splash, LoginActivity.class);
		((LoginField) login.findViewById(R.id.loginField)).setLogin(user);
		login.findViewById(R.id.nextButton).performClick();
		PasswordActivity passwordScreen = next(login, PasswordActivity.class);
		((CheckBox) passwordScreen.findViewById(R.id.rememberMeAppCompatCheckBox)).setChecked(keep);
		((EditText) passwordScreen.findViewById(R.id.passwordIlluminatedTextInputEditText)).setText(password);
		passwordScreen.findViewById(R.id.toComeInAppCompatButton).performClick();
		return next(passwordScreen, HSCActivity.class);
	}
}
