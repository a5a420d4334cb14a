package com.lordedex.utils

import android.content.Context
import androidx.core.content.ContextCompat

object ColorUtils {

    /**
     * The colour resource as "#RRGGBB"; the alpha is dropped.
     */
    fun getColorAsHexString(context: Context, colorResId: Int): String =
        String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, colorResId))
}
