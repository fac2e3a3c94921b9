package com.welrenia.sahandafzar.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Calendar

// A day of the Jalali (Solar Hijri) calendar, with an optional time of day.
data class PersianDate(
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int = 0,
    val minute: Int = 0,
    val explicitlyTimeless: Boolean = false,
    val durationMinutes: Int? = null
) {
    fun isSameDay(other: PersianDate): Boolean = year == other.year && month == other.month && day == other.day

    companion object {
        val monthNames = listOf(
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
        )

        private val GREGORIAN_DAYS_BEFORE = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)

        // Gregorian year, month (1-12), day to the Jalali [year, month, day].
        fun gregorianToJalali(gy: Int, gm: Int, gd: Int): IntArray {
            val gy2 = if (gm > 2) gy + 1 else gy
            var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 +
                gd + GREGORIAN_DAYS_BEFORE[gm - 1]
            var jy = -1595 + 33 * (days / 12053)
            days %= 12053
            jy += 4 * (days / 1461)
            days %= 1461
            if (days > 365) {
                jy += (days - 1) / 365
                days = (days - 1) % 365
            }
            val jm = if (days < 186) 1 + days / 31 else 7 + (days - 186) / 30
            val jd = 1 + if (days < 186) days % 31 else (days - 186) % 30
            return intArrayOf(jy, jm, jd)
        }

        // Jalali year, month (1-12), day to the Gregorian [year, month, day].
        fun jalaliToGregorian(jy: Int, jm: Int, jd: Int): IntArray {
            val jy2 = jy + 1595
            var days = -355668 + 365 * jy2 + (jy2 / 33) * 8 + ((jy2 % 33) + 3) / 4 + jd +
                if (jm < 7) (jm - 1) * 31 else (jm - 7) * 30 + 186
            var gy = 400 * (days / 146097)
            days %= 146097
            if (days > 36524) {
                days--
                gy += 100 * (days / 36524)
                days %= 36524
                if (days >= 365) days++
            }
            gy += 4 * (days / 1461)
            days %= 1461
            if (days > 365) {
                gy += (days - 1) / 365
                days = (days - 1) % 365
            }
            var gd = days + 1
            val leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0
            val monthDays = intArrayOf(31, if (leap) 29 else 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
            var gm = 0
            while (gm < 12 && gd > monthDays[gm]) {
                gd -= monthDays[gm]
                gm++
            }
            return intArrayOf(gy, gm + 1, gd)
        }

        fun daysInMonth(year: Int, month: Int): Int = when {
            month <= 6 -> 31
            month <= 11 -> 30
            // Esfand has 30 days in a leap year: the day after its 29th is then still in the year.
            else -> jalaliToGregorian(year, 12, 30).let { (y, m, d) -> if (gregorianToJalali(y, m, d)[1] == 12) 30 else 29 }
        }

        // "۷ مهر ۱۴۰۳، ساعت ۱۴:۳۰"
        fun formatDisplay(year: Int, month: Int, day: Int, hour: Int, minute: Int): String =
            toPersianDigits("$day ${monthNames.getOrElse(month - 1) { "" }} $year، ساعت ${"%02d:%02d".format(hour, minute)}")
    }
}

object PersianDateUtils {
    fun getTodayInPersian(): PersianDate {
        val c = Calendar.getInstance()
        val (y, m, d) = PersianDate.gregorianToJalali(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
        return PersianDate(y, m, d)
    }
}

// A month grid of the Jalali calendar, Saturday first. A tap selects a day; a tap on the day
// already selected confirms it.
@Composable
fun PersianCalendar(
    initialDate: PersianDate,
    selectedDate: PersianDate,
    onDateSelected: (PersianDate) -> Unit,
    onConfirm: (PersianDate) -> Unit,
    showOnlyDatePicker: Boolean
) {
    var year by remember { mutableIntStateOf(initialDate.year) }
    var month by remember { mutableIntStateOf(initialDate.month) }
    val (gy, gm, gd) = PersianDate.jalaliToGregorian(year, month, 1)
    // Calendar: Sunday = 1 ... Saturday = 7; the week here starts on Saturday.
    val offset = Calendar.getInstance().apply { set(gy, gm - 1, gd) }.get(Calendar.DAY_OF_WEEK) % 7
    val days = PersianDate.daysInMonth(year, month)
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            IconButton(onClick = { if (month == 1) { month = 12; year-- } else month-- }) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "ماه قبل")
            }
            Text(toPersianDigits("${PersianDate.monthNames[month - 1]} $year"), fontWeight = FontWeight.Bold)
            IconButton(onClick = { if (month == 12) { month = 1; year++ } else month++ }) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "ماه بعد")
            }
        }
        Row(Modifier.fillMaxWidth()) {
            listOf("ش", "ی", "د", "س", "چ", "پ", "ج").forEach {
                Text(it, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        val cells = offset + days
        for (week in 0 until (cells + 6) / 7) {
            Row(Modifier.fillMaxWidth()) {
                for (col in 0 until 7) {
                    val day = week * 7 + col - offset + 1
                    Box(Modifier.weight(1f).aspectRatio(1f), contentAlignment = Alignment.Center) {
                        if (day in 1..days) {
                            val date = selectedDate.copy(year = year, month = month, day = day)
                            val selected = date.isSameDay(selectedDate)
                            Box(
                                Modifier.size(36.dp)
                                    .background(if (selected) MaterialTheme.colorScheme.primary else Color.Transparent, CircleShape)
                                    .clickable { if (selected && !showOnlyDatePicker) onConfirm(date) else onDateSelected(date) },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    day.toPersianDigits(),
                                    color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// Hour and minute steppers (minutes in steps of 5) for the day already chosen.
@Composable
fun PersianTimePicker(
    initialTime: PersianDate,
    selectedDate: PersianDate,
    onTimeSelected: (PersianDate) -> Unit
) {
    var hour by remember { mutableIntStateOf(initialTime.hour) }
    var minute by remember { mutableIntStateOf(initialTime.minute) }
    fun emit() = onTimeSelected(selectedDate.copy(hour = hour, minute = minute, explicitlyTimeless = false))
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        TimeStepper("دقیقه", minute, onChange = { minute = (it + 60) % 60; emit() }, step = 5)
        Text(":", fontWeight = FontWeight.Bold)
        TimeStepper("ساعت", hour, onChange = { hour = (it + 24) % 24; emit() }, step = 1)
    }
}

@Composable
private fun TimeStepper(label: String, value: Int, onChange: (Int) -> Unit, step: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant)
        IconButton(onClick = { onChange(value + step) }) { Icon(Icons.Filled.Add, contentDescription = "افزایش $label") }
        Text(toPersianDigits("%02d".format(value)), style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(4.dp))
        IconButton(onClick = { onChange(value - step) }) { Icon(Icons.Filled.Remove, contentDescription = "کاهش $label") }
    }
}
