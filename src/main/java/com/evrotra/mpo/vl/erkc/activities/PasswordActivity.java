/*
 * Password login screen built on LogonActivity. On start it loads a saved user from the local
 * database, ticks "remember me" when one exists, fills the password when it is non-blank, and
 * offers biometric sign-in if both the box and the biometric setting are on. A manual login saves
 * or deletes the stored user to match the box, then sends the logon query. After a successful
 * login a saved user may be offered fingerprint sign-in once, and the flow then continues through
 * moveToHSCActivity.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.views.IlluminatedTextInputEditText;

/** Вводим пароль для входа. */
public class PasswordActivity extends LogonActivity implements View.OnKeyListener {
    private AppCompatCheckBox rememberMeAppCompatCheckBox;
    private IlluminatedTextInputEditText passwordIlluminatedTextInputEditText;
    private AppCompatButton toComeInAppCompatButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        final AppCompatTextView appVersion = findViewById(R.id.appVersion);
        appVersion.setText(getString(R.string.appVersion, Constants.getVersionShortName(getApplicationContext())));

        // The checkbox must be bound before setUser(getSavedUser()) below, since both methods
        // change it.
        rememberMeAppCompatCheckBox = findViewById(R.id.rememberMeAppCompatCheckBox);
        passwordIlluminatedTextInputEditText = findViewById(R.id.passwordIlluminatedTextInputEditText);
        passwordIlluminatedTextInputEditText.setOnKeyListener(this);
        toComeInAppCompatButton = findViewById(R.id.toComeInAppCompatButton);
        toComeInAppCompatButton.setOnClickListener(v -> toComeInButtonButtonClicked());
        findViewById(R.id.forgotPassword).setOnClickListener((View v) -> forgotPasswordClicked());

        // getSavedUser ticks the box when a user is stored; setUser then clears it again if that
        // user's password is null or blank.
        setUser(getSavedUser());

        // A login passed in the intent extras replaces the saved user's login, while the password
        // stays.
        if (getIntent().getExtras() != null) {
            setLogin(getIntent().getExtras().getString("login"));
        }

        // Biometric sign-in is offered only when a saved user with a password survived the steps
        // above and the setting is on; success logs on with remember set to true.
        if (rememberMeAppCompatCheckBox.isChecked() && Constants.Settings.isBiometricAuthorization(getApplicationContext())) {
            Constants.showBiometricPrompt(this, getAuthorizationBiometricPromptInfo(), getSignInBiometricPromptCallback());
        }
    }

    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events in the password field count, so one Enter press submits once; other
        // keys return false and reach the field as usual.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && v.getId() == R.id.passwordIlluminatedTextInputEditText) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:  {
                    toComeInAppCompatButton.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    @Override protected User getSavedUser() {
        User savedUser = super.getSavedUser();

        // Side effect: the remember-me box mirrors whether a saved user exists.
        rememberMeAppCompatCheckBox.setChecked(savedUser != null);
        return savedUser;
    }

    @Override public void setUser(User user) {
        this.user = user;

        if (getUser() == null || getUser().getPassword() == null || getUser().getPassword().trim().equals("")) {

            // Guards against the box not being bound yet when setUser is called.
            if (rememberMeAppCompatCheckBox != null) {
                rememberMeAppCompatCheckBox.setChecked(false);
            }
        } else {
            setPassword(getUser());
        }
    }

    @Override protected void authorizationSuccessfully() {
        DataBaseHelper db = new DataBaseHelper(getApplicationContext());
        // The offer flag is cleared only when a saved user exists, so a user who did not tick
        // remember-me may still be offered fingerprint login on a later login.
        if (db.isOfferFingerprintEntry()) {
            if (getSavedUser() != null) {
                db.updateOfferFingerprintEntry(false);

                BiometricManager biometricManager = BiometricManager.from(getApplicationContext());
                // A strong biometric or a device credential is enough; any other result, such as
                // no hardware or nothing enrolled, skips the offer.
                switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
                    case BiometricManager.BIOMETRIC_SUCCESS:
                        // With biometric login already enabled there is nothing to offer, so it
                        // moves on.
                        if (!Constants.Settings.isBiometricAuthorization(getApplicationContext())) {
                            Dialogs.alert(this, R.string.offerFingerprintEntry,
                                    new Dialogs.DialogButton(R.string.yes, (dialog, which) -> yesClick()),
                                    new Dialogs.DialogButton(R.string.no, (dialog, which) -> noClick())).show();
                        } else {
                            moveToHSCActivity();
                        }

                        break;
                    default:
                        moveToHSCActivity();
                }
            } else {
                moveToHSCActivity();
            }
        } else {
            moveToHSCActivity();
        }
    }

    private void noClick() {
        moveToHSCActivity();
    }

    private void yesClick() {
        Constants.showBiometricPrompt(this, getAuthorizationBiometricPromptInfo(), getBiometricPromptCallback());
    }

    /**
     * Обработчик результата биометрической авторизации.
     */
    private BiometricPrompt.AuthenticationCallback getBiometricPromptCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Any error, including the user cancelling the prompt, switches biometric login
                // off and still continues into the app, since the password login has already
                // succeeded.
                Constants.Settings.setBiometricAuthorization(getApplicationContext(), false);
                showToast(R.string.confirmationError2);
                moveToHSCActivity();
            }

            @Override public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Biometric login is enabled only after the user has confirmed once through the
                // prompt.
                Constants.Settings.setBiometricAuthorization(getApplicationContext(), true);
                moveToHSCActivity();
            }
        };
    }

    /**
     * Вход сохранённого пользователя по отпечатку пальца. Отказ или ошибка оставляют ввод пароля.
     */
    private BiometricPrompt.AuthenticationCallback getSignInBiometricPromptCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // runOnUiThread is used because the thread this callback arrives on depends on the
                // executor given to the prompt, while the query touches the UI.
                runOnUiThread(() -> sendLogOnForAllQuery(true));
            }
        };
    }

    /** Обработчик нажатия кнопки напомнить пароль. */
    private void forgotPasswordClicked() {
        Intent intent = new Intent(getApplicationContext(), PasswordRecoveryActivity.class);

        startActivity(intent);
        overridePendingTransition(0, R.anim.exit_to_top);
    }

    /** Если пароль и логин введены, то выполняем вход. */
    private void toComeInButtonButtonClicked() {
        // Both values are required; otherwise the empty field is highlighted and a toast asks for
        // the password.
        if (!getPassword().equals("") && !getLogin().equals("")) {
            showProgressBar();

            // Rebuilding the user from the field values also writes the trimmed password back into
            // the field.
            setUser(new User(getLogin(), getPassword()));

            // The stored copy is saved or removed to agree with the box before the query goes out,
            // and the same boolean is passed to sendLogOnForAllQuery.
            if (rememberMeAppCompatCheckBox.isChecked()) {
                saveUser();

                sendLogOnForAllQuery(true);
            } else {
                deleteSavedUser();

                sendLogOnForAllQuery(false);
            }
        } else {
            passwordIlluminatedTextInputEditText.illuminateIfEmpty();
            Toast.makeText(getApplicationContext(), R.string.enterPassword, Toast.LENGTH_LONG).show();
        }
    }

    private void saveUser() {
        // Storage failures are printed and swallowed so the login still proceeds; deleteSavedUser
        // does the same.
        try {
            DataBaseHelper db = new DataBaseHelper(getApplicationContext());
            db.addUser(new User(getLogin(), getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteSavedUser() {
        try {
            DataBaseHelper db = new DataBaseHelper(getApplicationContext());
            db.deleteUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Устанавливаем пароль.
     */
    private void setPassword(User user) {
        if (passwordIlluminatedTextInputEditText != null) {
            passwordIlluminatedTextInputEditText.setText(user.getPassword());
        }
    }

    /**
     * Получаем пароль.
     */
    private String getPassword() {
        // Trimmed, so a password of only spaces counts as empty.
        return passwordIlluminatedTextInputEditText.getText() != null ? passwordIlluminatedTextInputEditText.getText().toString().trim() : "";
    }

    private void setLogin(String login) {
        // Creates a blank user when none was saved, so the login from the intent has somewhere to
        // go.
        if (getUser() == null) {
            user = new User();
        }
        getUser().setLogin(login);
    }

    private String getLogin() {
        // Reads the login from the current user, not from a field on this screen.
        return getUser().getLogin();
    }
}
