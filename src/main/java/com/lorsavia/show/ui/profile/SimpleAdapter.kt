/*
 * Feeds a ListView from a list of SimpleData, each row showing a title, a description and a
 * coloured extra text. refreshData swaps in a new list and tells the ListView to redraw.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lorsavia.show.R
import com.lorsavia.show.model.SimpleData

class SimpleAdapter(var dataList: List<SimpleData>, val context: Context) : BaseAdapter() {

    /**
     * Stores the given list reference and then notifies, so getCount and getView read the new list
     * on the next layout pass.
     */
    fun refreshData(dataList: List<SimpleData>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    override fun getCount() = dataList.size

    override fun getItem(position: Int): Any = dataList[position]

    /**
     * The id is just the position, so ids do not stay attached to an item when the list changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is ignored, so every call inflates a new row view. Passing false for
        // attachToRoot leaves adding the view to the ListView.
        val view: View = (LayoutInflater.from(context).inflate(R.layout.item_simple_list, parent, false))
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        val descTextView = view.findViewById<TextView>(R.id.descTextView)
        val extraTextView = view.findViewById<TextView>(R.id.extraTextView)
        val data = dataList[position]
        titleTextView.text = data.title
        descTextView.text = data.desc
        extraTextView.text = data.extra
        // extraColor is applied directly as a colour int, for example the grey or red chosen by
        // SystemRightActivity.
        extraTextView.setTextColor(data.extraColor)
        return view
    }
}
