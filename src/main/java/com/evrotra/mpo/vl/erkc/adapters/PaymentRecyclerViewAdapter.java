/*
 * Binds each Payment to a row that shows its service name, its positive debt and either the paid
 * amount as text or an editable sum field. The isPaymentByService flag picks the mode for every
 * row on its next bind; changing it does not redraw rows already shown. In editable mode, the
 * payment's notice sum is seeded from its paid amount until the user edits the field. When the
 * field loses focus, the typed value is written back into the Payment and the whole list goes to
 * the SumChangeListener, so the owner can recompute totals.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.Payment;
import com.evrotra.mpo.vl.erkc.views.IlluminatedTextInputEditText;

import java.util.ArrayList;

public class PaymentRecyclerViewAdapter extends RecyclerViewAdapter<Payment, PaymentRecyclerViewAdapter.PaymentViewHolder> {

    private boolean isPaymentByService = false;

    public PaymentRecyclerViewAdapter(Context context, ArrayList<Payment> items) {
        super(context, items);
    }

    /**
     * This setter and setPaymentByService both write the same flag, so either can be used.
     */
    public void setIsPaymentByService(boolean paymentByService) {
        isPaymentByService = paymentByService;
    }

    public boolean isPaymentByService() {
        return isPaymentByService;
    }

    public void setPaymentByService(boolean paymentByService) {
        isPaymentByService = paymentByService;
    }

    /**
     * Optional; when it is null, edits are still stored in the Payment but nothing is notified.
     */
    private PaymentRecyclerViewAdapter.SumChangeListener sumChangeListener;

    @Override
    protected PaymentViewHolder createViewHolder(View view, int viewType) {
        return new PaymentViewHolder(getContext(), view);
    }

    public SumChangeListener getSumChangeListener() {
        return sumChangeListener;
    }

    public void setSumChangeListener(SumChangeListener sumChangeListener) {
        this.sumChangeListener = sumChangeListener;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_payment_service;
    }

    public interface SumChangeListener {
        void onSumChanged(ArrayList<Payment> items);
    }

    public class PaymentViewHolder extends RecyclerViewAdapter<Payment, PaymentViewHolder>.ItemViewHolder {
        private final AppCompatTextView serviceName;
        private final AppCompatTextView debtAndAccrued;
        private final AppCompatTextView toPay;
        private final AppCompatTextView paid;
        private final IlluminatedTextInputEditText editPaid;

        PaymentViewHolder(Context context, View view) {
            super(context, view);
            serviceName = view.findViewById(R.id.serviceName);
            debtAndAccrued = view.findViewById(R.id.debtAndAccrued);
            toPay = view.findViewById(R.id.toPay);
            paid = view.findViewById(R.id.paid);
            editPaid = view.findViewById(R.id.editPaid);
        }

        @Override
        public void showItem() {
            serviceName.setText(getItem().getName());
            debtAndAccrued.setText(Constants.manyFormat(getItem().getPositiveDebt()));
            toPay.setText(Constants.manyFormat(getItem().getPositiveDebt()));
            if (isPaymentByService) {
                paid.setVisibility(View.GONE);
                editPaid.setVisibility(View.VISIBLE);
                // A payment the user has already edited keeps its notice sum across rebinds.
                // Otherwise noticeSum is overwritten with paid, so it matches the shown value even
                // if the field is never touched.
                if (getItem().isChanged()) {
                    editPaid.setText(Constants.doubleFormat(getItem().getNoticeSum(), 2));
                } else {
                    editPaid.setText(Constants.doubleFormat(getItem().getPaid(), 2));
                    getItem().setNoticeSum(getItem().getPaid());
                }
                // The handler reads getItem() when focus leaves, so it acts on the payment bound
                // at that moment.
                editPaid.setOnFocusChangeListener(this::onFocusChange);
            } else {
                paid.setVisibility(View.VISIBLE);
                editPaid.setVisibility(View.GONE);
                paid.setText(Constants.manyFormat(getItem().getPaid()));
            }
        }

        private void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // Text that does not parse leaves the payment and its changed flag as they were
                // and skips the listener.
                try {
                    Payment payment = getItem();
                    IlluminatedTextInputEditText e = (IlluminatedTextInputEditText)v;
                    // Null or empty text counts as zero, so clearing the field stores 0.0 and
                    // marks the payment changed.
                    String sum = e.getText() != null && !e.isEmpty() ? e.getText().toString().trim() : "0.0";
                    // A comma is accepted as the decimal separator: "150,75" becomes "150.75" and
                    // parses to 150.75.
                    double d = Double.parseDouble(sum.replace(",", "."));
                    payment.setNoticeSum(d);
                    payment.setChanged(true);
                    if (getSumChangeListener() != null)
                        getSumChangeListener().onSumChanged(getItems());
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }
}
