/*
 * Budget input handler that drops every non-digit character, so "1,200a" is stored as budgetMax
 * "1200" through onUpdate.
 */
package com.welrenia.sahandafzar.ui.savedsearch

internal class DigitsChanged(
    private val onUpdate: ((NewSavedSearchForm) -> NewSavedSearchForm) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        val digits = value.filter { it.isDigit() }
        onUpdate { it.copy(budgetMax = digits) }
    }
}
