/*
 * Fixed Saturday-first order that pairs each day key sent to the server with its Persian label for
 * display.
 */
package com.welrenia.sahandafzar.data.model

/**
 * The days of the week from Saturday on; apiValue is the day key of [VisitScheduleDay].
 */
enum class VisitScheduleDayOfWeek(val apiValue: String, val label: String) {
    SAT("sat", "شنبه"),
    SUN("sun", "یکشنبه"),
    MON("mon", "دوشنبه"),
    TUE("tue", "سه‌شنبه"),
    WED("wed", "چهارشنبه"),
    THU("thu", "پنج‌شنبه"),
    FRI("fri", "جمعه")
}
