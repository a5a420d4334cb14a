/*
 * Shows a list of named times, one row per entry, with each time as 24-hour HH:mm text. setData
 * replaces the whole list and redraws every row.
 */
package com.lordedex.app

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordedex.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One row per zman: its name and its time of day.
 */
class ZmanimAdapter : RecyclerView.Adapter<ZmanimAdapter.ZmanHolder>() {

    private var zmanim: List<Pair<String, Date>> = emptyList()
    /**
     * Formatting uses the default locale and time zone of the moment the adapter was created.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * The list is stored without copying, so later changes to it show up at the next bind.
     */
    fun setData(list: List<Pair<String, Date>>) {
        zmanim = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ZmanHolder(LayoutInflater.from(parent.context).inflate(R.layout.zman_item, parent, false))

    override fun onBindViewHolder(holder: ZmanHolder, position: Int) {
        holder.name.text = zmanim[position].first
        // For example, a time at 18:05 appears as "18:05".
        holder.time.text = timeFormat.format(zmanim[position].second)
    }

    override fun getItemCount() = zmanim.size

    class ZmanHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.zman_name)
        val time: TextView = view.findViewById(R.id.zman_time)
    }
}
