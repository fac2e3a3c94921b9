/*
 * Form update that enables or disables visit days for one weekday.
 */
package com.welrenia.sahandafzar.ui.submit

import com.welrenia.sahandafzar.data.model.VisitScheduleDayOfWeek

private class SubmitPropertyViewModelToggleDay(
    private val day: VisitScheduleDayOfWeek,
    private val enabled: Boolean,
) : (SubmitPropertyFormState) -> SubmitPropertyFormState {
    override fun invoke(form: SubmitPropertyFormState): SubmitPropertyFormState {
        // Every row for that day changes; if no row matches, the schedule stays the same.
        val schedule = form.visitSchedule.map {
            if (it.day == day) it.copy(enabled = enabled)
            else it
        }
        return form.copy(visitSchedule = schedule)
    }
}
