/*
 * Action bar with a back button, a title and an account-number spinner. setUser builds a fresh
 * spinner adapter from the user's accounts and current position. It then attaches a selection
 * callback that forwards picked accounts to AccountNumberChangeListener. No user is stored. Only
 * the adapter's isManuallySelected() flag decides whether a selection is forwarded.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.AccountNumbersSpinnerAdapter;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.common.Logger;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.User;

public class ActionBarWithAccountNumberView extends RelativeLayout {

    private AppCompatImageButton backButton;
    private AppCompatTextView title;
    private AppCompatSpinner accountNumbersSpinner;
    private AccountNumberChangeListener accountNumberChangeListener;

    public ActionBarWithAccountNumberView(Context context) {
        super(context);
        init();
    }

    public ActionBarWithAccountNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarWithAccountNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.action_bar_with_account_number, this);
        backButton = findViewById(R.id.toolbarBackButton);
        title = findViewById(R.id.title);
        accountNumbersSpinner = findViewById(R.id.accountNumbersSpinner);
    }

    /**
     * The illumination and address-display settings are read on every call. Repeated setUser calls
     * therefore pick up changed settings.
     */
    private AccountNumbersSpinnerAdapter<?> getNewAccountNumbersAdapter(User user) {
        return new AccountNumbersSpinnerAdapter<>(
                getContext(),
                user.getAccountNumbers(),
                Constants.Settings.isIlluminateClosedAccountNumbers(getContext()),
                Constants.Settings.isAddressInsteadOfAccountNumber(getContext()),
                user.getCurrentAccountNumberPosition()
        );
    }

    public void setBackButtonClickListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    /**
     * Resolves the string resource and delegates to the CharSequence overload. Both paths then set
     * the same label.
     */
    public void setTitle(int titleResId) {
        this.setTitle(getContext().getString(titleResId));
    }

    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    /**
     * The user and its account list must be non-null; both are dereferenced without checks. An
     * empty list leaves the spinner untouched, with no adapter or listener replaced.
     */
    public void setUser(User user) {
        if (user.getAccountNumbers().size() > 0) {
            accountNumbersSpinner.setAdapter(getNewAccountNumbersAdapter(user));
            // Selecting the stored position before attaching the listener keeps the preset choice
            // consistent with the user's current account.
            accountNumbersSpinner.setSelection(user.getCurrentAccountNumberPosition());
            accountNumbersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter is taken from the parent spinner at selection time. It is the
                    // one installed by the latest setUser call.
                    AccountNumbersSpinnerAdapter<?> adapter = (AccountNumbersSpinnerAdapter<?>)parent.getAdapter();
                    AccountNumber accountNumber = adapter.getAccountNumber(position);
                    // Unlike the large action bar, there is no comparison with the current
                    // account. Forwarding depends only on a listener being set and on the
                    // adapter's isManuallySelected() result.
                    if (getAccountNumberChangeListener() != null && adapter.isManuallySelected()) {
                        getAccountNumberChangeListener().accountNumberChanged(accountNumber);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Logger.LogInfo("Nothing selected");
                }
            });
        }
    }

    public AccountNumberChangeListener getAccountNumberChangeListener() {
        return accountNumberChangeListener;
    }

    public void setAccountNumberChangeListener(AccountNumberChangeListener accountNumberChangeListener) {
        this.accountNumberChangeListener = accountNumberChangeListener;
    }

    /**
     * Implemented by the host screen to react to a spinner pick.
     */
    public interface AccountNumberChangeListener {
        void accountNumberChanged(AccountNumber selectedAccountNumber);
    }
}
