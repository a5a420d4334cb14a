/*
 * A popup window that shows a minute picker from 0 to 60, starting at the value it is given as
 * text. The OK button passes the chosen value to the inherited change listener as a one-element
 * string array and then closes the popup.
 */
package com.lordedex.app;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.lordedex.R;
import com.lordedex.views.StyledPopupWindow;

/**
 * Popup for picking the candle-lighting offset, in minutes before sunset. OK reports the minutes
 * as values[0].
 */
public class CandleLightingOffsetPicker extends StyledPopupWindow {

    public CandleLightingOffsetPicker(Activity activity, String minutes) {
        super(activity, R.layout.candle_lighting_offset_picker);
        final NumberPicker picker = getContentView().findViewById(R.id.minutes);
        picker.setMinValue(0);
        picker.setMaxValue(60);
        // The given text must parse as an integer, or construction throws NumberFormatException.
        picker.setValue(Integer.parseInt(minutes));
        getContentView().findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, OK just closes the popup.
                if (mOnValueChangeListener != null) {
                    mOnValueChangeListener.onValueChange(new String[]{String.valueOf(picker.getValue())});
                }
                dismiss();
            }
        });
    }
}
