/*
 * Lists the services for the current user, loading them with a services query when first shown or
 * after the account changes. onResume and onAccountNumberChanged lead to loadServices, which shows
 * the preloader and sends the query. onRespondReceived parses the answer and binds it through
 * showServices. The isAccountNumberChanged flag defers a reload requested while the fragment is
 * not resumed until the next onResume.
 */
package com.evrotra.mpo.vl.erkc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.ServicesRecyclerViewAdapter;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.Service;
import com.evrotra.mpo.vl.erkc.views.PreLoader;
import com.evrotra.mpo.vl.erkc.views.RecyclerView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;

public class ServicesFragment extends OnlineFragment {
    private RecyclerView serviceRecyclerView;
    private AppCompatTextView message;
    private PreLoader preLoader;
    /**
     * Records an account change that arrived while the fragment was not resumed; loadServices
     * clears it only after actually sending a query.
     */
    private boolean isAccountNumberChanged = false;

    public static ServicesFragment newInstance(String title) {
        ServicesFragment fragment = new ServicesFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        serviceRecyclerView = view.findViewById(R.id.serviceRecyclerView);
        message = view.findViewById(R.id.message);
        preLoader = view.findViewById(R.id.preLoader);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when nothing is bound to the list yet or when an account change is pending.
        if (serviceRecyclerView.getAdapter() == null || isAccountNumberChanged())
            loadServices();
    }

    @Override
    public void onAccountNumberChanged(AccountNumber account) {
        // Reloads now if resumed; otherwise the reload is left to the next onResume.
        if (isResumed()) loadServices();
        else setAccountNumberChanged(true);
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        // Only Services responses are handled; any other response leaves the list and the
        // preloader as they are.
        if (query.getName() == Query.QueriesEnum.Services) {
            // Parsing happens before the context check, so it runs even when the error text is
            // shown instead.
            ArrayList<Service> services = new Service().parseFromXML(response.getMessage());
            if (getContext() != null) {
                // The parsed list is bound as it is, so an empty result shows an empty list rather
                // than a message.
                showServices(services);
            } else {
                showMessage(R.string.unknownError);
            }
            hideProgressBar();
        }
    }

    @Override
    public void showProgressBar() {
        preLoader.show();
        serviceRecyclerView.setVisibility(View.GONE);
        // Both result views stay hidden until a response shows one of them.
        message.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressBar() {
        preLoader.hide();
    }

    private void showServices(ArrayList<Service> services) {
        ServicesRecyclerViewAdapter adapter = new ServicesRecyclerViewAdapter(getContext(), services);
        serviceRecyclerView.setAdapter(adapter);
        serviceRecyclerView.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
    }

    private void showMessage(int message) {
        showMessage(getString(message));
    }

    private void showMessage(String message) {
        try {
            // A null text is ignored, and any exception while updating the views is caught and
            // dropped.
            if (this.message != null && message != null) {
                serviceRecyclerView.setVisibility(View.GONE);
                this.message.setVisibility(View.VISIBLE);
                this.message.setText(message);
            }
        } catch (Exception e) {
        }
    }

    private void loadServices() {
        // Requires a context and a user. Otherwise nothing is sent, and a pending change stays
        // flagged.
        if (getContext() != null && getUser() != null) {
            showProgressBar();
            sendQuery(LKService.getServicesQuery(getContext(), getUser()));
            setAccountNumberChanged(false);
        }
    }

    private boolean isAccountNumberChanged() {
        return isAccountNumberChanged;
    }

    private void setAccountNumberChanged(boolean accountNumberChanged) {
        isAccountNumberChanged = accountNumberChanged;
    }
}
