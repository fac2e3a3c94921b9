/*
 * Stateless form transform that sets frequency to "instant" and copies every other field
 * unchanged.
 */
package com.welrenia.sahandafzar.ui.savedsearch

internal object InstantSheetUpdate : (NewSavedSearchForm) -> NewSavedSearchForm {
    override fun invoke(it: NewSavedSearchForm): NewSavedSearchForm = it.copy(frequency = "instant")
}
