/*
 * Helpers for the submit form: which property kinds show building fields, visit schedule JSON, and
 * the default schedule.
 */
package com.welrenia.sahandafzar.ui.submit

import com.welrenia.sahandafzar.data.model.VisitScheduleDayOfWeek

fun PropertyKind.hasBuildingFields(): Boolean =
    this in setOf(
        PropertyKind.APARTMENT,
        PropertyKind.VILLA,
        PropertyKind.COMMERCIAL,
        PropertyKind.OFFICE,
        PropertyKind.WAREHOUSE,
    )

/**
 * Only enabled rows are written, and values are inserted without escaping; one enabled row gives
 * [{"day":…,"start":…,"end":…}], and none gives "[]".
 */
fun buildVisitScheduleJson(schedule: List<VisitScheduleDayState>): String {
    val items = schedule
        .filter { it.enabled }
        .joinToString(separator = ",") { row ->
            """{"day":"${row.day.apiValue}","start":"${row.start}","end":"${row.end}"}"""
        }
    return "[$items]"
}

/**
 * One row per day, in enum declaration order, with default state.
 */
fun defaultVisitSchedule(): List<VisitScheduleDayState> =
    VisitScheduleDayOfWeek.values().map { day ->
        VisitScheduleDayState(day = day)
    }
