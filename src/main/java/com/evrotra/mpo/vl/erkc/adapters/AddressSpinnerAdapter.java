/*
 * Shows addresses in a spinner-style list, one row per item, using each item's address name.
 * getItem and getCount read the full item list rather than the filtered matches, so every address
 * stays listed whatever the filter has matched.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.AddressItem;
import com.evrotra.mpo.vl.erkc.models.ObjectWithName;

import java.util.ArrayList;

public class AddressSpinnerAdapter<T extends AddressItem & ObjectWithName> extends CompleteTextViewAdapter<T> {
    public AddressSpinnerAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // Get the current item from object and set customized view
        View view = getLayoutInflater().inflate(R.layout.view_period, parent, false);
        T item = getItem(position);

        ((TextView) view).setText(item.getAddressName());
        return view;
    }

    @Override
    public T getItem(int position) {
        // Indexes the unfiltered list, so positions are positions in the list passed to the
        // constructor.
        return getItemsAll().get(position);
    }

    @Override
    public int getCount() {
        return getItemsAll().size();
    }

}
