package com.welrenia.sahandafzar.ui.visitrequest

/**
 * Defaults describe an idle, empty form: no date or slot chosen, no slots loaded, no errors,
 * nothing submitted.
 */
data class VisitRequestUiState(
    val visitDate: String = "",
    val visitDateDisplay: String = "",
    val message: String = "",

    val isSubmitting: Boolean = false,
    val error: String? = null,
    val isSubmitted: Boolean = false,
    val hasSchedule: Boolean = false,
    val allowedWeekdays: Set<Int> = emptySet(),
    val selectedJalaliDate: Triple<Int, Int, Int>? = null,
    val isLoadingSlots: Boolean = false,
    val availableSlots: List<String> = emptyList(),
    val slotsError: String? = null,
    val selectedSlot: String? = null
)
