/*
 * Fills an inflated account-details layout from an account and an apartment. The constructors only
 * inflate the layout. setAccountNumberInfo then writes each text field in one pass, so it must run
 * after construction.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.AccountNumberInfo;
import com.evrotra.mpo.vl.erkc.models.Apartment;

public class AccountNumberInformationView extends RelativeLayout {
    public AccountNumberInformationView(Context context) {
        super(context);
        init();
    }

    public AccountNumberInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountNumberInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_account_number_information, this);
    }

    /**
     * Both arguments are dereferenced at once, so neither may be null. The displayed number is
     * getNumber(), or getAccountNumber() when that is null or empty. Closed shows the yes or no
     * string. Total area, living area and resident count go through format strings only when
     * positive; for example, a total area of 0 leaves that field as "". The missing-residents
     * count has no such check, so a count of 0 is still formatted.
     */
    public void setAccountNumberInfo(AccountNumberInfo selectedAccountNumber, Apartment apartment) {
        ((AppCompatTextView) findViewById(R.id.accountNumber)).setText(
                selectedAccountNumber.getNumber() == null || selectedAccountNumber.getNumber().isEmpty()
                        ? selectedAccountNumber.getAccountNumber() : selectedAccountNumber.getNumber()
        );
        ((AppCompatTextView) findViewById(R.id.owner)).setText(selectedAccountNumber.getNormalizeName());
        ((AppCompatTextView) findViewById(R.id.address)).setText(selectedAccountNumber.getNormalizeAddress());
        ((AppCompatTextView) findViewById(R.id.closed)).setText(selectedAccountNumber.isClose() ? getContext().getString(R.string.yes) : getContext().getString(R.string.no));
        ((AppCompatTextView) findViewById(R.id.managementCompany)).setText(apartment.getUKompany());
        ((AppCompatTextView) findViewById(R.id.apartmentType)).setText(apartment.getTypeApart());
        ((AppCompatTextView) findViewById(R.id.totalSquare))
                .setText(
                        apartment.getApartmentAreaTotal() > 0
                        ? getContext().getString(R.string.squareMeterFormat, apartment.getApartmentAreaTotal())
                        : ""
                );
        ((AppCompatTextView) findViewById(R.id.livingSquare))
                .setText(
                        apartment.getApartmentLiving() > 0
                                ? getContext().getString(R.string.squareMeterFormat, apartment.getApartmentLiving())
                                : ""
                );
        ((AppCompatTextView) findViewById(R.id.registered))
                .setText(
                    apartment.getApartmentResidentsCount() > 0
                        ? getContext().getString(R.string.humansCountFormat, apartment.getApartmentResidentsCount())
                    : ""
                );
        ((AppCompatTextView) findViewById(R.id.missing))
                .setText(getContext().getString(R.string.humansCountFormat, apartment.getApartmentResidentVacationsCount()));
    }
}
