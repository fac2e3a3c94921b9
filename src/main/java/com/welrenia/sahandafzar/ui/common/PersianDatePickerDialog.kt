/*
 * Shows a two-step dialog that edits a local copy of a PersianDate. Step one picks a day with
 * PersianCalendar, step two sets the time with PersianTimePicker, and the confirm button hands the
 * edited date to onDateSelected. Both steps write into the same selectedDate state, so the time
 * picker starts from the day chosen in step one.
 */
package com.welrenia.sahandafzar.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Date Picker شمسی با قابلیت انتخاب زمان
 * گام ۱: انتخاب روز
 * گام ۲: انتخاب ساعت
 */
@Composable
fun PersianDatePickerDialog(
    initialDate: PersianDate,
    onDateSelected: (PersianDate) -> Unit,
    onDismiss: () -> Unit
) {
    var selectedDate by remember { mutableStateOf(initialDate) }
    // اگر تاریخ اولیه ساعت یا مدت مشخص داشته باشد، مستقیم گام ۲ باز می‌شود
    var timePickerStep by remember {
        // Starts in step two when the initial date has a non-zero hour or minute, is marked
        // timeless, or has a duration above 30. A null duration counts as 30, so 00:00 with no
        // duration opens step one, while a 60-minute duration opens step two. Because remember has
        // no key, this is computed only once and later changes to initialDate are ignored.
        mutableStateOf(
            (initialDate.hour != 0 || initialDate.minute != 0) ||
                (selectedDate.explicitlyTimeless || (selectedDate.durationMinutes ?: 30) > 30)
        )
    }


    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (!timePickerStep) "انتخاب تاریخ" else "انتخاب زمان برگزاری") },
        text = {
            if (!timePickerStep) {
                // گام ۱: انتخاب تاریخ
                PersianCalendar(
                    initialDate = initialDate,
                    selectedDate = selectedDate,
                    onDateSelected = { selectedDate = it },
                    onConfirm = {
                        selectedDate = it
                        timePickerStep = true
                    },
                    showOnlyDatePicker = false
                )
            }else {
            // گام ۲: انتخاب ساعت
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PersianTimePicker(
                    initialTime = selectedDate,
                    selectedDate = selectedDate,
                    onTimeSelected = { selectedDate = it }
                )
            }
        }},
        confirmButton = {
            if (!timePickerStep) {
                // رفتن از گام ۱ به گام ۲
                Button(onClick = { timePickerStep = true }) {
                    Text("بعدی — انتخاب ساعت")
                }
            } else {
                // Only reports the date: this handler does not call onDismiss, so closing the
                // dialog is left to the caller.
                TextButton(onClick = { onDateSelected(selectedDate) }) {
                    // The labels are checked in order, so a date on today with a duration of 30 or
                    // less (or none) gets the first label even if it is also timeless.
                    Text(
                        if (selectedDate.isSameDay(PersianDateUtils.getTodayInPersian()) && (selectedDate.durationMinutes ?: 30) <= 30) "ثبت خودکار"
                        else if (selectedDate.explicitlyTimeless) "بدون ساعت مشخص"
                        else "تأیید"
                    )
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("انصراف") }
        }
    )
}
