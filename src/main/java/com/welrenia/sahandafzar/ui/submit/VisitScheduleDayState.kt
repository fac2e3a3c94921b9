/*
 * Holds one weekday's visit settings, disabled by default with a 09:00 to 18:00 window.
 */
package com.welrenia.sahandafzar.ui.submit

import com.welrenia.sahandafzar.data.model.VisitScheduleDayOfWeek

data class VisitScheduleDayState(
    val day: VisitScheduleDayOfWeek,
    val enabled: Boolean = false,
    val start: String = "09:00",
    val end: String = "18:00"
)
