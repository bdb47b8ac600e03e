/*
 * Lists WhatsNew entries in rows of title and description. The title of the entry marked current
 * is followed by a space and the localized label from R.string.current.
 */
package com.evrotra.mpo.vl.erkc.adapters;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.models.WhatsNew;

import java.util.ArrayList;

public class WhatsNewRecyclerViewAdapter
        extends RecyclerViewAdapter<WhatsNew, WhatsNewRecyclerViewAdapter.WhatsNewViewHolder>
{
    public WhatsNewRecyclerViewAdapter(Context context, ArrayList<WhatsNew> whatsNewItems) {
        super(context, whatsNewItems);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.view_whats_new_item;
    }

    @Override
    protected WhatsNewViewHolder createViewHolder(View tileView, int viewType) {
        return new WhatsNewViewHolder(getContext(), tileView);
    }

    public class WhatsNewViewHolder extends RecyclerViewAdapter<WhatsNew, WhatsNewViewHolder>.ItemViewHolder {

        private AppCompatTextView title;
        private AppCompatTextView description;

        WhatsNewViewHolder(Context context, View itemView) {
            super(context, itemView);

            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }

        @Override
        public WhatsNew getItem() {
            // Only delegates to the base holder's getItem, narrowed to the WhatsNew type.
            return super.getItem();
        }

        @Override
        public void showItem() {
            WhatsNew whatsNew = getItem();
            title.setText(whatsNew.getTitle());
            // The label is appended after setText has replaced the title, so it joins only this
            // item's title and never one left in a recycled row.
            if (whatsNew.isCurrent()) {
                title.append(" ");
                title.append(getContext().getString(R.string.current));
            }
            // The description is always set from the item, with no current-entry marking.
            description.setText(whatsNew.getDescription());
        }
    }
}
