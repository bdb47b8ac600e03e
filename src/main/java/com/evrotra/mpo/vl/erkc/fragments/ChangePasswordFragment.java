/*
 * Lets the signed-in user change their password by typing the new one twice. A click runs
 * changePasswordClicked, which checks the fields and only then sends a change-password query, with
 * the new value stored as the query's tag. onRespondReceived picks up the ChangePassword reply,
 * hides the progress dialog and parses it. On success it puts the tagged password into the user,
 * clears both fields and shows a toast. onCreateView must run before any click or reply, because
 * it creates the fields and the dialog that the other methods use.
 */
package com.evrotra.mpo.vl.erkc.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.ChangePasswordResponse;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.views.IlluminatedTextInputEditText;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Changes the password: the new one and its repeat. The signed-in user's password goes out as the
 * old one.
 */
public class ChangePasswordFragment extends OnlineFragment {
    private IlluminatedTextInputEditText newPassword;
    private IlluminatedTextInputEditText repeatPassword;
    /**
     * Built in onCreateView and reused: showProgressBar and hideProgressBar only show or hide it,
     * and onDestroyView dismisses it.
     */
    private AlertDialog progressBar;

    public static ChangePasswordFragment newInstance(String title) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        newPassword = view.findViewById(R.id.newPassword);
        repeatPassword = view.findViewById(R.id.repeatPassword);
        // Every click goes through changePasswordClicked, so no query is sent before the checks
        // pass.
        view.findViewById(R.id.changePasswordButton).setOnClickListener(v -> changePasswordClicked());
        progressBar = Dialogs.progressBarLarge(getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismiss, not just hide, because the view is going away; the next onCreateView builds a
        // new dialog.
        progressBar.dismiss();
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        // Replies to any other query are ignored here.
        if (query.getName() == Query.QueriesEnum.ChangePassword) {
            // Hidden first, so the dialog goes away whether the reply is a success, a refusal or
            // unreadable.
            hideProgressBar();
            ArrayList<ChangePasswordResponse> results = new ChangePasswordResponse().parseFromXML(response.getMessage());
            // Only the first parsed result is read. An empty list is neither success nor refusal
            // and falls to the unknown-error toast.
            if (results.size() > 0 && results.get(0).isSuccessfully()) {
                // The tag holds the new password. The user of this screen, the kept user and the
                // screen that opened the profile all take it.
                if (getUser() != null) {
                    // The tag is the value that passed validation, so the stored password changes
                    // only after the server confirms it.
                    getUser().setPassword(query.getTag().toString());
                    saveUser();
                    returnUser();
                }
                newPassword.setText("");
                repeatPassword.setText("");
                Toast.makeText(getContext(), R.string.passwordSuccessfullyChanged, Toast.LENGTH_LONG).show();
            } else if (results.size() > 0) {
                // A refusal shows the server's getChangePasswordResult text inside the
                // passwordNotChanged message.
                Toast.makeText(getContext(), getString(R.string.passwordNotChanged, results.get(0).getChangePasswordResult()), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The password does not depend on the account.
     */
    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {
    }

    @Override
    public void showProgressBar() {
        progressBar.show();
    }

    @Override
    public void hideProgressBar() {
        progressBar.hide();
    }

    private void changePasswordClicked() {
        // With no context or no signed-in user a click does nothing: no checks, no toast.
        if (getContext() == null || getUser() == null) return;
        // Clears the highlights left by an earlier attempt before checking again.
        newPassword.illuminateOff();
        repeatPassword.illuminateOff();
        String newValue = Objects.requireNonNull(newPassword.getText()).toString();
        // The checks run in order (empty, then length, then match), and the first one that fails
        // stops the click. For example, if the length bounds were 6 and 20, "abc12" would fail on
        // length even when both fields match.
        if (newPassword.isEmpty() || repeatPassword.isEmpty()) {
            newPassword.illuminateIfEmpty();
            repeatPassword.illuminateIfEmpty();
            Toast.makeText(getContext(), R.string.feelRequiredFields, Toast.LENGTH_LONG).show();
        } else if (newValue.length() < getResources().getInteger(R.integer.passwordMinSize)
                || newValue.length() > getResources().getInteger(R.integer.passwordMaxSize)) {
            // Only the new field is highlighted: length is checked on it alone, and the match
            // check that follows covers the repeat.
            newPassword.illuminate();
            Toast.makeText(getContext(), R.string.passwordLength, Toast.LENGTH_LONG).show();
        } else if (!newValue.equals(Objects.requireNonNull(repeatPassword.getText()).toString())) {
            newPassword.illuminate();
            repeatPassword.illuminate();
            Toast.makeText(getContext(), R.string.passwordsDoNotMatch, Toast.LENGTH_LONG).show();
        } else {
            // The dialog stays up until onRespondReceived hides it when the ChangePassword reply
            // arrives.
            showProgressBar();
            Query query = LKService.changePasswordQuery(getContext(), getUser(), newValue);
            // The tag carries the new password through to onRespondReceived, which reads it back
            // from the query.
            query.setTag(newValue);
            sendQuery(query);
        }
    }

    /**
     * Only a user kept on this device is rewritten; a user who did not ask to be remembered stays
     * unsaved.
     */
    private void saveUser() {
        DataBaseHelper db = new DataBaseHelper(getContext());
        if (db.getUser() != null) {
            // Writes the in-memory user, whose password was just replaced, over the stored copy.
            db.addUser(getUser());
        }
    }
}
