/*
 * Binds one related post to a click callback so a click passes along its id.
 */
package com.welrenia.sahandafzar.ui.detail

import com.welrenia.sahandafzar.data.model.PropertyPost

internal class RelatedPropertyClick(
    private val onPropertyClick: (Int) -> Unit,
    private val related: PropertyPost,
) : () -> Unit {
    override fun invoke() {
        onPropertyClick(related.id)
    }
}
