/*
 * Supplies payment agents to a spinner and shows each agent's name in a row inflated from
 * view_period.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.PaymentAgent;

import java.util.ArrayList;

public class PaymentAgentSpinnerAdapter extends ListViewAdapter<PaymentAgent>{
    public PaymentAgentSpinnerAdapter(Context context, ArrayList<PaymentAgent> objects) {
        super(context, objects);
    }

    @Override
    protected View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and the root of view_period must be a TextView for
        // the cast below.
        View view = getLayoutInflater().inflate(R.layout.view_period, parent, false);
        TextView nameText = (TextView)view;
        PaymentAgent paymentAgent = getItem(position);
        nameText.setText(paymentAgent.getName());
        return view;
    }
}
