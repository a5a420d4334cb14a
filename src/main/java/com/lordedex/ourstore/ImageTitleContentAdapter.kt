/*
 * Renders ImageTitleContent items as data-bound rows through DataBoundListAdapter, diffing by id
 * and by equality. Taps on a row and taps on its top-left icon go to two optional callbacks, each
 * receiving the row's item.
 */
package com.lordedex.ourstore

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import com.lordedex.databinding.ImageTitleContentItemBinding
import com.lordedex.lib.DataBoundListAdapter
import com.lordedex.lib.ImageTitleContent

class ImageTitleContentAdapter<T : ImageTitleContent>(
    @DrawableRes private val topIcon: Int? = null,
    private val topIconClickCallback: ((T) -> Unit)? = null,
    private val itemClickCallback: ((T) -> Unit)? = null
) : DataBoundListAdapter<T, ImageTitleContentItemBinding>(
    object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
            return oldItem.id== newItem.id
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            return oldItem == newItem
        }
    }
) {
    override fun createBinding(parent: ViewGroup): ImageTitleContentItemBinding {
        return ImageTitleContentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .apply {
                root.setOnClickListener {
                    // Reads the binding's current item at tap time, so a recycled row reports the
                    // item it was bound to last.
                    item?.let { itemClickCallback?.invoke(it as T) }
            }
        }
    }

    override fun bind(binding: ImageTitleContentItemBinding, item: T) {
        binding.item = item
        binding.topIcon = topIcon
        binding.leftTopIcon.setOnClickListener {
            // The item is captured on each bind, so every rebind replaces this listener with one
            // for the new item.
            topIconClickCallback?.invoke(item)
        }
    }

}
