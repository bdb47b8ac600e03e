/*
 * The adapter's selected row is the account that the GetInfoByAccountNumber, Base and
 * DeleteLinkedLS replies work on, so a tap sets the selection before its query goes out. The info
 * from the first reply is kept in a field until Base answers, and then both go into the account
 * card. The adapter is handed the user's own account list, and accountNumbersChanged reads that
 * list back to choose the current account again. Each send method shows the progress dialog and
 * each reply hides it, apart from GetInfoByAccountNumber on success, which leaves it up for Base.
 */
package com.evrotra.mpo.vl.erkc.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.activities.AddAccountNumberActivity;
import com.evrotra.mpo.vl.erkc.activities.AppActivity;
import com.evrotra.mpo.vl.erkc.activities.LogonActivity;
import com.evrotra.mpo.vl.erkc.adapters.AccountNumbersListViewAdapter;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.AccountNumberInfo;
import com.evrotra.mpo.vl.erkc.models.Apartment;
import com.evrotra.mpo.vl.erkc.models.BaseResult;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.models.User;
import com.evrotra.mpo.vl.erkc.views.AccountNumberInformationView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The user's account numbers. A tap selects the row and shows its account card
 * (GetInfoByAccountNumber, then Base for the apartment) with a button that unlinks it; an unlinked
 * row leaves the list. A new one is linked on the add screen, and the list is read again with
 * LogOnForAll. After either change the profile returns RESULT_OK so the screen that opened it signs
 * in again and its account spinners follow.
 */
public class AccountNumbersFragment extends OnlineFragment {
    private ListView accountNumbersListView;
    private AppCompatTextView message;
    /**
     * Created once for each view in onCreateView and dismissed in onDestroyView.
     */
    private AlertDialog progressBar;
    /**
     * Rebuilt by showAccountNumbers; until then taps and replies have no adapter.
     */
    private AccountNumbersListViewAdapter adapter;
    /**
     * The info of the selected account once GetInfoByAccountNumber answers.
     */
    private AccountNumberInfo selectedAccountNumberInfo;
    /**
     * Lets onActivityResult recognise the reply from the add screen.
     */
    private static final int addAccountNumberRequestCode = 6;

    public static AccountNumbersFragment newInstance(String title) {
        AccountNumbersFragment fragment = new AccountNumbersFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_numbers, container, false);
        accountNumbersListView = view.findViewById(R.id.accountNumbersListView);
        accountNumbersListView.setOnItemClickListener((parent, itemView, position, id) -> {
            // The selection must be set first because the replies read adapter.getSelectedItem().
            adapter.setSelectedItemIndex(position);
            sendGetInfoByAccountNumberQuery(adapter.getSelectedItem());
        });
        message = view.findViewById(R.id.message);
        view.findViewById(R.id.addAccountNumberButton).setOnClickListener(v -> addAccountNumberClicked());
        progressBar = Dialogs.progressBarLarge(getActivity());
        // The first list comes from the accounts already on the user, without a query.
        showAccountNumbers();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressBar.dismiss();
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        switch (query.getName()) {
            case GetInfoByAccountNumber: {
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
                ArrayList<AccountNumberInfo> infos = new AccountNumberInfo().parseFromXML(response.getMessage());
                // The info is taken when at least one arrived and the status block is either
                // absent or 0; an info with a non-zero status goes to the error toast.
                if (infos.size() > 0 && (results.size() == 0 || results.get(0).getStatusError() == 0)) {
                    selectedAccountNumberInfo = infos.get(0);
                    // The dialog stays up across this second query and is hidden when Base
                    // answers.
                    sendGetBaseQuery(adapter.getSelectedItem());
                } else {
                    hideProgressBar();
                    showError(results);
                }
                break;
            }
            case Base: {
                // Hidden before the card dialog opens so that the card is not covered.
                hideProgressBar();
                // An account without apartment data still shows its card, with those fields blank.
                Apartment apartment = new Apartment();
                ArrayList<BaseResult> baseResults = new BaseResult().parseFromXML(response.getMessage());
                // The BaseResult carries an inner XML string, which is parsed again as Apartment.
                if (baseResults.size() > 0 && baseResults.get(0).getBaseResult() != null) {
                    ArrayList<Apartment> apartments = new Apartment().parseFromXML(baseResults.get(0).getBaseResult());
                    if (apartments.size() > 0) apartment = apartments.get(0);
                }
                showAccountNumberInformation(adapter.getSelectedItem(), selectedAccountNumberInfo, apartment);
                break;
            }
            case DeleteLinkedLS: {
                hideProgressBar();
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
                if (results.size() > 0 && results.get(0).getStatusError() == 0) {
                    Toast.makeText(getContext(), R.string.accountNumberUnlinked, Toast.LENGTH_LONG).show();
                    // Captured before removal, so that accountNumbersChanged can tell whether the
                    // current account is still linked.
                    AccountNumber current = getUser().getCurrentAccountNumber();
                    adapter.deleteSelectedAccountNumber();
                    accountNumbersChanged(current);
                } else {
                    showError(results);
                }
                break;
            }
            case LogOnForAll: {
                hideProgressBar();
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
                // Only a non-zero status counts as an error; a reply without a status block is
                // read as the account list.
                if (results.size() > 0 && results.get(0).getStatusError() != 0) {
                    showError(results);
                } else {
                    setAccountNumbers(response.getMessage());
                }
                break;
            }
        }
    }

    /**
     * The list shows every account of the user whichever one is current.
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

    private void showAccountNumbers() {
        // Does nothing while the fragment is detached or there is no user.
        if (getContext() == null || getUser() == null) return;
        ArrayList<AccountNumber> accountNumbers = getUser().getAccountNumbers() != null
                ? getUser().getAccountNumbers() : new ArrayList<>();
        adapter = new AccountNumbersListViewAdapter(getContext(), accountNumbers,
                Constants.Settings.isIlluminateClosedAccountNumbers(getContext()));
        accountNumbersListView.setAdapter(adapter);
        message.setVisibility(accountNumbers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the accounts of a LogOnForAll reply into the user, read as sign-in reads them.
     */
    private void setAccountNumbers(String xml) {
        if (getUser() == null) return;
        // Taken before the list is replaced, so that it can be found in the new list by equals.
        AccountNumber current = getUser().getCurrentAccountNumber();
        getUser().setAccountNumbers(LogonActivity.parseAccountNumbers(xml));
        showAccountNumbers();
        accountNumbersChanged(current);
    }

    /**
     * The current account stays current while it is still linked, else the first one is; the
     * profile returns the user so that Home signs in again.
     */
    private void accountNumbersChanged(AccountNumber current) {
        ArrayList<AccountNumber> accountNumbers = getUser().getAccountNumbers();
        // With accounts A, B, C and B current, B stays current at index 1; after B is removed from
        // A, B, C the index is 0; with an empty list indexOf gives -1.
        getUser().setCurrentAccountNumber(accountNumbers.contains(current) || accountNumbers.isEmpty() ? accountNumbers.indexOf(current) : 0);
        message.setVisibility(accountNumbers.isEmpty() ? View.VISIBLE : View.GONE);
        returnUser();
    }

    private void showAccountNumberInformation(AccountNumber accountNumber, AccountNumberInfo info, Apartment apartment) {
        if (getActivity() == null) return;
        AccountNumberInformationView informationView = new AccountNumberInformationView(getActivity());
        informationView.setAccountNumberInfo(info, apartment);
        // The card's title is the account number; Close has no listener, and Unlink asks again
        // before anything is sent.
        Dialogs.alert(getActivity(), accountNumber.getAccountNumber(), informationView,
                new Dialogs.DialogButton(R.string.close, null),
                new Dialogs.DialogButton(R.string.unlinkAccountNumber, (dialog, which) -> confirmUnlink(accountNumber)))
                .show();
    }

    private void confirmUnlink(AccountNumber accountNumber) {
        if (getActivity() == null) return;
        Dialogs.alert(getActivity(), getString(R.string.unlinkAccountNumberQuestion, accountNumber.getAccountNumber()),
                new Dialogs.DialogButton(R.string.yes, (dialog, which) -> sendDeleteAccountNumberQuery(accountNumber)),
                new Dialogs.DialogButton(R.string.no, null))
                .show();
    }

    private void showError(ArrayList<Result> results) {
        // The server's message is used when it is present and not empty, otherwise the generic
        // text.
        if (results.size() > 0 && !results.get(0).getMessageError().isEmpty())
            Toast.makeText(getContext(), results.get(0).getMessageError(), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
    }

    private void addAccountNumberClicked() {
        if (getContext() != null && getUser() != null) {
            Intent intent = new Intent(getContext(), AddAccountNumberActivity.class);
            // The add screen gets the current user in the LK_USER extra.
            intent.putExtra(AppActivity.EXTRAS.LK_USER.toString(), getUser());
            startActivityForResult(intent, addAccountNumberRequestCode);
        }
    }

    /**
     * The add screen sets RESULT_OK once the server has linked the account, and returns nothing
     * else, so the list is read again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the list as it is.
        if (requestCode == addAccountNumberRequestCode && resultCode == Activity.RESULT_OK) sendLogOnForAllQuery();
    }

    private void sendGetInfoByAccountNumberQuery(AccountNumber accountNumber) {
        if (getContext() != null && getUser() != null) {
            showProgressBar();
            sendQuery(LKService.getGetInfoByAccountNumber(getContext(), getUser(), accountNumber));
        }
    }

    /**
     * Base asks for the current account only, so it goes out for a copy of the user whose only
     * account is the chosen one.
     */
    private void sendGetBaseQuery(AccountNumber accountNumber) {
        if (getContext() != null && getUser() != null) {
            // Only login and password are carried over; the real user's list and current account
            // stay untouched.
            User owner = new User(getUser().getLogin(), getUser().getPassword());
            owner.setAccountNumbers(new ArrayList<>(Collections.singletonList(accountNumber)));
            // No showProgressBar here, because the dialog is still up from the
            // GetInfoByAccountNumber query.
            sendQuery(LKService.getBaseQuery(getContext(), owner));
        }
    }

    private void sendDeleteAccountNumberQuery(AccountNumber accountNumber) {
        if (getContext() != null && getUser() != null) {
            showProgressBar();
            sendQuery(LKService.deleteAccountNumber(getContext(), getUser(), accountNumber));
        }
    }

    private void sendLogOnForAllQuery() {
        if (getContext() != null && getUser() != null) {
            showProgressBar();
            // This is the same query the sign-in chain sends, so its reply can be read with
            // LogonActivity.parseAccountNumbers.
            sendQuery(LKService.logOnForAllQuery(getContext(), getUser().getLogin(), getUser().getPassword(),
                    Constants.getOperationVersion(getContext()), Constants.getVersionName(getContext()), Constants.getDevice()));
        }
    }
}
