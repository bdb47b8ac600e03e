/*
 * Shows payments summed per provider. The factory sorts the given payments by provider code and
 * folds each run of equal codes into one new Payment, which holds the provider name and the summed
 * positive debt and paid amounts. These totals back the list, while the full ungrouped list is
 * kept alongside and returned by getNotGrouped.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.Payment;

import java.util.ArrayList;
import java.util.Collections;

public class VladimirERKCPaymentRecyclerViewAdapter
        extends RecyclerViewAdapter<Payment, VladimirERKCPaymentRecyclerViewAdapter.VladimirERKCPaymentViewHolder>
{
    /**
     * The same list passed to newInstance, which grouping has already sorted in place by provider
     * code.
     */
    private ArrayList<Payment> notGrouped;

    /**
     * Private, so adapters are built through newInstance, which supplies the grouped list for
     * display.
     */
    private VladimirERKCPaymentRecyclerViewAdapter(Context context, ArrayList<Payment> payments, ArrayList<Payment> notGrouped) {
        super(context, payments);
        this.notGrouped = notGrouped;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_vladimir_payment_service;
    }

    @Override
    protected VladimirERKCPaymentViewHolder createViewHolder(View tileView, int viewType) {
        return new VladimirERKCPaymentViewHolder(getContext(), tileView);
    }

    public static VladimirERKCPaymentRecyclerViewAdapter newInstance(Context context, ArrayList<Payment> payments) {
        // Grouping sorts the caller's list in place before it is stored as notGrouped.
        ArrayList<Payment> grouped = groupByProviderCode(payments);
        return new VladimirERKCPaymentRecyclerViewAdapter(context, grouped, payments);
    }

    /**
     * Relies on the sort so that equal codes are adjacent. For codes A, A, B with paid 100, 50 and
     * 30, it returns two payments with paid 150 and 30, each named after the first payment of its
     * run. An empty list returns an empty list.
     */
    private static ArrayList<Payment> groupByProviderCode(ArrayList<Payment> payments) {
        sortByProviderCode(payments);

        ArrayList<Payment> groupedPayments = new ArrayList<>();

        String providerCode = "";
        Payment payment = null;

        for (Payment p : payments) {
            // A change of code closes the current group and opens a new one.
            if (!providerCode.equals(p.getProviderCode())) {
                providerCode = p.getProviderCode();
                if (payment != null)
                    groupedPayments.add(payment);
                payment = new Payment();
                payment.setProviderName(p.getProviderName());
            } else if (payment == null) {
                payment = new Payment();
                payment.setProviderName(p.getProviderName());
            }
            payment.addPositiveDebt(p.getPositiveDebt());
            payment.addPaid(p.getPaid());
        }
        // The last open group has no following code change to close it, so it is added after the
        // loop.
        if (payment != null)
            groupedPayments.add(payment);

        return groupedPayments;
    }

    private static void sortByProviderCode(ArrayList<Payment> payments) {
        Collections.sort(payments, (item, other) ->
                item.getProviderCode().compareTo(other.getProviderCode()));
    }

    public ArrayList<Payment> getNotGrouped() {
        return notGrouped;
    }

    public class VladimirERKCPaymentViewHolder extends RecyclerViewAdapter<Payment, VladimirERKCPaymentViewHolder>.ItemViewHolder {

        private final AppCompatTextView providerName;
        private final AppCompatTextView debtAndAccrued;
        private final AppCompatTextView toPay;
        private final AppCompatTextView paid;

        VladimirERKCPaymentViewHolder(Context context, View view) {
            super(context, view);

            providerName = view.findViewById(R.id.providerName);
            debtAndAccrued = view.findViewById(R.id.debtAndAccrued);
            toPay = view.findViewById(R.id.toPay);
            paid = view.findViewById(R.id.paid);
        }

        @Override
        public void showItem() {
            providerName.setText(getItem().getProviderName());
            // The debt column and the to-pay column both show the summed positive debt.
            debtAndAccrued.setText(Constants.manyFormat(getItem().getPositiveDebt()));
            toPay.setText(Constants.manyFormat(getItem().getPositiveDebt()));
            paid.setText(Constants.manyFormat(getItem().getPaid()));
        }
    }
}
