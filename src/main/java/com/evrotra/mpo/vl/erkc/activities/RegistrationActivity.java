/*
 * Collects sign-up details, checks them on the device, stores them in a new User and moves on to
 * AddAccountNumberActivity. It also handles the reply to a RegistrationWithoutLs query. onCreate
 * inflates the layout and wires the next button. A click runs isFieldValid, and only when that
 * returns true does nextButtonClick build the User and start the next screen. Both password fields
 * share one input filter that keeps only ASCII letters and digits. The remember-me checkbox is
 * read twice: once for the SAVE_ME extra, and again for the result returned on back press.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.views.IlluminatedTextInputEditText;
import com.evrotra.mpo.vl.erkc.views.PhoneEditText;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class RegistrationActivity extends OnlineActivity {

    private IlluminatedTextInputEditText email;
    private PhoneEditText phoneET;
    private IlluminatedTextInputEditText password;
    private IlluminatedTextInputEditText repeatPassword;
    private IlluminatedTextInputEditText fio;
    private PhoneEditText contactPhone;
    private CheckBox rememberUserCB;


    /**
     * Created in setupLayout, so showProgressBar and hideProgressBar only work after onCreate has
     * run it.
     */
    private AlertDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setSmallActionBar();
        // Must follow setContentView, because every findViewById in setupLayout needs the inflated
        // layout.
        setupLayout();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // Only this query's reply is parsed; for any other query the method just hides the
        // progress dialog below.
        if (query.getName() == Query.QueriesEnum.RegistrationWithoutLs) {
            List<Result> results = new Result().parseFromXML(response.getMessage());
            // Only the first parsed Result decides the outcome. A statusError of 0 shows the
            // success dialog, and any other value toasts the server's error text.
            Result result = results.get(0);
            if (result.getStatusError() == 0) {
                Dialogs.alert(this, R.string.registrationSuccessfully,
                        null).show();
            } else
                Toast.makeText(getApplicationContext(),
                        result.getMessageError(),
                        Toast.LENGTH_LONG).show();
        }
        // Runs for every reply, whatever the query name or status.
        hideProgressBar();
    }

    @Override
    protected void showProgressBar() {
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        // hide rather than dismiss, so the same dialog can be shown again on the next query.
        progressBar.hide();
    }

    @Override
    public void onBackPressed() {
        // The checkbox state becomes the result code the calling activity receives: RESULT_OK when
        // checked, RESULT_CANCELED when not.
        if (isRememberUser()) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
        // Called after super.onBackPressed so the closing activity uses these enter and exit
        // animations.
        overridePendingTransition(R.anim.entry_from_top, R.anim.exit_to_bottom);
    }

    /**
     * Bound as a method reference in setupLayout; clicks from any view other than nextButton are
     * ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.nextButton) {
            nextButtonClick();
        }
    }

    private void setupLayout() {
        progressBar = Dialogs.progressBarLarge(this);
        email = findViewById(R.id.email);
        phoneET = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        // Only the two password fields get the filter; email, fio and the phone fields accept any
        // input.
        password.setFilters(getInputFilter());
        repeatPassword = findViewById(R.id.repeatPassword);
        repeatPassword.setFilters(getInputFilter());
        fio = findViewById(R.id.fio);
        contactPhone = findViewById(R.id.contactPhone);
        rememberUserCB = findViewById(R.id.rememberMe);

        findViewById(R.id.nextButton).setOnClickListener(this::onClick);
    }

    /**
     * Android inserts whatever the filter returns in place of source[start, end). The filter
     * copies only characters that match the single-character pattern. For example, pasting "ab!1"
     * inserts "ab1", and typing a Cyrillic letter inserts an empty string, so nothing is added.
     */
    private final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        // The pattern is compiled on every call and tested one character at a time.
        Pattern pattern = Pattern.compile("[0-9A-Za-z]");
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (pattern.matcher(Character.toString(source.charAt(i))).matches()) {
                builder.append(source.charAt(i));
            }
        }
        // если вводимый текст не проходит по паттерну вернётся пустая строка
        return builder;
    };

    private InputFilter[] getInputFilter() {
        return new InputFilter[]{filter};
    }

    /**
     * No User is built and nothing is started unless every validation step passes.
     */
    private void nextButtonClick() {
        if (isFieldValid()) {
            User user = new User();
            user.setLogin(getLogin());
            user.setPassword(getPassword());
            user.getUserInfo().setContactPhone(getContactPhone());
            user.getUserInfo().setOwner(getFio());
            user.getUserInfo().setEmail(getEmail());
            setUser(user);

            Intent intent = new Intent(this, AddAccountNumberActivity.class);
            // The SAVE_ME extra is a two-element array: the remember-me checkbox state first, then
            // a constant true.
            intent.putExtra(AppActivity.EXTRAS.SAVE_ME.name(),
                    new boolean[]{rememberUserCB.isChecked(), true});
            startActivity(intent);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and
     * highlights fields. The order is: email, login and both passwords are non-empty; password
     * length lies within passwordMinSize..passwordMaxSize inclusive; login length lies within the
     * login bounds; the two passwords are equal. For example, if passwordMinSize were 6, "abc12"
     * would fail at the second step. fio and contactPhone are never checked.
     */
    private boolean isFieldValid() {
        if (!getEmail().equals("") &&
                !getLogin().equals("") &&
                !getPassword().equals("") &&
                !getRepeatPassword().equals("")) {
            if (getPassword().length() >= getResources().getInteger(R.integer.passwordMinSize) &&
                    getPassword().length() <= getResources().getInteger(R.integer.passwordMaxSize)) {
                // The login comes from the phone field, so a login of the wrong length shows
                // fillPhoneNumber and highlights phoneET.
                if (getLogin().length() >= getResources().getInteger(R.integer.loginMinSize) &&
                        getLogin().length() <= getResources().getInteger(R.integer.loginMaxSize)) {
                    if (getRepeatPassword().equals(getPassword())) {
                        email.illuminateOff();
                        phoneET.illuminateOff();
                        password.illuminateOff();
                        repeatPassword.illuminateOff();
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.passwordsDoNotMatch,
                                Toast.LENGTH_LONG).show();
                        password.illuminate();
                        repeatPassword.illuminate();
                        email.illuminateOff();
                        phoneET.illuminateOff();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.fillPhoneNumber,
                            Toast.LENGTH_LONG).show();
                    phoneET.illuminate();
                    email.illuminateOff();
                    password.illuminateOff();
                    repeatPassword.illuminateOff();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.passwordLength,
                        Toast.LENGTH_LONG).show();
                password.illuminate();
                email.illuminateOff();
                phoneET.illuminateOff();
                repeatPassword.illuminateOff();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    R.string.feelRequiredFields,
                    Toast.LENGTH_LONG).show();
            // Only the four checked fields are highlighted, and only those that are actually
            // empty.
            email.illuminateIfEmpty();
            phoneET.illuminateIfEmpty();
            password.illuminateIfEmpty();
            repeatPassword.illuminateIfEmpty();
        }
        // Reached by every failing branch; true is returned only from the all-passed branch.
        return false;
    }

    private String getLogin() {
        // The login is whatever PhoneEditText.getLogin returns, not the field's raw text.
        return phoneET.getLogin();
    }

    public String getPassword() {
        // requireNonNull raises NullPointerException if getText returns null, instead of passing a
        // null on to validation.
        return Objects.requireNonNull(password.getText()).toString();
    }

    public String getRepeatPassword() {
        return Objects.requireNonNull(repeatPassword.getText()).toString();
    }

    public String getFio() {
        return Objects.requireNonNull(fio.getText()).toString();
    }

    public String getContactPhone() {
        return Objects.requireNonNull(contactPhone.getText()).toString();
    }

    public String getEmail() {
        return Objects.requireNonNull(email.getText()).toString();
    }

    private boolean isRememberUser() {
        return rememberUserCB.isChecked();
    }
}
