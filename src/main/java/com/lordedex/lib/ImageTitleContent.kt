package com.lordedex.lib

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide

/**
 * An item of the image-title-content lists (daily halacha, dvar torah, store categories).
 */
abstract class ImageTitleContent {
    abstract val id: String
    abstract val title: String
    abstract val content: CharSequence
    open val imageUrl: String? = null
}

/** Offers the title and content to other apps through the share chooser. */
fun ImageTitleContent.share(context: Context) {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, title)
        .putExtra(Intent.EXTRA_TEXT, "$title\n$content")
    context.startActivity(Intent.createChooser(intent, title))
}

@BindingAdapter("imageUrl")
fun loadImage(view: ImageView, url: String?) {
    Glide.with(view).load(url).into(view)
}
