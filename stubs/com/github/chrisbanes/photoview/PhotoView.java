// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview, not served): a plain image view under its name; zooming
// is not rebuilt.
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }
}
