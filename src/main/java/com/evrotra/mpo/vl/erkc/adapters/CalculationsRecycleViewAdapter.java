/*
 * Shows calculation rows in a RecyclerView. The base adapter inflates view_calculation for every
 * item and wraps it in a CalculationViewHolder. Through showItem, the holder then fills in the
 * service name, the formatted period, the charged sum and the formula text.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.Calculation;

import java.util.ArrayList;
import java.util.Locale;

public class CalculationsRecycleViewAdapter extends RecyclerViewAdapter<Calculation, CalculationsRecycleViewAdapter.CalculationViewHolder> {
	public CalculationsRecycleViewAdapter(Context context, ArrayList<Calculation> items) {
		super(context, items);
	}

	public class CalculationViewHolder extends RecyclerViewAdapter<Calculation, CalculationViewHolder>.ItemViewHolder {
		private AppCompatTextView serviceName;
		private AppCompatTextView period;
		private AppCompatTextView accrued;
		private AppCompatTextView formula;

		/**
		 * Looks up the four text views once, so rebinding a recycled row only sets text.
		 */
		CalculationViewHolder(Context context, View itemView) {
			super(context, itemView);

			serviceName = itemView.findViewById(R.id.serviceName);
			period = itemView.findViewById(R.id.period);
			accrued = itemView.findViewById(R.id.accrued);
			formula = itemView.findViewById(R.id.formula);
		}

		@Override
		public Calculation getItem() {
			return super.getItem();
		}

		@Override
		public void showItem() {
            serviceName.setText(getItem().getServiceName());
            period.setText(Constants.getDisplayedPeriodFormat().format(getItem().getPeriod()));
            // Uses two decimals in the device locale, so 1234.5 shows as 1234.50 or 1234,50
            // depending on the locale's decimal separator.
            accrued.setText(String.format(Locale.getDefault(), "%.2f", getItem().getChargeSumm()));
			formula.setText(getItem().getUiFormula());
		}
	}

	@Override
	protected CalculationViewHolder createViewHolder(View view, int viewType) {
		return new CalculationViewHolder(getContext(), view);
	}

	@Override
	protected int getItemLayout(int viewType) {
		// One layout serves every view type.
		return R.layout.view_calculation;
	}
}
