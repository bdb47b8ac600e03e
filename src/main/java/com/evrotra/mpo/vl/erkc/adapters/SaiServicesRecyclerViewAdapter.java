/*
 * Lists other services with a name and an editable amount per row, keeping each OtherService's
 * K_opl, changedSum and changed flag in step with what the user types. A row shows changedSum once
 * it has been edited, and K_opl otherwise. Edits are applied when the field loses focus, after
 * which the whole list goes to the SumChangeListener.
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

public class SaiServicesRecyclerViewAdapter extends RecyclerViewAdapter<OtherService, SaiServicesRecyclerViewAdapter.SaiServicesViewHolder> {
    public SaiServicesRecyclerViewAdapter(Context context, ArrayList<OtherService> items) {
        super(context, items);
    }

    @Override
    protected SaiServicesViewHolder createViewHolder(View view, int viewType) {
        return new SaiServicesViewHolder(getContext(), view);
    }

    /**
     * Optional; when it is null, values are still written into the items.
     */
    private SumChangeListener sumChangeListener;

    public SumChangeListener getSumChangeListener() {
        return sumChangeListener;
    }

    public void setSumChangeListener(SumChangeListener sumChangeListener) {
        this.sumChangeListener = sumChangeListener;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_payment_sai_service;
    }


    public class SaiServicesViewHolder extends RecyclerViewAdapter<OtherService, SaiServicesViewHolder>.ItemViewHolder {
        private final AppCompatTextView serviceName;
        private final IlluminatedTextInputEditText editPaid;

        public SaiServicesViewHolder(Context context, View view) {
            super(context, view);
            this.serviceName = view.findViewById(R.id.serviceName);
            this.editPaid = view.findViewById(R.id.editPaid);
            // Attached once per holder rather than on every bind. The handler reads getItem() when
            // focus changes, so it follows whichever item the holder shows at that moment.
            editPaid.setOnFocusChangeListener(this::onFocusChange);
        }

        @Override
        public void showItem() {
            this.serviceName.setText(getItem().getName());
            if (!getItem().isChanged()) {
                this.editPaid.setText(Constants.doubleFormat(getItem().getK_opl(), 2));
            } else {
                this.editPaid.setText(Constants.doubleFormat(getItem().getChangedSum(), 2));
            }
        }

        /**
         * On focus loss, a positive amount is stored and marked changed. Zero, a negative value or
         * empty text clears changedSum, the flag and K_opl and shows "0.0". Unparseable text also
         * shows "0.0" and clears the flag and K_opl, but keeps changedSum. The listener is told in
         * every case.
         */
        private void onFocusChange(View v, boolean hasFocus) {
            // Read before the focus check because both the focus-loss branch and the focus-gain
            // branch use it.
            OtherService otherService = getItem();
            // When focus is gained instead, a row that is neither edited nor holding a nonzero
            // K_opl is emptied, so the user starts typing into a blank field.
            if (!hasFocus) {
                try {
                    IlluminatedTextInputEditText e = (IlluminatedTextInputEditText)v;
                    String sum = e.getText() != null && !e.isEmpty() ? e.getText().toString().trim() : "0.0";
                    // Commas count as decimal points: "99,5" parses to 99.5, which is positive and
                    // is stored as changedSum.
                    double d = Double.parseDouble(sum.replace(",", "."));
                    // Zero is treated like a negative amount, so "0" or "-5" both reset the row to
                    // unedited with a zero K_opl.
                    if (d > 0) {
                        otherService.setChangedSum(d);
                        otherService.setChanged(true);
                    } else {
                        otherService.setChangedSum(0d);
                        otherService.setChanged(false);
                        otherService.setK_opl(0d);
                        // Rewrites the field so it shows the reset value instead of the rejected
                        // text.
                        e.setText("0.0");
                    }
                } catch (NumberFormatException ignored) {
                    ((IlluminatedTextInputEditText)v).setText("0.0");
                    otherService.setChanged(false);
                    otherService.setK_opl(0d);
                }
                // Placed after the try so the owner can recompute totals from reset values as well
                // as from accepted ones.
                if (getSumChangeListener() != null)
                    getSumChangeListener().onSumChanged(getItems());
            } else if (!otherService.isChanged() && otherService.getK_opl() == 0d) {
                ((IlluminatedTextInputEditText)v).setText("");
            }
        }
    }

    public interface SumChangeListener {
        void onSumChanged(ArrayList<OtherService> items);
    }
}
