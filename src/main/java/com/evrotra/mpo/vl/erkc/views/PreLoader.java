/*
 * Loading indicator inflated from a layout resource. On API 21 and later its icon gets an animated
 * drawable that starts at once; callers toggle it with show and hide.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrotra.mpo.vl.erkc.R;

public class PreLoader extends FrameLayout {
    public PreLoader(Context context) {
        super(context);
        init();
    }

    public PreLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_pre_loader, this);

        // Below API 21 the icon keeps what the inflated layout gives it, and nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppCompatImageView preLoaderIcon = findViewById(R.id.preLoaderIcon);
            preLoaderIcon.setImageResource(R.drawable.animated_pre_loader);
            Drawable drawable = preLoaderIcon.getDrawable();
            // The drawable is started only if it implements Animatable; otherwise it shows as a
            // still image.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE also frees the space the indicator took in the parent's layout.
        setVisibility(GONE);
    }
}
