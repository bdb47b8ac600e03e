package com.evrotra.mpo.vl.erkc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.TerritorialAdministrationSpinnerAdapter;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.TerritorialAdministration;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;

/**
 * Contacts of the territorial administrations, kept in the app's resources: the name list and the
 * contact list go index for index. The name is picked from a drop-down list.
 */
public class ContactsFragment extends OnlineFragment {
    private ArrayList<TerritorialAdministration> administrations;
    private String[] contacts;
    private AppCompatTextView contactsText;

    public static ContactsFragment newInstance(String title) {
        ContactsFragment fragment = new ContactsFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        contactsText = view.findViewById(R.id.contactsText);
        contacts = getResources().getStringArray(R.array.territorialAdministrationContacts);
        administrations = new ArrayList<>();
        for (String name : getResources().getStringArray(R.array.territorialAdministrations))
            administrations.add(new TerritorialAdministration(name));

        TerritorialAdministrationSpinnerAdapter adapter = new TerritorialAdministrationSpinnerAdapter(getContext(), administrations);
        AppCompatAutoCompleteTextView administration = view.findViewById(R.id.territorialAdministration);
        administration.setAdapter(adapter);
        // The adapter shows only what its filter found, so a tap filters by nothing to open the
        // whole list.
        administration.setOnClickListener(v -> adapter.getFilter().filter("", count -> administration.showDropDown()));
        administration.setOnItemClickListener((parent, itemView, position, id) -> showContacts(adapter.selectItem(position)));
        return view;
    }

    private void showContacts(TerritorialAdministration administration) {
        int index = administrations.indexOf(administration);
        if (index >= 0 && index < contacts.length) contactsText.setText(contacts[index]);
    }

    /**
     * The contacts come from resources, so no query is sent and no reply or account change
     * concerns this screen.
     */
    @Override
    public void onRespondReceived(Query query, Response response) {
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {
    }

    @Override
    public void showProgressBar() {
    }

    @Override
    public void hideProgressBar() {
    }
}
