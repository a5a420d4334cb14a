/*
 * Immutable value overriding ImageTitleContent's id, title and content.
 */
package com.lordedex.daily

import com.lordedex.lib.ImageTitleContent

data class DailyHalacha(
        override val id: String,
        override val title: String,
        override val content: CharSequence
) : ImageTitleContent()
