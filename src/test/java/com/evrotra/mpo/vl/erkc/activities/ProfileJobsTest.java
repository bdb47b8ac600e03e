package com.evrotra.mpo.vl.erkc.activities;

import static com.evrotra.mpo.vl.erkc.activities.AccountScreensTest.open;
import static com.evrotra.mpo.vl.erkc.activities.AccountScreensTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.views.AutoCompleteTextView;
import com.evrotra.mpo.vl.erkc.views.ConfirmedField;
import com.evrotra.mpo.vl.erkc.views.EditableField;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The profile jobs. An unconfirmed e-mail's icon pulses without end (ConfirmedField), so frames run
 * only as these tests step the clock: an unpaused Choreographer would keep the main looper busy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProfileJobsTest extends AppHarness {

	@Before
	public void seed() {
		service.reset();
	}

	/** Steps the main looper frame by frame until the condition holds. */
	static void settle(BooleanSupplier condition) {
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return condition.getAsBoolean();
		});
	}

	static String text(Activity screen, int id) {
		View view = screen.findViewById(id);
		return view instanceof EditableField ? ((EditableField) view).getText() : ((TextView) view).getText().toString();
	}

	static AlertDialog dialog() {
		settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void tap(AlertDialog dialog, int button) {
		ShadowDialog.reset();
		dialog.getButton(button).performClick();
	}

	/** The profile of a signed-in Home, loaded. */
	static ProfileActivity profile(HSCActivity home) {
		ProfileActivity profile = open(home, R.id.profileCard, ProfileActivity.class);
		// GetNotificationsSetting answers last and hides the Viber row, which the service doesn't offer.
		settle(() -> profile.findViewById(R.id.viberNotifications) != null && profile.findViewById(R.id.viberNotifications).getVisibility() == View.GONE);
		return profile;
	}

	/** Taps the field's edit button, types the value, taps "change" and returns the toast. */
	static String edit(Activity screen, int field, String value) {
		ShadowToast.reset();
		ShadowDialog.reset();
		screen.findViewById(field).findViewById(R.id.editButton).performClick();
		AlertDialog dialog = dialog();
		if (dialog.findViewById(R.id.editText) == null) {
			tap(dialog, DialogInterface.BUTTON_POSITIVE);
			dialog = dialog();
		}
		((EditText) dialog.findViewById(R.id.editText)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Leaves the screen with Back; the screen that started it gets its result. */
	static void back(Activity screen, Activity to) {
		screen.onBackPressed();
		shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void profileShowsOwnerEmailAndContacts() {
		ProfileActivity profile = profile(signIn());
		assertEquals("79001112233|Иванов Иван Иванович|79001112233|ivanov@example.org", String.join("|", text(profile, R.id.login),
				text(profile, R.id.fio), text(profile, R.id.contactPhone), text(profile, R.id.email)));
		ConfirmedField email = profile.findViewById(R.id.email);
		settle(email::isConfirm);
		assertEquals(View.VISIBLE, email.findViewById(R.id.confirmIcon).getVisibility());
		assertTrue(((SwitchCompat) profile.findViewById(R.id.emailSwitch)).isChecked());
		assertEquals(View.GONE, profile.findViewById(R.id.viberNotifications).getVisibility());
	}

	@Test
	public void profileEditsShowOnReopening() {
		HSCActivity home = signIn();
		ProfileActivity profile = profile(home);
		assertEquals(profile.getString(R.string.fioSuccessfullyChanged), edit(profile, R.id.fio, "Иванов Иван Петрович"));
		assertEquals("Некорректный контактный телефон", edit(profile, R.id.contactPhone, "12"));
		assertEquals(profile.getString(R.string.phoneSuccessfullyChanged), edit(profile, R.id.contactPhone, "79001234567"));
		ShadowToast.reset();
		profile.findViewById(R.id.webNotificationsSC).performClick();
		assertEquals(profile.getString(R.string.changesSaved), toast());

		// The bills by e-mail off; an empty address can't have them on.
		profile.findViewById(R.id.emailSwitchText).performClick();
		assertEquals("Некорректный адрес e-mail", edit(profile, R.id.email, ""));
		ShadowToast.reset();
		profile.findViewById(R.id.emailSwitchText).performClick();
		assertEquals(profile.getString(R.string.fillEmail), toast());
		assertFalse(((SwitchCompat) profile.findViewById(R.id.emailSwitch)).isChecked());

		assertEquals(profile.getString(R.string.loginSuccessfullyChanged), edit(profile, R.id.login, "79009998877"));
		assertEquals("79009998877", new DataBaseHelper(profile).getUser().getLogin());

		// A new address is unconfirmed: from here on its icon pulses.
		ShadowChoreographer.setPaused(true);
		assertEquals(profile.getString(R.string.emailSuccessfullyChanged), edit(profile, R.id.email, "ivan@example.net"));
		settle(() -> service.emailConfirmLink("79009998877") != null);
		profile.findViewById(R.id.emailSwitchText).performClick();
		tap(dialog(), DialogInterface.BUTTON_POSITIVE);
		settle(() -> true);

		back(profile, home);
		settle(() -> "79009998877".equals(home.getUser().getLogin()) && home.getUser().getUserInfo() != null
				&& "ivan@example.net".equals(home.getUser().getUserInfo().getEmail()));
		ProfileActivity again = profile(home);
		settle(() -> ((SwitchCompat) again.findViewById(R.id.emailSwitch)).isChecked());
		assertEquals("79009998877|Иванов Иван Петрович|79001234567|ivan@example.net", String.join("|", text(again, R.id.login),
				text(again, R.id.fio), text(again, R.id.contactPhone), text(again, R.id.email)));
		assertFalse(((ConfirmedField) again.findViewById(R.id.email)).isConfirm());
		assertFalse(((SwitchCompat) again.findViewById(R.id.webNotificationsSC)).isChecked());
	}
}
