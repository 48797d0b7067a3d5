/*
 * Feeds one RecyclerView with a page in fixed order: a banner, then a report section (header, tag
 * row, report posts, optional load-more row), then an event section (header, tag row, event posts,
 * optional load-more row). The owner pushes data through refreshBanner and the refresh/loadMore
 * pairs, which replace or append posts, store the next-page cursor and redraw every row. A cursor
 * of 0 hides that section's load-more row. getItemCount, getItemViewType and onBindViewHolder each
 * work out row positions from the two list sizes and cursors, so all three must change together.
 * Tag taps and load-more taps go back out through the constructor callbacks.
 */
package com.lorsavia.show.ui.zhiku

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.flexbox.FlexboxLayout
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ItemHomeArticleBinding
import com.lorsavia.show.helper.Constants
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.model.Category
import com.lorsavia.show.model.Post
import com.lorsavia.show.model.ZhikuBanner
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter
import com.qmuiteam.qmui.kotlin.onClick

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * moreListener gets the load-more view type plus that section's current cursor,
 * tagSelectedListener gets the tapped tag and whether it belongs to the report row, and
 * itemClickListener gets the post behind a tapped report or event row.
 */
class ZhikuAdapter(
    private val moreListener: (viewType: Int, cursor: Int) -> Unit,
    private val tagSelectedListener: (tag: Category, isReportTag: Boolean) -> Unit,
    private val itemClickListener: (post: Post) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Report posts in display order; row position 3 maps to index 0.
     */
    private val reportPostList: MutableList<Post> = mutableListOf()

    private val eventPostList: MutableList<Post> = mutableListOf()

    /**
     * Next-page cursors from the latest load; 0 means the section has no more pages, so its
     * load-more row is not counted or shown.
     */
    private var reportPostCursor: Int = 0
    private var eventPostCursor: Int = 0

    private var banner: ZhikuBanner? = null
    private var reportHotTagList: List<Category>? = null
    private var eventHotTagList: List<Category>? = null

    /**
     * Kept in the adapter rather than in the holders so a rebind after notifyDataSetChanged marks
     * the same tag again; refreshBanner does not reset them.
     */
    private var selectedReportTag: Category = EmptyTag
    private var selectedEventTag: Category = EmptyTag

    fun refreshBanner(banner: ZhikuBanner?, reportHotTagList: List<Category>?, eventHotTagList: List<Category>?) {
        this.banner = banner
        this.reportHotTagList = reportHotTagList
        this.eventHotTagList = eventHotTagList
        notifyDataSetChanged()
    }

    /**
     * Appends a page and replaces the cursor, so the load-more row vanishes once a page arrives
     * with cursor 0.
     */
    fun loadMoreReportList(reportPostList: List<Post>, reportPostCursor: Int) {
        this.reportPostCursor = reportPostCursor
        this.reportPostList.addAll(reportPostList)
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole report list, as after a tag change, unlike loadMoreReportList which
     * appends.
     */
    fun refreshReportList(reportPostList: List<Post>, reportPostCursor: Int) {
        this.reportPostCursor = reportPostCursor
        this.reportPostList.clear()
        this.reportPostList.addAll(reportPostList)
        notifyDataSetChanged()
    }

    fun loadMoreEventList(eventPostList: List<Post>, eventPostCursor: Int) {
        this.eventPostCursor = eventPostCursor
        this.eventPostList.addAll(eventPostList)
        notifyDataSetChanged()
    }

    fun refreshEventList(eventPostList: List<Post>, eventPostCursor: Int) {
        this.eventPostCursor = eventPostCursor
        this.eventPostList.clear()
        this.eventPostList.addAll(eventPostList)
        notifyDataSetChanged()
    }

    companion object {
        private const val ViewTypeBanner = 0
        private const val ViewTypeReportSectionHeader = 1
        private const val ViewTypeReportPost = 2
        private const val ViewTypeReportMore = 3
        private const val ViewTypeEventMore = 4
        private const val ViewTypeEventSectionHeader = 5
        private const val ViewTypeEventPost = 6
        private const val ViewTypeTagList = 7


        /**
         * Public so the owner can tell which section a moreListener call came from by comparing
         * its viewType argument.
         */
        val viewTypeReportMore: Int
            get() {
                return ViewTypeReportMore
            }

        val viewTypeEventMore: Int
            get() {
                return ViewTypeEventMore
            }

        /**
         * Always the first button in each tag row; its id is compared against the selected tag's
         * id, and a tag with id 0 is shown without the '#' prefix.
         */
        private val EmptyTag = Category(null, 0, "", 0, "全部", 0, "", "")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ViewTypeBanner -> {
                val itemView: View = inflater.inflate(R.layout.item_zhiku_banner, parent, false)
                return ZhikuBannerViewHolder(itemView)
            }
            ViewTypeReportSectionHeader, ViewTypeEventSectionHeader -> {
                val itemView: View = inflater.inflate(R.layout.item_section_header, parent, false)
                return SectionHeaderViewHolder(itemView)
            }
            ViewTypeReportPost -> {
                val itemView: View = inflater.inflate(R.layout.item_report, parent, false)
                return ReportViewHolder(itemView)
            }
            ViewTypeTagList -> {
                val itemView: View = inflater.inflate(R.layout.item_tag_list, parent, false)
                return TagListViewHolder(itemView)
            }
            // Event rows reuse the home article holder; itemBinding is set here because
            // onBindViewHolder writes the post into it.
            ViewTypeEventPost -> {
                val itemBinding: ItemHomeArticleBinding =
                    DataBindingUtil.inflate(inflater, R.layout.item_home_article, parent, false)
                val viewHolder = HomeCategoryRecyclerViewAdapter.ArticleItemViewHolder(itemBinding.root)
                viewHolder.itemBinding = itemBinding
                return viewHolder
            }
            ViewTypeReportMore, ViewTypeEventMore -> {
                val itemView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_load_more2, parent, false)
                return MoreViewHolder(itemView)
            }
            else -> {
                return super.createViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Example: 2 reports with cursor 5 and 3 events with cursor 0 give 3 + 2 + 1 + 2 + 3 = 11
     * rows.
     */
    override fun getItemCount(): Int {
        var count = 0
        // banner + report:(header + tags + reportCount)
        count += 3 + reportPostList.size
        if (reportPostCursor != 0) {
            // have more
            count++
        }
        // header + tags + eventCount
        count += 1 + 1 + eventPostList.size
        if (eventPostCursor != 0) {
            // have more
            count++
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return ViewTypeBanner
        }
        if (position == 1) {
            // report section header
            return ViewTypeReportSectionHeader
        }
        if (position == 2) {
            // report tag list
            return ViewTypeTagList
        }
        // Report posts start after the three fixed rows, so position 3 gives index 0.
        val reportPostPosition = position - 3
        if (reportPostPosition < reportPostList.size) {
            // report post
            return ViewTypeReportPost
        }
        // load more for report
        val reportMoreIndex: Int
        // reportMoreIndex counts the rows before the report posts plus the load-more row if
        // present, so the event section starts at reportPostList.size + reportMoreIndex.
        if (reportPostCursor != 0) {
            if (reportPostPosition == reportPostList.size) {
                return ViewTypeReportMore
            }
            reportMoreIndex = 4
        } else {
            reportMoreIndex = 3
        }

        // event section header
        val eventSectionHeaderIndex = position - reportPostList.size - reportMoreIndex
        if (eventSectionHeaderIndex == 0) {
            return ViewTypeEventSectionHeader
        }
        // event tag list
        if (eventSectionHeaderIndex == 1) {
            return ViewTypeTagList
        }

        // Subtracts the event header and event tag rows, so the first event post gets index 0.
        val eventPostPosition = position - reportPostList.size - reportMoreIndex - 1 - 1
        if (eventPostPosition < eventPostList.size) {
            // event post
            return ViewTypeEventPost
        } else if (eventPostCursor != 0) {
            if (eventPostPosition == eventPostList.size) {
                // event more
                return ViewTypeEventMore
            }
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ViewTypeBanner -> {
                (holder as ZhikuBannerViewHolder).bind(banner)
            }
            ViewTypeReportSectionHeader -> {
                (holder as SectionHeaderViewHolder).bind("星河研究所 - 独家研报")
            }
            ViewTypeTagList -> {
                // Both tag rows share one view type; only the report tag row sits at the fixed
                // position 2, so any other tag row is the event one.
                if (position == 2) {
                    (holder as TagListViewHolder).bind(selectedReportTag, reportHotTagList, true)
                } else {
                    (holder as TagListViewHolder).bind(selectedEventTag, eventHotTagList, false)
                }
            }
            ViewTypeEventSectionHeader -> {
                (holder as SectionHeaderViewHolder).bind("星河研究所 - 活动")
            }
            ViewTypeReportPost -> {
                (holder as ReportViewHolder).bind(reportPostList[position - 3])
            }
            ViewTypeEventPost -> {
                // Example: position 8 with 2 reports and a report cursor of 5 gives 8 - 6 = 2,
                // then 1 after the load-more row, and index 0 after the final - 1 for the event
                // tag row.
                var postPosition = position
                // banner + report header + report tags + reports + event header
                postPosition -= 1 + 1 + 1 + 1 + reportPostList.size
                if (reportPostCursor != 0) {
                    // load more for report
                    postPosition--
                }
                val post = eventPostList[postPosition - 1]
                val itemHolder = holder as HomeCategoryRecyclerViewAdapter.ArticleItemViewHolder

                itemHolder.itemBinding.article = post
                // The thumbnail gets rounded corners of Constants.articleThumbnailRound with no
                // margin.
                Glide.with(holder.itemView)
                    .load(post.thumbnail)
                    .apply(
                        RequestOptions.bitmapTransform(
                            RoundedCornersTransformation(Constants.articleThumbnailRound, 0)
                        )
                    ).into(itemHolder.imageView)

                holder.itemView.setOnClickListener {
                    itemClickListener.invoke(post)
                }
            }
            ViewTypeReportMore, ViewTypeEventMore -> {
                (holder as MoreViewHolder).bind(getItemViewType(position))
            }
        }
    }

    inner class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(title: String) {
            titleTextView.text = title
        }
    }

    inner class TagListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagFlexboxLayout: FlexboxLayout = itemView.findViewById(R.id.tagFlexboxLayout)

        fun bind(selectedTag: Category, tagList: List<Category>?, isReportTag: Boolean) {
            // Holders are recycled and rebound after every data change, so old buttons are removed
            // before the row is rebuilt.
            tagFlexboxLayout.removeAllViews()
            // The EmptyTag entry comes first; with a null tag list the row holds only that button.
            val allTags: MutableList<Category> = mutableListOf(EmptyTag)
            tagList?.let { allTags.addAll(it) }
            
            allTags.forEach { tag ->
                val inflater = LayoutInflater.from(itemView.context)
                val tagView = inflater.inflate(R.layout.button_tag, tagFlexboxLayout, false)
                tagView.findViewById<Button>(R.id.outlinedButton).apply {
                    text = if (tag.id == 0) {
                        tag.name
                    } else {
                        "# ${tag.name}"
                    }
                    // Selection compares ids, so a tag restored from the adapter field stays
                    // marked even when the list holds a new object with the same id.
                    isSelected = tag.id == selectedTag.id
                    onClick {
                        // Tapping the tag that is already selected does nothing, so no callback
                        // fires for it.
                        if (isSelected) {
                            return@onClick
                        }
                        // Clears the Button inside each LinearLayout child; the tapped button is
                        // then selected, leaving only one marked in the row.
                        tagFlexboxLayout.children.filter {
                            it is LinearLayout
                        }.forEach {
                            it.findViewById<Button>(R.id.outlinedButton).isSelected = false
                        }
                        isSelected = true
                        // Stores the choice before calling the listener, so a redraw triggered by
                        // that listener shows the new tag as selected.
                        if (isReportTag) {
                            selectedReportTag = tag
                        } else {
                            selectedEventTag = tag
                        }
                        tagSelectedListener.invoke(tag, isReportTag)
                    }
                }
                tagFlexboxLayout.addView(tagView)
            }
        }
    }

    inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val moreButton: Button
        private val loadingBar: ProgressBar

        init {
            moreButton = itemView.findViewById(R.id.loadMoreButton)
            loadingBar = itemView.findViewById(R.id.loadingBar)
        }

        fun bind(type: Int) {
            // Each bind resets the row to show the button, so a redraw after a page arrives or
            // fails ends the loading state.
            moreButton.visibility = View.VISIBLE
            loadingBar.visibility = View.GONE

            moreButton.setOnClickListener {
                // The loading bar stays visible until the next rebind, which comes from a loadMore
                // or refresh call, or from the fragment when the page fails.
                moreButton.visibility = View.GONE
                loadingBar.visibility = View.VISIBLE
                // The cursor is read from the adapter at tap time, so it reflects the latest page
                // rather than the one present at bind.
                moreListener.invoke(type, if (type == viewTypeReportMore) {
                    reportPostCursor
                } else {
                    eventPostCursor
                })
            }
        }
    }

    inner class ZhikuBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bannerLinearLayout: LinearLayout
        private val bannerImageView: ImageView
        private val desc1TextView: TextView

        init {
            this.bannerLinearLayout = itemView.findViewById(R.id.bannerLinearLayout)
            this.bannerImageView = itemView.findViewById(R.id.bannerImageView)
            desc1TextView = itemView.findViewById(R.id.desc1TextView)
        }

        fun bind(banner: ZhikuBanner?) {
            // With a null banner nothing in the row is changed.
            if (banner != null) {
                Glide.with(itemView)
                    .load(banner.backgroud)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            bannerLinearLayout.background = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })

                Glide.with(itemView)
                    .load(banner.logo)
                    .into(bannerImageView)

                desc1TextView.text = banner.desc1
                desc1TextView.isClickable = true
                // The link opens through UrlParserHelp with the row's context; only the
                // description text is made clickable, not the whole banner.
                desc1TextView.onClick {
                    UrlParserHelp.navigateToURL(banner.link, itemView.context)
                }
            }
        }
    }

    inner class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val reportImageView: ImageView = itemView.findViewById(R.id.reportImageView)
        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
        private val dateTextView: TextView = itemView.findViewById(R.id.dateTextView)

        fun bind(post: Post) {
            Glide.with(itemView)
                .load(post.report_image)
                .into(reportImageView)

            titleTextView.text = post.title
            dateTextView.text = post.date

            // The listener is set again on every bind so a recycled row reports its current post,
            // not the one it showed before.
            itemView.setOnClickListener {
                itemClickListener.invoke(post)
            }
        }
    }
}
