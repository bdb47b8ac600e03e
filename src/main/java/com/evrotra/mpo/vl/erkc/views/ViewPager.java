/*
 * ViewPager whose paging can be switched off from XML or from code. When swiping is disabled, the
 * intercept and touch handlers both return false without reaching the superclass, so the pager
 * neither pages nor takes touches away from its children.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrotra.mpo.vl.erkc.R;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * True by default, which matches the XML default and is the value kept by the one-argument
     * constructor.
     */
    private boolean isSwipeEnabled = true;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // performClick runs once, at the end of a gesture the pager consumed while swiping is enabled.
        boolean handled = isSwipeEnabled() && super.onTouchEvent(motionEvent);
        if (handled && motionEvent.getAction() == MotionEvent.ACTION_UP) performClick();
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false here leaves the touches to the child pages.
        return isSwipeEnabled() && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        // Takes effect on the next touch event; the current page is not changed.
        this.isSwipeEnabled = enabled;
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPager);

        setAttributes(typedArray);
    }

    private void setAttributes(TypedArray typedArray) {
        try {
            setSwipeEnabled(typedArray.getBoolean(0, true));
        }
        finally {
            typedArray.recycle();
        }
    }
}
