/*
 * Spinner adapter for any item type that is both an XMLObject and an ObjectWithName, showing each
 * item's displayed name as a single text row.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.ObjectWithName;
import com.evrotra.mpo.vl.erkc.models.XMLObject;

import java.util.ArrayList;

public class SpinnerAdapter <T extends XMLObject<T> & ObjectWithName> extends ListViewAdapter<T> {
    public SpinnerAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @Override
    protected View getCustomView(int position, View view, ViewGroup parent) {
        // A new row is inflated on each call and the passed view is ignored; the layout's root
        // must be a TextView for the cast below.
        view = getLayoutInflater().inflate(R.layout.view_period, parent, false);
        ((TextView)view).setText(getItem(position).getDisplayedName());
        return view;
    }
}
