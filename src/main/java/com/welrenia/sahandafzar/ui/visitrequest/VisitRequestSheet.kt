/*
 * Shows a modal bottom sheet for requesting a visit, backed by VisitRequestViewModel. With a
 * schedule, it lists upcoming days from upcomingVisitDays. Picking a day calls onDatePicked, which
 * drives the slot state, and picking a slot calls selectSlot. Without a schedule, a Jalali
 * date-time dialog sets the visit through updateVisitDate. Submit sends propertyId, token and
 * displayName; once isSubmitted is true, the sheet shows only a confirmation. The view model comes
 * from viewModel() and outlives the sheet, so every close path calls reset before onDismiss.
 */
package com.welrenia.sahandafzar.ui.visitrequest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welrenia.sahandafzar.data.model.VisitScheduleDay
import com.welrenia.sahandafzar.data.model.VisitScheduleDayOfWeek
import com.welrenia.sahandafzar.ui.common.PersianDate
import com.welrenia.sahandafzar.ui.common.PersianDateUtils
import com.welrenia.sahandafzar.ui.common.PersianDatePickerDialog
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.common.toPersianDigits
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Requests a visit. With the owner's visit schedule: a day of the next two weeks on the owner's
 * weekdays (Jalali), then one of that day's free times from the server. Without one: a Jalali date
 * and time of the user's choice. Then an optional message.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun VisitRequestSheet(
    propertyId: Int,
    visitSchedule: List<VisitScheduleDay>?,
    token: String,
    displayName: String,
    onDismiss: () -> Unit,
    viewModel: VisitRequestViewModel = viewModel(),
) {
    // Runs again whenever the schedule list changes by equality; a null schedule is passed on as
    // it is.
    LaunchedEffect(visitSchedule) { viewModel.initSchedule(visitSchedule) }
    val state = viewModel.uiState.collectAsState().value
    // Plain remember, not rememberSaveable, so an open date dialog does not survive a
    // configuration change.
    val showPicker = remember { mutableStateOf(false) }
    // One lambda serves both the sheet's dismiss and the close button, so both paths reset the
    // view model.
    val close = { viewModel.reset(); onDismiss() }
    // skipPartiallyExpanded makes the sheet open fully expanded instead of stopping at half
    // height.
    ModalBottomSheet(onDismissRequest = close, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("درخواست بازدید", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // return@Column ends the column's content early, so after a successful submit only the
            // title, the confirmation and the close button render.
            if (state.isSubmitted) {
                Text("درخواست بازدید شما برای ${state.visitDisplayText} ثبت شد.")
                Button(onClick = close, modifier = Modifier.fillMaxWidth()) { Text("بستن") }
                return@Column
            }
            if (state.hasSchedule) {
                Text("روز بازدید")
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Recomputed from the current date on each recomposition; a chip counts as
                    // selected when the stored Jalali date equals this day's triple.
                    items(upcomingVisitDays(state.availableWeekdays)) { day ->
                        FilterChip(
                            selected = state.selectedJalaliDate == day.jalali,
                            onClick = { day.jalali.let { (y, m, d) -> viewModel.onDatePicked(propertyId, y, m, d, day.gregorian) } },
                            label = { Text(day.label) },
                        )
                    }
                }
                when {
                    // Precedence: spinner, then the server message, then slot chips. With no slots
                    // and no message, nothing shows here.
                    state.slotsLoading -> CircularProgressIndicator()
                    state.slotsMessage != null -> Text(state.slotsMessage, color = MaterialTheme.colorScheme.error)
                    // FlowRow wraps the slot chips onto further lines when they do not fit one
                    // row.
                    state.availableSlots.isNotEmpty() -> FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        state.availableSlots.forEach { slot ->
                            FilterChip(
                                selected = state.selectedSlot == slot,
                                onClick = { viewModel.selectSlot(slot) },
                                label = { Text(toPersianDigits(slot)) },
                            )
                        }
                    }
                }
                // visitDisplayText stays blank until a slot or time is set, so the line appears
                // only after a choice.
                if (state.visitDisplayText.isNotBlank()) Text("زمان بازدید: ${state.visitDisplayText}")
            } else {
                Text("مالک زمان بازدید تعیین نکرده است؛ زمان پیشنهادی خود را انتخاب کنید.")
                OutlinedButton(onClick = { showPicker.value = true }, modifier = Modifier.fillMaxWidth()) {
                    // The button shows the chosen time once one is picked, and a prompt before
                    // that.
                    Text(state.visitDisplayText.ifBlank { "انتخاب تاریخ و ساعت" })
                }
            }
            OutlinedTextField(
                value = state.message,
                onValueChange = viewModel::updateMessage,
                label = { Text("پیام برای مالک (اختیاری)") },
                modifier = Modifier.fillMaxWidth(),
            )
            // The error appears under the message field only while errorMessage is non-null.
            state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The sheet checks nothing but isSubmitting before submit; whether a date or slot was
            // chosen is left to the view model.
            Button(
                onClick = { viewModel.submit(propertyId, token, displayName) },
                enabled = !state.isSubmitting,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("ثبت درخواست بازدید") }
        }
    }
    if (showPicker.value) {
        // The picked Jalali date is converted to Gregorian and formatted with Locale.US, so the
        // digits stay ASCII. For example, if jalaliToGregorian returns (2024, 3, 20) and the time
        // is 9:05, the stored string is "2024-03-20 09:05". The formatted Jalali text goes along
        // with it for display.
        PersianDatePickerDialog(
            initialDate = PersianDateUtils.getTodayInPersian(),
            onDateSelected = { date ->
                val (gy, gm, gd) = PersianDate.jalaliToGregorian(date.year, date.month, date.day)
                viewModel.updateVisitDate(
                    "%04d-%02d-%02d %02d:%02d".format(Locale.US, gy, gm, gd, date.hour, date.minute),
                    PersianDate.formatDisplay(date.year, date.month, date.day, date.hour, date.minute),
                )
                showPicker.value = false
            },
            onDismiss = { showPicker.value = false },
        )
    }
}

/** A day that can be picked: its Jalali date, its Gregorian "yyyy-MM-dd" and its label. */
private class VisitDay(val jalali: Triple<Int, Int, Int>, val gregorian: String, val label: String)

/** The next [days] days from tomorrow whose weekday (0 = Saturday) is among [weekdays]. */
private fun upcomingVisitDays(weekdays: Set<Int>, days: Int = 14): List<VisitDay> {
    /**
     * The Calendar starts at the current moment in the default time zone. Each step adds a day
     * before reading it, so the first candidate is tomorrow and today is never offered.
     */
    val calendar = Calendar.getInstance()
    /**
     * Locale.US keeps the Gregorian "yyyy-MM-dd" string in ASCII digits whatever the device
     * locale.
     */
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * mapNotNull drops days outside the schedule, so the result has at most days entries and is
     * empty when weekdays is empty.
     */
    return (1..days).mapNotNull {
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        // Calendar counts Sunday = 1 ... Saturday = 7; the schedule's week starts on Saturday.
        val weekday = calendar.get(Calendar.DAY_OF_WEEK) % 7
        // The calendar has already moved forward, so skipping a day still advances the next
        // iteration.
        if (weekday !in weekdays) return@mapNotNull null
        // Calendar.MONTH is 0-based, hence the +1 before the Jalali conversion.
        val (y, m, d) = PersianDate.gregorianToJalali(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
        )
        // Relies on VisitScheduleDayOfWeek.entries being ordered with Saturday at index 0, and on
        // monthNames being indexed from 0 for month 1.
        val label = "${VisitScheduleDayOfWeek.entries[weekday].label} ${d.toPersianDigits()} ${PersianDate.monthNames[m - 1]}"
        // format reads the same calendar instant, so the Gregorian string and the Jalali triple
        // name the same day.
        VisitDay(Triple(y, m, d), format.format(calendar.time), label)
    }
}
