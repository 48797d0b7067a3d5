/*
 * Shows the user agreement as a dialog, and its host activity must implement
 * UserAgreementDialogListener. onAttach takes the host as listener, and onStart widens the window.
 * onCreateView builds text with two tappable links and wires the allow and disallow buttons to the
 * listener. The buttons only report the choice; nothing here dismisses the dialog.
 */
package com.lorsavia.show.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lorsavia.show.R
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp

class UserAgreementDialogFragment : DialogFragment() {

    interface UserAgreementDialogListener {
        fun onAllowClick(dialogFragment: UserAgreementDialogFragment)
        fun onDisallowClick(dialogFragment: UserAgreementDialogFragment)
    }

    /**
     * Set in onAttach, which runs before onCreateView, so the button handlers can rely on it being
     * initialised.
     */
    internal lateinit var listener: UserAgreementDialogListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails at attach time, not later on a button
        // tap.
        try {
            listener = context as UserAgreementDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException(("$context must implement NoticeDialogListener"))
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { current ->
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            // The width is 90% of the display width, so 1080 px gives 972 px, and the height
            // follows the content.
            current.window?.setLayout((displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout to use as dialog or embedded fragment
        val root= inflater.inflate(R.layout.dialog_user_agreement, container, false)
        val moreTextView: TextView = root.findViewById(R.id.moreTextView)
        val more = SpannableString.valueOf("查看完整《用户服务协议》和《隐私政策》")
        val agreement = object :ClickableSpan() {
            override fun onClick(widget: View) {
                // This is read on each tap, not when the view is built. If the site config, its
                // pages map or the agreement entry is missing, the tap does nothing.
                val agreementID = SharedPreferencesHelp.getSiteConfig()?.pages?.get("agreement")
                agreementID?.let {
                    UrlParserHelp.navigateToURL(
                        "luxe://articleDetail?post_type=page&id=$it",
                        requireContext()
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = true
            }
        }
        val privacy = object :ClickableSpan() {
            override fun onClick(widget: View) {
                // The privacy link takes the id from the config's privacy object instead of the
                // pages map, and also does nothing when that is null.
                val privacyPath = SharedPreferencesHelp.getSiteConfig()?.privacy
                privacyPath?.let {
                    UrlParserHelp.navigateToURL(
                        "luxe://articleDetail?post_type=page&id=${it.id}",
                        requireContext()
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ds.linkColor
                ds.isUnderlineText = true
            }
        }
        // The offsets match the text above: 4 to 12 covers the bracketed agreement title and 13 to
        // 19 the bracketed privacy title. Editing the text means moving these.
        more.setSpan(agreement, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        more.setSpan(privacy, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        moreTextView.setText(more, TextView.BufferType.SPANNABLE)
        // Without this movement method the ClickableSpans are drawn but never receive taps.
        moreTextView.movementMethod = LinkMovementMethod.getInstance()
        val disallowButton: Button = root.findViewById(R.id.disallowButton)
        disallowButton.setOnClickListener {
            listener.onDisallowClick(this)
        }
        val allowButton: Button = root.findViewById(R.id.allowButton)
        allowButton.setOnClickListener {
            listener.onAllowClick(this)
        }
        return root
    }
}
