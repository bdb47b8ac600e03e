/*
 * Form for adding an account number. It combines an account-number field, a hidden last-payment
 * block, a FIAS mode switch and an embedded AddressView. Most address methods delegate straight to
 * AddressView, which holds the selection lists, loaders and address validity. getRegistrationData
 * copies the current selections, trimmed account number and switch state into a RegistrationData
 * snapshot. That snapshot turns each address part into a string id, or a GUID in FIAS mode. Switch
 * changes, whether from the switch itself or from tapping its label, reach
 * RegistrationModeChangeListener.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.Address;
import com.evrotra.mpo.vl.erkc.models.Area;
import com.evrotra.mpo.vl.erkc.models.LocalAddress;

import java.util.ArrayList;

public class AddAccountNumberView extends LinearLayout {

    private AddressView addressView;
    private IlluminatedTextInputEditText accountNumber;
    private IlluminatedTextInputEditText lastPaymentSum;
    /**
     * Its checked state is the single source of FIAS mode, read by isFIASMode and copied into each
     * snapshot.
     */
    private SwitchCompat FIASSwitch;
    /**
     * Optional; when it is null, mode changes are still applied to the switch but not reported.
     */
    private RegistrationModeChangeListener registrationModeChangeListener;

    public AddAccountNumberView(Context context) {
        super(context);
        init();
    }

    public AddAccountNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddAccountNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_add_account_number, this);
        addressView = findViewById(R.id.addressView);
        accountNumber = findViewById(R.id.accountNumber);
        lastPaymentSum = findViewById(R.id.lastPaymentSum);
        FIASSwitch = findViewById(R.id.FIASSwitch);
        // Any change of the checked state is forwarded, including changes made in code through
        // setChecked.
        FIASSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> FIASSwitchCheckedChanged(isChecked));
        // Tapping the label only flips the switch. The switch's own change listener then reports
        // the new mode, so the listener fires once per tap.
        findViewById(R.id.FIASSwitchText).setOnClickListener(view -> onFIASSwitchShift());
        // Hidden at construction, which is why getLastPaymentSum returns a constant 0.0.
        hideLastPaymentSum();
    }

    private void FIASSwitchCheckedChanged(boolean isChecked) {
        if (getRegistrationModeChangeListener() != null) {
            getRegistrationModeChangeListener().onModeChange(isChecked);
        }
    }

    private void onFIASSwitchShift() {
        FIASSwitch.setChecked(!FIASSwitch.isChecked());
    }

    public boolean isFIASMode() {
        return FIASSwitch.isChecked();
    }

    public void setAreas(ArrayList<Area> areas) {
        addressView.setAreas(areas);
    }

    public void setLocalities(ArrayList<LocalAddress> localities) {
        addressView.setLocalities(localities);
    }

    public void setStreets(ArrayList<LocalAddress> streets) {
        addressView.setStreets(streets);
    }

    public void setHouses(ArrayList<LocalAddress> houses) {
        addressView.setHouses(houses);
    }

    public Area getSelectedArea() {
        return addressView.getSelectedArea();
    }

    public LocalAddress getSelectedLocality() {
        return addressView.getSelectedLocality();
    }

    public LocalAddress getSelectedStreet() {
        return addressView.getSelectedStreet();
    }

    public LocalAddress getSelectedHouse() {
        return addressView.getSelectedHouse();
    }

    public LocalAddress getSelectedApartment() {
        return addressView.getSelectedApartment();
    }

    /**
     * The text is trimmed, and a null Editable gives "". For example, "  123 " becomes "123".
     */
    public String getAccountNumber() {
        return this.accountNumber.getText() != null ? this.accountNumber.getText().toString().trim(): "";
    }

    public void hideLastPaymentSum() {
        findViewById(R.id.lastPaymentSumBlock).setVisibility(GONE);
    }

    // The last payment sum block is hidden, so no sum is entered
    public Double getLastPaymentSum() {
        return 0.0;
    }

    /**
     * Builds a new snapshot on each call from the current state. Address parts may be null when
     * nothing is selected in AddressView; RegistrationData's getters turn those into "".
     */
    public RegistrationData getRegistrationData() {
        RegistrationData registrationData = new RegistrationData();
        Address address = new Address();
        address.setArea(getSelectedArea());
        address.setLocality(getSelectedLocality());
        address.setStreet(getSelectedStreet());
        address.setHouse(getSelectedHouse());
        address.setApartment(getSelectedApartment());
        registrationData.setAddress(address);
        registrationData.setAccountNumber(getAccountNumber());
        registrationData.setLastPaymentSum(getLastPaymentSum());
        registrationData.setFIAS(isFIASMode());
        return registrationData;
    }

    public void setApartments(ArrayList<LocalAddress> apartments) {
        addressView.setApartments(apartments);
    }

    public boolean isWithoutRoom() {
        return addressView.isWithoutRoom();
    }

    public void hideAreaContentLoader() {
        addressView.hideAreaContentLoader();
    }

    public void hideLocalityContentLoader() {
        addressView.hideLocalityContentLoader();
    }

    public void hideStreetContentLoader() {
        addressView.hideStreetContentLoader();
    }

    public void hideHouseContentLoader() {
        addressView.hideHouseContentLoader();
    }

    public void hideRoomContentLoader() {
        addressView.hideRoomContentLoader();
    }

    public void showAreaContentLoader() {
        addressView.showAreaContentLoader();
    }

    public void showLocalityContentLoader() {
        addressView.showLocalityContentLoader();
    }

    public void showStreetContentLoader() {
        addressView.showStreetContentLoader();
    }

    public void showHouseContentLoader() {
        addressView.showHouseContentLoader();
    }

    public void showRoomContentLoader() {
        addressView.showRoomContentLoader();
    }

    /**
     * The account field is highlighted if empty before the check. && short-circuits, so with an
     * empty account number addressView.isValid() is never called. The text is trimmed as
     * getAccountNumber() trims it, so whitespace-only input fails.
     */
    public boolean isValid() {
        // Highlighting runs before the check, so an empty field is marked even though the method
        // only returns a result.
        accountNumber.illuminateIfEmpty();
        return accountNumber.getText() != null
                && !accountNumber.getText().toString().trim().isEmpty()
                && addressView.isValid()
        ;
    }

    /**
     * Same trimmed non-empty check as isValid, but with no highlighting and no address check. This
     * lets the caller test the two parts separately.
     */
    public boolean isAccountNumberValid() {
        return accountNumber.getText() != null
                && !accountNumber.getText().toString().trim().isEmpty()
                ;
    }

    public boolean isAddressValid() {
        return addressView.isValid();
    }

    /**
     * Returns null when no AddressView was found, so callers must handle null.
     */
    public AddressView.AddressChangeListener getAddressChangeListener() {
        return addressView != null ? addressView.getAddressChangeListener() : null;
    }

    public void setAddressChangeListener(AddressView.AddressChangeListener addressChangeListener) {
        if (addressView != null) addressView.setAddressChangeListener(addressChangeListener);
    }

    public RegistrationModeChangeListener getRegistrationModeChangeListener() {
        return registrationModeChangeListener;
    }

    public void setRegistrationModeChangeListener(RegistrationModeChangeListener registrationModeChangeListener) {
        this.registrationModeChangeListener = registrationModeChangeListener;
    }

    /**
     * The value is passed unchanged to AddressView as a View visibility constant such as GONE.
     */
    public void setVisibilityAreaBlock(int visible) {
        addressView.setVisibilityAreaBlock(visible);
    }

    /**
     * Immutable from outside the package except for the account number. Address, sum and FIAS flag
     * have package-private setters and are filled only by getRegistrationData.
     */
    public static class RegistrationData {
        private Address address;
        private String accountNumber;
        private double lastPaymentSum;
        /**
         * Defaults to the non-FIAS branch, so a snapshot whose flag was never set yields numeric
         * ids.
         */
        private boolean isFIAS = false;

        public Address getAddress() {
            return address;
        }

        void setAddress(Address address) {
            this.address = address;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public double getLastPaymentSum() {
            return lastPaymentSum;
        }

        void setLastPaymentSum(double lastPaymentSum) {
            this.lastPaymentSum = lastPaymentSum;
        }

        public boolean isFIAS() {
            return this.isFIAS;
        }

        void setFIAS(boolean isFIAS) {
            this.isFIAS = isFIAS;
        }

        /**
         * The area is always the numeric id, whatever the FIAS flag. An area with id 7 gives "7",
         * and a missing address or area gives "".
         */
        public String getArea() {
            if (getAddress() != null && getAddress().getArea() != null) {
                return Long.toString(getAddress().getArea().getId());
            }
            return "";
        }

        /**
         * FIAS mode returns the locality's GUID; otherwise the numeric id as a decimal string,
         * e.g. 42 gives "42". Missing parts give "".
         */
        public String getLocality() {
            if (getAddress() != null && getAddress().getLocality() != null) {
                if (isFIAS()) {
                    return getAddress().getLocality().getGuid();
                } else {
                    return Long.toString(getAddress().getLocality().getId());
                }
            }
            return "";
        }

        /**
         * Same rule as getLocality: GUID in FIAS mode, otherwise the decimal id, and "" when
         * absent.
         */
        public String getStreet() {
            if (getAddress() != null && getAddress().getStreet() != null) {
                if (isFIAS()) {
                    return getAddress().getStreet().getGuid();
                } else {
                    return Long.toString(getAddress().getStreet().getId());
                }
            }
            return "";
        }

        /**
         * Same rule as getLocality applied to the house.
         */
        public String getHouse() {
            if (getAddress() != null && getAddress().getHouse() != null) {
                if (isFIAS()) {
                    return getAddress().getHouse().getGuid();
                } else {
                    return Long.toString(getAddress().getHouse().getId());
                }
            }
            return "";
        }

        /**
         * Same rule applied to the apartment. When no apartment was selected, this returns "".
         */
        public String getApartment() {
            if (getAddress() != null && getAddress().getApartment() != null) {
                if (isFIAS()) {
                    return getAddress().getApartment().getGuid();
                } else {
                    return Long.toString(getAddress().getApartment().getId());
                }
            }
            return "";
        }
    }

    /**
     * Receives the switch's new checked state; true means FIAS mode.
     */
    public interface RegistrationModeChangeListener {
        void onModeChange(boolean isFIAS);
    }
}
