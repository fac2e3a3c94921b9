/*
 * Form update that changes the visit start and end times for one weekday.
 */
package com.welrenia.sahandafzar.ui.submit

import com.welrenia.sahandafzar.data.model.VisitScheduleDayOfWeek

private class SubmitPropertyViewModelUpdateDayTime(
    private val day: VisitScheduleDayOfWeek,
    private val start: String?,
    private val end: String?,
) : (SubmitPropertyFormState) -> SubmitPropertyFormState {
    override fun invoke(form: SubmitPropertyFormState): SubmitPropertyFormState {
        val schedule = form.visitSchedule.map {
            if (it.day == day) {
                it.copy(
                    start = start ?: it.start,
                    end = end ?: it.end,
                )
            } else {
                it
            }
        }
        return form.copy(visitSchedule = schedule)
    }
}
