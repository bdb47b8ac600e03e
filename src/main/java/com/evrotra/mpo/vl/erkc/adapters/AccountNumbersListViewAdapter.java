/*
 * Lists account numbers in a list view and labels each row with the number and, when an address is
 * known, the normalized address. One selected row is tracked by index so it can be read or
 * deleted. Closed accounts are drawn in the error colour when the constructor flag asks for it.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.AccountNumber;

import java.util.ArrayList;

public class AccountNumbersListViewAdapter extends ListViewAdapter<AccountNumber> {

	/**
	 * -1 means no row is selected; getSelectedItem then returns null and
	 * deleteSelectedAccountNumber does nothing.
	 */
	private int selectedItemIndex = -1;
    private boolean illuminateClosedAccountNumbers;

    public AccountNumbersListViewAdapter(Context context, ArrayList<AccountNumber> items, boolean illuminateClosedAccountNumbers) {
        super(context, items);
        this.illuminateClosedAccountNumbers = illuminateClosedAccountNumbers;
    }

    @Override
    protected View getCustomView(final int position, final View convertView, final ViewGroup parent) {

        final AccountNumber accountNumber = getItem(position);

        // Get the current item from object and set customized view
        View view;
		// A fresh view is inflated for every row; convertView is not reused.
		view = getLayoutInflater().inflate(R.layout.view_account_number, parent, false);
        if (accountNumber.getInfo() == null)
			((TextView) view).setText(accountNumber.getAccountNumber());
		else if (accountNumber.getInfo().getAddress() == null && accountNumber.getInfo().getFullAddress() == null)
			((AppCompatTextView) view).setText(accountNumber.getAccountNumber());
		else {
			// For example, number 123 with an address gives "123 (normalized address)".
			String text = accountNumber.getAccountNumber() + " (" + (accountNumber.getInfo().getAddress() != null && !accountNumber.getInfo().getAddress().isEmpty() ? accountNumber.getInfo().getNormalizeAddress() : accountNumber
					.getInfo().getNormalizeAddress()) + ")";
			((AppCompatTextView) view).setText(text);
		}

        if (illuminateClosedAccountNumbers && accountNumber.isClose())
            ((AppCompatTextView) view).setTextColor(getContext().getResources().getColor(R.color.colorError));
        return view;
    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
    }

    public AccountNumber getSelectedItem() {
        if (selectedItemIndex > -1)
            return getItem(selectedItemIndex);
        else
            return null;
    }

    public void deleteSelectedAccountNumber() {
        if (selectedItemIndex > -1) {
            // Removing an entry shifts later rows down, so the index is reset to -1 instead of
            // being left pointing at another account.
            getItems().remove(selectedItemIndex);
            setSelectedItemIndex(-1);
            notifyDataSetChanged();
        }
    }
}
