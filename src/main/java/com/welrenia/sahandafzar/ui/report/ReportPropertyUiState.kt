/*
 * An immutable snapshot of the report form and its submission progress, replaced whole on each
 * change.
 */
package com.welrenia.sahandafzar.ui.report

data class ReportPropertyUiState(
    val selectedReason: ReportReason? = null,
    val message: String = "",
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val isSubmitted: Boolean = false,
)
