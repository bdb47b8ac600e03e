/*
 * Adapts a list of account numbers to a spinner and labels each entry with its account number or,
 * when asked and available, its normalized address. The closed view and the drop-down rows are
 * built by separate methods. Once the drop-down has been shown, getView records the position it
 * draws as the selected item, and getDropDownView highlights that position in the primary colour.
 * Closed accounts can get the error colour, and in the drop-down also a disabled background.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;

import java.util.List;

public class AccountNumbersSpinnerAdapter<T extends AccountNumber> extends BaseAdapter {

    private List<T> accountNumbers;
	private Context context;
	/**
	 * Stays false until the drop-down is first drawn; after that, getView updates selectedItem.
	 */
	private boolean isManuallySelected = false;

    /**
     * Starts as the index given to the constructor, so the highlight matches the initial selection
     * before the user opens the list.
     */
    private int selectedItem;
    private boolean illuminateClosedAccountNumbers;
	private boolean addressInsteadOfAccountNumber;

    public AccountNumbersSpinnerAdapter(Context context, List<T> accNumbers, boolean illuminateClosedAccountNumbers, boolean addressInsteadOfAccountNumber, int selectedItem) {
        this.context = context;
        this.accountNumbers = accNumbers;
        this.illuminateClosedAccountNumbers = illuminateClosedAccountNumbers;
		this.addressInsteadOfAccountNumber = addressInsteadOfAccountNumber;
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return accountNumbers.size();
    }

    @Override
    public T getItem(int i) {
        return getAccountNumber(i);
    }

    @Override
    public long getItemId(int i) {
        // Every entry reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = View.inflate(context, R.layout.view_account_number_spinner_item, null);
        // The spinner draws its closed view for the chosen position, so this keeps the drop-down
        // highlight in step with the user's choice.
        if (isManuallySelected)
			selectedItem = position;
        final T accNumber = getItem(position);

		// Falls back to the account number when addresses are not wanted or the address is
		// missing, null or empty.
		if (!addressInsteadOfAccountNumber || accNumber.getInfo() == null || accNumber.getInfo().getAddress() == null || accNumber.getInfo().getAddress().equals(""))
			((AppCompatTextView) view).setText(accNumber.getAccountNumber());
		else
			((AppCompatTextView) view).setText(accNumber.getInfo().getNormalizeAddress());
		if (illuminateClosedAccountNumbers && accNumber.isClose())
			((AppCompatTextView) view).setTextColor(getContext().getResources().getColor(R.color.colorError));
        return view;
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
		final View view = View.inflate(context, R.layout.view_account_number_spinner_drop_down_item, null);
		// Marks the list as opened, so later getView calls take over tracking selectedItem.
		isManuallySelected = true;

        if (position == selectedItem)
            ((AppCompatTextView) view).setTextColor(getContext().getResources().getColor(R.color.colorPrimary));

		T accNumber = getItem(position);
		if (!addressInsteadOfAccountNumber || accNumber.getInfo() == null || accNumber.getInfo().getAddress() == null || accNumber.getInfo().getAddress().equals(""))
			((AppCompatTextView) view).setText(accNumber.getAccountNumber());
		else
			((AppCompatTextView) view).setText(accNumber.getInfo().getNormalizeAddress());

        // Closed entries get a disabled background as well as error-coloured text here, while the
        // closed view changes only the text colour.
        if (illuminateClosedAccountNumbers && accNumber.isClose()) {
            view.setBackgroundColor(getContext().getResources().getColor(R.color.colorDisable));
            ((AppCompatTextView) view).setTextColor(getContext().getResources().getColor(R.color.colorError));
        }
        return view;
    }

    private String getNumberOfAccountNumber(int position) {
		return getAccountNumber(position).getAccountNumber();
	}

	public T getAccountNumber(int position) {
		return accountNumbers.get(position);
	}

    public Context getContext() {
        return context;
    }

	public boolean isManuallySelected() {
		return isManuallySelected;
	}
}
