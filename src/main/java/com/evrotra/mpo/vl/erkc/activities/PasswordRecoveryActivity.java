/*
 * Password recovery form: the user enters a phone number and an email, and a LostPassword query is
 * sent with the login taken from the phone field. The first entry of the reply decides the toast:
 * its error text when non-blank, otherwise a success message. A large progress dialog covers the
 * request.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.LostPasswordResponse;
import com.evrotra.mpo.vl.erkc.views.IlluminatedTextInputEditText;
import com.evrotra.mpo.vl.erkc.views.PhoneEditText;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.List;

/** Напоминание пароля. */
public class PasswordRecoveryActivity extends OnlineActivity implements View.OnClickListener {
    private PhoneEditText phonePET;
    private IlluminatedTextInputEditText emailITIET;
    private AlertDialog progressBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);

        setSmallActionBar();

        progressBar = Dialogs.progressBarLarge(this);

        phonePET = findViewById(R.id.phonePET);
        emailITIET = findViewById(R.id.emailITIET);
        findViewById(R.id.sendAppCompatButton).setOnClickListener(this);

        // Pre-fills the phone only when the current user has a non-empty one.
        if (getUser() != null && getUser().getPhone() != null && !getUser().getPhone().isEmpty()) {
            phonePET.setPhone(getUser().getPhone());
        }
    }

    @Override protected void onRespondReceived(Query query, Response response) {
        if (query.getName() == Query.QueriesEnum.LostPassword) {
            List<LostPasswordResponse> lostPasswordResponseArrayList = new LostPasswordResponse().parseFromXML(response.getMessage());

            // A null or empty reply shows no toast, but the progress dialog below is still hidden.
            if (lostPasswordResponseArrayList != null && lostPasswordResponseArrayList.size() > 0) {
                if (lostPasswordResponseArrayList.get(0).getMessageError() != null &&
                        !lostPasswordResponseArrayList.get(0).getMessageError().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), lostPasswordResponseArrayList.get(0).getMessageError(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.recoverySuccessfully, Toast.LENGTH_LONG).show();
                }
            }

            hideProgressBar();
        }
    }

    /**
     * Обработчик событий при нажатии на кнопки меню.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each is treated as handled, even when it is not the home
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.sendAppCompatButton) {
            // The phone is checked before the email, so with both empty only the phone message
            // appears.
            if (!phonePET.isEmpty()) {
                if (!getEmail().equals("")) {
                    sendButtonClicked();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.enterEmail, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.fillPhoneNumber, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Отправляем запрос на получение напоминания пароля.
     */
    private void sendButtonClicked() {
        showProgressBar();

        // The login argument comes from the phone field, not from the stored user.
        sendQuery(LKService.lostPasswordQuery(getApplicationContext(), getLogin(), getEmail()));
    }

    @Override protected void showProgressBar() {
        progressBar.show();
    }

    @Override protected void hideProgressBar() {
        progressBar.hide();
    }

    @Override protected void onDestroy() {
        // Dismissing here removes the dialog's window together with the activity.
        progressBar.dismiss();
        super.onDestroy();
    }

    private String getEmail() {
        // Returned untrimmed; only an entirely empty field counts as missing.
        return emailITIET.getText() != null ? emailITIET.getText().toString() : "";
    }

    private String getLogin() {
        // Falls back to an empty string when the phone field yields no login.
        return phonePET.getLogin() != null ? phonePET.getLogin() : "";
    }
}
