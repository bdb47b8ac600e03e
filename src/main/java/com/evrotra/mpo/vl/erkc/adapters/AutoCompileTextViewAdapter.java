/*
 * Supplies suggestions for an auto-complete field. The filter keeps the items whose displayed name
 * contains the typed text, ignoring case, and the adapter then shows only those found items. It
 * also tracks the chosen item: typing clears it and picking a suggestion sets it. When the full
 * list holds exactly one item, a filter run that yields matches selects that item.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.evrotra.mpo.vl.erkc.models.ObjectWithId;
import com.evrotra.mpo.vl.erkc.models.ObjectWithName;
import com.evrotra.mpo.vl.erkc.models.XMLObject;

import java.util.ArrayList;

public class AutoCompileTextViewAdapter<T extends ObjectWithName & ObjectWithId & XMLObject<T>> extends SpinnerAdapter<T> implements Filterable {

	/**
	 * Null until a filter publishes results or setFoundItems is called; getCount, getItem and
	 * getItemId need it set first.
	 */
	private ArrayList<T> foundItems;
	private T selectedItem;

	public AutoCompileTextViewAdapter(Context context, ArrayList<T> items) {
		super(context, items);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// The Filter calls this for the suggestion the user picks, so this is where a
				// choice becomes the selected item.
				selectedItem = ((T) resultValue);
				return selectedItem.getDisplayedName();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					ArrayList<T> suggestions = findByName(constraint.toString());

					// Assign the data to the FilterResults
					filterResults.values = suggestions;
					filterResults.count = suggestions.size();

					// New text means an earlier pick no longer applies.
					selectedItem = null;
				}
				return filterResults;
			}
			@Override
			protected void publishResults(CharSequence contraint, FilterResults results) {
				if (results != null && results.count > 0) {
					foundItems = (ArrayList<T>) results.values;
					// With a single item in the full list, that item is selected without waiting
					// for the user to pick it.
					if (getAllItemsCount() == 1)
						setSelectedItem(getItems().get(0));
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}};
	}

    @Override
    public int getCount() {
        return getFoundItems().size();
    }

	@Override
	public T getItem(int position) {
		return getFoundItems().get(position);
	}

	@Override
	public long getItemId(int position){
		// Row ids come from each item's own getId.
		return getFoundItems().get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = super.getView(position, convertView, parent);
		// Padding is given in pixels, so it appears smaller on dense screens.
		view.setPadding(15, 15, 15, 0);
		return view;
	}

    public int getAllItemsCount() {
        return getItems().size();
    }

	private ArrayList<T> findByName(CharSequence constraint) {
		String constraintString = constraint.toString().toLowerCase();
		ArrayList<T> filteredItems = new ArrayList<>();
		for (T item : getItems()) {
			// For example, typing "Ma" matches both "Main Road" and "Summary", since each contains
			// "ma" after lowercasing.
			if (item.getDisplayedName().toLowerCase().contains(constraintString)) {
				filteredItems.add(item);
			}
		}
		return filteredItems;
	}


	public ArrayList<T> getFoundItems() {
		return foundItems;
	}

	public void setFoundItems(ArrayList<T> foundItems) {
		this.foundItems = foundItems;
	}

	public void setSelectedItem(T selectedItem) {
		this.selectedItem = selectedItem;
	}
	public void setSelectedItemByIndex(int index) {
		setSelectedItem(getItems().get(index));
	}

	public T getSelectedItem() {
		return selectedItem;
	}
}
