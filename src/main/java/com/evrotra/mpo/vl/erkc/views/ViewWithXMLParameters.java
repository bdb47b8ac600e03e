/*
 * Declares three ways for a view to read its XML settings: from attributes, from attributes with a
 * default style, or from an already obtained TypedArray.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public interface ViewWithXMLParameters {
    void setAttributes(Context context, AttributeSet attrs);
    void setAttributes(Context context, AttributeSet attrs, int defStyleAttr);
    void setAttributes(TypedArray typedArray);
}
