/*
 * Shows the residents of the user's current account in a list, and opens VacationActivity for a
 * tapped resident. onResume and onAccountNumberChanged both lead to sendGetResidentsQuery, which
 * shows the preloader and sends a residents query through the inherited sendQuery. The answer
 * arrives in onRespondReceived, which parses it and either binds a new adapter or shows a message.
 * The isAccountNumberChanged flag carries an account switch made while the fragment is not resumed
 * over to the next onResume. onCreateView must have run before onResume, since onResume reads the
 * list's adapter.
 */
package com.evrotra.mpo.vl.erkc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.activities.AppActivity;
import com.evrotra.mpo.vl.erkc.activities.VacationActivity;
import com.evrotra.mpo.vl.erkc.adapters.ResidentsRecyclerViewAdapter;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.Resident;
import com.evrotra.mpo.vl.erkc.views.PreLoader;
import com.evrotra.mpo.vl.erkc.views.RecyclerView;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;

public class ResidentsFragment extends OnlineFragment {
    private RecyclerView residentsRecyclerView;
    private AppCompatTextView message;
    private PreLoader preLoader;
    /**
     * Set when the account changes while the fragment is not resumed. It is cleared only once a
     * query is actually sent, so a skipped send is retried on the next resume.
     */
    private boolean isAccountNumberChanged = false;

    public static ResidentsFragment newInstance(String title) {
        ResidentsFragment fragment = new ResidentsFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_residents, container, false);
        residentsRecyclerView = view.findViewById(R.id.residentsRecyclerView);
        preLoader = view.findViewById(R.id.preLoader);
        message = view.findViewById(R.id.message);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing adapter means nothing has been bound to this list yet; that, or a pending
        // account change, triggers a reload.
        if (residentsRecyclerView.getAdapter() == null || isAccountNumberChanged()) sendGetResidentsQuery();
    }

    @Override
    public void onAccountNumberChanged(AccountNumber account) {
        // While resumed the list reloads at once; otherwise the change is only recorded and
        // onResume does the reload.
        if (isResumed()) sendGetResidentsQuery();
        else setAccountNumberChanged(true);
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        // Responses to other queries are ignored here and leave the preloader untouched.
        if (query.getName() == Query.QueriesEnum.Residents) {
            if (getContext() != null) {
                ArrayList<Resident> residents = new Resident().parseFromXML(response.getMessage());
                // An empty parse result shows the noData text instead of an empty list.
                if (residents.size() > 0) setResidents(residents);
                else showMessage(R.string.noData);
            } else {
                // Without a context no adapter is built, so the error text is shown instead.
                showMessage(R.string.unknownError);
            }
            // The preloader is hidden after every handled Residents response, whichever branch
            // ran.
            hideProgressBar();
        }
    }

    @Override
    public void hideProgressBar() {
        preLoader.hide();
    }

    @Override
    public void showProgressBar() {
        preLoader.show();
        // Both result views stay hidden while loading; setResidents or showMessage later reveals
        // one of them and hides the other.
        residentsRecyclerView.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
    }

    private void onItemClick(Resident resident) {
        // A tap does nothing unless a user with a current account, a context and the resident are
        // all present. The user and the resident travel to VacationActivity as intent extras keyed
        // by the EXTRAS names.
        if (getUser() != null && getUser().getCurrentAccountNumber() != null && getContext() != null && resident != null)
        {
            Intent intent = new Intent(getContext(), VacationActivity.class);
            intent.putExtra(AppActivity.EXTRAS.LK_USER.toString(), getUser());
            intent.putExtra(AppActivity.EXTRAS.RESIDENT.toString(), resident);
            startActivity(intent);
        }
    }

    private void sendGetResidentsQuery() {
        // Sends nothing, and keeps any pending change flag, when there is no user, no current
        // account or no context.
        if (getUser() != null && getUser().getCurrentAccountNumber() != null && getContext() != null) {
            showProgressBar();
            sendQuery(LKService.getResidentsQuery(getContext(), getUser()));
            setAccountNumberChanged(false);
        }
    }

    private void setResidents(ArrayList<Resident> residents) {
        try {
            if (message != null && residentsRecyclerView != null) {
                // A new adapter is built for every response, with taps routed to onItemClick. Any
                // exception during binding is caught and ignored.
                ResidentsRecyclerViewAdapter recyclerViewAdapter = new ResidentsRecyclerViewAdapter(getContext(), residents);
                recyclerViewAdapter.setOnItemClickListener(this::onItemClick);
                residentsRecyclerView.setAdapter(recyclerViewAdapter);
                residentsRecyclerView.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void showMessage(int id) {
        showMessage(getString(id));
    }

    private void showMessage(String message) {
        try {
            // A null text or a missing view leaves the screen as it is.
            if (this.message != null && message != null && residentsRecyclerView != null) {
                this.message.setVisibility(View.VISIBLE);
                this.message.setText(message);
                residentsRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void hideMessage() {
        // INVISIBLE hides the message but keeps its layout space, unlike the GONE used elsewhere
        // in this class.
        message.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isAccountNumberChanged() {
        return isAccountNumberChanged;
    }

    private void setAccountNumberChanged(boolean accountNumberChanged) {
        isAccountNumberChanged = accountNumberChanged;
    }
}
