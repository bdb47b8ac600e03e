/*
 * An autocomplete field for items that carry an id, a name and an XML form. It reads the current
 * selection from its AutoCompileTextViewAdapter, and when a newly set adapter holds exactly one
 * item it fills in that item's name.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.evrotra.mpo.vl.erkc.adapters.AutoCompileTextViewAdapter;
import com.evrotra.mpo.vl.erkc.models.ObjectWithId;
import com.evrotra.mpo.vl.erkc.models.ObjectWithName;
import com.evrotra.mpo.vl.erkc.models.XMLObject;

public class AutoCompleteTextView<Tp extends ObjectWithId & ObjectWithName & XMLObject<Tp>> extends AppCompatAutoCompleteTextView {

	public AutoCompleteTextView(Context context) {
		super(context);
	}

	public AutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public Tp getSelectedItem(){
		// The cast requires any non-null adapter to be an AutoCompileTextViewAdapter. With no
		// adapter the result is null.
		return getAdapter() != null ? ((AutoCompileTextViewAdapter<Tp>)getAdapter()).getSelectedItem() : null;
	}

	@Override
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		super.setAdapter(adapter);
		// Example: an adapter holding a single street sets the text to that street's displayed
		// name. With zero items or two or more, the text is left as it was.
		if (adapter instanceof AutoCompileTextViewAdapter && ((AutoCompileTextViewAdapter) adapter).getAllItemsCount() == 1){
			setText(((ObjectWithName) ((AutoCompileTextViewAdapter) adapter).getItems().get(0)).getDisplayedName());
		}
	}
}
