/*
 * Shows the parameters of the user's apartment: management company, type, rooms, residents, absent
 * residents, living and total area. loadParameters sends a base query for the user and clears the
 * account-changed flag. onRespondReceived unwraps the reply twice, first into base results and
 * then the first result's inner XML into apartments, and fill copies the first apartment into the
 * text views. Two flags decide when onResume reloads: isFilled is set only by a fill that
 * completes, and isAccountNumberChanged records an account change seen while the fragment was not
 * resumed. While loading, the preloader shows and the content block stays hidden until a fill
 * makes it visible.
 */
package com.evrotra.mpo.vl.erkc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;
import com.evrotra.mpo.vl.erkc.models.Apartment;
import com.evrotra.mpo.vl.erkc.models.BaseResult;
import com.evrotra.mpo.vl.erkc.views.PreLoader;
import com.evrotra.mpo.vl.erkc.webService.soap.LKService;
import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;

import java.util.ArrayList;
import java.util.Locale;

public class ParametersFragment extends OnlineFragment {

    private ConstraintLayout contentBlock;
    private PreLoader preLoader;

    private AppCompatTextView managementCompany, apartmentType, roomCount, residentsCount, missingCount,
        livingSquare, totalSquare;

    /**
     * isFilled is true only after every view was set without an exception; isAccountNumberChanged
     * holds a reload deferred until the next resume.
     */
    private boolean isFilled = false, isAccountNumberChanged = false;

    public ParametersFragment() {

    }

    public static ParametersFragment newInstance(String title) {
        ParametersFragment fragment = new ParametersFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_parameters, container, false);

        contentBlock = fragmentView.findViewById(R.id.contentBlock);
        preLoader = fragmentView.findViewById(R.id.preLoader);

        managementCompany = fragmentView.findViewById(R.id.managementCompany);
        apartmentType = fragmentView.findViewById(R.id.apartmentType);
        roomCount = fragmentView.findViewById(R.id.roomCount);
        residentsCount = fragmentView.findViewById(R.id.residentsCount);
        missingCount = fragmentView.findViewById(R.id.missingCount);
        livingSquare = fragmentView.findViewById(R.id.livingSquare);
        totalSquare = fragmentView.findViewById(R.id.totalSquare);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads when nothing has been shown yet or the account changed while paused; otherwise
        // returning to the fragment keeps the current values.
        if (!isFilled() || isAccountNumberChanged())
            loadParameters();
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {
        // A resumed fragment reloads at once; otherwise the flag moves the reload to the next
        // onResume.
        if (isResumed())
            loadParameters();
        else
            setAccountNumberChanged(true);
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        switch (query.getName())
        {
            case Base:
                // The preloader is hidden before parsing, so it stops even when the reply holds no
                // apartment; the content block then stays hidden, because showProgressBar hid it.
                hideProgressBar();

                ArrayList<BaseResult> baseResults = (new BaseResult()).parseFromXML(response.getMessage());
                if (baseResults != null && baseResults.size() > 0)
                {
                    // The first base result carries another XML string that is parsed as
                    // apartments, and only the first apartment is displayed.
                    ArrayList<Apartment> apartments = (new Apartment()).parseFromXML(baseResults.get(0).getBaseResult());
                    if (apartments != null && apartments.size() > 0)
                    {
                        fill(apartments.get(0));
                    }
                }
                break;
        }
    }

    /**
     * Функция загрузки параметров
     */
    private void loadParameters() {
        if (getContext() != null && getUser() != null) {
            showProgressBar();

            sendQuery(LKService.getBaseQuery(getContext(), getUser()));

            // The flag is cleared when the query is sent, not when its reply arrives. Without a
            // context or user nothing is sent and the flag stays set.
            setAccountNumberChanged(false);
        }
    }

    /**
     * Заполнение данными о квартире
     * @param apartment - квартира, параметры которой должны быть перенесены
     *                  на пользовательский интерфейс
     */
    private void fill(Apartment apartment)
    {
        // Any exception while setting texts leaves isFilled false and the content hidden, so the
        // next onResume loads again. The block becomes visible only after every text is set, so a
        // partial fill is never shown.
        try {
            managementCompany.setText(apartment.getUKompany());
            apartmentType.setText(apartment.getTypeApart());
            // The room count is written as a bare integer in the device locale, for example 3 as
            // "3"; the other counts and areas go through string resources.
            roomCount.setText(String.format(Locale.getDefault(),"%1$d",
                    apartment.getApartmentRoomsCount()));
            residentsCount.setText(getString(R.string.humansCountFormat,
                    apartment.getApartmentResidentsCount()));
            missingCount.setText(getString(R.string.humansCountFormat, apartment.getApartmentResidentVacationsCount()));
            livingSquare.setText(getString(R.string.squareMeterFormat, apartment.getApartmentLiving()));
            totalSquare.setText(getString(R.string.squareMeterFormat, apartment.getApartmentAreaTotal()));

            contentBlock.setVisibility(View.VISIBLE);

            setFilled(true);
        }
        catch (Exception ex)
        {
            setFilled(false);
        }
    }

    @Override
    public void showProgressBar() {
        preLoader.show();
        // Hiding the content while loading keeps the previous account's values off screen; only a
        // completed fill shows it again.
        contentBlock.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressBar() {
        // Only the preloader is hidden; the content block's visibility is left to fill.
        preLoader.hide();
    }

    private boolean isFilled() {
        return isFilled;
    }

    private void setFilled(boolean filled) {
        isFilled = filled;
    }

    private boolean isAccountNumberChanged() {
        return isAccountNumberChanged;
    }

    private void setAccountNumberChanged(boolean accountNumberChanged) {
        isAccountNumberChanged = accountNumberChanged;
    }
}
