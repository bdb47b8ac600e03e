/*
 * Base adapter for auto-complete fields that keeps two lists: itemsAll, the full list passed in,
 * and items, the current matches shown to the field. The filter collects the items from itemsAll
 * whose displayed name contains the typed text, ignoring case, and swaps them into items.
 * Subclasses only supply the row view through getCustomView. Selection is kept as a position into
 * items, so it refers to whatever the last successful filter produced.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evrotra.mpo.vl.erkc.models.ObjectWithName;

import java.util.ArrayList;

public abstract class CompleteTextViewAdapter<T extends ObjectWithName> extends BaseAdapter implements Filterable {
    private Context context;
    private ArrayList<T> items;
    private ArrayList<T> itemsAll;
	private int parentCompleteTextViewId = -1;
    private int selectedItePosition = 0;

    CompleteTextViewAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        // Starts empty, so nothing is shown until a filter finds matches.
        this.items = new ArrayList<>();
        itemsAll = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id -1.
        return -1;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		return getCustomView(position, convertView, parent);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			public String convertResultToString(Object resultValue) {
                // Values that are not ObjectWithName fall back to toString.
                if (resultValue instanceof ObjectWithName)
	                return ((T) resultValue).getDisplayedName();
                else
                    return resultValue.toString();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				// A null constraint yields empty results with count 0, which publishResults treats
				// as no matches.
				if (constraint != null) {
					ArrayList<T> suggestion = new ArrayList<>();

					for (T item : itemsAll) {
						// Add every item whose name contains the constraint
						if (item.getDisplayedName().toLowerCase().contains(constraint.toString().toLowerCase())) {
							suggestion.add(item);
						}
					}

					// Assign the data to the FilterResults
					filterResults.values = suggestion;
					filterResults.count = suggestion.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// When nothing matches, items keeps the previous matches and the field is told the
				// data is invalid.
				if (results != null && results.count > 0) {
					items = (ArrayList<T>) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}};
	}

	public T selectItem(int position) {
		selectedItePosition = position;
        // Throws IndexOutOfBoundsException if the position lies outside the current matches,
        // including while items is still empty.
        return items.get(selectedItePosition);
    }

    /**
     * The default position 0 fails in the same way before any filter run, since items starts
     * empty.
     */
    public T getSelectedItem() {
        return items.get(selectedItePosition);
    }

	protected LayoutInflater getLayoutInflater(){
		return (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns custom view of each item in the spinner
	 * @param position - position of the items in the list [0-N]
	 * @param convertView reference to a previously instantiated view or null if need a new object
	 * @param parent reference to the parent view
	 * @return custom view of the item
	 */
	protected abstract View getCustomView(int position, View convertView, ViewGroup parent);

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Defaults to -1 and is only stored here for callers to read.
	 */
	public int getParentCompleteTextViewId() {
		return parentCompleteTextViewId;
	}

	public void setParentCompleteTextViewId(int parentCompleteTextViewId) {
		this.parentCompleteTextViewId = parentCompleteTextViewId;
	}

	public ArrayList<T> getItems() {
		return items;
	}

	public ArrayList<T> getItemsAll() {
		return itemsAll;
	}
}
