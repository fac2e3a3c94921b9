/*
 * Click action that passes the shared DailySheetUpdate transform to onUpdate.
 */
package com.welrenia.sahandafzar.ui.savedsearch

internal class SelectSheetDaily(
    private val onUpdate: ((NewSavedSearchForm) -> NewSavedSearchForm) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onUpdate(DailySheetUpdate)
    }
}
