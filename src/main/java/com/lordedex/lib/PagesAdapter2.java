/*
 * Shows each page of a reader as a full-size zoomable PhotoView in a RecyclerView, one page name
 * per position. The view is built once in onCreateViewHolder with a background and, in dark mode,
 * an inverting color filter, so recycled holders keep that styling. onBindViewHolder only loads
 * the page bitmap through ResourcesUtils and picks a scale type from the current orientation. The
 * page array and dark flag are fixed at construction, so switching mode needs a new adapter.
 */
package com.lordedex.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.lordedex.R;
import com.lordedex.utils.ResourcesUtils;

public class PagesAdapter2 extends RecyclerView.Adapter<PagesAdapter2.PageHolder> {
    private final String[] mPages;
    private final boolean darkMode;
    private final Context context;

    public PagesAdapter2(String[] pages, boolean darkMode, Context context) {
        mPages = pages;
        this.darkMode = darkMode;

        this.context = context;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PhotoView imageView = new PhotoView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        imageView.setDrawingCacheEnabled(false);
        // Dark styling is applied at creation rather than in bind, so each recycled view keeps the
        // filter and dark background for its whole life.
        if (darkMode) {
            invertColor(imageView);
            imageView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.dark_color));
        } else {
            imageView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
        }
        return new PageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        final PhotoView imageView = (PhotoView) holder.itemView;
        final float width = holder.itemView.getMeasuredWidth() - holder.itemView.getPaddingLeft() - holder.itemView.getPaddingRight();
        final float height = holder.itemView.getMeasuredHeight() - holder.itemView.getPaddingTop() - holder.itemView.getPaddingBottom();

        final Resources resources = holder.itemView.getResources();
        // The bitmap is loaded synchronously on every bind, and position indexes mPages directly,
        // so it must stay below getItemCount.
        Bitmap bitmap = ResourcesUtils.getImageBitmap(context, mPages[position]);
        imageView.setImageBitmap(bitmap);

        final boolean isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final boolean isTablet = isLandscape || height / width > height / width;
        // Landscape pages are cropped to fill the view; otherwise the whole page is fitted inside
        // it.
        final ImageView.ScaleType scaleType = isTablet ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER;
        if (imageView.getScaleType() != scaleType) {
            imageView.setScaleType(scaleType);
        }
    }

    /**
     * Builds one filter from two matrices: the first maps each color channel c to 255 - c, the
     * second adds 26 to each, and postConcat makes the second run after the first. A white pixel
     * goes 255 to 0 to 26, a near-black, while black goes 0 to 255 to 281, which the filter clamps
     * to 255. Alpha passes through unchanged.
     */
    private void invertColor(PhotoView imageView) {
        float[] inputColors = new float[]{
                -1, 0, 0, 0, 255, // red
                0, -1, 0, 0, 255, // green
                0, 0, -1, 0, 255, // blue
                0, 0, 0, 1, 0     // alpha
        };
        float offset = 26;
        float[] outputColors = new float[]{
                1, 0, 0, 0, offset, // red
                0, 1, 0, 0, offset, // green
                0, 0, 1, 0, offset, // blue
                0, 0, 0, 1, 0       // alpha
        };
        ColorMatrix inputMatrix = new ColorMatrix(inputColors);
        ColorMatrix outputMatrix = new ColorMatrix(outputColors);
        inputMatrix.postConcat(outputMatrix);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(inputMatrix);
        imageView.setColorFilter(cf);
    }

    @Override
    public int getItemCount() {
        return mPages.length;
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public PageHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
