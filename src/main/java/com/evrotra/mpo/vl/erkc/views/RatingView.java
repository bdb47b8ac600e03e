/*
 * LinearLayout subclass with no behaviour of its own: the constructors only call the superclass,
 * and init has an empty body and is not called by them.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RatingView extends LinearLayout {
    public RatingView(Context context) {
        super(context);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {

    }
}
