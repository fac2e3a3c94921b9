/*
 * Holds the visit-request screen's state in one StateFlow and changes it only through copy-based
 * updates. Picking a date clears any earlier time choice, marks slots as loading and asks the
 * repository for that day's free slots. Choosing a slot then combines the stored Jalali date with
 * the "HH:mm" slot into a Gregorian "yyyy-MM-dd HH:mm" value and a display text. submit needs a
 * non-blank visitDate, so selectSlot or updateVisitDate must run first.
 */
package com.welrenia.sahandafzar.ui.visitrequest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.model.VisitScheduleDay
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.VisitRequestRepository
import com.welrenia.sahandafzar.ui.common.PersianDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VisitRequestViewModel(
    private val repository: VisitRequestRepository = VisitRequestRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(VisitRequestUiState())
    val uiState: StateFlow<VisitRequestUiState> = _uiState.asStateFlow()

    companion object {
        // Weekday keys mapped to their position in a Saturday-first week
        private val WEEKDAY_TO_INDEX = mapOf(
            "sat" to 0, "sun" to 1, "mon" to 2, "tue" to 3,
            "wed" to 4, "thu" to 5, "fri" to 6
        )
    }

    fun initSchedule(schedule: List<VisitScheduleDay>?) {
        // Unknown day keys are dropped, so days "sat", "mon" and "xyz" give {0, 2}. hasSchedule is
        // true for any non-empty list, even when no key matched.
        val weekdays = schedule.orEmpty().mapNotNull { WEEKDAY_TO_INDEX[it.day] }.toSet()
        _uiState.update {
            it.copy(
                hasSchedule = schedule?.isNotEmpty() == true,
                availableWeekdays = weekdays
            )
        }
    }

    fun updateVisitDate(gregorianValue: String, displayText: String) {
        _uiState.update {
            it.copy(visitDate = gregorianValue, visitDisplayText = displayText, errorMessage = null)
        }
    }

    /**
     * The Jalali parts are kept for selectSlot to use later, while gregorianDate is only passed to
     * the repository.
     */
    fun onDatePicked(propertyId: Int, jalaliYear: Int, jalaliMonth: Int, jalaliDay: Int, gregorianDate: String) {
        _uiState.update {
            it.copy(
                visitDate = "",
                visitDisplayText = "",
                selectedJalaliDate = Triple(jalaliYear, jalaliMonth, jalaliDay),
                slotsLoading = true,
                availableSlots = emptyList(),
                slotsMessage = null,
                selectedSlot = null,
                errorMessage = null
            )
        }
        viewModelScope.launch {
            when (val res = repository.getAvailableSlots(propertyId, gregorianDate)) {
                is ApiResult.Success -> {
                    // A null slot list counts as empty, which shows the "no free time" message
                    // instead of an empty picker.
                    val slots = res.data.slots.orEmpty()
                    _uiState.update {
                        it.copy(
                            slotsLoading = false,
                            availableSlots = slots,
                            slotsMessage = if (slots.isNotEmpty()) null
                            else "برای این روز زمانی آزاد نیست؛ لطفاً روز دیگری را انتخاب کنید."
                        )
                    }
                }
                is ApiResult.Error -> {
                    _uiState.update { it.copy(slotsLoading = false, slotsMessage = res.message) }
                }
            }
        }
    }

    fun selectSlot(slot: String) {
        // Does nothing until onDatePicked has stored a date.
        val jd = _uiState.value.selectedJalaliDate ?: return
        val (y, m, d) = jd
        val greg = PersianDate.jalaliToGregorian(y, m, d)
        // The slot must have the form "HH:mm"; for example "09:30" gives 9 and 30. Calendar months
        // start at 0, which is why greg[1] - 1 is passed.
        val (hh, mm) = slot.split(":").let { it[0].toInt() to it[1].toInt() }
        val cal = Calendar.getInstance().apply {
            set(greg[0], greg[1] - 1, greg[2], hh, mm, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Locale.US keeps the digits ASCII in the value sent to the server, whatever the device
        // locale is.
        val gregValue = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
            .format(cal.time)
        val displayText = PersianDate.formatDisplay(y, m, d, hh, mm)
        _uiState.update {
            it.copy(visitDate = gregValue, visitDisplayText = displayText, selectedSlot = slot, errorMessage = null)
        }
    }

    fun updateMessage(value: String) {
        _uiState.update { it.copy(message = value) }
    }

    fun submit(propertyId: Int, token: String, displayName: String) {
        // This snapshot is taken before launching, so the request sends the date and message as
        // they were at call time.
        val s = _uiState.value
        if (s.visitDate.isBlank()) {
            _uiState.update { it.copy(errorMessage = "لطفاً تاریخ و ساعت بازدید را انتخاب کنید.") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
            when (val res = repository.submit(token, propertyId, s.visitDate, s.message, displayName)) {
                is ApiResult.Success -> _uiState.update { it.copy(isSubmitting = false, isSubmitted = true) }
                is ApiResult.Error -> _uiState.update { it.copy(isSubmitting = false, errorMessage = res.message) }
            }
        }
    }

    /**
     * Resets everything, including the schedule weekdays, so initSchedule has to run again
     * afterwards.
     */
    fun reset() { _uiState.update { VisitRequestUiState() } }
}
