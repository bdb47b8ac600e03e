/*
 * Shows one editable row per service, holding its previous meter reading, new reading, consumption
 * and sum to pay. The reading and consumption are linked on the item: leaving either field
 * recomputes the other from the previous reading and writes it into the other field. Leaving the
 * sum field stores the sum on the item and then hands the whole list to the SumChangeListener.
 * Each field accepts a comma as the decimal separator. Values that are zero, unparsable or, for
 * the reading, not above the previous one are cleared.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.OtherService;
import com.evrotra.mpo.vl.erkc.views.IlluminatedTextInputEditText;

import java.util.ArrayList;

public class GasPromServicesRecyclerViewAdapter extends RecyclerViewAdapter<OtherService, GasPromServicesRecyclerViewAdapter.GasPromServicesViewHolder> {

    /**
     * Optional: when it is null, sum edits still update the items but notify nobody.
     */
    private SumChangeListener sumChangeListener;

    public GasPromServicesRecyclerViewAdapter(Context context, ArrayList<OtherService> objects) {
        super(context, objects);
    }

    @Override
    protected GasPromServicesViewHolder createViewHolder(View view, int viewType) {
        return new GasPromServicesViewHolder(getContext(), view);
    }

    public SumChangeListener getSumChangeListener() {
        return sumChangeListener;
    }

    public void setSumChangeListener(SumChangeListener sumChangeListener) {
        this.sumChangeListener = sumChangeListener;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_payment_gas_prom_service;
    }

    /**
     * The field references are looked up once in the constructor and reused for every item bound
     * to this holder.
     */
    public class GasPromServicesViewHolder extends RecyclerViewAdapter<OtherService, GasPromServicesViewHolder>.ItemViewHolder {
        private final AppCompatTextView serviceName;
        private final AppCompatTextView previousIndicationTV;
        private final IlluminatedTextInputEditText newIndicationET;
        private final IlluminatedTextInputEditText consumptionET;
        private final IlluminatedTextInputEditText editPaid;

        public GasPromServicesViewHolder(Context context, View view) {
            super(context, view);
            serviceName = view.findViewById(R.id.serviceName);
            previousIndicationTV = view.findViewById(R.id.previousIndicationTV);
            newIndicationET = view.findViewById(R.id.newIndicationET);
            // The three fields react only to focus changes, not to each keystroke, so typed values
            // reach the item only when the user leaves a field.
            newIndicationET.setOnFocusChangeListener(this::onNewIndicationETFocusChange);
            consumptionET = view.findViewById(R.id.consumptionET);
            consumptionET.setOnFocusChangeListener(this::onConsumptionETFocusChange);
            editPaid = view.findViewById(R.id.editPaid);
            editPaid.setOnFocusChangeListener(this::onEditPaidFocusChange);
        }

        @Override
        public void showItem() {
            serviceName.setText(getItem().getName());
            if (!getItem().isChanged()) { //С сервера пришла сумма
                editPaid.setText(Constants.doubleFormat(getItem().getK_opl(), 2));
            }
            else { //Клиент перевел сумму вручную
                editPaid.setText(Constants.doubleFormat(getItem().getChangedSum(), 2));
            }
            previousIndicationTV.setText(Constants.doubleFormat(getItem().getOldc(), 3));
            // A reading of 0 or below counts as not entered, so the field is left empty with a
            // zero hint instead of showing 0.
            if (getItem().getNewc() > 0) {
                newIndicationET.setText(Constants.doubleFormat(getItem().getNewc(), 3));
            } else {
                newIndicationET.setText("");
                newIndicationET.setHint(Constants.doubleFormat(0.d, 3));
            }
            // Consumption follows the same rule as the reading above.
            if (getItem().getConsumption() > 0) {
                consumptionET.setText(Constants.doubleFormat(getItem().getConsumption(), 3));
            } else {
                consumptionET.setText("");
                consumptionET.setHint(Constants.doubleFormat(0.d, 3));
            }
        }

        private void onConsumptionETFocusChange(View view, boolean focused)
        {
            OtherService serviceItem = getItem();
            if(focused) {}
            else {
                try {
                    // An empty field is parsed as "0.", which gives 0.0 and so clears the
                    // consumption below.
                    String valStr = (consumptionET.getText() == null || consumptionET.isEmpty()) ? "0." : consumptionET.getText().toString().trim();
                    valStr = valStr.replace(",", ".");
                    double val = Double.parseDouble(valStr);
                    // Consumption drives the reading. With oldc 120.5 and "3,5" typed, consumption
                    // is 3.5 and newc becomes 124.0, which is shown in the reading field.
                    if (val > 0) {
                        serviceItem.setConsumption(val);
                        serviceItem.setNewc(serviceItem.getOldc() + serviceItem.getConsumption());
                        // Setting this text directly does not run onNewIndicationETFocusChange.
                        newIndicationET.setText(Constants.doubleFormat(serviceItem.getNewc(), 3));
                    } else {
                        // A consumption of zero or less is reset to 0 and the field is emptied,
                        // while the reading keeps its earlier value.
                        serviceItem.setConsumption(0.);
                        consumptionET.setText("");
                    }
                }catch (NumberFormatException nfe){
                    serviceItem.setConsumption(0.);
                    consumptionET.setText("");
                }
            }
        }

        private void onNewIndicationETFocusChange(View view, boolean focused)
        {
            OtherService serviceItem = getItem();
            if(focused) {}
            else {
                try {
                    String valStr = (newIndicationET.getText() == null || newIndicationET.isEmpty()) ? "0." : newIndicationET.getText().toString().trim();
                    valStr = valStr.replace(",", ".");
                    double val = Double.parseDouble(valStr);
                    // The new reading must be above the previous one. With oldc 120.5, typing 125
                    // gives a consumption of 4.5, while 118 or 120.5 clears the reading.
                    if (val > serviceItem.getOldc()) {
                        serviceItem.setNewc(val);
                        serviceItem.setConsumption(serviceItem.getNewc() - serviceItem.getOldc());
                        consumptionET.setText(Constants.doubleFormat(serviceItem.getConsumption(), 3));
                    } else {
                        // Only newc is reset here, so consumption keeps its earlier value.
                        serviceItem.setNewc(0.);
                        newIndicationET.setText("");
                    }
                }catch (NumberFormatException nfe){
                    serviceItem.setNewc(0.);
                    newIndicationET.setText("");
                }
            }
        }

        /**
         * A positive sum is stored as the client's changed sum and marks the item changed. Zero,
         * negative or unparsable input clears the changed flag, sets k_opl to 0 and shows "0.0".
         * Either way the whole list goes to the listener.
         */
        private void onEditPaidFocusChange(View view, boolean focused)
        {
            OtherService serviceItem = getItem();

            if(!focused) {
                // The view passed in is the editPaid field that this listener was attached to.
                try { IlluminatedTextInputEditText paidEditText = (IlluminatedTextInputEditText) view;
                    String valStr = (paidEditText.getText() == null || paidEditText.isEmpty()) ? "0." : paidEditText.getText().toString().trim();
                    valStr = valStr.replace(",", ".");
                    double val = Double.parseDouble(valStr);
                    if (val > 0) {
                        serviceItem.setChangedSum(val);
                        serviceItem.setChanged(true);
                    }
                    else {
                        serviceItem.setChangedSum(0.);
                        serviceItem.setChanged(false);
                        serviceItem.setK_opl(0.);
                        paidEditText.setText("0.0");
                    }
                }catch (NumberFormatException nfe){
                    // Unlike the non-positive branch above, changedSum keeps its earlier value
                    // here; only the flag and k_opl are reset.
                    IlluminatedTextInputEditText paidEditText = (IlluminatedTextInputEditText) view;
                    paidEditText.setText("0.0");
                    serviceItem.setChanged(false);
                    serviceItem.setK_opl(0.);
                }
                if (getSumChangeListener() != null) {
                    getSumChangeListener().onSumChanged(getItems());
                }
            }
            else {
                // On focus gain, a row with no sum of its own and a k_opl of 0 gets an empty
                // field. The user then starts typing into a blank field rather than one holding a
                // zero.
                if (!serviceItem.isChanged() && serviceItem.getK_opl() == 0.) {
                    IlluminatedTextInputEditText paidEditText = (IlluminatedTextInputEditText) view;
                    paidEditText.setText("");
                }
            }
        }
    }

    /**
     * Called with all items after any row's sum is edited.
     */
    public interface SumChangeListener {
        void onSumChanged(ArrayList<OtherService> items);
    }
}
