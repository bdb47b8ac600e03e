/*
 * Generic RecyclerView adapter over a caller-supplied list that is stored by reference, so later
 * changes to that list are seen by getItemCount and getItem. Subclasses supply a layout id and a
 * holder for each view type. onCreateViewHolder inflates that layout, and onBindViewHolder hands
 * the item to the holder, whose setItem stores it and calls the subclass's showItem. Items that
 * implement RecyclerViewItem choose their own view type; all others use type 0. The animation
 * plays only when a position beyond the furthest one already bound is bound.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.RecyclerViewItem;

import java.util.ArrayList;
import java.util.Date;

public abstract class RecyclerViewAdapter<Type, VH  extends RecyclerViewAdapter<Type, VH>.ItemViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<Type> items;
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener<Type> onItemClickListener;

    /**
     * The context must be set before the inflater is built from it. Items must not be null,
     * because getItemCount reads its size.
     */
    RecyclerViewAdapter(Context context, ArrayList<Type> items) {
        setContext(context);
        setItems(items);
        setInflater(LayoutInflater.from(context));
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int typeView) {
        int layout = getItemLayout(typeView);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        View view = inflater.inflate(layout, parent, false);
        return createViewHolder(view, typeView);
    }

    protected abstract VH createViewHolder(View view, int typeView);
    protected abstract int getItemLayout(int typeView);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The item is stored before anything reads getItem, and setItem also calls showItem, so
        // the row is drawn here.
        holder.setItem(getItem(position));
        setAnimation(holder.itemView, position);
    }

    protected Type getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Type item = this.getItem(position);
        if (item instanceof RecyclerViewItem)
            return ((RecyclerViewItem)item).getItemType();
        return 0;
    }

    /**
     * Highest position animated so far; it only grows. With lastPosition 4, binding 5 animates and
     * sets it to 5, while binding 3 again after scrolling back does nothing.
     */
    private int lastPosition = -1;
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.manifistation);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ArrayList<Type> getItems() {
        return items;
    }

    private void setItems(ArrayList<Type> items) {
        this.items = items;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public OnItemClickListener<Type> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<Type> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    /**
     * Base holder whose item is typed by the adapter's Type, so getItem returns the bound item
     * without a cast.
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private Type item;

        ItemViewHolder(Context context, View view) {
            super(view);
            setContext(context);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public Type getItem() {
            return item;
        }

        /**
         * Every bind goes through here. Since the view may have shown another item before,
         * showItem must redraw the whole row from the current item.
         */
        public void setItem(Type item) {
            this.item = item;
            showItem();
        }

        public abstract void showItem();
    }


    /**
     * A null date gives an empty string instead of throwing; formatTime follows the same rule.
     */
    String formatLongDate(Date date) {
        if (date != null) {
            return Constants.getDisplayedLongDateFormat().format(date);
        } else {
            return "";
        }
    }

    String formatTime(Date date) {
        if (date != null) {
            return Constants.getDisplayedTimeFormat().format(date);
        } else {
            return "";
        }
    }


}
