/*
 * Registers a new user end to end, from the splash and login screens through the registration
 * form's validation toasts to the screen that links an account number by address. Addresses are
 * picked level by level (area, locality, street, house, apartment) from suggestion lists, in both
 * the area-tree mode and the FIAS mode. The service's answers arrive as dialogs whose texts are
 * compared. tap() clears earlier toasts and dialogs, so each later read sees only what that tap
 * caused. The first test ends by signing in as the new user.
 */
package com.evrotra.mpo.vl.erkc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.AutoCompileTextViewAdapter;
import com.evrotra.mpo.vl.erkc.views.AutoCompleteTextView;
import com.evrotra.mpo.vl.erkc.views.LoginField;
import com.evrotra.mpo.vl.erkc.views.PhoneEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest extends AppHarness {

	/**
	 * Both tests register the same email and phone, so the harness's service is reset before each
	 * one.
	 */
	@Before
	public void seed() {
		service.reset();
	}

	/** Splash -> login screen -> registration, the form filled with a new user's valid data. */
	private static RegistrationActivity toRegistration() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.root).performClick();
		LoginActivity login = next(splash, LoginActivity.class);
		login.findViewById(R.id.registrationButton).performClick();
		RegistrationActivity registration = next(login, RegistrationActivity.class);
		((EditText) registration.findViewById(R.id.email)).setText("sidorova@example.org");
		((PhoneEditText) registration.findViewById(R.id.phone)).setPhone("79007778899");
		((EditText) registration.findViewById(R.id.password)).setText("abc123");
		((EditText) registration.findViewById(R.id.repeatPassword)).setText("abc123");
		((EditText) registration.findViewById(R.id.fio)).setText("Сидорова Анна Викторовна");
		((PhoneEditText) registration.findViewById(R.id.contactPhone)).setPhone("79007778899");
		return registration;
	}

	private static void tap(android.app.Activity screen, int button) {
		// Resetting both shadows first means toast() and getLatestDialog() afterwards return only
		// what this click produced.
		ShadowToast.reset();
		ShadowDialog.reset();
		screen.findViewById(button).performClick();
	}

	/** Taps the registration button and returns the toast it shows. */
	private static String nextToast(RegistrationActivity screen) {
		tap(screen, R.id.nextButton);
		return toast();
	}

	/** Waits for the suggestions of the field, types the name and taps the suggestion, as a user picks an address level. */
	private static void pick(AddAccountNumberActivity screen, int field, String name, int allItems) {
		AutoCompleteTextView<?> view = screen.findViewById(field);
		// allItems is the size of the unfiltered suggestion list. Waiting for that exact size
		// ensures the list for the newly chosen parent level has loaded, not the previous level's
		// list.
		await(() -> view.getAdapter() != null && ((AutoCompileTextViewAdapter<?>) view.getAdapter()).getAllItemsCount() == allItems);
		view.requestFocus();
		view.setText(name);
		AutoCompileTextViewAdapter<?> adapter = (AutoCompileTextViewAdapter<?>) view.getAdapter();
		// After typing the full name, exactly one suggestion must remain, so the click at position
		// 0 picks it.
		await(() -> adapter.getFoundItems() != null && adapter.getCount() == 1);
		view.showDropDown();
		// The drop-down list is only reachable through the private mPopup field. ReflectionHelpers
		// finds it by name in the view's class hierarchy.
		ListPopupWindow popup = ReflectionHelpers.getField(view, "mPopup");
		popup.getListView().performItemClick(null, 0, 0);
	}

	/** Enters the account number, taps "register" and returns the service's dialog. */
	private static AlertDialog register(AddAccountNumberActivity screen, String accountNumber) {
		((EditText) screen.findViewById(R.id.accountNumber)).setText(accountNumber);
		tap(screen, R.id.addAccountNumber);
		// tap() reset the dialog shadow, so the first AlertDialog seen here is the service's
		// answer to this registration.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog dialog) {
		// Line breaks are dropped so that a message wrapped over several lines compares with a
		// one-line string.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().replace("\n", "");
	}

	@Test
	public void registerWithAreaTreeThenSignIn() {
		RegistrationActivity registration = toRegistration();
		EditText password = registration.findViewById(R.id.password), repeat = registration.findViewById(R.id.repeatPassword);
		EditText email = registration.findViewById(R.id.email);
		// With the email empty, the required-fields toast comes before any password check.
		email.setText("");
		assertEquals(registration.getString(R.string.feelRequiredFields), nextToast(registration));
		email.setText("sidorova@example.org");
		// A five-character password triggers passwordLength; abc123, six characters, passes that
		// check.
		password.setText("abc12");
		repeat.setText("abc12");
		assertEquals(registration.getString(R.string.passwordLength), nextToast(registration));
		password.setText("abc123");
		repeat.setText("abc124");
		assertEquals(registration.getString(R.string.passwordsDoNotMatch), nextToast(registration));
		repeat.setText("abc123");
		// With every field valid, the next tap leaves the form for the account-number screen.
		tap(registration, R.id.nextButton);
		AddAccountNumberActivity add = next(registration, AddAccountNumberActivity.class);

		// A house without apartments hides the apartment field; a house with them shows it again.
		Spinner area = add.findViewById(R.id.area);
		// The area list must hold both areas before index 1 can be selected.
		await(() -> area.getAdapter() != null && area.getAdapter().getCount() == 2);
		area.setSelection(1);
		pick(add, R.id.locality, "г. Ковров", 1);
		pick(add, R.id.street, "ул. Садовая", 1);
		// "д. 12" in area 1 has no apartments, so the apartment block is hidden.
		pick(add, R.id.house, "д. 12", 2);
		await(() -> add.findViewById(R.id.roomBlock).getVisibility() == View.GONE);
		// Switching back to area 0 restarts the address chain at the locality level.
		area.setSelection(0);
		pick(add, R.id.locality, "г. Владимир", 1);
		((EditText) add.findViewById(R.id.accountNumber)).setText("200300400");
		// Only the locality is picked, with no street or house, so the screen refuses the address
		// itself with a toast and does not call the service.
		tap(add, R.id.addAccountNumber);
		assertEquals(add.getString(R.string.addressInvalid), toast());
		pick(add, R.id.street, "ул. Ленина", 2);
		pick(add, R.id.house, "д. 1", 2);
		await(() -> add.findViewById(R.id.roomBlock).getVisibility() == View.VISIBLE);
		pick(add, R.id.room, "кв. 5", 3);
		// The full address with apartment 5 is sent, and the service finds that it does not match
		// the one held for 200300400.
		assertEquals("Адрес не совпадает с адресом лицевого счёта 200300400", message(register(add, "200300400")));
		pick(add, R.id.room, "кв. 7", 3);
		// An unknown account number gets its own service message, even with apartment 7 picked.
		assertEquals("Лицевой счёт 999999999 не найден", message(register(add, "999999999")));
		AlertDialog done = register(add, "200300400");
		assertTrue(message(done), message(done).startsWith("Регистрация прошла успешно!"));
		// The positive button of the success dialog leads back to the login screen.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		LoginActivity login = next(add, LoginActivity.class);
		((LoginField) login.findViewById(R.id.loginField)).setLogin("79007778899");
		login.findViewById(R.id.nextButton).performClick();
		PasswordActivity passwordScreen = next(login, PasswordActivity.class);
		((EditText) passwordScreen.findViewById(R.id.passwordIlluminatedTextInputEditText)).setText("abc123");
		passwordScreen.findViewById(R.id.toComeInAppCompatButton).performClick();
		HSCActivity home = next(passwordScreen, HSCActivity.class);
		// The home screen shows the surname from the ФИО typed into the registration form.
		assertEquals("Сидорова", ((TextView) home.findViewById(R.id.lastName)).getText().toString());
	}

	@Test
	public void registerWithFiasAddress() {
		RegistrationActivity registration = toRegistration();
		tap(registration, R.id.nextButton);
		AddAccountNumberActivity add = next(registration, AddAccountNumberActivity.class);
		// A town chosen by area before FIAS is turned on: the FIAS address alone is judged.
		Spinner area = add.findViewById(R.id.area);
		await(() -> area.getAdapter() != null && area.getAdapter().getCount() == 2);
		// The area is chosen before the FIAS switch is tapped, so the later suggestion counts (3
		// localities rather than 1) come from the FIAS mode.
		area.setSelection(1);
		AutoCompleteTextView<?> locality = add.findViewById(R.id.locality);
		await(() -> locality.getAdapter() != null);
		add.findViewById(R.id.FIASSwitchText).performClick();
		// A private house has no apartments: the apartment field hides and isn't asked for.
		pick(add, R.id.locality, "г. Ковров", 3);
		pick(add, R.id.street, "ул. Садовая", 2);
		pick(add, R.id.house, "д. 12", 3);
		await(() -> add.findViewById(R.id.roomBlock).getVisibility() == View.GONE);
		AlertDialog done = register(add, "300400500");
		assertTrue(message(done), message(done).startsWith("Регистрация прошла успешно!"));
		// The negative button keeps the account-number screen open, so a second account can be
		// added on it.
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// The address chain is picked again from the locality level, now with FIAS counts: 3
		// localities, 3 streets, 3 houses, 4 apartments.
		pick(add, R.id.locality, "г. Владимир", 3);
		pick(add, R.id.street, "ул. Ленина", 3);
		pick(add, R.id.house, "д. 1", 3);
		pick(add, R.id.room, "кв. 7", 4);
		done = register(add, "200300400");
		// A second account for an already registered user is added to the existing login, and the
		// message names the login.
		assertEquals("Лицевой счёт 200300400 добавлен в учётную запись 79007778899", message(done));
	}
}
