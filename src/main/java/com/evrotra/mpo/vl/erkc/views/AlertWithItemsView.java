/*
 * A dialog body showing a message above a list of string choices. setItems installs both the list
 * adapter and a click handler. A tap reports the position to the optional ItemClickListener and
 * then hides the dialog given to setParentDialog, so setParentDialog must be called before the
 * user can tap an item.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrotra.mpo.vl.erkc.R;

public class AlertWithItemsView extends LinearLayout {

	private TextView messageTextView;
	private ListView variants;

	private ItemClickListener itemClickListener;
	private AlertDialog parentDialog;

	public AlertWithItemsView(Context context) {
		super(context);
		init();
	}

	public AlertWithItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlertWithItemsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.alert_listview, this);
		messageTextView = findViewById(R.id.messageTextView);

		variants = findViewById(R.id.variants);
	}

	public void setMessage( String message ){
		messageTextView.setText(message);
	}

	public void setItems( String[] items){
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, items);
		variants.setAdapter(adapter);
		// The listener field is read at click time, so setItemClickListener works whether it is
		// called before or after setItems.
		variants.setOnItemClickListener((adapterView, view, i, l) -> {
			if (itemClickListener!= null){
				itemClickListener.onItemClick(i);
			}
			parentDialog.hide();
		});
	}

	public ItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener{
		void onItemClick( int position );
	}

	public AlertDialog getParentDialog() {
		return parentDialog;
	}

	public void setParentDialog(AlertDialog parentDialog) {
		this.parentDialog = parentDialog;
	}

}
