/*
 * Shows a read-only list of counter readings. Each row gives the reading's type name, its creation
 * date and its reading date in the long display format, and the value to three decimals. The
 * adapter supplies only the row layout and holder, and showItem fills the row from the bound item.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.CounterIndication;

import java.util.ArrayList;
import java.util.Locale;

public class CounterIndicationsRecyclerViewAdapter extends RecyclerViewAdapter<CounterIndication, CounterIndicationsRecyclerViewAdapter.CounterIndicationsItemViewHolder>
{
    public CounterIndicationsRecyclerViewAdapter(Context context, ArrayList<CounterIndication> objects) {
        super(context, objects);
    }

    @Override
    protected CounterIndicationsItemViewHolder createViewHolder(View view, int viewType)
    {
        return new CounterIndicationsItemViewHolder(getContext(), view);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_counter_indication;
    }

    public class CounterIndicationsItemViewHolder extends RecyclerViewAdapter<CounterIndication, CounterIndicationsItemViewHolder>.ItemViewHolder
    {
        private AppCompatTextView indicationType;
        private AppCompatTextView createdDate;
        private AppCompatTextView periodIndication;
        private AppCompatTextView value;

        CounterIndicationsItemViewHolder(Context context, View view) {
            super(context, view);

            indicationType = view.findViewById(R.id.indicationType);
            createdDate = view.findViewById(R.id.createdDate);
            periodIndication = view.findViewById(R.id.periodIndication);
            value = view.findViewById(R.id.value);
        }

        @Override
        public CounterIndication getItem() {
            return super.getItem();
        }

        @Override
        public void showItem() {

            indicationType.setText(getItem().getValTypeName());
            // The creation date and the period date both use the same long display format from
            // Constants, so they look alike.
            createdDate.setText(Constants.getDisplayedLongDateFormat().format(getItem().getCreated()));
            periodIndication.setText(Constants.getDisplayedLongDateFormat().format(getItem().getValDate()));
            // Formatting uses the device locale, so 1234.5 shows as "1234.500" or "1234,500"
            // depending on that locale's decimal separator.
            value.setText(String.format(Locale.getDefault(), "%.3f", getItem().getVal()));
        }
    }
}
