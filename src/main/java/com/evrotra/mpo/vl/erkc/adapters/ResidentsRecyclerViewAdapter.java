/*
 * Shows residents as rows with name, birth date, age, relationship and residence type, and passes
 * a tapped row's Resident to the adapter's OnItemClickListener. The listener is copied into each
 * holder when the holder is created. It must therefore be set on the adapter before the list first
 * creates rows; holders made earlier keep the old value.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.Resident;

import java.util.ArrayList;

public class ResidentsRecyclerViewAdapter extends RecyclerViewAdapter<Resident, ResidentsRecyclerViewAdapter.ResidentsViewHolder> {

    public ResidentsRecyclerViewAdapter(Context context, ArrayList<Resident> items) {
        super(context, items);
    }

    @Override
    protected ResidentsViewHolder createViewHolder(View view, int viewType) {
        ResidentsViewHolder holder = new ResidentsViewHolder(getContext(), view);
        // Copied at creation time, so a later setOnItemClickListener call on the adapter does not
        // reach this holder.
        holder.setOnItemClickListener(this.getOnItemClickListener());
        return holder;
    }

    @Override
    protected int getItemLayout(int typeView) {
        return R.layout.view_resident;
    }

    public class ResidentsViewHolder extends RecyclerViewAdapter<Resident, ResidentsViewHolder>.ItemViewHolder {
        private AppCompatTextView FIO;
        private AppCompatTextView birthDay;
        private AppCompatTextView age;
        private AppCompatTextView relationship;
        private AppCompatTextView typeResidence;
        private OnItemClickListener onItemClickListener;

        ResidentsViewHolder(Context context, View view) {
            super(context, view);
            this.FIO = view.findViewById(R.id.FIO);
            this.birthDay = view.findViewById(R.id.birthDay);
            this.age = view.findViewById(R.id.age);
            this.relationship = view.findViewById(R.id.relationship);
            this.typeResidence = view.findViewById(R.id.typeResidence);
            // The whole row is the click target. onClick reads getItem at tap time, so it reports
            // the resident bound at that moment.
            view.setOnClickListener(v -> onClick());
        }

        private void onClick() {
            if (getOnItemClickListener() != null)
                getOnItemClickListener().onItemClick(getItem());
        }

        OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public Resident getItem() {
            return super.getItem();
        }

        @Override
        public void showItem() {
            this.FIO.setText(getItem().getPersonName());
            this.birthDay.setText(Constants.getDisplayedLongDateFormat().format(getItem().getBirthDate()));
            // The age both selects the plural form and fills its placeholder; an age of 21 picks
            // the form for 21 and inserts 21 into it.
            this.age.setText(getContext().getResources().getQuantityString(R.plurals.age, getItem().getAge(), getItem().getAge()));
            this.relationship.setText(getItem().getRelativeName());
            this.typeResidence.setText(getItem().getTypeResidentName());
        }
    }
}
