/*
 * Holds the download rows for DownloadListActivity and binds each one to an item_download view
 * showing its title, download time and a link button. refreshData replaces the whole list and
 * loadMoreData appends to it; the activity picks between them depending on whether it requested
 * offset 0. Link clicks go to the listener given at construction.
 */
package com.lorsavia.show.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsavia.show.R
import com.lorsavia.show.model.Short
import com.qmuiteam.qmui.kotlin.onClick
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The listener receives the clicked row's post_url.
 */
class DownloadListRecyclerViewAdapter(val linkClickListener: (URL: String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ShortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val reportNameTextView: TextView = itemView.findViewById(R.id.reportNameTextView)
        private val downloadTimeTextView: TextView = itemView.findViewById(R.id.donwloadTimeTextView)
        private val linkButton: Button = itemView.findViewById(R.id.linkButton)

        fun bind(s: Short) {
            reportNameTextView.text = s.title
            // The timestamp is in seconds and is multiplied by 1000 to give Date milliseconds. The
            // text is formatted in the device's default time zone and locale.
            val time = Date(s.download.timestamp * 1000)
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val timeString = formatter.format(time)
            downloadTimeTextView.text = timeString
            // The handler is set again on every bind, so a recycled view opens the URL of the row
            // it currently shows.
            linkButton.onClick {
                linkClickListener(s.post_url)
            }
        }
    }

    private val shortList = mutableListOf<Short>()

    fun refreshData(shortList: List<Short>) {
        this.shortList.clear()
        this.shortList.addAll(shortList)
        // Every row is redrawn because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    fun loadMoreData(shortList: List<Short>) {
        val start = this.shortList.size
        this.shortList.addAll(shortList)
        // Only the new range is announced. With 5 rows shown and 3 arriving, positions 5 to 7 are
        // inserted; an empty page inserts nothing.
        notifyItemRangeInserted(start, shortList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ShortViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_download, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return shortList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val s = shortList[position]
        (holder as ShortViewHolder).bind(s)
    }
}
