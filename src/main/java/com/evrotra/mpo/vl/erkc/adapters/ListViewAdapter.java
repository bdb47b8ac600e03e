package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base for list and spinner adapters. Subclasses build each row in getCustomView; the list is kept
 * as given, not copied.
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {
    private final Context context;
    private final ArrayList<T> items;

    protected ListViewAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Returns the view of the item at the position.
     */
    protected abstract View getCustomView(int position, View convertView, ViewGroup parent);

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
