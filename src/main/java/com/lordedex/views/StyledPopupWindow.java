/*
 * Base for popup pickers. The layout is inflated with no parent, and the window wraps its content.
 * Subclasses report picks through the stored listener, which is null until set.
 */
package com.lordedex.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A focusable popup window inflated from a layout, which reports the values picked in it.
 */
public class StyledPopupWindow extends PopupWindow {

    public interface OnValueChangeListener {
        void onValueChange(String[] values);
    }

    protected OnValueChangeListener mOnValueChangeListener;

    public StyledPopupWindow(Activity activity, int layoutResId) {
        super(LayoutInflater.from(activity).inflate(layoutResId, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Because the window is focusable, a touch outside it dismisses it.
        setOutsideTouchable(true);
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }
}
