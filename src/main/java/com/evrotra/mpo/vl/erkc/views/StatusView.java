/*
 * Image view drawn on top of a filled circle, with an optional ring around it. XML sets the ring's
 * width and colour, and the constructors read them before init so init knows whether to create the
 * ring paint. The fill colour is set from code through setBackground and is used on the next draw.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrotra.mpo.vl.erkc.R;

public class StatusView extends AppCompatImageView {
    private float borderWidth = 0;
    private int borderColor = 0;

    private Paint paint;
    private Paint borderPaint;

    public StatusView(Context context) {
        super(context);
        init();
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init, because init creates borderPaint only if
        // borderWidth is already positive.
        setAttributes(context, attrs);
        init();
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAttributes(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Insets the image 10 pixels from each edge of the view.
        setPadding(10, 10, 10, 10);

        // With the one-argument constructor borderWidth is still 0, so no ring is drawn.
        if (borderWidth > 0) {
            borderPaint = new Paint();

            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Status background.
        if (paint != null) {
            float centerX = (float) getWidth() / 2f;
            float centerY = (float) getHeight() / 2f;
            // The radius is half the width, so in a non-square view the circle fits the width, not
            // the height.
            float radius = centerX;

            canvas.drawCircle(centerX, centerY, radius, paint);

            // Border.
            if (borderPaint != null) {
                // The ring radius is reduced by half the stroke so the stroke stays inside the
                // circle: width 100 and borderWidth 4 give radius 48, drawn from 46 to 50.
                canvas.drawCircle(centerX, centerY, radius - (borderWidth / 2), borderPaint);
            }
        }

        super.onDraw(canvas);
    }

    public void setBackground(int color) {
        // Relies on paint, which init creates in every constructor; no redraw is requested here.
        paint.setColor(color);
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusView);

        setAttributes(typedArray);
    }

    private void setAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusView, defStyle, 0);

        setAttributes(typedArray);
    }

    private void setAttributes(TypedArray typedArray) {
        try {
            // Without an XML colour the ring uses the app's colorPrimary; without an XML width the
            // width stays 0 and no ring is drawn.
            borderColor = typedArray.getColor(1, getContext().getResources().getColor(R.color.colorPrimary));
            borderWidth = typedArray.getDimension(0, 0);
        } finally {
            typedArray.recycle();
        }
    }
}
