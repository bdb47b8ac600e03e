/*
 * Adapter on CompleteTextViewAdapter that shows each TerritorialAdministration item's displayed
 * name as one text row.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.TerritorialAdministration;

import java.util.ArrayList;

public class TerritorialAdministrationSpinnerAdapter extends CompleteTextViewAdapter<TerritorialAdministration> {
    public TerritorialAdministrationSpinnerAdapter(Context context, ArrayList<TerritorialAdministration> objects) {
        super(context, objects);
    }

    @Override
    protected View getCustomView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on each call without reusing the passed view; the layout's root
        // must be a TextView, because the next line casts it.
        view = getLayoutInflater().inflate(R.layout.simple_list_item, parent, false);
        ((TextView)view).setText(getItem(position).getDisplayedName());
        return view;
    }
}
