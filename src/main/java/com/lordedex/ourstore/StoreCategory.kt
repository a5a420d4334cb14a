/*
 * Holds one store category as an ImageTitleContent, so ImageTitleContentAdapter can show it, along
 * with its link.
 */
package com.lordedex.ourstore

import com.lordedex.lib.ImageTitleContent

data class StoreCategory(override val id: String,
                         override val title: String,
                         override val content: CharSequence,
                         override val imageUrl: String,
                         val link: String,) : ImageTitleContent()
