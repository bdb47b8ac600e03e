/*
 * Supplies feedback message types to a spinner and shows each type's name.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.FeedbackMessageType;

import java.util.ArrayList;

public class FeedbackTypeSpinnerAdapter extends ListViewAdapter<FeedbackMessageType>{
    public FeedbackTypeSpinnerAdapter(Context context, ArrayList<FeedbackMessageType> objects) {
        super(context, objects);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // The view_period layout is used here, and its root must be a TextView for the cast below.
        // A new view is inflated on every call.
        View view = getLayoutInflater().inflate(R.layout.view_period, parent, false);
        TextView nameText = (TextView)view;
        FeedbackMessageType messageType = getItem(position);
        nameText.setText(messageType.getName());
        return view;
    }
}
