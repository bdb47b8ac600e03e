/*
 * Button made square after normal measurement. The side is the measured height when
 * isWidthAsHeight is set, otherwise the measured width. The flag comes from the first SquareButton
 * XML attribute and defaults to true.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.evrotra.mpo.vl.erkc.R;

public class SquareButton extends AppCompatButton {
    /**
     * Stays false when the button is built from code with the one-argument constructor, since no
     * attributes are read there, so such buttons use their width as the side.
     */
    private boolean isWidthAsHeight;

    public SquareButton(Context context) {
        super(context);
    }

    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    public SquareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring first gives the size the button wants, and only then is one side copied onto
        // the other; e.g. 120 by 48 becomes 48 by 48 when the flag is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isWidthAsHeight) {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
        }
        else {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareButton);

        setAttributes(typedArray);
    }

    private void setAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareButton, defStyle, 0);

        setAttributes(typedArray);
    }

    private void setAttributes(TypedArray typedArray) {
        try {
            isWidthAsHeight = typedArray.getBoolean(0, true);
        } finally {
            // Recycled in finally so the array is returned even if reading fails.
            typedArray.recycle();
        }
    }
}
