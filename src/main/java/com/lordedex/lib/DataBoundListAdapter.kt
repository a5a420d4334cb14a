/*
 * Base for RecyclerView list adapters whose rows are data-binding layouts. A subclass inflates the
 * row in createBinding and fills it from an item in bind. ListAdapter diffs submitted lists with
 * the given callback.
 */
package com.lordedex.lib

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A ListAdapter whose rows are data bindings of type [V].
 */
abstract class DataBoundListAdapter<T, V : ViewDataBinding>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, DataBoundListAdapter.ViewHolder<V>>(diffCallback) {

    class ViewHolder<out V : ViewDataBinding>(val binding: V) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<V> {
        return ViewHolder(createBinding(parent))
    }

    protected abstract fun createBinding(parent: ViewGroup): V

    override fun onBindViewHolder(holder: ViewHolder<V>, position: Int) {
        bind(holder.binding, getItem(position))
        // Applies the bound values now instead of on the next frame, so the row is measured with
        // its new content.
        holder.binding.executePendingBindings()
    }

    protected abstract fun bind(binding: V, item: T)
}
