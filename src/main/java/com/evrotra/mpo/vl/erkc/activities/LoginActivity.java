/*
 * Prefills the login from the user stored in the local database, checks the entered login on Next
 * and passes it to PasswordActivity, and opens RegistrationActivity from the registration button.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.views.LoginField;

/** Вводим логин (номер телефона или текст), затем пароль на следующем экране. */
public class LoginActivity extends AppActivity {
    private LoginField loginField;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final AppCompatTextView appVersion = findViewById(R.id.appVersion);
        appVersion.setText(getString(R.string.appVersion, Constants.getVersionShortName(getApplicationContext())));

        loginField = findViewById(R.id.loginField);
        findViewById(R.id.nextButton).setOnClickListener(v -> nextButtonClicked());
        findViewById(R.id.registrationButton).setOnClickListener(v -> registrationButtonClicked());

        setSavedLogin();
    }

    /** Подставляет логин сохранённого пользователя: номер телефона - в поле телефона, иначе - текстом. */
    private void setSavedLogin() {
        User savedUser = null;
        try {
            // A database error is printed and ignored, and the field then stays empty.
            savedUser = new DataBaseHelper(getApplicationContext()).getUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (savedUser != null && savedUser.getLogin() != null) {
            // The pattern is a 7 followed by ten more digits, eleven in all; anything else is
            // shown as a text login.
            loginField.setLoginIsPhone(savedUser.getLogin().matches("7\\d{10}"));
            loginField.setLogin(savedUser.getLogin());
        }
    }

    /** Телефон должен содержать 11 цифр, текстовый логин - быть непустым. */
    private void nextButtonClicked() {
        // Trimming makes a login of spaces count as empty.
        String login = loginField.getLogin().trim();
        // A phone login is only checked for length: ten digits are rejected and eleven or more
        // pass.
        if (login.isEmpty() || (loginField.isLoginIsPhone() && login.length() < 11)) {
            Toast.makeText(getApplicationContext(), R.string.loginEnter, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(getApplicationContext(), PasswordActivity.class);
        // The trimmed login travels under the Constants.login key.
        intent.putExtra(Constants.login, login);
        startActivity(intent);
    }

    private void registrationButtonClicked() {
        Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
        startActivity(intent);
    }
}
