/*
 * Header bar that inflates its layout into itself from any of its constructors and opens the
 * profile or search screen when those views are tapped. A double tap on the left logo posts a
 * TopLeftLogoClickedEvent on the default EventBus. Only the logo handler keeps state, in
 * lastLogoClickTime.
 */
package com.lorsavia.show.ui.common

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorsavia.show.databinding.ViewNormalHeaderBinding
import com.lorsavia.show.event.TopLeftLogoClickedEvent
import com.lorsavia.show.ui.home.SearchActivity
import com.lorsavia.show.ui.profile.ProfileActivity
import org.greenrobot.eventbus.EventBus

class NormalHeader : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) { initView(context) }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) { initView(context) }

    /**
     * Time of the last unpaired logo tap, in milliseconds. A value of 0 means no first tap is
     * pending.
     */
    private var lastLogoClickTime: Long = 0

    private fun initView(context: Context) {
        // attachToRoot is true, so the inflated views become children of this ConstraintLayout.
        ViewNormalHeaderBinding.inflate(LayoutInflater.from(context), this, true).apply {
            profileButton.setOnClickListener {
                context.startActivity(Intent(context, ProfileActivity::class.java))
            }
            searchView.setOnClickListener {
                context.startActivity(Intent(context, SearchActivity::class.java))
            }
            leftLogo.setOnClickListener {
                val currentTime = System.currentTimeMillis()

                // Two taps at most 500 ms apart count as a double tap. For example, taps at 1000
                // and 1400 post the event, and the reset to 0 makes a third tap at 1700 start a
                // new pair instead of firing again.
                if (currentTime - lastLogoClickTime <= 500) {
                    lastLogoClickTime = 0

                    EventBus.getDefault().post(TopLeftLogoClickedEvent())
                } else {
                    lastLogoClickTime = currentTime
                }
            }
        }
    }
}
