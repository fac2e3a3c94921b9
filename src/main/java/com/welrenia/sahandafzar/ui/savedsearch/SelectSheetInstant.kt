/*
 * Click action that passes the shared InstantSheetUpdate transform to onUpdate.
 */
package com.welrenia.sahandafzar.ui.savedsearch

internal class SelectSheetInstant(
    private val onUpdate: ((NewSavedSearchForm) -> NewSavedSearchForm) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onUpdate(InstantSheetUpdate)
    }
}
