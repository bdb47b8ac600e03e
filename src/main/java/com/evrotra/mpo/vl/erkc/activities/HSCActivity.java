/*
 * The main screen after logon. It holds a header with the current account, an optional balance
 * view, and cards that each start another activity. onCreate builds the layout and may show the
 * what's-new dialog. Logon success, a settings result, and an account switch in the header all
 * refresh the header, the title, or the balance. Balance requests go out through
 * sendGetBalanceByAccountNumberQuery, and their replies are read in onRespondReceived, which
 * stores the balance on the user before the view shows it. A profile result with RESULT_OK starts
 * a new logon for all queries.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrotra.mpo.vl.erkc.BuildConfig;
import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.WhatsNewRecyclerViewAdapter;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.WhatsNew;
import com.evrotra.mpo.vl.erkc.models.XMLParser;
import com.evrotra.mpo.vl.erkc.mySQLDatabase.DataBaseHelper;
import com.evrotra.mpo.vl.erkc.views.ActionBarLargeView;
import com.evrotra.mpo.vl.erkc.views.BalanceView;
import com.evrotra.mpo.vl.erkc.views.RecyclerView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;
import com.google.android.material.appbar.AppBarLayout;

public class HSCActivity extends LogonActivity {

    private Toolbar toolbar;
    private BalanceView balanceView;
    private ActionBarLargeView actionBarLargeView;
    private AppCompatTextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hsc);
        setupLayout();
        // This comes after setupLayout, so the dialog opens over the finished screen.
        showWhatsNew();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs after logon succeeds: the header, the title and the balance follow the account the
     * logon made current, and progress is hidden.
     */
    @Override
    protected void authorizationSuccessfully() {
        onSettingChanged();
        hideProgressBar();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // The base class handles the reply first, and then only the balance query is looked at
        // here.
        super.onRespondReceived(query, response);
        if (query.getName() == Query.QueriesEnum.GetBalancByAccountNumber) {
            // A missing or empty balance tag changes nothing.
            String value = XMLParser.getTagValue(response.getMessage(), "balance");
            if (value != null && !value.isEmpty()) {
                try {
                    // A value that doesn't parse, such as "12,5" with a comma, makes parseDouble
                    // throw. The catch then shows 0 and an error toast.
                    getUser().setCurrentAccountNumberBalance(Double.parseDouble(value));
                    balanceView.setBalance(getUser().getCurrentAccountNumberBalance());
                } catch (Exception e) {
                    balanceView.hideContentLoading();
                    balanceView.setBalance(0);
                    Toast.makeText(getApplicationContext(), R.string.errorBalanceLoad, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen's result is applied whatever the result code is. The profile
        // screen's result only re-logs on RESULT_OK.
        if (requestCode == settingActivityCode) {
            onSettingChanged();
        }
        if (requestCode == profileActivityCode && resultCode == RESULT_OK) {
            // The profile returns its user (a changed password) when it has one. The argument tells
            // whether a saved user exists.
            if (data != null && data.hasExtra(AppActivity.EXTRAS.LK_USER.toString())) setUser(data.getParcelableExtra(AppActivity.EXTRAS.LK_USER.toString()));
            sendLogOnForAllQuery(getSavedUser() != null);
        }
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber account) {
        // The balance is fetched again for the new account only while the balance setting is on.
        super.onAccountNumberChanged(account);
        if (Constants.Settings.isShowAccountNumberBalance(getApplicationContext()))
            sendGetBalanceByAccountNumberQuery();
    }

    private void onSettingChanged() {
        // The header and the title are updated before setSetting, which may send a new balance
        // query.
        actionBarLargeView.setUser(getUser());
        updateToolBarText();
        setSetting();
    }

    private void setSetting() {
        // When the balance setting is on, the view is shown, its transparency is applied, and a
        // query is sent. When it is off, the view is hidden and no query is made.
        if (Constants.Settings.isShowAccountNumberBalance(getApplicationContext())) {
            balanceView.setVisibility(View.VISIBLE);
            balanceView.setTransparency(Constants.Settings.getAccountNumberBalanceTransparency(getApplicationContext()));
            sendGetBalanceByAccountNumberQuery();
        } else
            balanceView.setVisibility(View.GONE);
    }

    private void setupLayout() {
        toolbar = findViewById(R.id.toolbar);
        this.balanceView = findViewById(R.id.balanceView);
        this.actionBarLargeView = findViewById(R.id.actionBarLargeView);
        this.toolbarTitle = findViewById(R.id.toolbarTitle);

        findViewById(R.id.toolbarBackButton).setOnClickListener(view -> onBackPressed());

        // This activity passes 1f, while CounterActivity passes 0.9f.
        handleToolbarTitleVisibility(1f, toolbar);

        findViewById(R.id.nsv).setVisibility(View.VISIBLE);
        ((AppBarLayout) findViewById(R.id.appBarLayout)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> onAppBarOffsetChanged(toolbar, layout, verticalOffset));

        updateToolBarText();
        this.actionBarLargeView.setSettingButtonClickListener(view -> settingButtonClicked());
        this.actionBarLargeView.setAccountNumberChangeListener(this::accountNumberChanged);
        // The header is given the user at build time. Logon success and settings changes give it
        // the user again through onSettingChanged.
        this.actionBarLargeView.setUser(getUser());

        findViewById(R.id.countersCard).setOnClickListener(view -> countersCardClicked());
        findViewById(R.id.paymentCard).setOnClickListener(view -> paymentCardClicked());
        findViewById(R.id.referencesCard).setOnClickListener(view -> referencesCardClicked());
        findViewById(R.id.servicesCard).setOnClickListener(view -> servicesCardClicked());
        findViewById(R.id.operationsCard).setOnClickListener(view -> operationsCardClicked());
        findViewById(R.id.parametersCard).setOnClickListener(view -> parametersCardClicked());
        findViewById(R.id.profileCard).setOnClickListener(view -> profileCardClicked());
        findViewById(R.id.helpCard).setOnClickListener(view -> helpCardClicked());

        // Tapping the balance does the same as tapping the payment card.
        findViewById(R.id.balanceView).setOnClickListener(view -> balanceViewClicked());

        // The balance request goes out during onCreate if the setting is on, before any logon
        // success.
        setSetting();
    }

    private void balanceViewClicked() {
        paymentCardClicked();
    }

    /**
     * Called by the header when the user picks another account. The base handling and the balance
     * query run first, then the title follows the new account.
     */
    private void accountNumberChanged(AccountNumber account) {
        onAccountNumberChanged(account);
        updateToolBarText();
    }

    private void operationsCardClicked() {
        Intent intent = new Intent(getApplicationContext(), OperationsActivity.class);
        startActivity(intent);
    }

    private void servicesCardClicked() {
        Intent intent = new Intent(getApplicationContext(), ServicesActivity.class);
        startActivity(intent);
    }

    private void parametersCardClicked() {
        Intent intent = new Intent(getApplicationContext(), ParametersActivity.class);
        startActivity(intent);
    }

    private void paymentCardClicked() {
        // The choice of what to pay; its HSC card opens PaymentActivity for the housing bill.
        Intent intent = new Intent(getApplicationContext(), PaymentsListActivity.class);
        startActivity(intent);
    }

    private void referencesCardClicked() {
        Intent intent = new Intent(getApplicationContext(), ReferencesActivity.class);
        startActivity(intent);
    }

    private void countersCardClicked() {
        Intent intent = new Intent(getApplicationContext(), InputCounterIndicationsActivity.class);
        startActivity(intent);
    }

    private void helpCardClicked() {
        Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
        startActivity(intent);
    }

    private void profileCardClicked() {
        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        // Uses profileActivityCode, so onActivityResult can re-log on RESULT_OK.
        startActivityForResult(intent, profileActivityCode);
    }

    private void settingButtonClicked() {
        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        // Uses settingActivityCode, so onActivityResult applies the settings whatever the result
        // code.
        startActivityForResult(intent, settingActivityCode);
    }

    private void updateToolBarText() {
        // With no user, no current account, or no account number, the title keeps whatever text it
        // had before.
        if (getUser() != null && getUser().getCurrentAccountNumber() != null && getUser().getCurrentAccountNumber().getAccountNumber() != null) {
            // The address is shown only when the setting is on, the info is not null, and the
            // normalized address is not empty. An empty address falls back to the account number.
            if (Constants.Settings.isAddressInsteadOfAccountNumber(getApplicationContext()) && getUser().getCurrentAccountNumber().getInfo() != null) {
                if (!getUser().getCurrentAccountNumber().getInfo().getNormalizeAddress().isEmpty())
                    toolbarTitle.setText(getUser().getCurrentAccountNumber().getInfo().getNormalizeAddress());
                else
                    toolbarTitle.setText(getUser().getCurrentAccountNumber().getAccountNumber());
            } else
                toolbarTitle.setText(getUser().getCurrentAccountNumber().getAccountNumber());
        }
    }

    private void sendGetBalanceByAccountNumberQuery() {
        // The loading state is shown before sending. The reply either sets the balance or, if
        // parsing fails, hides the loading.
        balanceView.showContentLoading();
        sendQuery(LKService.getBalanceByAccountNumberQuery(getApplicationContext(), getUser()));
    }

    /**
     * Shows what's new once after an update (or the first sign-in) and stores the version; storing
     * it creates the parameters row that lets PasswordActivity offer fingerprint entry.
     */
    private void showWhatsNew() {
        DataBaseHelper db = new DataBaseHelper(getApplicationContext());
        // The dialog appears whenever the stored version differs from VERSION_CODE. After a
        // version is stored, that same build shows it no more.
        if (db.getPreviousVersion() != BuildConfig.VERSION_CODE) {
            RecyclerView whatsNew = new RecyclerView(this);
            whatsNew.setLayoutManager(new LinearLayoutManager(this));
            whatsNew.setAdapter(new WhatsNewRecyclerViewAdapter(this, WhatsNew.load(this)));
            // The OK button has a null listener, so it only closes the dialog.
            Dialogs.alert(this, R.string.whatsNew, whatsNew, new Dialogs.DialogButton(R.string.ok, null), null).show();
            // The version is saved right after the dialog is shown, not when it is closed.
            db.updateVersion(BuildConfig.VERSION_CODE);
        }
    }
}
