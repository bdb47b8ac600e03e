/*
 * Covers signing in and the choices that change later sign-ins. These are the password, "remember
 * me", a PIN, fingerprint entry, password recovery and the what's-new dialog. Also covered are the
 * settings that change the home screen, a database upgrade and parsing of an indented account
 * reply. toPassword(), enter() and signIn() chain the splash, login and password screens into
 * Home. settings() and preference() reach the settings fragment, and dialog(), prompt() and
 * whatsNew() find or answer what a tap shows. Many tests rely on what DataBaseHelper keeps between
 * simulated app starts, such as the kept user, the PIN, the previous version and the fingerprint
 * offer.
 */
package com.evrotra.mpo.vl.erkc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.mpo.vl.erkc.AppHarness;
import com.evrotra.mpo.vl.erkc.BuildConfig;
import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.AccountNumberInfo;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.views.LoginField;
import com.evrotra.mpo.vl.erkc.views.PhoneEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends AppHarness {
	/**
	 * The application context is shared by DataBaseHelper, the system services and the string
	 * lookups in every test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Starts the app at the splash screen and taps through to the password screen; a null login keeps the shown one. */
	private PasswordActivity toPassword(String login) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.root).performClick();
		LoginActivity loginScreen = next(splash, LoginActivity.class);
		if (login != null)
			((LoginField) loginScreen.findViewById(R.id.loginField)).setLogin(login);
		loginScreen.findViewById(R.id.nextButton).performClick();
		return next(loginScreen, PasswordActivity.class);
	}

	/** Types the password (null keeps the filled one) and presses Enter on the field. */
	private static void enter(PasswordActivity screen, String password) {
		EditText field = screen.findViewById(R.id.passwordIlluminatedTextInputEditText);
		if (password != null)
			field.setText(password);
		// The toast shadow is cleared before Enter, so toast() returns only the answer to this
		// attempt.
		ShadowToast.reset();
		// Enter on the password field submits the form, just as the screen's sign-in button would.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Signs in as the first seed user with "remember me" ticked or not and returns Home. */
	private HSCActivity signIn(boolean rememberMe) {
		PasswordActivity password = toPassword("79001112233");
		((CheckBox) password.findViewById(R.id.rememberMeAppCompatCheckBox)).setChecked(rememberMe);
		enter(password, "123456");
		return next(password, HSCActivity.class);
	}

	private static SettingsActivity settings(HSCActivity home) {
		home.findViewById(R.id.settingButton).performClick();
		return next(home, SettingsActivity.class);
	}

	private static <T extends Preference> T preference(SettingsActivity settings, String key) {
		// The settings fragment sits in the R.id.settings container. The cast to T is unchecked,
		// so a key of another preference type fails only where the result is assigned.
		return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings)).findPreference(key);
	}

	/** Turns the PIN on in the settings and types 1234. */
	private static void createPin(HSCActivity home) {
		SettingsActivity settings = settings(home);
		preference(settings, "pinCodeAuthorization").performClick();
		PinCodeActivity create = next(settings, PinCodeActivity.class);
		// Tapping 1, 2, 3 and 4 creates the PIN "1234" that the tests read back from
		// DataBaseHelper.
		for (int digit : new int[]{R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4})
			create.findViewById(digit).performClick();
	}

	/** Waits for a dialog with this message and returns it. */
	private static AlertDialog dialog(String message) {
		AlertDialog[] found = new AlertDialog[1];
		await(() -> {
			// Every shown dialog is scanned on each check, and the last showing AlertDialog with
			// exactly this message is the one returned.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing() && d.findViewById(android.R.id.message) != null
						&& message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString()))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps, then answers the biometric prompt the tap shows (success, or an error with this code). */
	private static void prompt(Runnable tap, Integer error) {
		// The shadow's current prompt is cleared first, so the wait below ends only on the prompt
		// this tap opens.
		ShadowBiometricPrompt.reset();
		tap.run();
		await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
		if (error == null)
			ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		else
			ShadowBiometricPrompt.authenticateCurrentSessionWithError(error, "");
	}

	/** The list of the what's new dialog shown on Home, or null. */
	private static RecyclerView whatsNew(Context context) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = d.findViewById(androidx.appcompat.R.id.alertTitle);
			if (title != null && title.getText().toString().equals(context.getString(R.string.whatsNew)))
				return (RecyclerView) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
		}
		return null;
	}

	@Test
	public void signInWithLoginAndPassword() {
		PasswordActivity password = toPassword("79001112233");
		enter(password, "");
		// An empty password is refused on the device with a toast, and the field's background tint
		// turns to the error color.
		assertEquals(password.getString(R.string.enterPassword), toast());
		EditText field = password.findViewById(R.id.passwordIlluminatedTextInputEditText);
		assertEquals(password.getColor(R.color.colorError), ViewCompat.getBackgroundTintList(field).getDefaultColor());
		enter(password, "000000");
		assertEquals("Неверный логин или пароль", toast());
		// A wrong password shows the service's text and starts no activity.
		assertNull(shadowOf(password).getNextStartedActivity());

		enter(password, "123456");
		HSCActivity home = next(password, HSCActivity.class);
		assertEquals("Иванов", ((TextView) home.findViewById(R.id.lastName)).getText().toString());
		// The first seed user has three accounts in the home spinner.
		assertEquals(3, ((Spinner) home.findViewById(R.id.accountNumbers)).getAdapter().getCount());
	}

	@Test
	public void rememberMe() {
		signIn(true);
		// With "remember me" ticked, the password is stored in the local database.
		assertEquals("123456", new DataBaseHelper(app).getUser().getPassword());

		PasswordActivity password = toPassword(null);
		// The next start fills in the kept password and ticks the box again.
		assertEquals("123456", ((EditText) password.findViewById(R.id.passwordIlluminatedTextInputEditText)).getText().toString());
		CheckBox rememberMe = password.findViewById(R.id.rememberMeAppCompatCheckBox);
		assertTrue(rememberMe.isChecked());
		rememberMe.performClick();
		enter(password, null);
		next(password, HSCActivity.class);
		// Unticking the box and signing in deletes the kept user, so getUser() returns null.
		assertNull(new DataBaseHelper(app).getUser());
	}

	@Test
	public void pinCode() {
		// The user is kept with "remember me", because the PIN can be turned on only for a kept
		// user.
		createPin(signIn(true));
		assertEquals("1234", new DataBaseHelper(app).getPinCode());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.root).performClick();
		// With a PIN stored, the splash screen goes to the PIN screen instead of the login screen.
		PinCodeActivity pin = next(splash, PinCodeActivity.class);
		for (int i = 0; i < 4; i++)
			pin.findViewById(R.id.pin9).performClick();
		assertEquals("Неверный Пин-код", toast());
		// A wrong PIN (9999) shows a toast and clears the entered dots, so the next four taps
		// start from the first digit.
		assertFalse(((CheckBox) pin.findViewById(R.id.dot1)).isChecked());
		for (int digit : new int[]{R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4})
			pin.findViewById(digit).performClick();
		HSCActivity home = next(pin, HSCActivity.class);
		assertEquals("Иванов", ((TextView) home.findViewById(R.id.lastName)).getText().toString());
	}

	@Test
	public void pinCodeAfterUpgradeFromVersion6() {
		// The database of version 6: users without the PIN column, no parameters table.
		SQLiteDatabase old = app.openOrCreateDatabase("MobilePrivateOffice.db", 0, null);
		// Only the old users table is created, with no PIN column. DataBaseHelper has to upgrade
		// this file before createPin can store a PIN.
		old.execSQL("create table users(_id integer primary key autoincrement, phone text not null, pass text not null, auto integer)");
		old.setVersion(6);
		old.close();
		createPin(signIn(true));
		assertEquals("1234", new DataBaseHelper(app).getPinCode());
	}

	@Test
	public void indentedReplyWithEmptyFields() {
		// An indented LogOnForAll reply whose account has an empty owner, address and id.
		String xml = "<AccountNumbers>\n <AccountNumbersViewWhithIsClose>\n  <Lsinfo>\n   <accountNumber>100200300</accountNumber>\n"
				+ "   <owner></owner>\n   <address></address>\n   <numberBase/>\n  </Lsinfo>\n  <id/>\n </AccountNumbersViewWhithIsClose>\n</AccountNumbers>";
		// The whitespace between tags and both empty and self-closed elements must parse as empty
		// strings. An empty address normalizes to "" and an empty owner gives an empty surname.
		AccountNumberInfo info = LogonActivity.parseAccountNumbers(xml).get(0).getInfo();
		assertEquals("", info.getNormalizeAddress());
		assertEquals("", info.getLastName());
	}

	@Test
	public void fingerprint() {
		((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
		signIn(true);
		// The parameters row now exists (what's new was shown): the next sign-in offers fingerprint entry once.
		PasswordActivity password = toPassword(null);
		enter(password, null);
		AlertDialog offer = dialog(app.getString(R.string.offerFingerprintEntry));
		// Accepting the offer opens a prompt, and its success both turns biometric sign-in on and
		// lets the sign-in finish.
		prompt(() -> offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick(), null);
		next(password, HSCActivity.class);
		assertTrue(Constants.Settings.isBiometricAuthorization(app));

		// Each start of the kept user asks for the fingerprint: success goes Home, "Войти по паролю" leaves the password to type.
		PasswordActivity[] start = new PasswordActivity[1];
		prompt(() -> start[0] = toPassword(null), null);
		assertEquals("Иванов", ((TextView) next(start[0], HSCActivity.class).findViewById(R.id.lastName)).getText().toString());
		prompt(() -> start[0] = toPassword(null), BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED);
		// A cancelled prompt leaves the user on the password screen without starting Home.
		assertNull(shadowOf(start[0]).getNextStartedActivity());
		// The remembered password is still filled in, so Enter alone signs in.
		enter(start[0], null);
		SettingsActivity settings = settings(next(start[0], HSCActivity.class));

		SwitchPreferenceCompat biometric = preference(settings, "biometricAuthorization");
		assertTrue(biometric.isChecked());
		// The first click switches the setting off. Switching it back on goes through a prompt in
		// both calls below.
		biometric.performClick();
		prompt(biometric::performClick, BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED);
		// A cancelled prompt shows an error dialog and leaves the switch off.
		dialog(app.getString(R.string.confirmationError)).dismiss();
		assertFalse(biometric.isChecked());
		prompt(biometric::performClick, null);
		// A successful prompt switches it on and confirms with a dialog.
		dialog(app.getString(R.string.biometricAuthorizationIncluded));
		assertTrue(biometric.isChecked());
	}

	@Test
	public void passwordRecovery() {
		PasswordActivity password = toPassword("79001112233");
		password.findViewById(R.id.forgotPassword).performClick();
		PasswordRecoveryActivity recovery = next(password, PasswordRecoveryActivity.class);
		PhoneEditText phone = recovery.findViewById(R.id.phonePET);
		EditText email = recovery.findViewById(R.id.emailITIET);
		// A pasted link leaves the phone as it was.
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.org/")));
		// The clip holds a URI, not a phone number, so pasting leaves the prefilled login
		// unchanged.
		phone.onTextContextMenuItem(android.R.id.paste);
		assertEquals("79001112233", phone.getLogin());
		String[] answers = new String[4];
		// The four cases are empty fields, then a phone without an email, then a known phone and
		// email, then an unknown phone. The first two are refused on the device, and the last two
		// are answered by the service.
		String[][] inputs = {{"", ""}, {"79001112233", ""}, {"79001112233", "ivanov@example.org"}, {"79009999999", "ivanov@example.org"}};
		for (int i = 0; i < inputs.length; i++) {
			phone.setPhone(inputs[i][0]);
			email.setText(inputs[i][1]);
			ShadowToast.reset();
			recovery.findViewById(R.id.sendAppCompatButton).performClick();
			answers[i] = toast();
		}
		assertEquals(recovery.getString(R.string.fillPhoneNumber), answers[0]);
		assertEquals(recovery.getString(R.string.enterEmail), answers[1]);
		assertEquals(recovery.getString(R.string.recoverySuccessfully), answers[2]);
		assertEquals("Пользователь с таким логином и e-mail не найден", answers[3]);
	}

	@Test
	public void whatsNewOnceAfterSignIn() {
		HSCActivity home = signIn(false);
		RecyclerView list = whatsNew(home);
		// The list has one row per entry of the versionNames array.
		assertEquals(app.getResources().getStringArray(R.array.versionNames).length, list.getAdapter().getItemCount());
		await(() -> list.getChildCount() > 0);
		// The first row names the current version.
		assertEquals("Версия 2.04 (текущая)", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// After the dialog, the build's version code is stored as the previous version, and the
		// fingerprint offer is armed for a later sign-in.
		assertEquals(BuildConfig.VERSION_CODE, new DataBaseHelper(app).getPreviousVersion());
		assertTrue(new DataBaseHelper(app).isOfferFingerprintEntry());

		// Clearing the dialog shadow means a what's-new dialog found after the second sign-in
		// would have to be newly shown.
		ShadowDialog.reset();
		signIn(false);
		// home serves only as the Context for the title string here.
		assertNull(whatsNew(home));
	}

	@Test
	public void appSettingsApplyOnHome() {
		HSCActivity home = signIn(false);
		SettingsActivity settings = settings(home);
		// The PIN restores the kept user: without one it can't be turned on.
		preference(settings, "pinCodeAuthorization").performClick();
		assertFalse(Constants.Settings.isPinCodeAuthorization(app));
		// Without a kept user, the PIN switch stays off and no PIN screen is started.
		assertNull(shadowOf(settings).getNextStartedActivity());
		for (String key : new String[]{"illuminateClosedAccountNumbers", "addressInsteadOfAccountNumber", "accountNumberOwnerInsteadOfAccountOwner", "showAccountNumberBalance"})
			preference(settings, key).performClick();
		ListPreference transparency = preference(settings, "accountNumberBalanceTransparency");
		transparency.performClick();
		await(() -> settings.getSupportFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") != null);
		ListView values = ((AlertDialog) ((androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager()
				.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog()).getListView();
		// Position 1 of the transparency list holds the value "10".
		values.performItemClick(null, 1, 1);
		await(() -> "10".equals(transparency.getValue()));
		settings.findViewById(R.id.toolbarBackButton).performClick();
		assertTrue(settings.isFinishing());
		// The back button only finishes settings. The result is handed to Home by hand so that
		// Home applies the changed settings.
		shadowOf(home).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);

		TextView title = home.findViewById(R.id.toolbarTitle), balance = home.findViewById(R.id.balanceText);
		// With the address shown instead of the number, the title holds the first account's
		// address with each word capitalized.
		assertEquals("Г. Владимир, Ул. Ленина, Д. 1, Кв. 5", title.getText().toString());
		await(() -> balance.getText().toString().contains("4851"));
		// The transparency value "10" leaves the balance text with an alpha of 44 out of 255.
		assertEquals(44, Color.alpha(balance.getCurrentTextColor()));
		Spinner accounts = home.findViewById(R.id.accountNumbers);
		// The third account, at index 2, is drawn in the error color because closed accounts are
		// highlighted.
		assertEquals(home.getColor(R.color.colorError), ((TextView) accounts.getAdapter().getView(2, null, accounts)).getCurrentTextColor());
		accounts.setSelection(1);
		// Because the account-number owner is shown instead of the account owner, the second
		// account shows "Иванова".
		await(() -> ((TextView) home.findViewById(R.id.lastName)).getText().toString().equals("Иванова"));
	}

	@Test
	public void switchAccountNumber() {
		// commit() writes the preference synchronously, so the balance is already on when Home
		// first reads its settings.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showAccountNumberBalance", true).commit();
		HSCActivity home = signIn(false);
		TextView title = home.findViewById(R.id.toolbarTitle), balance = home.findViewById(R.id.balanceText);
		await(() -> balance.getText().toString().contains("4851"));
		// The title shows the selected account number, and it changes along with the balance when
		// another account is chosen.
		assertEquals("100200300", title.getText().toString());
		((Spinner) home.findViewById(R.id.accountNumbers)).setSelection(1);
		await(() -> balance.getText().toString().contains("3266"));
		assertEquals("100200311", title.getText().toString());
	}
}
