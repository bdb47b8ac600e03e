/*
 * Shows the payable services for the user's current account, lets the user change the filter,
 * total sum and payment agent, and starts a payment. onCreate reads the query type and service
 * type from the intent, builds the layout and sends the loading query. Every server answer comes
 * back through onRespondReceived, which dispatches by query name: loading answers fill the filter
 * view, list and total sheet through paymentParse, and ChangeRequestForPayment answers either open
 * a payment page or refill the screen. Filter, sum and pay actions all go through
 * sendChangeRequestForPaymentQuery with the services currently in the list. Returning from the
 * payment page reloads the data.
 */
package com.evrotra.mpo.vl.erkc.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.VladimirERKCPaymentRecyclerViewAdapter;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.common.Dialogs;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.CalcCommissionsResult;
import com.evrotra.mpo.vl.erkc.models.PaidService;
import com.evrotra.mpo.vl.erkc.models.Payment;
import com.evrotra.mpo.vl.erkc.models.PaymentAgent;
import com.evrotra.mpo.vl.erkc.models.PaymentSetting;
import com.evrotra.mpo.vl.erkc.models.PaymentSetting.PaymentActions;
import com.evrotra.mpo.vl.erkc.models.Period;
import com.evrotra.mpo.vl.erkc.models.Result;
import com.evrotra.mpo.vl.erkc.models.XMLParser;
import com.evrotra.mpo.vl.erkc.views.ActionBarWithAccountNumberView;
import com.evrotra.mpo.vl.erkc.views.PaymentFilterView;
import com.evrotra.mpo.vl.erkc.views.PaymentTotalView;
import com.evrotra.mpo.vl.erkc.views.RecyclerView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;
import com.evrotra.mpo.vl.erkc.webService.soap.SOAPQuery;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public class PaymentActivity extends OnlineActivity implements PaymentTotalView.StateChangeListener {
    /**
     * Request code checked in onActivityResult: a result for it resends ChangeRequestForPayment
     * with the prepay action, using the filter's current setting and services.
     */
    private static final int PaymentActivityRequestCode = 2321;
    /**
     * Passed to openWebView for the inline HTML payment page, so coming back from that page
     * reloads the base query.
     */
    private static final int PaymentActivityRequestCodeUpdateAfterPayment = 1872;

    /**
     * getExtras maps the intent number by values()[id - 1], so the order of the constants must
     * match value(): for example, 4 gives values()[3], which is TP. The caller must pass 1 to 5,
     * because the default 0 gives index -1 and throws.
     */
    public enum WhatWePay {
        HSC(1),
        KF(2),
        ALL(3),
        TP(4),
        RKC(5);

        private final int value;

        WhatWePay(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * One reusable dialog is shown around each query, hidden when an answer is handled, and
     * dismissed only in onDestroy.
     */
    private AlertDialog progressBar;

    private Toolbar toolbar;
    private AppCompatTextView toolbarTitle;

    /**
     * Cached policy text. While it is empty, onClickRules fetches it from the server; after that,
     * it is shown without a query.
     */
    private String rules = "";

    private RecyclerView paymentRecyclerView;
    private PaymentTotalView paymentTotalView;
    private PaymentFilterView paymentFilterView;
    private View blackout;

    /**
     * Decides which loading query sendBaseQuery sends.
     */
    private Query.QueriesEnum baseQuery;
    private WhatWePay paymentServiceType;

    /**
     * Stays null for ALL. In that case, onToPayClick shows unknownError and openPaymentWindow does
     * nothing.
     */
    private PaymentSetting.PaymentActions prepayAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressBar = Dialogs.progressBarLarge(this);

        // getExtras must run first: setupPaymentLayout ends in sendBaseQuery, which reads
        // baseQuery and paymentServiceType.
        getExtras();
        setupPaymentLayout();
    }

    private void getExtras() {
        // A missing or empty extra falls back to GetGeneralPayment. Any other string must match an
        // enum constant name exactly, or valueOf throws IllegalArgumentException.
        String query = getIntent().getStringExtra(EXTRAS.QUERY.name());
        if (query == null || query.isEmpty())
            baseQuery = Query.QueriesEnum.GetGeneralPayment;
        else
            baseQuery = Query.QueriesEnum.valueOf(query);

        int whatToPayID = getIntent().getIntExtra(EXTRAS.PAYMENT_SERVICE_TYPE.name(), 0);
        paymentServiceType = WhatWePay.values()[whatToPayID - 1];
        // HSC and RKC share the plain prepay action. ALL gets none.
        switch (paymentServiceType) {
            case HSC:
            case RKC:
                prepayAction = PaymentActions.prepay;
                break;
            case KF:
                prepayAction = PaymentActions.prepayKapRem;
                break;
            case TP:
                prepayAction = PaymentActions.prepayHot;
                break;
            case ALL:
                break;
        }
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber accountNumber) {
        super.onAccountNumberChanged(accountNumber);

        // Reloads only when the current content has no view with id continueBtn.
        if (findViewById(R.id.continueBtn) == null)
            sendBaseQuery();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        switch (query.getName()) {
            case GetPaymentPolice:
                hideProgressBar();
                rules = XMLParser.getTagValue(response.getMessage(), "GetPaymentPoliceResult");
                showRules();
                break;
            case GetGeneralPayment:
            case OtherGroupForPayment:
                paymentParse(response);
                hideProgressBar();
                break;
            case ChangeRequestForPayment:
                // Codes 0 and 111 count as success. If the answer carries a prepay action, the
                // payment page opens from urlRedirect or htmlPagePay. Otherwise the answer is
                // parsed as fresh payment data, as after a filter change.
                ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
                if (results.size() > 0) {
                    if (results.get(0).getCode() == 0 ||
                            results.get(0).getCode() == 111) {
                        String action = XMLParser.getTagValue(response.getMessage(), "action");
                        if (action != null && PaymentSetting.isPrepay(action))
                            openPaymentWindow(XMLParser.getTagValue(response.getMessage(), "urlRedirect"),
                                    XMLParser.getTagValue(response.getMessage(), "htmlPagePay"));
                        else
                            paymentParse(response);
                    } else {
                        // For codes 52 and 43 an empty message still ends as unknownError, through
                        // the String overload's fallback. An empty result list only shows an alert
                        // and keeps the current screen.
                        if (results.get(0).getCode() == 52 || results.get(0).getCode() == 43)
                            showEmptyView(results.get(0).getMessage());
                        else if (!results.get(0).getMessage().isEmpty())
                            showEmptyView(results.get(0).getMessage());
                        else
                            showEmptyView(R.string.unknownError);
                    }
                } else
                    showAlert(getString(R.string.unknownError));
                hideProgressBar();
                break;
            case CalcCommissions:
                hideProgressBar();
                ArrayList<CalcCommissionsResult> calcCommissionsResults =
                        new CalcCommissionsResult().parseFromXML(response.getMessage());
                // The first result's commission goes into the sheet. A null or empty list leaves
                // the sheet unchanged.
                if (calcCommissionsResults != null && calcCommissionsResults.size() > 0)
                    paymentTotalView.setPaymentCommission(
                            calcCommissionsResults.get(0).getComm());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel and OK are handled the same way, because the payment page's outcome is read from
        // the server afterwards. Any other result code is ignored.
        if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
            if (requestCode == PaymentActivityRequestCode)
                sendChangeRequestForPaymentQuery(PaymentActions.prepay,
                        paymentFilterView.getPaymentSetting(),
                        getPaidServices());
            else if (requestCode == PaymentActivityRequestCodeUpdateAfterPayment)
                sendBaseQuery();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press collapses an expanded sheet. The screen closes only when the sheet
        // is collapsed or absent, as on the information layout.
        if (paymentTotalView != null) {
            if (paymentTotalView.isExpanded()) {
                paymentTotalView.collapse();
            } else
                super.onBackPressed();
        } else
            super.onBackPressed();
    }

    @Override
    protected void showProgressBar() {
        progressBar.show();
    }

    @Override
    protected void hideProgressBar() {
        // hide keeps the dialog for reuse; onDestroy dismisses it so the window is not leaked.
        progressBar.hide();
    }

    @Override
    protected void onDestroy() {
        progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public void onStateChanged(boolean isExpanded) {
        if (isExpanded)
            clearFocus();
    }

    @Override
    public void onStateChangeStart(boolean isExpanded) {
        showHideBlackout(isExpanded);
    }

    /**
     * Without a current account number, only the information message is shown and no query is
     * sent. The views stored in the fields exist only after the first branch. The repeat button in
     * showEmptyView calls this again to rebuild the views and reload.
     */
    private void setupPaymentLayout() {
        if (getUser().getCurrentAccountNumber() != null) {
            setContentView(R.layout.activity_payment);

            final ActionBarWithAccountNumberView actionBarPaymentView = findViewById(R.id.actionBarPaymentView);
            paymentFilterView = findViewById(R.id.paymentFilterView);
            paymentRecyclerView = findViewById(R.id.paymentRecyclerView);
            blackout = findViewById(R.id.blackout);
            toolbar = findViewById(R.id.toolbar);
            toolbarTitle = findViewById(R.id.toolbarTitle);

            toolbar.findViewById(R.id.toolbarBackButton).setOnClickListener(v -> onBackPressed());

            actionBarPaymentView.setTitle(R.string.payment);
            actionBarPaymentView.setUser(getUser());
            actionBarPaymentView.setBackButtonClickListener((v) -> onBackPressed());
            actionBarPaymentView.setAccountNumberChangeListener(this::onAccountNumberChanged);
            // Each filter change sends ChangeRequestForPayment with the action the filter reports.
            paymentFilterView.setFilterChangeListener(this::onFilterChange);
            // A new agent only tells the sheet its setting changed; no query is sent here.
            paymentFilterView.setPaymentAgentChangeListener(paymentAgent -> onAgentChange());

            final AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
            appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, offset) ->
                    onAppBarOffsetChanged(toolbar, layout, offset));
            handleToolbarTitleVisibility(1, toolbar);

            paymentTotalView = findViewById(R.id.paymentTotalView);
            // The sheet takes its behavior from the CoordinatorLayout params so it can expand and
            // collapse itself.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                    paymentTotalView.getLayoutParams();
            paymentTotalView.setSheetBehavior(layoutParams.getBehavior());
            paymentTotalView.setTotalSumChangeListener(this::onTotalSumChange);
            paymentTotalView.setToPayButtonClickListener(v -> onToPayButtonClick());
            paymentTotalView.setStateChangeListener(this);
            paymentTotalView.setRulesClickListener(view -> onClickRules());
            // The sheet asks for a commission through loadCommission. The answer arrives in the
            // CalcCommissions branch.
            paymentTotalView.setCommissionLoadListener(this::loadCommission);

            sendBaseQuery();
        } else {
            setContentView(R.layout.layout_information);

            AppCompatTextView message = findViewById(R.id.message);
            message.setText(R.string.paymentWithoutAccountNumber);
        }
    }

    private void onAgentChange() {
        paymentTotalView.notifySettingChanged();
    }

    /**
     * Only code 0 with at least one payment fills the screen. The first parsed setting receives
     * requestId, FKRrequestId, periodPayment and the parsed agents from the same XML. If none was
     * parsed, a new setting gets only the two request ids.
     */
    private void paymentParse(Response response) {
        ArrayList<Result> results = new Result().parseFromXML(response.getMessage());
        if (results != null && results.size() > 0 && results.get(0) != null) {
            if (results.get(0).getCode() == 0) {
                ArrayList<Payment> payments = new Payment().parseFromXML(response.getMessage());
                if (payments.size() > 0) {
                    ArrayList<PaymentSetting> paymentSettings = new PaymentSetting()
                            .parseFromXML(response.getMessage());
                    ArrayList<PaymentAgent> paymentAgents = new PaymentAgent()
                            .parseFromXML(response.getMessage());

                    PaymentSetting paymentSetting;
                    if (paymentSettings != null && paymentSettings.size() > 0) {
                        paymentSetting = paymentSettings.get(0);
                        paymentSetting.setRequestId(
                                XMLParser.getTagValue(response.getMessage(), "requestId"));
                        paymentSetting.setFKRRequestId(
                                XMLParser.getTagValue(response.getMessage(), "FKRrequestId"));
                        paymentSetting.setPeriodPayment(
                                XMLParser.getTagValue(response.getMessage(), "periodPayment"));
                        paymentSetting.setPaymentAgents(paymentAgents);
                    } else {
                        paymentSetting = new PaymentSetting();
                        paymentSetting.setRequestId(
                                XMLParser.getTagValue(response.getMessage(), "requestId"));
                        paymentSetting.setFKRRequestId(
                                XMLParser.getTagValue(response.getMessage(), "FKRrequestId"));
                    }
                    paymentSetting.setPaymentAvailable(results.get(0).getCode() != 98);
                    if (!paymentSetting.isPaymentAvailable())
                        paymentSetting.setMessage(results.get(0).getMessage());

                    // The toolbar title follows the selected period; a null period leaves the
                    // title unchanged.
                    setToolbarTitle(paymentSetting.getSelectedPeriod());
                    paymentFilterView.setPaymentSetting(paymentSetting);

                    VladimirERKCPaymentRecyclerViewAdapter adapter =
                            VladimirERKCPaymentRecyclerViewAdapter.newInstance(this, payments);
                    paymentRecyclerView.setAdapter(adapter);

                    paymentTotalView.setPaymentSetting(paymentSetting);

                    // With a single service, the total cannot be edited separately from that
                    // service.
                    if (payments.size() <= 1)
                        paymentTotalView.setTotalSumChangeable(false);

                } else
                    showEmptyView(getString(R.string.noPaymentService), false);
            } else {
                // Codes 111, 51, 98, 99 and -1 show the server message with no repeat button.
                // Other codes show a non-empty message with repeat, or unknownError when the
                // message is empty. A missing result shows unknownError without repeat.
                if (results.get(0).getCode() == 111 ||
                        results.get(0).getCode() == 51 ||
                        results.get(0).getCode() == 98 ||
                        results.get(0).getCode() == 99 ||
                        results.get(0).getCode() == -1)
                    showEmptyView(results.get(0).getMessage(), false);
                else {
                    if (!results.get(0).getMessage().isEmpty())
                        showEmptyView(results.get(0).getMessage(), true);
                    else if (results.get(0).getCode() == 52 || results.get(0).getCode() == 43)
                        showEmptyView(results.get(0).getMessage());
                    else
                        showEmptyView(R.string.unknownError);
                }
            }
        } else
            showEmptyView(getString(R.string.unknownError), false);
    }

    /**
     * An edited total is written into the filter's setting and marked as not paid by service, then
     * sent as changeSumm.
     */
    private void onTotalSumChange(double newTotalSum) {
        PaymentSetting paymentSetting = paymentFilterView.getPaymentSetting();
        paymentSetting.setPaySum(newTotalSum);
        paymentSetting.setPaymentByService(false);
        onFilterChange(paymentSetting, PaymentActions.changeSumm);
    }

    /**
     * Every filter change goes to the server with the current services. Only the db action also
     * retitles the toolbar from the selected period.
     */
    private void onFilterChange(PaymentSetting paymentSetting, PaymentActions action) {
        sendChangeRequestForPaymentQuery(action, paymentSetting, getPaidServices());

        if (action == PaymentActions.db)
            setToolbarTitle(paymentSetting.getSelectedPeriod());
    }

    private void onToPayButtonClick() {
        // The sheet hands on the setting with the receipt e-mail typed there. The commission shown
        // in the sheet is copied into it before the request is built.
        PaymentSetting paymentSetting = paymentTotalView.getPaymentSetting();
        paymentSetting.setPayComm(paymentTotalView.getPaymentCommission());
        onToPayClick(getPaidServices(), paymentSetting);
    }

    private void onClickRules() {
        if (rules == null || rules.isEmpty())
            sendGetPaymentPolice();
        else
            showRules();
    }

    /**
     * The total must lie inclusively within the selected agent's limits. For example, with limits
     * 10 and 15000, totals of 10 and 15000 send the prepay request, while 9.99 shows an alert
     * naming both bounds.
     */
    public void onToPayClick(ArrayList<PaidService> paidServices, PaymentSetting paymentSetting) {
        if (prepayAction != null) {
            if (paymentSetting.getSelectedPaymentAgent() != null) {
                if (paymentSetting.getTotalPaySum() >= paymentSetting.getSelectedPaymentAgent().getMinSumPay() &&
                        paymentSetting.getTotalPaySum() <= paymentSetting.getSelectedPaymentAgent().getMaxSumPay())
                    sendChangeRequestForPaymentQuery(prepayAction, paymentSetting, paidServices);
                else
                    showAlert(getString(R.string.amountMustBeGreater,
                            paymentSetting.getSelectedPaymentAgent().getMinSumPay(),
                            paymentSetting.getSelectedPaymentAgent().getMaxSumPay()));
            } else
                showAlert(getString(R.string.noPaymentAgents));
        } else
            showAlert(getString(R.string.unknownError));
    }

    /**
     * Builds one PaidService per payment from the adapter's getNotGrouped list. Before the first
     * load there is no adapter, so an empty list is returned. The cast relies on paymentParse
     * being the only place that sets the adapter.
     */
    private ArrayList<PaidService> getPaidServices() {
        ArrayList<PaidService> paidServices = new ArrayList<>();

        if (paymentRecyclerView.getAdapter() != null) {
            VladimirERKCPaymentRecyclerViewAdapter adapter = (VladimirERKCPaymentRecyclerViewAdapter)
                    paymentRecyclerView.getAdapter();

            for (Payment payment : adapter.getNotGrouped())
                paidServices.add(new PaidService(payment));
        }

        return paidServices;
    }

    private void showRules() {
        if (rules == null || rules.isEmpty())
            Dialogs.alert(this, R.string.rulesLoadError, null).show();
        else
            Dialogs.alert(this, rules, null).show();
    }

    private void showHideBlackout(boolean newState) {
        AlphaAnimation anim;
        // The fade direction comes from the sheet's state at the start of the change, while
        // newState decides the visibility steps. setFillAfter keeps the final alpha after the 150
        // ms fade.
        if (paymentTotalView.isExpanded())
            anim = new AlphaAnimation(1.0f, 0.0f);
        else
            anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setFillAfter(true);
        anim.setDuration(150L);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When opening, the blackout becomes visible and catches taps before fading in.
                if (newState) {
                    blackout.setVisibility(View.VISIBLE);
                    blackout.setClickable(true);
                    blackout.setFocusable(true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When closing, it is removed only at the end so the fade-out stays visible.
                if (!newState) {
                    blackout.setVisibility(View.GONE);
                    blackout.setClickable(false);
                    blackout.setFocusable(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        blackout.startAnimation(anim);
    }

    private void clearFocus() {
        Constants.hideSoftKeyboard(this);
        paymentRecyclerView.clearFocus();
    }

    private void setToolbarTitle(Period period) {
        // The title is the period name of the selected period's start date.
        if (period != null)
            setToolbarTitle(Constants.dateToPeriodName(period.getFromDate()));
    }

    private void setToolbarTitle(CharSequence title) {
        // toolbarTitle is null until the payment layout has been set up.
        if (toolbarTitle != null)
            toolbarTitle.setText(title);
    }

    /**
     * An empty URL shows the HTML page in a web view under the update request code. A URL goes to
     * openActionView when the selected agent is SBP, and to openUrl otherwise or when no agent is
     * selected.
     */
    private void openPaymentWindow(String urlRedirect, String htmlPage) {
        if (prepayAction != null) {
            if (urlRedirect == null || urlRedirect.equals("")) {
                openWebView(htmlPage, false, PaymentActivityRequestCodeUpdateAfterPayment);
            } else {
                PaymentAgent paymentAgent = paymentFilterView.getPaymentSetting().getSelectedPaymentAgent();
                if (paymentAgent != null) {
                    if (paymentAgent.isSbp())
                        openActionView(urlRedirect);
                    else
                        openUrl(urlRedirect);
                } else
                    openUrl(urlRedirect);
            }
        }
    }

    private void showAlert(String message) {
        Dialogs.alert(this, message, new Dialogs.DialogButton(R.string.close, null), null).show();
    }

    private void showEmptyView(String message) {
        // An empty server message falls back to unknownError.
        showEmptyView(message.isEmpty() ? getString(R.string.unknownError) : message, true);
    }

    private void showEmptyView(int message) {
        showEmptyView(getString(message), true);
    }

    /**
     * Replaces the whole content, which detaches the views held in the fields. Repeat rebuilds
     * them through setupPaymentLayout. Without repeat the button is hidden and only back remains.
     */
    private void showEmptyView(String message, boolean shouldRepeat) {
        hideProgressBar();

        setContentView(R.layout.layout_empty_with_button);

        AppCompatTextView messageText = findViewById(R.id.message);
        messageText.setText(message);

        AppCompatButton button = findViewById(R.id.button);
        if (shouldRepeat) {
            button.setText(R.string.repeat);
            button.setOnClickListener(view -> setupPaymentLayout());
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void sendChangeRequestForPaymentQuery(PaymentActions action,
                                                  PaymentSetting paymentSetting,
                                                  ArrayList<PaidService> paidServices) {
        // A null service list shows a toast and sends nothing. The query also carries
        // paymentServiceType.
        if (paidServices != null) {
            showProgressBar();
            sendQuery(LKService.changeRequestForPaymentQuery(getApplicationContext(), getUser(),
                    action, paymentSetting, paidServices, paymentServiceType));
        } else
            Toast.makeText(getApplicationContext(), R.string.paymentStringError, Toast.LENGTH_LONG).show();
    }

    private void sendBaseQuery() {
        if (getUser() != null && getUser().getCurrentAccountNumber() != null &&
                baseQuery != null) {
            showProgressBar();

            SOAPQuery query;
            // OtherGroupForPayment uses its own query; every other value, GetGeneralPayment
            // included, uses the general one.
            switch (baseQuery) {
                case OtherGroupForPayment:
                    query = LKService.otherGroupForPaymentQuery(getApplicationContext(), getUser(),
                            paymentServiceType);
                    break;
                default:
                    query = LKService.getGeneralPaymentQuery(getApplicationContext(), getUser(),
                            paymentServiceType);
                    break;
            }

            sendQuery(query);
        } else {
            // Without a user, an account number or a base query, an alert is shown and the screen
            // closes.
            showAlert(getString(R.string.youDoNotHaveAccountNumbers));
            finish();
        }
    }

    private void sendGetPaymentPolice() {
        showProgressBar();
        sendQuery(LKService.getPaymentPolice(getApplicationContext()));
    }

    /**
     * The sum and agent id come from the sheet's commission listener.
     */
    private void loadCommission(double sum, long paymentAgentId) {
        showProgressBar();
        sendQuery(LKService.calcCommissions(getApplicationContext(), sum, paymentAgentId));
    }
}
