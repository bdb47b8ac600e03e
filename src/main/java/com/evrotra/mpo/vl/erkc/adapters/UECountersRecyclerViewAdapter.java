/*
 * Binds the counters of a UEService to list rows and keeps each row's consumption and new reading
 * consistent as the user edits them. The base adapter gets the service's own counters list. Each
 * holder writes edits into the UERate objects of that list when a field loses focus, so the
 * service held here carries the entered values. updateService pulls only the sum and the first
 * counter's payment from a newer service, and entered readings stay as they are.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.UECounter;
import com.evrotra.mpo.vl.erkc.models.UERate;
import com.evrotra.mpo.vl.erkc.models.UEService;

public class UECountersRecyclerViewAdapter
        extends RecyclerViewAdapter<UECounter, UECountersRecyclerViewAdapter.UEServicesRecyclerViewItemHolder>
{
    /**
     * The service whose counters back the list. setUeService replaces only this reference and does
     * not hand the new service's counters to the base adapter.
     */
    private UEService ueService;

    public UECountersRecyclerViewAdapter(Context context, UEService ueService) {
        // The list passed up is the service's own counters list, so rates edited in the holders
        // are the same objects getUeService later returns.
        super(context, ueService.getCounters());
        this.ueService = ueService;
    }

    @Override
    protected int getItemLayout(int viewType) {
        // One row layout serves every viewType.
        return R.layout.view_payment_ue_service;
    }

    @Override
    protected UEServicesRecyclerViewItemHolder createViewHolder(View tileView, int viewType) {
        return new UEServicesRecyclerViewItemHolder(getContext(), tileView);
    }

    public UEService getUeService() {
        return ueService;
    }

    public void setUeService(UEService ueService) {
        this.ueService = ueService;
    }

    /**
     * Refreshes the held service from a newer one without replacing it, so readings typed into the
     * rows are kept.
     */
    public void updateService(UEService newService) {
        this.ueService.setSumm(newService.getSumm());
        // Both counter lists must be non-empty before index 0 is read. With an empty list on
        // either side, only the sum is copied.
        if (this.ueService.getCounters().size() > 0 && newService.getCounters().size() > 0)
            this.ueService.getCounters().get(0).setPayment(newService.getCounters().get(0).getPayment());
    }

    /**
     * Holds one counter row with three fixed tariff rows: rates at index 0, 1 and 2 of the counter
     * map to rate1, rate2 and rate3.
     */
    public class UEServicesRecyclerViewItemHolder extends RecyclerViewAdapter<UECounter, UEServicesRecyclerViewItemHolder>.ItemViewHolder {

        private final AppCompatTextView counterName;
        private final AppCompatTextView counterNumber;
        private final ConstraintLayout rate1;
        private final AppCompatTextView rate1Value;
        private final AppCompatTextView rate1OldIndication;
        private final AppCompatEditText rate1Consumption;
        private final AppCompatEditText rate1NewIndication;
        private final ConstraintLayout rate2;
        private final AppCompatTextView rate2Value;
        private final AppCompatTextView rate2OldIndication;
        private final AppCompatEditText rate2Consumption;
        private final AppCompatEditText rate2NewIndication;
        private final ConstraintLayout rate3;
        private final AppCompatTextView rate3Value;
        private final AppCompatTextView rate3OldIndication;
        private final AppCompatEditText rate3Consumption;
        private final AppCompatEditText rate3NewIndication;

        UEServicesRecyclerViewItemHolder(Context context, View view) {
            super(context, view);

            counterName = view.findViewById(R.id.counterName);
            counterNumber = view.findViewById(R.id.counterNumber);

            // Each consumption / new indication field keeps its paired field in the tag
            rate1 = view.findViewById(R.id.rate1);
            rate1Value = view.findViewById(R.id.rate1Value);
            rate1OldIndication = view.findViewById(R.id.rate1OldIndication);
            rate1Consumption = view.findViewById(R.id.rate1Consumption);
            rate1NewIndication = view.findViewById(R.id.rate1NewIndication);
            rate1Consumption.setTag(rate1NewIndication);
            rate1NewIndication.setTag(rate1Consumption);
            // Edits are committed only on focus loss, through the handlers below, which cast the
            // tag back to EditText to reach the paired field. The tags must therefore be set
            // before any focus change can fire.
            rate1Consumption.setOnFocusChangeListener(this::rate1ConsumptionFocusChange);
            rate1NewIndication.setOnFocusChangeListener(this::rate1NewIndicationFocusChange);

            rate2 = view.findViewById(R.id.rate2);
            rate2Value = view.findViewById(R.id.rate2Value);
            rate2OldIndication = view.findViewById(R.id.rate2OldIndication);
            rate2Consumption = view.findViewById(R.id.rate2Consumption);
            rate2NewIndication = view.findViewById(R.id.rate2NewIndication);
            rate2Consumption.setTag(rate2NewIndication);
            rate2NewIndication.setTag(rate2Consumption);
            rate2Consumption.setOnFocusChangeListener(this::rate2ConsumptionFocusChange);
            rate2NewIndication.setOnFocusChangeListener(this::rate2NewIndicationFocusChange);

            rate3 = view.findViewById(R.id.rate3);
            rate3Value = view.findViewById(R.id.rate3Value);
            rate3OldIndication = view.findViewById(R.id.rate3OldIndication);
            rate3Consumption = view.findViewById(R.id.rate3Consumption);
            rate3NewIndication = view.findViewById(R.id.rate3NewIndication);
            rate3Consumption.setTag(rate3NewIndication);
            rate3NewIndication.setTag(rate3Consumption);
            rate3Consumption.setOnFocusChangeListener(this::rate3ConsumptionFocusChange);
            rate3NewIndication.setOnFocusChangeListener(this::rate3NewIndicationFocusChange);
        }

        @Override
        public void showItem() {
            // Both texts are trimmed, so padding around the counter's name or number is not shown.
            counterName.setText(getItem().getName().trim());
            counterNumber.setText(getItem().getNumber().trim());

            // Rate rows are filled in order. Rows past the number of rates are hidden, and any
            // rate beyond the third is never shown. A shown row takes its fields from its rate,
            // empty while no consumption is entered, so a reused row keeps nothing of another
            // counter.
            if (getItem().getRates().size() > 0) {

                if (getItem().getRates().size() >= 1) {
                    UERate rate = getItem().getRates().get(0);
                    rate1.setVisibility(View.VISIBLE);
                    // The tariff value is formatted into the R.string.rate template as its single
                    // argument.
                    rate1Value.setText(getContext().getString(R.string.rate, rate.getRate()));
                    rate1OldIndication.setText(rate.getOldIndicationString());
                    // When consumption is zero or less, both editable fields stay empty, so the
                    // user sees no zero and no copy of the old reading as a new one.
                    rate1Consumption.setText(rate.getConsumption() > 0 ? rate.getConsumptionString() : "");
                    rate1NewIndication.setText(rate.getConsumption() > 0 ? rate.getNewIndicationString() : "");
                } else {
                    rate1.setVisibility(View.GONE);
                    rate2.setVisibility(View.GONE);
                    rate3.setVisibility(View.GONE);
                }

                if (getItem().getRates().size() >= 2) {
                    UERate rate = getItem().getRates().get(1);
                    rate2.setVisibility(View.VISIBLE);
                    rate2Value.setText(getContext().getString(R.string.rate, rate.getRate()));
                    rate2OldIndication.setText(rate.getOldIndicationString());
                    rate2Consumption.setText(rate.getConsumption() > 0 ? rate.getConsumptionString() : "");
                    rate2NewIndication.setText(rate.getConsumption() > 0 ? rate.getNewIndicationString() : "");
                } else {
                    rate2.setVisibility(View.GONE);
                    rate3.setVisibility(View.GONE);
                }

                if (getItem().getRates().size() >= 3) {
                    UERate rate = getItem().getRates().get(2);
                    rate3.setVisibility(View.VISIBLE);
                    rate3Value.setText(getContext().getString(R.string.rate, rate.getRate()));
                    rate3OldIndication.setText(rate.getOldIndicationString());
                    rate3Consumption.setText(rate.getConsumption() > 0 ? rate.getConsumptionString() : "");
                    rate3NewIndication.setText(rate.getConsumption() > 0 ? rate.getNewIndicationString() : "");
                } else {
                    rate3.setVisibility(View.GONE);
                }

            } else {
                rate1.setVisibility(View.GONE);
                rate2.setVisibility(View.GONE);
                rate3.setVisibility(View.GONE);
            }
        }

        /**
         ===========================================================================
         Тарифа
         ===========================================================================
         */

        private void rate1ConsumptionFocusChange(View v, boolean hasFocus) {
            // Each handler checks that the rate exists before indexing, so a counter with fewer
            // rates never reaches get() out of range.
            if (getItem().getRates().size() > 0)
                onConsumptionChanged(v, hasFocus, getItem().getRates().get(0));
        }

        private void rate1NewIndicationFocusChange(View v, boolean hasFocus) {
            if (getItem().getRates().size() > 0)
                onNewIndicationChanged(v, hasFocus, getItem().getRates().get(0));
        }

        private void rate2ConsumptionFocusChange(View v, boolean hasFocus) {
            if (getItem().getRates().size() > 1)
                onConsumptionChanged(v, hasFocus, getItem().getRates().get(1));
        }

        private void rate2NewIndicationFocusChange(View v, boolean hasFocus) {
            if (getItem().getRates().size() > 1)
                onNewIndicationChanged(v, hasFocus, getItem().getRates().get(1));
        }

        private void rate3ConsumptionFocusChange(View v, boolean hasFocus) {
            if (getItem().getRates().size() > 2)
                onConsumptionChanged(v, hasFocus, getItem().getRates().get(2));
        }

        private void rate3NewIndicationFocusChange(View v, boolean hasFocus) {
            if (getItem().getRates().size() > 2)
                onNewIndicationChanged(v, hasFocus, getItem().getRates().get(2));
        }

        /**
         * On focus loss, parses consumption as a whole number and derives the new reading from it.
         * For example, with old reading 1200 and input 35, the rate stores consumption 35 and new
         * reading 1235, and the paired field shows 1235. Gaining focus does nothing.
         */
        private void onConsumptionChanged(View v, boolean hasFocus, UERate rate) {
            if (!hasFocus) {
                EditText consumptionCV = (EditText)v;
                EditText newIndicationCV = (EditText)v.getTag();
                try {
                    // An empty field falls back to "0.0", which Integer.parseInt rejects. It
                    // therefore ends in the catch branch with both fields and the rate cleared,
                    // like any text that is not a whole number.
                    String text = consumptionCV.getText() != null && consumptionCV.length() > 0 ? consumptionCV.getText().toString().trim() : "0.0";
                    text = text.replace(",", ".");
                    int consumption = Integer.parseInt(text);
                    // Zero or negative input resets the rate to 0 and 0 and empties both fields,
                    // so a cleared row never keeps a stale new reading.
                    if (consumption <= 0) {
                        rate.setConsumption(0);
                        rate.setNewIndication(0);
                        consumptionCV.setText("");
                        newIndicationCV.setText("");
                    } else {
                        rate.setConsumption(consumption);
                        // The new reading is always old reading plus consumption, so the two
                        // stored values agree whichever field was edited last.
                        rate.setNewIndication(rate.getOldIndication() + rate.getConsumption());
                        // Only the paired field is rewritten here. The consumption field keeps the
                        // user's text as typed, including any surrounding spaces.
                        newIndicationCV.setText(rate.getNewIndicationString());
                    }
                } catch (NumberFormatException ignored) {
                    rate.setConsumption(0);
                    rate.setNewIndication(0);
                    consumptionCV.setText("");
                    newIndicationCV.setText("");
                }
            }
        }

        /**
         * Works like onConsumptionChanged but derives consumption from an entered new reading.
         * With old reading 1200, entering 1250 stores new reading 1250 and consumption 50.
         * Entering 1200 or less clears both values and both fields.
         */
        private void onNewIndicationChanged(View v, boolean hasFocus, UERate rate) {
            if (!hasFocus) {
                EditText newIndicationCV = (EditText)v;
                EditText consumptionCV = (EditText)v.getTag();
                try {
                    String text = newIndicationCV.getText() != null && newIndicationCV.length() > 0 ? newIndicationCV.getText().toString().trim() : "0.0";
                    text = text.replace(",", ".");
                    int indication = Integer.parseInt(text);
                    // A reading equal to the old one counts as no consumption. This matches the
                    // consumption handler, which keeps only values above zero.
                    if (indication <= rate.getOldIndication()) {
                        rate.setConsumption(0);
                        rate.setNewIndication(0);
                        newIndicationCV.setText("");
                        consumptionCV.setText("");
                    } else {
                        rate.setNewIndication(indication);
                        // Consumption is taken back from the stored values, so it is always
                        // positive here because of the check above.
                        rate.setConsumption(rate.getNewIndication() - rate.getOldIndication());
                        consumptionCV.setText(rate.getConsumptionString());
                    }
                } catch (NumberFormatException ignored) {
                    rate.setConsumption(0);
                    rate.setNewIndication(0);
                    newIndicationCV.setText("");
                    consumptionCV.setText("");
                }
            }
        }
    }
}
