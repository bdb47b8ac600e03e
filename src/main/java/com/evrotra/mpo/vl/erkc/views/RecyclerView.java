/*
 * RecyclerView that, in every constructor, adds a vertical divider between items drawn with the
 * app's divider drawable.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.evrotra.mpo.vl.erkc.R;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);

        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider);

        // If the drawable can't be loaded, no decoration is added, so items show without any
        // divider rather than the library's default one.
        if (divider != null) {
            mDividerItemDecoration.setDrawable(divider);
            addItemDecoration(mDividerItemDecoration);
        }
    }

    @Override
    public boolean performClick() {
        // Only delegates to the superclass.
        return super.performClick();
    }
}
