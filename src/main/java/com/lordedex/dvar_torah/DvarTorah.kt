/*
 * Immutable list item holding an id, title, styled content and image URL.
 */
package com.lordedex.dvar_torah

import com.lordedex.lib.ImageTitleContent

data class DvarTorah(
    override val id: String,
    override val title: String,
    override val content: CharSequence,
    override val imageUrl: String
) : ImageTitleContent()
