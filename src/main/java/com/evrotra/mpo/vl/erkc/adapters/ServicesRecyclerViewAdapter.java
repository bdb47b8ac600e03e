/*
 * Shows each service's long name, type, provider, current rate, unit, and open and close dates.
 * One Calendar is reused to read the year of each date, and dates in 1900 or earlier show as
 * blank. A shown close date also gets a faint error-coloured background, which a blank close date
 * clears again.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.Service;

import java.util.ArrayList;
import java.util.Calendar;

public class ServicesRecyclerViewAdapter extends RecyclerViewAdapter<Service, ServicesRecyclerViewAdapter.ServiceViewHolder>  {

    public ServicesRecyclerViewAdapter(Context context, ArrayList<Service> items) {
        super(context, items);
    }

    @Override
    protected ServiceViewHolder createViewHolder(View view, int viewType) {
        return new ServiceViewHolder(getContext(), view);
    }

    @Override
    protected int getItemLayout(int typeView) {
        return R.layout.view_service;
    }

    public class ServiceViewHolder extends RecyclerViewAdapter<Service, ServiceViewHolder>.ItemViewHolder {
        private AppCompatTextView serviceName;
        private AppCompatTextView type;
        private AppCompatTextView provider;
        private AppCompatTextView rate;
        private AppCompatTextView unit;
        private AppCompatTextView openDate;
        private AppCompatTextView closeDate;

        ServiceViewHolder(Context context, View view) {
            super(context, view);
            this.serviceName = view.findViewById(R.id.serviceName);
            this.type = view.findViewById(R.id.type);
            this.provider = view.findViewById(R.id.provider);
            this.rate = view.findViewById(R.id.rate);
            this.unit = view.findViewById(R.id.unit);
            this.openDate = view.findViewById(R.id.openDate);
            this.closeDate = view.findViewById(R.id.closeDate);
        }

        @Override
        public Service getItem() {
            return super.getItem();
        }

        @Override
        public void showItem() {
            // A fresh Calendar in the default time zone on every bind, so the year checked is the
            // local-time year of each date.
            Calendar calendar = Calendar.getInstance();
            this.serviceName.setText(getItem().getServiceLongName());
            this.type.setText(getItem().getServiceTypeName());
            this.provider.setText(getItem().getOrgName());
            this.rate.setText(Constants.manyFormat(getItem().getCurrentRate()));
            this.unit.setText(getItem().getUnitName());
            // getFromDate must not be null, because Calendar.setTime reads the Date's time and
            // throws on null; the same holds for getToDate below.
            calendar.setTime(getItem().getFromDate());
            // A year of 1900 or earlier is treated as no date, and the field is left empty.
            if (calendar.get(Calendar.YEAR) > 1900) {
                this.openDate.setText(Constants.getDisplayedDateFormat().format(getItem().getFromDate()));
            } else {
                this.openDate.setText("");
            }
            // The same year rule applies to the close date.
            calendar.setTime(getItem().getToDate());
            if (calendar.get(Calendar.YEAR) > 1900) {
                this.closeDate.setText(Constants.getDisplayedDateFormat().format(getItem().getToDate()));
                // The colour resource fills the background, and setAlpha(16) out of 255 leaves it
                // at about 6 percent opacity, so the close date is tinted rather than filled.
                this.closeDate.setBackgroundColor(getContext().getResources().getColor(R.color.colorError));
                this.closeDate.getBackground().setAlpha(16);
            } else {
                this.closeDate.setText("");
                // Needed because holders are reused; without it, a row whose service has no close
                // date would keep the tint from a previous item.
                this.closeDate.setBackground(null);
            }
        }
    }
}
