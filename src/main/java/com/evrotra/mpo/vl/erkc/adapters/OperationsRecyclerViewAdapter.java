/*
 * Lists account operations. Each row shows the type name, the creation date, the period named from
 * the operation's end date, and a money sum. Which sum is shown depends on the type name.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.Operation;

import java.util.ArrayList;

public class OperationsRecyclerViewAdapter extends RecyclerViewAdapter<Operation, OperationsRecyclerViewAdapter.OperationViewHolder>
{
    public OperationsRecyclerViewAdapter(Context context, ArrayList<Operation> objects) {
        super(context, objects);
    }

    @Override
    protected OperationViewHolder createViewHolder(View view, int viewType)
    {
        return new OperationViewHolder(getContext(), view);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_operation;
    }

    public class OperationViewHolder extends RecyclerViewAdapter<Operation, OperationViewHolder>.ItemViewHolder
    {
        private AppCompatTextView operationType;
        private AppCompatTextView operationDate;
        private AppCompatTextView operationPeriod;
        private AppCompatTextView operationSum;

        OperationViewHolder(Context context, View view)
        {
            super(context, view);
            operationType = view.findViewById(R.id.operationType);
            operationDate = view.findViewById(R.id.operationDate);
            operationPeriod = view.findViewById(R.id.operationPeriod);
            operationSum = view.findViewById(R.id.operationSum);
        }

        @Override
        public Operation getItem() {
            return super.getItem();
        }

        @Override
        public void showItem() {
            operationType.setText(getItem().getTypeName());
            // The creation date uses the long display format from Constants.
            operationDate.setText(Constants.getDisplayedLongDateFormat().format(getItem().getCreated()));
            operationPeriod.setText(Constants.dateToPeriodName(getItem().getToDate()));
            // getTypeName() must not be null here, since it is lowercased. Matching ignores case
            // through default-locale lowercasing, so a type name "Оплата" takes the payment sum,
            // and every other name shows the general sum.
            if (getItem().getTypeName().toLowerCase().contains("оплата")) {
                operationSum.setText(Constants.manyFormat(getItem().getPaymentSumm()));
            }
            else {
                operationSum.setText(Constants.manyFormat(getItem().getSumm()));
            }
        }
    }
}
