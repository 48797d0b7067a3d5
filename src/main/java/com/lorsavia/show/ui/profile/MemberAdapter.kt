/*
 * Shows a scrolling list of purchasable recipes followed by three fixed rows: a submit row, then a
 * rights row, then a content row. getItemViewType maps each position to one of four view types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only the recipe rows
 * and the submit row. Tapping a recipe updates selectedRecipeIndex and rebinds every row so only
 * one recipe shows as checked. The submit row reads that index when paying, and sends the payment
 * and agreement-link taps on to the outer listener.
 */
package com.lorsavia.show.ui.profile

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsavia.show.R
import com.lorsavia.show.model.Recipe

class MemberAdapter(
    private val recipes: List<Recipe>,
    private val isCurrentMemberShip: Boolean?,
    private val listener: OnMemberClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into recipes of the checked plan; it starts at the first recipe.
     */
    private var selectedRecipeIndex = 0

    /**
     * Only these constants are compared, so the numbers only need to differ from each other.
     */
    private val ViewTypeRecipe = 1000
    private val ViewTypeMemberRight = 2000
    private val ViewTypeMemberContent = 3000
    private val ViewTypeMemberSubmit = 4000

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ViewTypeRecipe -> {
                val view = inflater.inflate(R.layout.item_recipe, parent, false)
                RecipeItemViewHolder(view)
            }
            ViewTypeMemberRight -> {
                val view = inflater.inflate(R.layout.item_member_right, parent, false)
                MemberRightItemViewHolder(view)
            }

            ViewTypeMemberContent -> {
                val view = inflater.inflate(R.layout.item_member_content, parent, false)
                MemberContentItemViewHolder(view)
            }

            else -> {
                val view = inflater.inflate(R.layout.item_member_submit, parent, false)
                MemberSubmitItemViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rights and content rows are not bound here, so they show their layouts unchanged.
        if (getItemViewType(position) == ViewTypeRecipe) {
            val recipe = recipes[position]
            (holder as? RecipeItemViewHolder)?.bind(
                recipe,
                position == selectedRecipeIndex,
                object : OnItemClickListener {
                    override fun onItemClick(recipe: Recipe) {
                        // Recipes equal by equals() resolve to the first match's index.
                        selectedRecipeIndex = recipes.indexOf(recipe)
                        // Rebinds every row so the old recipe's check mark clears and the new one
                        // sets.
                        notifyDataSetChanged()
                    }
                })
        } else if (getItemViewType(position) == ViewTypeMemberSubmit) {
            (holder as? MemberSubmitItemViewHolder)?.bind(
                isCurrentMemberShip,
                object : OnPayButtonClickListener {
                    override fun onButtonClick(isAllowedAgreement: Boolean) {
                        // Sends the currently selected recipe and whether the agreement box is
                        // ticked at the moment of the tap.
                        listener.onSubmitButtonClick(recipes[selectedRecipeIndex], isAllowedAgreement)
                    }

                    override fun onAgreenmentClick() {
                        listener.onAgreementLinkClick()
                    }
                })
        }
    }

    /**
     * Three fixed rows follow the recipes; with 3 recipes the count is 6.
     */
    override fun getItemCount(): Int = recipes.size + 3

    /**
     * With 3 recipes: positions 0–2 are recipes, 3 is submit, 4 is rights, 5 and above is content.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < recipes.size) {
            ViewTypeRecipe
        } else if (position == recipes.size) {
            ViewTypeMemberSubmit
        } else if (position == recipes.size + 1) {
            ViewTypeMemberRight
        } else {
            ViewTypeMemberContent
        }
    }

    class RecipeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkedImageView: ImageView? = itemView.findViewById(R.id.checkedImageView)
        private val recipeTitleTextView: TextView? = itemView.findViewById(R.id.recipeTitleTextView)
        private val recipeDescTextView: TextView? = itemView.findViewById(R.id.recipeDescTextView)
        private val priceTextView: TextView? = itemView.findViewById(R.id.priceTextView)

        /**
         * Renews the click listener on each bind, because recycled views still hold the last
         * recipe's handler.
         */
        fun bind(recipe: Recipe, selected: Boolean, listener: OnItemClickListener) {
            recipeTitleTextView?.text = recipe.title
            // The description text depends only on auto_renewal.
            if (recipe.auto_renewal) {
                recipeDescTextView?.text = "每年自动续费，可随时关闭"
            } else {
                recipeDescTextView?.text = "非自动续订产品"
            }
            priceTextView?.text = "￥" + recipe.price
            // The selected state lets the image's state-list drawable show checked or unchecked.
            checkedImageView?.isSelected = selected
            itemView.setOnClickListener {
                listener.onItemClick(recipe)
            }
        }
    }

    class MemberRightItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class MemberContentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class MemberSubmitItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val payButton = itemView.findViewById<Button>(R.id.payButton)
        private val agreementCheckBox = itemView.findViewById<CheckBox>(R.id.agreementCheckBox)

        /**
         * Only an explicit true picks the renew label; false and null both use the open label.
         */
        fun bind(isCurrentMemberShip: Boolean?, listener: OnPayButtonClickListener) {
            if (isCurrentMemberShip == true) {
                payButton.setText("立即续费")
            } else {
                payButton.setText("立即开通")
            }
            payButton.setOnClickListener {
                listener.onButtonClick(agreementCheckBox.isChecked)
            }
            val string = "开通则表示您同意《青木社付费用户服务协议》\n费用不可以退还，可开具电子发票"
            val spannable: Spannable = SpannableString.valueOf(string)
            // The span covers characters 9 up to 20, exclusive, which is the bracketed title
            // without its brackets. Only that part opens the agreement.
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener.onAgreenmentClick()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The hex literal is a Long, so toInt() keeps its ARGB bits as a colour Int.
                    ds.setColor(0xff4a4a4a.toInt())
                }
            }, 9, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the
            // checkbox text.
            agreementCheckBox.setText(spannable, TextView.BufferType.SPANNABLE);
            agreementCheckBox.movementMethod = LinkMovementMethod.getInstance()

        }
    }

    /**
     * Implemented inside onBindViewHolder, which forwards both callbacks to the adapter's
     * OnMemberClickListener.
     */
    interface OnPayButtonClickListener {
        fun onButtonClick(isAllowedAgreement: Boolean)
        fun onAgreenmentClick();
    }

    /**
     * Lets a recipe row report taps back to the adapter, which then updates the selection.
     */
    interface OnItemClickListener {
        fun onItemClick(recipe: Recipe)
    }
}
