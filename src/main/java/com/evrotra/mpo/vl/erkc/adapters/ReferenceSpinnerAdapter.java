/*
 * Spinner adapter that shows one of four reference types as a single text row, choosing the label
 * by the item's runtime class.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.DocumentType;
import com.evrotra.mpo.vl.erkc.models.NoticeCase;
import com.evrotra.mpo.vl.erkc.models.NoticeSetting;
import com.evrotra.mpo.vl.erkc.models.TypeReport;
import com.evrotra.mpo.vl.erkc.models.XMLObject;

import java.util.ArrayList;

public class ReferenceSpinnerAdapter<T extends XMLObject<?>> extends ListViewAdapter<T> {

    public ReferenceSpinnerAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @Override
    protected View getCustomView(int position, View view, ViewGroup parent) {
        // The passed-in view is ignored and a fresh row is inflated on each call; the layout's
        // root must be a TextView for the casts below.
        view = getLayoutInflater().inflate(R.layout.view_period, parent, false);
        // NoticeCase shows its type name and the other three types show their name. An item of any
        // other XMLObject subtype gets the row with whatever text the layout already holds.
        if (getItem(position) instanceof NoticeCase) {
            NoticeCase item = (NoticeCase)getItem(position);
            ((TextView)view).setText(item.getTypeName());
        } else if (getItem(position) instanceof TypeReport) {
            TypeReport item = (TypeReport)getItem(position);
            ((TextView)view).setText(item.getName());
        } else if (getItem(position) instanceof DocumentType) {
            DocumentType item = (DocumentType)getItem(position);
            ((TextView)view).setText(item.getName());
        } else if (getItem(position) instanceof NoticeSetting) {
            NoticeSetting item = (NoticeSetting)getItem(position);
            ((TextView)view).setText(item.getName());
        }
        return view;
    }
}
