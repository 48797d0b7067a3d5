/*
 * Adapts lists of posts to a RecyclerView in one of two modes. When isFirstHomePage is false every
 * row is an article taken straight from articleList. When it is true, article rows are mixed with
 * a slider at row 0, timeline banner rows and a tab-selector row at row 2, and article rows are
 * mapped back to list indexes. getItemViewType, getItemCount and onBindViewHolder share the fixed
 * positions in the fields and must agree on them. homeMembershipTypeIndex picks which of three
 * lists refreshData, loadMore and article binding use. Clicks go to listener, and tab switches go
 * to homeMembershipTypeListener.
 */
package com.lorsavia.show.ui.home

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ItemHomeArticleBinding
import com.lorsavia.show.databinding.ItemSliderBinding
import com.lorsavia.show.databinding.ItemTimelineOneBinding
import com.lorsavia.show.helper.Constants
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.model.Post
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class HomeCategoryRecyclerViewAdapter(private val listener: (item: Any?, isBtnClick: Boolean) -> Unit,
                                      private val homeMembershipTypeListener: ((tabIndex: Int, isEmpty: Boolean) -> Unit)? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for article rows, and for every row when isFirstHomePage is false. It differs from
     * the other three type constants, so onCreateViewHolder falls through to the article layout.
     */
    private var ViewTypeNormal = 0

    /**
     * 0 selects articleList, 1 selects homeTab1ArticleList and 2 selects homeTab2ArticleList. Only
     * setSelected in the tab row changes it.
     */
    private var homeMembershipTypeIndex = 0 // 首页板块选中的下标

    /**
     * Switches between the plain list and the mixed layout. All three RecyclerView callbacks read
     * it, so changing it changes both row count and view types.
     */
    var isFirstHomePage = false
    /**
     * List for the "all" tab. In mixed mode getItemCount also requires it to be non-empty before
     * it counts any tab with header and timeline rows.
     */
    private var articleList = mutableListOf<Post>()

    /**
     * Posts for tab index 1. They are filled only by refreshData or loadMore while that tab is
     * selected.
     */
    private var homeTab1ArticleList = mutableListOf<Post>()
    private var homeTab2ArticleList = mutableListOf<Post>()
    /**
     * Only the first nine entries are shown, as slider titles, and only when at least nine are
     * present.
     */
    private var bannerPostList = mutableListOf<Post>()
    private val ViewTypeSlider = 1000
    private val ViewTypeTimelineOne = 2000
    private val ViewTypeHomeMembershipType = 3000

    /**
     * These positions drive getItemViewType, the thresholds in getItemCount and the index offsets
     * in onBindViewHolder. The offsets assume the order 1 < 2 < 9 < 16.
     */
    private var timelineOnePosition = 1 // 第一个轮播位置

    private var membershipTypePosition = 2 // 板块位置

    private var timelineTwoPosition = 9 // 第二个轮播位置

    private var timelineThreePosition = 16 // 第三个轮播位置

    /**
     * Re-renders every row without touching any list, for example after a tab switch to a list
     * that is already filled.
     */
    fun reloadData() {
        notifyDataSetChanged()
    }

    /**
     * Replaces only the list of the currently selected tab. The other tabs keep their posts.
     */
    fun refreshData(newList: List<Post>) {
        when (homeMembershipTypeIndex) {
            1 -> {
                homeTab1ArticleList.clear()
                homeTab1ArticleList.addAll(newList)
            }

            2 -> {
                homeTab2ArticleList.clear()
                homeTab2ArticleList.addAll(newList)
            }

            else -> {
                articleList.clear()
                articleList.addAll(newList)
            }
        }
        // Resets the timeline positions to 1, 9 and 16, the same values the fields start with, so
        // the mixed layout never shifts.
        timelineOnePosition = 1
        timelineTwoPosition = membershipTypePosition + 7
        timelineThreePosition = timelineTwoPosition + 7

        notifyDataSetChanged()
    }

    fun refreshBannerData(newList: List<Post>) {
        bannerPostList.clear()
        bannerPostList.addAll(newList)
        // Row 0 is the slider only in mixed mode. In plain mode this refreshes the first article
        // row instead.
        notifyItemChanged(0)
    }

    /**
     * Appends to the selected tab's list and reports the rows added after the old last row,
     * timeline rows included.
     */
    fun loadMore(postList: List<Post>) {
        // The count is taken before appending, so the inserted range starts at the old end. It may
        // be longer than postList, because getItemCount adds timeline rows as size thresholds are
        // crossed.
        val oldCount = itemCount
        when (homeMembershipTypeIndex) {
            1 -> homeTab1ArticleList.addAll(postList)
            2 -> homeTab2ArticleList.addAll(postList)
            else -> articleList.addAll(postList)
        }

        // Example in mixed mode: 10 posts give 10 + 4 = 14 rows. Appending 5 gives 15 posts, which
        // cross the row-16 threshold, so the count is 15 + 5 = 20 and 6 rows are reported.
        notifyItemRangeInserted(oldCount, itemCount - oldCount)
    }

    /**
     * Maps a position to a row kind. In mixed mode it gives the slider at 0, timelines at 1, 9 and
     * 16, the tab row at 2, and articles everywhere else.
     */
    override fun getItemViewType(position: Int): Int {
        if (!isFirstHomePage){
            return ViewTypeNormal
        }
        // 定制化轮播位置
        if (position == 0) {
            return ViewTypeSlider
        } else if (position == timelineOnePosition) {
            return ViewTypeTimelineOne
        } else if (position == membershipTypePosition) {
            return ViewTypeHomeMembershipType
        } else if (position == timelineTwoPosition) {
            return ViewTypeTimelineOne
        } else if (position == timelineThreePosition) {
            return ViewTypeTimelineOne
        } else if (position in 24..104 && (position - 4) % 11 == 0) {
            return ViewTypeTimelineOne
        }
        return ViewTypeNormal
    }

    /**
     * Timeline, slider and article rows are inflated with data binding and keep the binding on the
     * holder. The tab row is inflated plainly and uses findViewById.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val from = LayoutInflater.from(parent.context)

        if (viewType == ViewTypeTimelineOne) {
            val itemBinding = DataBindingUtil.inflate<ItemTimelineOneBinding>(from, R.layout.item_timeline_one, parent, false)
            return TimelineOneViewHolder(itemBinding.root).apply {
                this.itemBinding = itemBinding
            }
        } else if (viewType == ViewTypeSlider) {
            val itemBinding = DataBindingUtil.inflate<ItemSliderBinding>(from, R.layout.item_slider, parent, false)
            return SliderViewHolder(itemBinding.root).apply {
                this.itemBinding = itemBinding
            }
        } else if (viewType == ViewTypeHomeMembershipType) {
            val itemView = from.inflate(R.layout.item_home_membership_type, parent, false)
            return HomeMembershipTypeViewHolder(itemView)
        }

        val itemBinding = DataBindingUtil.inflate<ItemHomeArticleBinding>(from, R.layout.item_home_article, parent, false)
        return ArticleItemViewHolder(itemBinding.root).apply {
            this.itemBinding = itemBinding
        }
    }

    /**
     * 正常情况下返回的是单一的，首部局，尾部轮播等异常情况就在这里处理
     */
    override fun getItemCount(): Int {
        // Mixed-mode counting needs the "all" list to be non-empty and a stored site config,
        // whichever tab is selected. Otherwise the plain count is used.
        val siteConfig = SharedPreferencesHelp.getSiteConfig()
        if (articleList.isNotEmpty() && isFirstHomePage && siteConfig != null) { // 在首页且有List数据才修改输出的数量
            when (homeMembershipTypeIndex) {
                1 -> return run {
                    // The three header rows are the slider at 0, timeline one at 1 and the tab row
                    // at 2.
                    val headerItemCount = 3
                    // count1 adds the row-9 timeline once more than 6 posts push articles past row
                    // 8. count2 adds the row-16 timeline once more than 12 do. For example, 7
                    // posts give 7 + 4 = 11 rows, and row 16 does not exist.
                    val size = homeTab1ArticleList.size
                    // 1板块
                    val count1 = if (size > timelineTwoPosition - headerItemCount) headerItemCount + 1 else headerItemCount
                    // 2轮播
                    val count2 = if (size > timelineThreePosition - headerItemCount - 1) count1 + 1 else count1
                    // 正常的文章item + 其他item
                    if (size >= 22) {
                        // Worked count for 30 posts: count2 = 5 (30 > 6 and 30 > 12), (30 - 12) /
                        // 10 = 1 extra timeline, total 30 + 5 + 1 = 36. At 92 or more posts, (92 -
                        // 12) / 10 = 8, matching the 8 extra slots in getItemViewType.
                        val cutSize = if (size > 92) 92 else size // 只截取100位置之前的数据
                        val residueSize = (cutSize - 12) / 10
                        size + count2 + residueSize
                    } else {
                        size + count2
                    }
                }

                // Same formula as tab 1, applied to homeTab2ArticleList.
                2 -> return run {
                    val headerItemCount = 3
                    val size = homeTab2ArticleList.size
                    // 1板块
                    val count1 = if (size > timelineTwoPosition - headerItemCount) headerItemCount + 1 else headerItemCount
                    // 2轮播
                    val count2 = if (size > timelineThreePosition - headerItemCount - 1) count1 + 1 else count1
                    // 正常的文章item + 其他item
                    if (size >= 22) {
                        val cutSize = if (size > 92) 92 else size // 只截取100位置之前的数据
                        val residueSize = (cutSize - 12) / 10
                        size + count2 + residueSize
                    } else {
                        size + count2
                    }
                }
                else -> {
                    // Same formula again, applied to articleList for the "all" tab.
                    val headerItemCount = 3
                    val size = articleList.size
                    // 1板块
                    val count1 = if (size > timelineTwoPosition - headerItemCount) headerItemCount + 1 else headerItemCount
                    // 2轮播
                    val count2 = if (size > timelineThreePosition - headerItemCount - 1) count1 + 1 else count1
                    // 正常的文章item + 其他item
                    if (size >= 22) {
                        val cutSize = if (size > 92) 92 else size // 只截取100位置之前的数据
                        val residueSize = (cutSize - 12) / 10
                        return size + count2 + residueSize
                    } else {
                        return size + count2
                    }
                }
            }
        } else {
            // Plain mode, a missing site config or an empty "all" list gives one row per entry of
            // articleList, with no header or timeline rows.
            return articleList.size
        }
    }

    /**
     * 正常情况下显示，首部局，尾部轮播等异常情况就在这里处理
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // In plain mode every row is an article and the position indexes articleList directly,
        // whichever tab index is stored.
        if (!isFirstHomePage) {
            val post = articleList[position]
            holder as ArticleItemViewHolder
            holder.itemBinding.article = post
            Glide
                .with(holder.itemView)
                .load(post.thumbnail)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(Constants.articleThumbnailRound, 0)))
                .into(holder.imageView)
            holder.itemView.setOnClickListener {
                listener.invoke(post, false)
            }
            return
        }

        if (holder is ArticleItemViewHolder) {
            var articlePosition = position - 1 // 减去首位轮播item的位置
            // 减去板块和轮播item的位置
            if (position >= timelineOnePosition) {
                // These two decrements skip timeline one and the tab row, so position 3 maps to
                // index 0.
                articlePosition -= 1
                articlePosition -= 1
            }
            // Skips the row-9 timeline. Position 10 maps to index 6, because indexes 0 to 5 sit at
            // rows 3 to 8.
            if (position >= timelineTwoPosition) {
                articlePosition -= 1
            }
            // 减去尾部轮播的item
            if (position >= timelineThreePosition) {
                articlePosition -= 1
            }
            // 减去中间轮播的item
            if (position >= 24) {
                // Skips the extra timelines already passed. At position 27 the index is 22 by this
                // point, 22 / 11 = 2, so 1 is subtracted for row 26, giving 21. Past row 104 all
                // eight extras are behind, so position 105 maps to 100 - 8 = 92.
                articlePosition = if (position > 104) {
                    articlePosition - 8
                } else {
                    articlePosition - ((articlePosition / 11) - 1)
                }
            }
            // Keeps the index non-negative. The index is not checked against the list size.
            if (articlePosition < 0) {
                articlePosition = 0
            }
            // Article rows read from the list of the selected tab. getItemCount is sized by that
            // same list.
            val post = when (homeMembershipTypeIndex) {
                1 -> homeTab1ArticleList[articlePosition]
                2 -> homeTab2ArticleList[articlePosition]
                else -> articleList[articlePosition] // 全部
            }
            holder.itemBinding.article = post
            Glide
                .with(holder.itemView)
                .load(post.thumbnail)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(Constants.articleThumbnailRound, 0)))
                .into(holder.imageView)
            holder.itemView.setOnClickListener {
                listener.invoke(post, false)
            }
        } else if (holder is TimelineOneViewHolder) {
            // Without a stored site config the row is left unbound.
            val siteConfig = SharedPreferencesHelp.getSiteConfig() ?: return
            // 显示轮播
            var firstTL = false
            var secondTL = false
            var thirdTL = false
            when {
                // 第一轮播
                position == timelineOnePosition -> {
                    firstTL = true
                }
                // 第二轮播
                position == timelineTwoPosition -> {
                    secondTL = true
                }
                // 第三轮播
                position == timelineThreePosition -> {
                    thirdTL = true
                }
                // 第四，五，六轮播
                position in 24..104 && (position - 4) % 11 == 0 -> {
                    val timeLineIndex = ((position - 4) / 11) % 3 // % 3是为了确定在哪个tl上显示
                    // Extra rows rotate across the three timelines. Row 26 gives (22 / 11) % 3 =
                    // 2, which is timeline one, row 37 gives 0, which is timeline two, and row 48
                    // gives 1, which is timeline three.
                    when (timeLineIndex) {
                        0 -> secondTL = true
                        1 -> thirdTL = true
                        else -> firstTL = true
                    }
                }
            }
            // A recycled row drops the image and click of the slot it showed before, so a slot
            // whose timeline is missing opens nothing.
            Glide.with(holder.imageView).clear(holder.imageView)
            holder.imageView.setOnClickListener(null)
            // The binding variable is set even when that timeline is null. The image and the click
            // are set only when it is present, and a click passes the timeline object with false.
            if (firstTL) {
                holder.itemBinding.timeline = siteConfig.timeline1
                siteConfig.timeline1?.let { tl ->
                    Glide.with(holder.imageView).load(tl.image).into(holder.imageView)
                    holder.imageView.setOnClickListener {
                        listener.invoke(siteConfig.timeline1!!, false)
                    }
                }
            } else if (secondTL) {
                holder.itemBinding.timeline = siteConfig.timeline2
                siteConfig.timeline2?.let { tl ->
                    Glide.with(holder.imageView).load(tl.image).into(holder.imageView)
                    holder.imageView.setOnClickListener {
                        listener.invoke(siteConfig.timeline2!!, false)
                    }
                }
            } else if (thirdTL) {
                holder.itemBinding.timeline = siteConfig.timeline3
                siteConfig.timeline3?.let { tl ->
                    Glide.with(holder.imageView).load(tl.image).into(holder.imageView)
                    holder.imageView.setOnClickListener {
                        listener.invoke(siteConfig.timeline3!!, false)
                    }
                }
            }
        } else if (holder is SliderViewHolder) {
            // With fewer than nine banner posts the titles and their click handlers are left as
            // they are.
            if (bannerPostList.size >= 9) {
                holder.post1TextView.text = bannerPostList[0].title
                holder.post2TextView.text = bannerPostList[1].title
                holder.post3TextView.text = bannerPostList[2].title
                holder.post4TextView.text = bannerPostList[3].title
                holder.post5TextView.text = bannerPostList[4].title
                holder.post6TextView.text = bannerPostList[5].title
                holder.post7TextView.text = bannerPostList[6].title
                holder.post8TextView.text = bannerPostList[7].title
                holder.post9TextView.text = bannerPostList[8].title
                // Every title click, and the allButton click, passes null with true, so no
                // particular banner post is reported.
                holder.post1TextView.setOnClickListener {
                    listener.invoke(null, true)
                }
                holder.post2TextView.setOnClickListener {
                    listener.invoke(null, true)
                }
                holder.post3TextView.setOnClickListener {
                    listener.invoke(null, true)
                }
                holder.post4TextView.setOnClickListener {
                    listener.invoke(null, true)
                }
                holder.post5TextView.setOnClickListener {
                    listener.invoke(null, true)
                }
                holder.post6TextView.setOnClickListener {
                    listener.invoke(null, true)
                }
                holder.post7TextView.setOnClickListener {
                    listener.invoke(null, true)
                }
                holder.post8TextView.setOnClickListener {
                    listener.invoke(null, true)
                }
                holder.post9TextView.setOnClickListener {
                    listener.invoke(null, true)
                }
            }
            holder.allButton.setOnClickListener {
                listener.invoke(null, true)
            }
            // The flipper switches every 1000 ms, and startFlipping is called again on every bind
            // of the slider.
            holder.viewFlipper.flipInterval = 1000
            holder.viewFlipper.startFlipping()
        } else if (holder is HomeMembershipTypeViewHolder) {
            // Titles for keys "tab1", "tab2" and "tab3" of home_tabs go to allButton,
            // membership1Button and membership2Button. A missing or empty title keeps the button's
            // current text.
            val siteConfig = SharedPreferencesHelp.getSiteConfig()
            if (siteConfig != null) {
                val homeTabs = siteConfig.home_tabs
                if (homeTabs != null) {
                    val tab1 = homeTabs["tab1"]
                    if (tab1 != null) {
                        tab1.title?.takeIf { it.isNotEmpty() }?.let { block1Title ->
                            holder.allButton.text = block1Title
                        }
                    }
                    val tab2 = homeTabs["tab2"]
                    if (tab2 != null) {
                        tab2.title?.takeIf { it.isNotEmpty() }?.let { block2Title ->
                            holder.membership1Button.text = block2Title
                        }
                    }
                    val tab3 = homeTabs["tab3"]
                    if (tab3 != null) {
                        tab3.title?.takeIf { it.isNotEmpty() }?.let { block3Title ->
                            holder.membership2Button.text = block3Title
                        }
                    }
                }
            }
            // Attaches the tab click handlers. Button highlighting changes only when a tab is
            // clicked.
            holder.bind()
        }
    }

    /**
     * Declared inner so that setSelected can read and change the adapter's selected index and tab
     * lists.
     */
    inner class HomeMembershipTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var allButton = itemView.findViewById<Button>(R.id.allButton)
        var membership1Button = itemView.findViewById<Button>(R.id.membership1Button)
        var membership2Button = itemView.findViewById<Button>(R.id.membership2Button)

        fun bind() {
            allButton.setOnClickListener {
                setSelected(0)
            }
            membership1Button.setOnClickListener {
                setSelected(1)
            }
            membership2Button.setOnClickListener {
                setSelected(2)
            }
        }

        /**
         * Gives the chosen button the shape_ffec00_round_2dp background and makes it unclickable.
         * The other two get transparent backgrounds and stay clickable, so clicking the current
         * tab again does nothing.
         */
        private fun setSelected(tabIndex: Int) {
            when (tabIndex) {
                2 -> {
                    allButton.isClickable = true
                    membership1Button.isClickable = true
                    membership2Button.isClickable = false

                    allButton.background = ColorDrawable(ContextCompat.getColor(itemView.context, R.color.transparent))
                    membership1Button.background = ColorDrawable(ContextCompat.getColor(itemView.context, R.color.transparent))
                    membership2Button.background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_ffec00_round_2dp)
                }
                1 -> {
                    allButton.isClickable = true
                    membership1Button.isClickable = false
                    membership2Button.isClickable = true

                    allButton.background = ColorDrawable(ContextCompat.getColor(itemView.context, R.color.transparent))
                    membership1Button.background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_ffec00_round_2dp)
                    membership2Button.background = ColorDrawable(ContextCompat.getColor(itemView.context, R.color.transparent))
                }
                else -> {
                    allButton.isClickable = false
                    membership1Button.isClickable = true
                    membership2Button.isClickable = true

                    allButton.background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_ffec00_round_2dp)
                    membership1Button.background = ColorDrawable(ContextCompat.getColor(itemView.context, R.color.transparent))
                    membership2Button.background = ColorDrawable(ContextCompat.getColor(itemView.context, R.color.transparent))
                }
            }
            // The listener fires only on an actual change and reports whether the new tab's list
            // is empty. Nothing here notifies the adapter, so rows keep showing the old list until
            // a refresh or reload.
            if (tabIndex != homeMembershipTypeIndex) {
                homeMembershipTypeIndex = tabIndex
                homeMembershipTypeListener?.invoke(tabIndex, when (tabIndex) {
                    1 -> homeTab1ArticleList.isEmpty()
                    2 -> homeTab2ArticleList.isEmpty()
                    else -> articleList.isEmpty()
                })
            }
        }
    }

    /**
     * The binding is assigned in onCreateViewHolder right after inflation, before any bind can
     * read it.
     */
    class ArticleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var itemBinding: ItemHomeArticleBinding
        var imageView = itemView.findViewById<ImageView>(R.id.imageView)
    }

    /**
     * Holder for every timeline row. Which of the three timelines it shows is decided in
     * onBindViewHolder.
     */
    class TimelineOneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var itemBinding: ItemTimelineOneBinding
        var imageView = itemView.findViewById<ImageView>(R.id.imageView)
    }

    /**
     * Holds the nine title views that show bannerPostList[0..8] and the flipper that cycles them.
     */
    class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var itemBinding: ItemSliderBinding
        var allButton: ImageButton = itemView.findViewById(R.id.allButton)
        var viewFlipper: ViewFlipper = itemView.findViewById(R.id.viewFlipper)
        var post1TextView: TextView = itemView.findViewById(R.id.post1TextView)
        var post2TextView: TextView = itemView.findViewById(R.id.post2TextView)
        var post3TextView: TextView = itemView.findViewById(R.id.post3TextView)
        var post4TextView: TextView = itemView.findViewById(R.id.post4TextView)
        var post5TextView: TextView = itemView.findViewById(R.id.post5TextView)
        var post6TextView: TextView = itemView.findViewById(R.id.post6TextView)
        var post7TextView: TextView = itemView.findViewById(R.id.post7TextView)
        var post8TextView: TextView = itemView.findViewById(R.id.post8TextView)
        var post9TextView: TextView = itemView.findViewById(R.id.post9TextView)
    }
}
