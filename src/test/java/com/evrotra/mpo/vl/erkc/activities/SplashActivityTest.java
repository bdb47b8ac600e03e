/*
 * Robolectric tests that the splash screen goes on to the login screen. The first test taps the
 * root view. The second uses a shadow that swaps AppUpdateManagerFactory.create for a fake manager
 * with an immediate update already downloading, then lets the main looper run for two seconds.
 * Both tests read the next started activity.
 */
package com.evrotra.mpo.vl.erkc.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.evrotra.mpo.vl.erkc.R;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void tapWithoutPinOpensLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.root).performClick();
		// This is null when nothing was started, so the next line would fail with a
		// NullPointerException rather than an assertion error.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Google Play answers that an immediate update is already downloading. */
	@Implements(AppUpdateManagerFactory.class)
	public static class UpdateInProgress {
		@Implementation
		protected static AppUpdateManager create(Context context) {
			FakeAppUpdateManager play = new FakeAppUpdateManager(context);
			play.setUpdateAvailable(999, AppUpdateType.IMMEDIATE);
			// The fake is driven in the order of a real update (flow shown, update accepted,
			// download started), which leaves it in the downloading state.
			play.startUpdateFlowForResult(play.getAppUpdateInfo().getResult(), AppUpdateType.IMMEDIATE, (android.app.Activity) null, 1);
			play.userAcceptsUpdate();
			play.downloadStarts();
			return play;
		}
	}

	/**
	 * Instrumenting the Play Core appupdate package lets Robolectric shadow its static factory,
	 * and the shadow applies to this test only.
	 */
	@Test
	@Config(shadows = UpdateInProgress.class, instrumentedPackages = "com.google.android.play.core.appupdate")
	public void updateInProgressStillOpensLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs the main-looper tasks that fall due within two seconds of virtual time before the
		// check.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
