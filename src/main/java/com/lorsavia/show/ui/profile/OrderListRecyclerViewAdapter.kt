/*
 * Holds the order rows shown by OrderListActivity and binds each one to an item_order_history view
 * with product, price, pay method, paid time and expiry time. refreshData replaces every row,
 * while loadMoreData appends rows and notifies only the inserted range. Every row uses the same
 * view type and holder.
 */
package com.lorsavia.show.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsavia.show.R
import com.lorsavia.show.model.OrderHistory
import java.text.SimpleDateFormat
import java.util.Date

class OrderListRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val orderHistoryList = mutableListOf<OrderHistory>()
    
    /**
     * The incoming rows are copied into the adapter's own list, so later changes to the caller's
     * list are not shown. Every visible row is then redrawn.
     */
    fun refreshData(orderHistoryList: List<OrderHistory>) {
        this.orderHistoryList.clear()
        this.orderHistoryList.addAll(orderHistoryList)
        notifyDataSetChanged()
    }

    fun loadMoreData(orderHistoryList: List<OrderHistory>) {
        // The size is taken before addAll so the notified range starts at the first new row. For
        // example, 5 rows plus 3 gives notifyItemRangeInserted(5, 3), and an empty append notifies
        // a zero-length range.
        val oldSize = this.orderHistoryList.size
        this.orderHistoryList.addAll(orderHistoryList)
        notifyItemRangeInserted(oldSize, orderHistoryList.size)
    }
    
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_history, parent, false)
        return OrderHistoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return orderHistoryList.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val history = orderHistoryList.get(position)
        (holder as OrderHistoryViewHolder).bind(history)
    }


    inner class OrderHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused on each bind.
         */
        private val productNameTextView: TextView = itemView.findViewById(R.id.productNameTextView)
        private val priceTextView: TextView = itemView.findViewById(R.id.priceTextView)
        private val payMethodTextView: TextView = itemView.findViewById(R.id.payMethodTextView)
        private val paidTimeTextView: TextView = itemView.findViewById(R.id.paidTimeTextView)
        private val expiredTimeTextView: TextView = itemView.findViewById(R.id.expiredTimeTextView)

        fun bind(orderHistory: OrderHistory) {
            productNameTextView.text = orderHistory.body
            priceTextView.text = "￥${orderHistory.price}"
            payMethodTextView.text = orderHistory.pay_method_name

            //时间转换
            val paidTime = Date(orderHistory.time.toLong() * 1000)
            // SimpleDateFormat uses the device's default locale and time zone.
            val formattedPaidTime = SimpleDateFormat("yyyy-MM-dd HH:mm").format(paidTime)
            paidTimeTextView.text = formattedPaidTime

            //计算过期时间
            val expiredTimeStamp = orderHistory.time.toLong() + orderHistory.recipe_period_timestamp
            val expiredTime = Date(expiredTimeStamp * 1000)

            val formattedExpiredTime = SimpleDateFormat("yyyy-MM-dd HH:mm").format(expiredTime)
            expiredTimeTextView.text = formattedExpiredTime
        }
    }
    
    
}
