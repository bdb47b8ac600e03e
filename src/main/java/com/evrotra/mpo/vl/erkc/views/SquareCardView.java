/*
 * Square RelativeLayout that can draw a border on any of its four edges and an icon in its top
 * padding area. Measurement sets the height to the width, sizes the icon as a fraction of that
 * width and pushes the children down by the icon's height. Drawing uses the same iconSize and
 * baseTopPadding to place the icon above the children. All settings come from XML attributes read
 * in the two- and three-argument constructors.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrotra.mpo.vl.erkc.R;

public class SquareCardView extends RelativeLayout {
    private boolean borderTop = false;
    private boolean borderBottom = false;
    private boolean borderLeft = false;
    private boolean borderRight = false;
    private int iconSize = 0;
    private float iconScale = 0;
    /**
     * -1 means not yet recorded; the first measure stores the XML top padding, so later passes add
     * the icon height to it only once.
     */
    private int baseTopPadding = -1;

    private Paint borderPaint;
    private Drawable icon;

    public SquareCardView(Context context) {
        super(context);
        init();
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setAttributes(context, attrs);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setAttributes(context, attrs, defStyleAttr);
    }

    private void init() {
        borderPaint = new Paint();

        // ViewGroups skip onDraw by default; this enables it so the borders and icon get drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so this first pass already measures a
        // square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        // E.g. width 200 and iconScale 0.3 give a 60-pixel icon.
        iconSize = (int) (getMeasuredWidth() * iconScale);

        if (baseTopPadding < 0) {
            baseTopPadding = getPaddingTop();
        }

        // With a base top padding of 16 and that 60-pixel icon the top padding becomes 76, leaving
        // room for the icon above the children.
        setPadding(getPaddingStart(), baseTopPadding + iconSize, getPaddingEnd(), getPaddingBottom());

        // Measures again so the children are laid out with the new padding.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Top.
        if (borderTop) {
            canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
        }

        // Bottom.
        if (borderBottom) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), borderPaint);
        }

        // Left.
        if (borderLeft) {
            canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
        }

        // Right.
        if (borderRight) {
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), borderPaint);
        }

        if (icon != null && iconSize > 0) {
            // The square icon sits at the start padding and the base top padding, inside the band
            // that onMeasure added above the children.
            icon.setBounds(getPaddingStart(), baseTopPadding, getPaddingStart() + iconSize, baseTopPadding + iconSize);
            icon.draw(canvas);
        }

        super.onDraw(canvas);
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareCardView);

        setAttributes(typedArray);
    }

    private void setAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareCardView, defStyle, 0);

        setAttributes(typedArray);
    }

    private void setAttributes(TypedArray typedArray) {
        try {
            // Every border is off by default and the colour defaults to transparent, so nothing is
            // drawn unless XML enables it.
            borderTop = typedArray.getBoolean(4, false);
            borderBottom = typedArray.getBoolean(0, false);
            borderLeft = typedArray.getBoolean(2, false);
            borderRight = typedArray.getBoolean(3, false);

            borderPaint.setColor(typedArray.getColor(1, Color.TRANSPARENT));
            borderPaint.setStrokeWidth(typedArray.getDimension(5, 0));

            int iconId = typedArray.getResourceId(6, 0);
            // A resource id of 0 means no icon was given; an iconScale of 0 likewise leaves
            // iconSize at 0, and the icon is not drawn.
            if (iconId > 0) {
                icon = getResources().getDrawable(iconId);
            }
            iconScale = typedArray.getFloat(7, 0);
        } finally {
            typedArray.recycle();
        }
    }
}
