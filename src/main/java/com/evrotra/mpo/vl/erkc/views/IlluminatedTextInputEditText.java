/*
 * An edit text that tints its background with the error colour when it loses focus while blank or
 * whitespace-only, and restores the tint it had at construction once it has content.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.evrotra.mpo.vl.erkc.R;

public class IlluminatedTextInputEditText extends AppCompatEditText {

    private ColorStateList normalState;

    public IlluminatedTextInputEditText(Context context) {
        super(context);
        init();
    }

    public IlluminatedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IlluminatedTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                illuminateIfEmpty();
            }
        });

        // The starting tint is captured here so that illuminateOff can restore it exactly.
        normalState = ViewCompat.getBackgroundTintList(this);
    }

    public void illuminateIfEmpty(){
        if (isEmpty()){
            illuminate();
        } else {
            illuminateOff();
        }
    }

    public void illuminate(){
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(getResources().getColor(R.color.colorError)));
    }

    public void illuminateOff(){
        ViewCompat.setBackgroundTintList(this, normalState);
    }

    /**
     * Trims first, so "  " counts as empty; a null text returns false, which leaves the field
     * unhighlighted.
     */
    public boolean isEmpty(){
        return (getText() != null && getText().toString().trim().isEmpty());
    }
}
