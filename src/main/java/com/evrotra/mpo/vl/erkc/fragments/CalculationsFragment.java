/*
 * Two flags tie onResume, onAccountNumberChanged and the replies together: isPeriodsLoaded says
 * the month selector has been filled, and isAccountNumberChanged marks a reload that is waiting
 * for onResume. loadPeriods sends GetClosePeriod, whose reply fills the selector and calls
 * loadCalculations; that sends GetConsumption, whose reply shows a list or a message. Changing the
 * month also calls loadCalculations. The preloader is shown on each send and hidden on the
 * GetConsumption reply.
 */
package com.evrotra.mpo.vl.erkc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.CalculationsRecycleViewAdapter;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.Calculation;
import com.evrotra.mpo.vl.erkc.models.Period;
import com.evrotra.mpo.vl.erkc.views.PeriodSelectorView;
import com.evrotra.mpo.vl.erkc.views.PreLoader;
import com.evrotra.mpo.vl.erkc.views.RecyclerView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;

/**
 * Calculation formulas of the current account for one month. The months come from GetClosePeriod,
 * the latest one is shown first, and each chosen month is loaded with GetConsumption. The reload
 * after an account change waits for onResume, as in the services list.
 */
public class CalculationsFragment extends OnlineFragment {
    private PeriodSelectorView periodSelectorView;
    private RecyclerView calculationsRecyclerView;
    private AppCompatTextView message;
    private PreLoader preLoader;
    /**
     * Reset for every new view and set by the GetClosePeriod reply.
     */
    private boolean isPeriodsLoaded = false;
    /**
     * Set when the account changes while the list cannot be reloaded, and cleared by
     * loadCalculations.
     */
    private boolean isAccountNumberChanged = false;

    public static CalculationsFragment newInstance(String title) {
        CalculationsFragment fragment = new CalculationsFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculations, container, false);
        periodSelectorView = view.findViewById(R.id.periodSelectorView);
        // Each change of month sends GetConsumption for the new month.
        periodSelectorView.setPeriodChangeListener((selectorView, period) -> loadCalculations());
        calculationsRecyclerView = view.findViewById(R.id.calculationsRecyclerView);
        message = view.findViewById(R.id.message);
        preLoader = view.findViewById(R.id.preLoader);
        // A new view has empty month spinners, so the months are asked for again.
        isPeriodsLoaded = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without months they are loaded first. Otherwise the list is loaded again when none is
        // shown, which includes after showMessage cleared the adapter, or when an account change
        // is waiting.
        if (!isPeriodsLoaded) loadPeriods();
        else if (calculationsRecyclerView.getAdapter() == null || isAccountNumberChanged) loadCalculations();
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {
        // When the months are still loading, the GetClosePeriod reply calls loadCalculations
        // anyway and uses the new account.
        if (isResumed() && isPeriodsLoaded) loadCalculations();
        else isAccountNumberChanged = true;
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        switch (query.getName()) {
            case GetClosePeriod: {
                ArrayList<Period> periods = new Period().parseFromXML(response.getMessage());
                // Without a reply only the current month can be chosen.
                periodSelectorView.setAvailableDates(periods.size() > 0 ? periods.get(0) : new Period());
                // The selector was disabled by loadPeriods while the months were loading.
                periodSelectorView.setEnabled(true);
                isPeriodsLoaded = true;
                loadCalculations();
                break;
            }
            case GetConsumption: {
                ArrayList<Calculation> calculations = new Calculation().parseFromXML(response.getMessage());
                if (calculations.size() > 0) showCalculations(calculations);
                else showMessage(R.string.noData);
                // The preloader shown by loadCalculations is hidden only here.
                hideProgressBar();
                break;
            }
        }
    }

    @Override
    public void showProgressBar() {
        preLoader.show();
        // While loading, the preloader replaces both the list and the message.
        calculationsRecyclerView.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressBar() {
        preLoader.hide();
    }

    private void showCalculations(ArrayList<Calculation> calculations) {
        calculationsRecyclerView.setAdapter(new CalculationsRecycleViewAdapter(getContext(), calculations));
        calculationsRecyclerView.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
    }

    private void showMessage(int id) {
        // A null adapter makes the next onResume try loading again.
        calculationsRecyclerView.setAdapter(null);
        calculationsRecyclerView.setVisibility(View.GONE);
        message.setText(id);
        message.setVisibility(View.VISIBLE);
    }

    private void loadPeriods() {
        if (getContext() != null && getUser() != null) {
            showProgressBar();
            periodSelectorView.setEnabled(false);
            // Without a context or user nothing is sent, and isPeriodsLoaded stays false, so the
            // next onResume tries again.
            sendQuery(LKService.getClosePeriodQuery(getContext(), getUser()));
        }
    }

    /**
     * GetConsumption needs a current account, so without one the "no data" text is shown.
     */
    private void loadCalculations() {
        if (getContext() == null || getUser() == null) return;
        // Cleared even when there is no account, since the "no data" message already reflects the
        // change.
        isAccountNumberChanged = false;
        if (getUser().getCurrentAccountNumber() != null) {
            showProgressBar();
            // The month sent is whatever the selector currently holds.
            sendQuery(LKService.getConsumptionQuery(getContext(), getUser(), periodSelectorView.getSelectedPeriod()));
        } else {
            showMessage(R.string.noData);
        }
    }
}
