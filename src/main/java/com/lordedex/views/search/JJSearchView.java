package com.lordedex.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The search view that layout search_view_layout holds. */
public class JJSearchView extends FrameLayout {
    public JJSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
