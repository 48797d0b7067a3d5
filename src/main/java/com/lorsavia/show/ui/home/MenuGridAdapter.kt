/*
 * Shows Menu titles in a grid, where onCreateViewHolder sets each item's width so the columns and
 * spacings fill the parent's width. Taps pass the bound Menu to onItemClicked, and refreshData
 * swaps the list and redraws every item.
 */
package com.lorsavia.show.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorsavia.show.databinding.ItemCategoryBinding
import com.lorsavia.show.model.Menu

class MenuGridAdapter(
    private var menus: List<Menu>?,
    private val spanCount: Int,
    private val columnSpacing: Int,
    private val onItemClicked: ((Menu) -> Unit),
) :
    RecyclerView.Adapter<MenuGridAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        val menuTitleTextView: TextView = binding.menuTitleTextView

    }

    //适配RecyclerView
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val item: View = binding.root
        val viewHolder = ViewHolder(binding)

        // Split the parent width evenly across columns, leaving spacing on both sides of each
        val parentWidth = parent.width
        // Integer division rounds down: a width of 1000 with spacing 10 and 4 columns gives (1000
        // - 50) / 4 = 237.
        val itemWidth = (parentWidth - (columnSpacing * (spanCount + 1))) / spanCount
        val layoutParams = item.layoutParams
        layoutParams.width = itemWidth

        return viewHolder
    }

    //适配RecyclerView
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Safe while menus is non-null, since getItemCount returns 0 for a null list and no bind
        // happens.
        val item = menus!![position]
        holder.menuTitleTextView.text = item.title
        holder.itemView.setOnClickListener { v ->
            onItemClicked(item)
        }
    }

    override fun getItemCount(): Int {
        return menus?.size ?: 0
    }

    fun refreshData(menuList: List<Menu>?) {
        menus = menuList
        // Redraws the whole grid, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so holders are never shared between positions and
        // each position gets its own width calculation.
        return position
    }
}
