/*
 * Large action bar that shows a user's name and a spinner of their account numbers. setUser stores
 * the user, fills the three name labels and builds a new spinner adapter. The spinner's selection
 * callback reads the stored user and reports changes through AccountNumberChangeListener.
 * Depending on a saved setting, the labels show the owner of the selected account or the name from
 * the user's own info. The setting buttons and listeners can be wired at any time; the listener
 * field is read at each selection.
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

public class ActionBarLargeView extends RelativeLayout {

    /**
     * The selection callback reads this field at the moment of each selection, not the value
     * captured when setUser ran.
     */
    private User user;
    private AppCompatImageButton settingButton;
    private AppCompatTextView lastName;
    private AppCompatTextView name;
    private AppCompatTextView middleName;
    private AppCompatSpinner accountNumbers;
    /**
     * Optional; when it is null, selections still update the name labels but notify no one.
     */
    private AccountNumberChangeListener accountNumberChangeListener;

    public ActionBarLargeView(Context context) {
        super(context);
        init();
    }

    public ActionBarLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarLargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.action_bar_large, this);
        settingButton = findViewById(R.id.settingButton);
        lastName = findViewById(R.id.lastName);
        name = findViewById(R.id.name);
        middleName = findViewById(R.id.middleName);
        accountNumbers = findViewById(R.id.accountNumbers);
    }

    /**
     * The settings are read each time an adapter is built. A settings change therefore shows only
     * after the next setUser call.
     */
    private AccountNumbersSpinnerAdapter<AccountNumber> getNewAccountNumbersAdapter(User user) {
        return new AccountNumbersSpinnerAdapter<>(
            getContext(),
            user.getAccountNumbers(),
            Constants.Settings.isIlluminateClosedAccountNumbers(getContext()),
            Constants.Settings.isAddressInsteadOfAccountNumber(getContext()),
            user.getCurrentAccountNumberPosition()
        );
    }

    private void setLastName(String lastName) {
        this.lastName.setText(lastName);
    }

    private void setName(String name) {
        this.name.setText(name);
    }

    private void setMiddleName(String middleName) {
        this.middleName.setText(middleName);
    }

    public void setSettingButtonClickListener(OnClickListener onClickListener) {
        settingButton.setOnClickListener(onClickListener);
    }

    public void setUser(User user) {
        this.user = user;
        // A null user is stored and the method returns early, leaving the labels, adapter and
        // listener from any earlier call in place.
        if (getUser() == null) return;
        // The account owner's name is used only when the setting is on and the current account has
        // info with a non-empty owner. When the setting is on, getCurrentAccountNumber() must not
        // return null.
        if (Constants.Settings.isAccountNumberOwnerInsteadOfAccountOwner(getContext())
                && getUser().getCurrentAccountNumber().getInfo() != null
                && getUser().getCurrentAccountNumber().getInfo().getOwner() != null
                && !getUser().getCurrentAccountNumber().getInfo().getOwner().isEmpty()
        ) {
            AccountNumber currentAccountNumber = getUser().getCurrentAccountNumber();
            setLastName(currentAccountNumber.getInfo().getLastName());
            setName(currentAccountNumber.getInfo().getName());
            setMiddleName(currentAccountNumber.getInfo().getMiddleName());
        } else if (getUser().getUserInfo() != null) {
            setLastName(getUser().getUserInfo().getLastName());
            setName(getUser().getUserInfo().getName());
            setMiddleName(getUser().getUserInfo().getMiddleName());
        }

        // With a null or empty account list, the spinner keeps its old adapter and listener.
        if (getUser().getAccountNumbers() != null && getUser().getAccountNumbers().size() > 0) {
            accountNumbers.setAdapter(getNewAccountNumbersAdapter(getUser()));
            // The stored position is selected before the listener is attached. The spinner may
            // still report this selection later, once it lays out. The check against the current
            // account filters that out.
            accountNumbers.setSelection(getUser().getCurrentAccountNumberPosition());
            accountNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The account is resolved through the adapter by position rather than read
                    // from the user's list.
                    AccountNumber accountNumber = ((AccountNumbersSpinnerAdapter)parent.getAdapter()).getAccountNumber(position);
                    // A change is reported only if the user has a current account and the picked
                    // one differs by equals(). Picking the already-current account, or the initial
                    // selection, does nothing.
                    if (getUser().getCurrentAccountNumber() != null && !getUser().getCurrentAccountNumber().equals(accountNumber)) {
                        // The listener runs before the labels change. It receives the new account;
                        // the stored user is not updated here.
                        if (getAccountNumberChangeListener() != null) {
                            getAccountNumberChangeListener().accountNumberChanged(accountNumber);
                        }
                        // With the setting off, the labels keep showing the user's own name after
                        // a switch.
                        if (Constants.Settings.isAccountNumberOwnerInsteadOfAccountOwner(getContext())) {
                            // Here only a null owner triggers the fallback. An empty owner string
                            // still uses the account's name parts.
                            if (accountNumber.getInfo() != null && accountNumber.getInfo().getOwner() != null) {
                                setLastName(accountNumber.getInfo().getLastName());
                                setName(accountNumber.getInfo().getName());
                                setMiddleName(accountNumber.getInfo().getMiddleName());
                            } else {
                                setLastName(getUser().getUserInfo().getLastName());
                                setName(getUser().getUserInfo().getName());
                                setMiddleName(getUser().getUserInfo().getMiddleName());
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Logger.LogInfo("Nothing selected");
                }
            });
        }
    }

    public User getUser() {
        return user;
    }

    public AccountNumberChangeListener getAccountNumberChangeListener() {
        return accountNumberChangeListener;
    }

    public void setAccountNumberChangeListener(AccountNumberChangeListener accountNumberChangeListener) {
        this.accountNumberChangeListener = accountNumberChangeListener;
    }

    /**
     * Implemented by the host to react when the user picks a different account in the spinner.
     */
    public interface AccountNumberChangeListener {
        void accountNumberChanged(AccountNumber selectedAccountNumber);
    }
}
