/*
 * Tests the profile screen and supplies helpers other test classes borrow. With the Choreographer
 * paused, settle advances the main looper in 16 ms steps until a condition holds, so frames run
 * only as a test steps time; dialog, said and edit build on it to wait for the latest AlertDialog
 * or toast. profile opens the screen from Home with a parcelled intent, and back hands its result
 * to the starting screen, also parcelled, so backHome can check Home's reaction to the edits. The
 * tests edit fields, passwords and linked account numbers and check what survives a reopening.
 */
package com.evrotra.mpo.vl.erkc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.AutoCompileTextViewAdapter;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.Settings;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.views.AutoCompleteTextView;
import com.evrotra.mpo.vl.erkc.views.ConfirmedField;
import com.evrotra.mpo.vl.erkc.views.EditableField;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;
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
		// Each test starts from reseeded service data.
		service.reset();
	}

	/** Steps the main looper frame by frame until the condition holds. */
	static void settle(BooleanSupplier condition) {
		// Each poll advances one 16 ms frame before testing, so conditions that wait on animation
		// or posted work can come true; await decides how long to keep trying.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return condition.getAsBoolean();
		});
	}

	static String text(Activity screen, int id) {
		View view = screen.findViewById(id);
		// EditableField has its own text getter; every other field is read as a TextView.
		return view instanceof EditableField ? ((EditableField) view).getText() : ((TextView) view).getText().toString();
	}

	static AlertDialog dialog() {
		// The dialog must also be showing, so a dismissed earlier dialog is not returned.
		settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void tap(AlertDialog dialog, int button) {
		// Reset before the click, so the next dialog() call waits for a dialog this tap opens and
		// not the one just tapped.
		ShadowDialog.reset();
		dialog.getButton(button).performClick();
	}

	static String said() {
		// Waits for any toast; callers reset toasts first, so this is the one their action raised.
		settle(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The profile of a signed-in Home, loaded; its tab shown. */
	static ProfileActivity profile(HSCActivity home, int tab) {
		// Paused before the profile is built, so its frames run only under settle.
		ShadowChoreographer.setPaused(true);
		home.findViewById(R.id.profileCard).performClick();
		// The started intent is parcelled before building ProfileActivity, so the profile works on
		// copies and not on Home's objects.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, parcelled(shadowOf(home).getNextStartedActivity())).setup().get();
		// GetNotificationsSetting answers last and hides the Viber row, which the service doesn't offer.
		settle(() -> profile.findViewById(R.id.viberNotifications) != null && profile.findViewById(R.id.viberNotifications).getVisibility() == View.GONE);
		((TabLayout) profile.findViewById(R.id.tabLayout)).getTabAt(tab).select();
		return profile;
	}

	/** Types the new password and its repeat, taps "change" and returns the toast. */
	static String changePassword(ProfileActivity profile, String password, String repeat) {
		ShadowToast.reset();
		((EditText) profile.findViewById(R.id.newPassword)).setText(password);
		((EditText) profile.findViewById(R.id.repeatPassword)).setText(repeat);
		// The result is read through said, which waits for the toast.
		profile.findViewById(R.id.changePasswordButton).performClick();
		return said();
	}

	/** Goes back to Home and waits until it has signed in again: its progress gone, no error shown. */
	static void backHome(ProfileActivity profile, HSCActivity home) {
		ShadowToast.reset();
		ShadowDialog.reset();
		back(profile, home);
		// Home's dialog having appeared and then been hidden marks the new sign-in as done, and no
		// toast means no error was shown.
		settle(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Picks an address level as a user does: types the name, taps the one suggestion. */
	static void pick(AddAccountNumberActivity screen, int field, String name, int allItems) {
		AutoCompleteTextView<?> view = screen.findViewById(field);
		// Waits for the full list of allItems entries, then types the name and waits for the
		// filter to leave one match.
		settle(() -> view.getAdapter() != null && ((AutoCompileTextViewAdapter<?>) view.getAdapter()).getAllItemsCount() == allItems);
		view.requestFocus();
		view.setText(name);
		settle(() -> view.getAdapter().getCount() == 1);
		view.showDropDown();
		// The popup is read from mPopup by reflection; its single entry at position 0 is clicked
		// without a row view.
		ReflectionHelpers.<ListPopupWindow>getField(view, "mPopup").getListView().performItemClick(null, 0, 0);
	}

	/** Taps the field's edit button (shown and enabled), types the value, taps "change" and returns the toast. */
	static String edit(Activity screen, int field, String value) {
		ShadowToast.reset();
		ShadowDialog.reset();
		View pencil = screen.findViewById(field).findViewById(R.id.editButton);
		// The pencil must be shown and enabled, so a locked field fails here instead of the edit
		// silently doing nothing.
		assertTrue(pencil.isShown() && pencil.isEnabled());
		pencil.performClick();
		AlertDialog dialog = dialog();
		// A first dialog without editText is a confirmation; its positive button leads on to the
		// dialog that has the edit box.
		if (dialog.findViewById(R.id.editText) == null) {
			tap(dialog, DialogInterface.BUTTON_POSITIVE);
			dialog = dialog();
		}
		((EditText) dialog.findViewById(R.id.editText)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The intent as another activity gets it on a device: marshalled, so no object is shared. */
	static Intent parcelled(Intent intent) {
		// null passes through, as a missing started or result intent can be null.
		if (intent == null) return null;
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The read position is rewound before unmarshalling; the copy's extras use the app's class
		// loader so parcelled extras such as User can be read.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		copy.setExtrasClassLoader(User.class.getClassLoader());
		// The parcel goes back to the pool once the copy is made.
		parcel.recycle();
		return copy;
	}

	/** Leaves the screen with Back; the screen that started it gets its result. */
	static void back(Activity screen, Activity to) {
		screen.onBackPressed();
		// onBackPressed sets the result; receiveResult then gives the starting screen the request
		// intent, the result code and a parcelled result intent.
		shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), parcelled(shadowOf(screen).getResultIntent()));
	}

	@Test
	public void profileShowsOwnerEmailAndContacts() {
		ProfileActivity profile = profile(signIn(), 0);
		assertEquals("79001112233|Иванов Иван Иванович|79001112233|ivanov@example.org", String.join("|", text(profile, R.id.login),
				text(profile, R.id.fio), text(profile, R.id.contactPhone), text(profile, R.id.email)));
		ConfirmedField email = profile.findViewById(R.id.email);
		// The confirmed state can arrive after the fields load, so it is polled.
		settle(email::isConfirm);
		assertEquals(View.VISIBLE, email.findViewById(R.id.confirmIcon).getVisibility());
		assertTrue(((SwitchCompat) profile.findViewById(R.id.emailSwitch)).isChecked());
		assertEquals(View.GONE, profile.findViewById(R.id.viberNotifications).getVisibility());
	}

	@Test
	public void profileEditsShowOnReopening() {
		HSCActivity home = signIn("79005556677", "qwerty1", false);
		ProfileActivity profile = profile(home, 0);
		assertEquals(profile.getString(R.string.fioSuccessfullyChanged), edit(profile, R.id.fio, "Петров Пётр Ильич"));
		// A two-digit phone is refused with the service's message; a valid number is then
		// accepted.
		assertEquals("Некорректный контактный телефон", edit(profile, R.id.contactPhone, "12"));
		assertEquals(profile.getString(R.string.phoneSuccessfullyChanged), edit(profile, R.id.contactPhone, "79001234567"));
		ShadowToast.reset();
		profile.findViewById(R.id.webNotificationsSC).performClick();
		assertEquals(profile.getString(R.string.changesSaved), said());

		// Bills by e-mail need an address.
		assertEquals("Некорректный адрес e-mail", edit(profile, R.id.email, ""));
		ShadowToast.reset();
		profile.findViewById(R.id.emailSwitchText).performClick();
		assertEquals(profile.getString(R.string.fillEmail), said());
		assertFalse(((SwitchCompat) profile.findViewById(R.id.emailSwitch)).isChecked());
		assertEquals(profile.getString(R.string.emailSuccessfullyChanged), edit(profile, R.id.email, "petr@example.net"));
		// Waits until the service has issued a confirmation link for the new address; switching
		// bills by e-mail on then asks for confirmation in a dialog.
		settle(() -> service.emailConfirmLink("79005556677") != null);
		profile.findViewById(R.id.emailSwitchText).performClick();
		tap(dialog(), DialogInterface.BUTTON_POSITIVE);

		assertEquals(profile.getString(R.string.loginSuccessfullyChanged), edit(profile, R.id.login, "79009998877"));
		// The login change is also written to the user in the local database.
		assertEquals("79009998877", new DataBaseHelper(profile).getUser().getLogin());
		backHome(profile, home);
		assertEquals("petr@example.net", home.getUser().getUserInfo().getEmail());
		ProfileActivity again = profile(home, 0);
		assertEquals("79009998877|Петров Пётр Ильич|79001234567|petr@example.net", String.join("|", text(again, R.id.login),
				text(again, R.id.fio), text(again, R.id.contactPhone), text(again, R.id.email)));
		// After reopening, the new address is unconfirmed, yet the e-mail switch and the web
		// notifications stay on.
		assertFalse(((ConfirmedField) again.findViewById(R.id.email)).isConfirm());
		assertTrue(((SwitchCompat) again.findViewById(R.id.emailSwitch)).isChecked());
		assertTrue(((SwitchCompat) again.findViewById(R.id.webNotificationsSC)).isChecked());
	}

	@Test
	public void unconfirmedEmailStopsPulsingOnceTheProfileIsClosed() {
		HSCActivity home = signIn("79005556677", "qwerty1", false);
		ShadowChoreographer.setPaused(true);
		home.findViewById(R.id.profileCard).performClick();
		ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class, parcelled(shadowOf(home).getNextStartedActivity())).setup();
		settle(() -> profile.get().findViewById(R.id.email) != null);
		View icon = profile.get().findViewById(R.id.email).findViewById(R.id.confirmIcon);
		// An alpha below 1 shows the pulse has started.
		settle(() -> icon.getAlpha() < 1);
		// After destroy, three seconds run; then three samples 300 ms apart must hold one alpha
		// value, so the icon no longer changes.
		profile.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Set<Float> alphas = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			alphas.add(icon.getAlpha());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		assertEquals(1, alphas.size());
	}

	@Test
	public void changePasswordThenHomeSignsInWithIt() {
		HSCActivity home = signIn();
		ProfileActivity profile = profile(home, 1);
		assertEquals(profile.getString(R.string.passwordsDoNotMatch), changePassword(profile, "654321", "654320"));
		assertEquals(profile.getString(R.string.passwordSuccessfullyChanged), changePassword(profile, "654321", "654321"));
		backHome(profile, home);
		assertEquals("654321", home.getUser().getPassword());
		// The settings of the new sign-in replace those Home was started with, not with none.
		assertEquals(15, home.getIntSetting(Settings.AvailablePersonalAreaSettings.FromDayCounterIndication));
	}

	@Test
	public void keptUserHoldsTheChangedPassword() {
		HSCActivity home = signIn("79001112233", "123456", true);
		ProfileActivity profile = profile(home, 1);
		assertEquals(profile.getString(R.string.passwordSuccessfullyChanged), changePassword(profile, "654321", "654321"));
		// For this sign-in the local database's user already holds the new password before going
		// back.
		assertEquals("654321", new DataBaseHelper(profile).getUser().getPassword());
		backHome(profile, home);
	}

	@Test
	public void accountNumbersUnlinkAndAdd() {
		service.setToday(LocalDate.of(2026, 10, 10));
		// The preference turns on Home's balance text, which the test reads.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("showAccountNumberBalance", true).commit();
		HSCActivity home = signIn();
		TextView title = home.findViewById(R.id.toolbarTitle), balance = home.findViewById(R.id.balanceText);
		((Spinner) home.findViewById(R.id.accountNumbers)).setSelection(1);
		// The second account is selected, and its balance contains 3266.
		await(() -> balance.getText().toString().contains("3266"));
		ProfileActivity profile = profile(home, 2);
		ListView list = profile.findViewById(R.id.accountNumbersListView);
		// Three linked accounts are listed, the first being 100200300.
		settle(() -> list.getChildCount() == 3);
		assertTrue(AccountScreensTest.text(list), AccountScreensTest.text(list).startsWith("100200300 ("));

		// Of three absences one covers the service's date.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog first = dialog();
		assertEquals("1 чел.", ((TextView) first.findViewById(R.id.missing)).getText().toString());
		tap(first, DialogInterface.BUTTON_POSITIVE);
		// The current account is unlinked: Home shows the account its sign-in makes current.
		list.performItemClick(list.getChildAt(1), 1, 0);
		AlertDialog card = dialog();
		assertTrue(AccountScreensTest.text(card.getWindow().getDecorView()), AccountScreensTest.text(card.getWindow().getDecorView()).contains("Иванова Мария Петровна"));
		// In the account card the negative button leads to the unlink confirmation, whose positive
		// button unlinks.
		tap(card, DialogInterface.BUTTON_NEGATIVE);
		ShadowToast.reset();
		tap(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(profile.getString(R.string.accountNumberUnlinked), said());
		settle(() -> list.getChildCount() == 2);
		assertFalse(AccountScreensTest.text(list).contains("100200311"));

		profile.findViewById(R.id.addAccountNumberButton).performClick();
		AddAccountNumberActivity add = next(profile, AddAccountNumberActivity.class);
		// Each address level lists the given count of entries before typing narrows it to one.
		pick(add, R.id.locality, "г. Владимир", 1);
		pick(add, R.id.street, "ул. Ленина", 2);
		pick(add, R.id.house, "д. 1", 2);
		pick(add, R.id.room, "кв. 7", 3);
		((EditText) add.findViewById(R.id.accountNumber)).setText("200300400");
		add.findViewById(R.id.addAccountNumber).performClick();
		// The dialog after adding is dismissed with its negative button; back then hands the
		// result to the profile, whose list grows to three.
		tap(dialog(), DialogInterface.BUTTON_NEGATIVE);
		back(add, profile);
		settle(() -> list.getChildCount() == 3 && AccountScreensTest.text(list).contains("200300400"));

		backHome(profile, home);
		Spinner header = home.findViewById(R.id.accountNumbers);
		// Home's spinner now holds three accounts with the new one second, while the title shows
		// 100200300 and the balance contains 4851.
		assertEquals(3, header.getAdapter().getCount());
		assertEquals("200300400", ((AccountNumber) header.getAdapter().getItem(1)).getAccountNumber());
		assertEquals("100200300", title.getText().toString());
		settle(() -> balance.getText().toString().contains("4851"));
	}
}
