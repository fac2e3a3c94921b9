/*
 * Immutable snapshot of a visit-request screen, holding the chosen date and message, submission
 * flags, weekday schedule, selected Jalali date and time-slot loading and choice.
 */
package com.welrenia.sahandafzar.ui.visitrequest

/**
 * Every field has a default, so a no-argument call yields the empty starting state, and being a
 * data class it offers copy for deriving changed states.
 */
data class VisitRequestUiState(
    val visitDate: String = "",
    val visitDisplayText: String = "",
    val message: String = "",

    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val isSubmitted: Boolean = false,
    val hasSchedule: Boolean = false,
    val availableWeekdays: Set<Int> = emptySet(),
    val selectedJalaliDate: Triple<Int, Int, Int>? = null,
    val slotsLoading: Boolean = false,
    val availableSlots: List<String> = emptyList(),
    val slotsMessage: String? = null,
    val selectedSlot: String? = null
)
