/*
 * Builds a RecyclerView list for an investment subscription page: a header row with banner,
 * founder text and link buttons, a titled section of posts with a load-more row, and, unless
 * isSimple is set, a titled FAQ section whose entries fold open one at a time. getItemCount
 * recomputes the row positions of each section, and getItemViewType and onBindViewHolder then map
 * positions to row types and list indices from those fields, so getItemCount must run before
 * either. Callers push data through the update methods, which append to the lists and notify the
 * adapter. Clicks go out through the listener with the clicked Post or the current page cursor.
 */
package com.lorsavia.show.ui.profile

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorsavia.show.R
import com.lorsavia.show.extension.dp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.model.Faq
import com.lorsavia.show.model.Founder
import com.lorsavia.show.model.InvestmentSubscriptionBanner
import com.lorsavia.show.model.InvestmentSubscriptionLink
import com.lorsavia.show.model.Post
import com.qmuiteam.qmui.kotlin.onClick

/**
 * When isSimple is true the list stops after the post section: no FAQ title or FAQ rows are
 * counted, and FAQ data passed in is ignored.
 */
class ResearchMemberAdapter(private val isSimple: Boolean = false, val listener:ResearchMemberAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var banner : InvestmentSubscriptionBanner? = null
    private var founder: Founder? = null
    private var linkList: List<InvestmentSubscriptionLink>? = null
    private var faqList = mutableListOf<Faq>()
    // <- 为了研究论文集翻页用
    var investmentPostListCursor: Int = 0
    /**
     * Read by the load-more row to choose between the progress bar and the button.
     */
    private var isEventListLoading = false
    var eventList = mutableListOf<Post>()
    // Index in faqList of the unfolded FAQ, so it stays right when event rows are added above.
    var faqUnfoldedPostion: Int =-1
    /**
     * Set to 1 by each getItemCount call, right after the header at row 0.
     */
    private var eventTitlePosition: Int = -1

    //开始
    var eventStartPosition: Int = -1

    // 结束
    private var eventEndPosition: Int = -1

    /**
     * Row of the FAQ title, always the row after the post section (or after the load-more row when
     * one is shown).
     */
    private var faqTitlePosition: Int = -1

    /**
     * Stays -1 while faqList is empty; getItemViewType only reaches the >= test for rows past the
     * FAQ title, and getItemCount counts none then.
     */
    private var faqStartPosition: Int = -1

    /**
     * Appends a page rather than replacing the list, and refreshes everything because the
     * load-more row and FAQ rows shift down by the number of new posts.
     */
    fun updateEventPostList(postList: List<Post>, nextCursor: Int) {
        eventList.addAll(postList)
        investmentPostListCursor = nextCursor
        isEventListLoading = false
        notifyDataSetChanged()
    }

    /**
     * In simple mode only the header row uses this data, so only row 0 is refreshed; otherwise the
     * FAQs are appended to the existing list and the whole list is refreshed since new FAQ rows
     * change the count.
     */
    fun updateInvestmentSubscriptionInfo(founder: Founder?, faqList: List<Faq>?, banner: InvestmentSubscriptionBanner?, linkList: List<InvestmentSubscriptionLink>?){
        this.banner = banner
        this.founder = founder
        this.linkList = linkList
        if(isSimple){
            notifyItemChanged(0)
        }else{
            faqList?.let {
                this.faqList.addAll(it)
            }
            notifyDataSetChanged()
        }

    }

    /**
     * Clears the loading flag and rebinds just the load-more row, which sits one past the last
     * post, so the button is shown again for a retry.
     */
    fun failToLoadEventList() {
        isEventListLoading = false
        notifyItemChanged(eventEndPosition+1)
    }

    /**
     * Rebinds only the load-more row; true shows the progress bar, false the button.
     */
    fun updateEventLoadingStatus(isLoading: Boolean) {
        isEventListLoading = isLoading
        notifyItemChanged(eventEndPosition+1)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM_TYPE_LOAD_MORE -> ViewHolderLoadMore(
                inflater.inflate(R.layout.item_load_more, parent, false)
            )
            ITEM_TYPE_TITLE -> ViewHolderTopTitle(
                inflater.inflate(
                    R.layout.item_research_member_title,
                    parent,
                    false
                )
            )
            ITEM_TYPE_SIMPLE_TITLE -> ViewHolderSimpleTitle(
                inflater.inflate(
                    R.layout.item_research_simple_title,
                    parent,
                    false
                )
            )
            ITEM_TYPE_EVENT_TITLE, ITEM_TYPE_FAQ_TITLE -> ViewHolderNormalTitle(
                inflater.inflate(R.layout.item_research_content_title, parent, false)
            )
            ITEM_TYPE_EVENT -> ViewHolderEvent(
                inflater.inflate(R.layout.item_event, parent, false)
            )
            ITEM_TYPE_FAQ -> ViewHolderFaq(
                inflater.inflate(R.layout.item_faq, parent, false)
            )
            else -> throw IllegalArgumentException("Invalid view type $viewType")
        }
    }

    /**
     * The checks run in order: posts and the load-more row are matched before the isSimple test,
     * and the FAQ title must be tested before the open-ended >= test for FAQ rows. Example: with 3
     * posts, a non-zero cursor and 2 FAQs, rows are 0 header, 1 post title, 2 to 4 posts, 5 load
     * more, 6 FAQ title, 7 and 8 FAQs.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> ITEM_TYPE_SIMPLE_TITLE
            position == eventTitlePosition -> ITEM_TYPE_EVENT_TITLE
            position in eventStartPosition..eventEndPosition -> ITEM_TYPE_EVENT
            investmentPostListCursor != 0 && position == eventEndPosition + 1 -> ITEM_TYPE_LOAD_MORE
            isSimple -> super.getItemViewType(position)
            position == faqTitlePosition -> ITEM_TYPE_FAQ_TITLE
            position >= faqStartPosition -> ITEM_TYPE_FAQ
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Besides counting, this sets the section position fields that the other methods read.
     * Example: 3 posts, cursor 5, not simple, 2 FAQs gives eventStart 2, eventEnd 4, count 6 after
     * load more, faqTitle 6, faqStart 7, total 9.
     */
    override fun getItemCount(): Int {
        eventTitlePosition = 1
        // + 2
        var count = 2
        if(eventList.isNotEmpty()){
            eventStartPosition = eventTitlePosition + 1
            //+n
            count += eventList.size
            eventEndPosition = count - 1
            //+1
            if (investmentPostListCursor != 0) count++
        }
        // The FAQ title row is counted even when faqList is empty.
        if(!isSimple){
            count ++
            faqTitlePosition = count - 1

            if(faqList.isNotEmpty()){
                faqStartPosition = faqTitlePosition + 1
                count += faqList.size
            }
        }


        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            ITEM_TYPE_LOAD_MORE -> {
                (holder as ViewHolderLoadMore).bind(isEventListLoading)
            }

            ITEM_TYPE_TITLE -> {
                (holder as ViewHolderTopTitle).bind(founder)
            }

            ITEM_TYPE_SIMPLE_TITLE -> {
                (holder as ViewHolderSimpleTitle).bind(banner,founder,linkList)
            }

            ITEM_TYPE_EVENT_TITLE -> {
                (holder as ViewHolderNormalTitle).bind("星河时尚投资论文集")
            }

            ITEM_TYPE_FAQ_TITLE -> {
                (holder as ViewHolderNormalTitle).bind("常见问题")
            }


            ITEM_TYPE_EVENT -> {
                // Row positions are turned into list indices by subtracting the section start, so
                // the start fields must match the current lists.
                val event = eventList[position - eventStartPosition]
                val isLastEvent = (position == eventEndPosition)
                (holder as ViewHolderEvent).bind(event, isLastEvent)
            }

            ITEM_TYPE_FAQ -> {
                val faq = faqList[position - faqStartPosition]
                // Compares the list index, not the row, with faqUnfoldedPostion.
                val isUnfolded = (position - faqStartPosition == faqUnfoldedPostion)
                (holder as ViewHolderFaq).bind(faq, isUnfolded)
            }
        }
    }

    inner class ViewHolderSimpleTitle(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val bannerImageView: ImageView = itemView.findViewById(R.id.bannerImageView)
        private val bannerTitleTextView : TextView = itemView.findViewById(R.id.bannerTitleTextView)
        private val descTextView: TextView = itemView.findViewById(R.id.founderDescTextView)
        private val linkLinearLayout: LinearLayout = itemView.findViewById(R.id.linkLinearLayout)



        fun bind(banner: InvestmentSubscriptionBanner?, founder : Founder?, linkList: List<InvestmentSubscriptionLink>?) {
            if(banner != null){
                Glide.with(itemView.context).load(banner.background_image).into(bannerImageView)
                bannerTitleTextView.text = banner.title
            }

            if(founder != null){
                // Compact HTML mode leaves a single line break between paragraphs; the extra break
                // after each closing p tag adds a blank line between them.
                val content = founder.content.replace("</p>", "</p><br/>")
                descTextView.text = htmlToSpannableString(content,descTextView)
                descTextView.movementMethod = LinkMovementMethod.getInstance()
            }

            if(linkList != null){
                // Cleared on every bind so rebinding the header does not stack duplicate buttons;
                // an empty list returns after clearing, which also avoids dividing by zero below.
                linkLinearLayout.removeAllViews()
                if(linkList.isEmpty()) return
                val screenWidth = ScreenUtils.getScreenWidth()
                val margin = 6.dp
                // Each button plus its two side margins takes an equal share of the screen width
                // minus 20.dp, and height is half the width. Example: on a 1080 px screen with
                // 20.dp = 60 and margin = 18, three links give (1080 - 60) / 3 - 36 = 304 wide and
                // 152 high.
                val width = (screenWidth - 20.dp) / linkList.size - 2 * margin
                val height = width/2
                for (linkData in linkList) {
                    val linkButton = ImageButton(itemView.context)
                    linkButton.scaleType = ImageView.ScaleType.FIT_XY
                    Glide.with(itemView.context).load(linkData.link_img).into(linkButton)
                    linkButton.onClick {
                        UrlParserHelp.navigateToURL(linkData.link_url, itemView.context)
                    }
                    val layoutParams = LinearLayout.LayoutParams(width, height).apply {
                        setMargins(margin, 0, margin, 0)
                    }
                    linkLinearLayout.addView(linkButton, layoutParams)
                }
            }
        }
    }


    inner class ViewHolderTopTitle(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val founderAvatarImageView: ImageView = itemView.findViewById(R.id.founderAvatarImageView)
        private val founderExcerptTextView: TextView = itemView.findViewById(R.id.founderExcerptTextView)
        private val founderDescTextView: TextView = itemView.findViewById(R.id.founderDescTextView)

        fun bind(founder: Founder?) {
            if(founder != null){
                Glide.with(itemView.context)
                    .load(founder.avatar)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(50)))
                    .into(founderAvatarImageView)
                founderExcerptTextView.text = founder.excerpt
                val content = founder.content
                founderDescTextView.text = htmlToSpannableString(content,founderDescTextView)
                founderDescTextView.movementMethod = LinkMovementMethod.getInstance()
            }

        }
    }

    inner class ViewHolderNormalTitle(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val contentTitleTextView: TextView = itemView.findViewById(R.id.contentTitleTextView)

        fun bind(title: String) {
            contentTitleTextView.text = title
        }
    }

    inner class ViewHolderEvent(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val eventTitleTextView: TextView = itemView.findViewById(R.id.eventTitleTextView)
        private val eventDateTextView: TextView = itemView.findViewById(R.id.dateTextView)
        private val eventThumbnailImageView: ImageView =
            itemView.findViewById(R.id.thumbnailImageView)
        private val lineView: View = itemView.findViewById(R.id.lineView)

        init {
            itemView.onClick {
                // Reads the position at click time, so the click opens the post now shown in this
                // row, not the one it was first bound to.
                listener.onPostItemClick(eventList[absoluteAdapterPosition - eventStartPosition])
            }
        }

        fun bind(event: Post, isLastEvent: Boolean) {
            eventTitleTextView.text = event.title
            eventDateTextView.text = event.date
            Glide.with(itemView.context)
                .load(event.thumbnail)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(3)))
                .into(eventThumbnailImageView)
            lineView.isVisible = !isLastEvent
        }
    }

    inner class ViewHolderFaq(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val faqTitleTextView: TextView = itemView.findViewById(R.id.faqTitleTextView)
        val faqContentTextView: TextView = itemView.findViewById(R.id.faqContentTextView)
        val expandArrowImageView : ImageView = itemView.findViewById(R.id.expandArrowImageView)


        init {
            // Toggles this row at once, stores its list index, then refreshes all rows so bind
            // folds any other open FAQ, leaving at most one unfolded.
            itemView.onClick {
                if(faqContentTextView.isVisible){
                    faqContentTextView.isVisible = false
                    expandArrowImageView.setImageResource(R.drawable.ic_arrow_down)
                    faqUnfoldedPostion = -1
                }else{
                    faqContentTextView.isVisible = true
                    expandArrowImageView.setImageResource(R.drawable.ic_arrow_up)
                    faqUnfoldedPostion = absoluteAdapterPosition - faqStartPosition
                }
                notifyDataSetChanged()
            }
        }

        fun bind(faq: Faq, isUnfolded: Boolean) {

            faqTitleTextView.text = faq.faq_title
            faqContentTextView.text = faq.faq_desc

            if(isUnfolded){
                expandArrowImageView.setImageResource(R.drawable.ic_arrow_up)
                faqContentTextView.isVisible = true
            }else{
                expandArrowImageView.setImageResource(R.drawable.ic_arrow_down)
                faqContentTextView.isVisible = false
            }
        }
    }

    inner class ViewHolderLoadMore(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val loadMoreButton: Button = itemView.findViewById(R.id.loadMoreButton)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

        /**
         * The click listener is set on each bind and reads investmentPostListCursor when clicked,
         * so it always requests the latest page.
         */
        fun bind(isLoading: Boolean) {
            if (isLoading) {
                progressBar.isVisible = true
                loadMoreButton.isVisible = false
            } else {
                progressBar.isVisible = false
                loadMoreButton.isVisible = true
                loadMoreButton.onClick {
                    listener.onLoadMoreEventButtonClick(investmentPostListCursor)
                }
            }
        }
    }

    /**
     * Callers must set LinkMovementMethod on the TextView for the replaced link spans to receive
     * taps.
     */
    fun htmlToSpannableString(htmlText: String, textView: TextView): SpannableString {
        // Compact mode separates div blocks by one line break; adding a break after each closing
        // div puts a blank line between them.
        val formattedText = htmlText.replace("</div>", "</div><br>")
        val htmlSpanned: Spanned = HtmlCompat.fromHtml(formattedText, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val spannableString = SpannableString(htmlSpanned)

        val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
        for (span in urlSpans) {
            val start = spannableString.getSpanStart(span)
            val end = spannableString.getSpanEnd(span)
            val flags = spannableString.getSpanFlags(span)



            // URLSpan is itself a ClickableSpan, so it is removed to leave only the replacement at
            // that range; the new span keeps the original start, end and flags.
            spannableString.removeSpan(span)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Uses the removed span's URL, captured by the closure, and routes it through
                    // UrlParserHelp instead of the default link handling.
                    val url = span.url
                    UrlParserHelp.navigateToURL(url,textView.context)
                }

                // Drops the underline and draws link text in opaque black, so links look like the
                // rest of the text.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = Color.parseColor("#FF000000")
                }
            }, start, end, flags)
        }

        return spannableString
    }



    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; the event title and FAQ title types share ViewHolderNormalTitle and differ
     * only in the title text bound.
     */
    companion object {
        const val ITEM_TYPE_TITLE = 1
        const val ITEM_TYPE_SIMPLE_TITLE = 2
        const val ITEM_TYPE_LOAD_MORE = 6
        const val ITEM_TYPE_EVENT_TITLE = 7
        const val ITEM_TYPE_EVENT = 8
        const val ITEM_TYPE_FAQ_TITLE = 9
        const val ITEM_TYPE_FAQ = 10

    }

}
