/*
 * Callbacks for submitting a Recipe with agreement state, and for agreement-link taps.
 */
package com.lorsavia.show.ui.profile

import com.lorsavia.show.model.Recipe

interface OnMemberClickListener {
    fun onSubmitButtonClick(recipe: Recipe, isAllowedAgreement:Boolean)

    fun onAgreementLinkClick()
}
