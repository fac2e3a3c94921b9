/*
 * Keeps the timeline's date-to-release map and the helpers that read and format it. The map starts
 * as the built-in table and can be swapped whole by update, which checks and sorts the server
 * items first. The single shared state is the volatile current field; every lookup (DATES,
 * orderedDates, releaseFor, getLatestDate, dateYearsAgo) reads whichever map it holds at that
 * moment. The formatting helpers parse ISO-style date strings and convert them to Persian calendar
 * values.
 */
package com.welrenia.sahandafzar.ui.aerial

import com.welrenia.sahandafzar.data.model.AerialReleaseItem
import com.welrenia.sahandafzar.ui.common.PersianDate
import com.welrenia.sahandafzar.ui.common.toPersianDigits

/**
 * Hard-coded list of historical Wayback release dates offered in the
 * timeline. Mapped from date → release number.
 */
object WaybackReleases {

    // Date-sorted: newest → oldest. Built into the APK so the timeline works
    // without a server list.
    val BUILTIN_DATES: LinkedHashMap<String, Int> = linkedMapOf(
        "2024-10-10" to 56450,
        "2024-09-19" to 20337,
        "2024-08-15" to 32553,
        "2024-06-27" to 39767,
        "2024-06-06" to  12428,
        "2024-05-09" to 52930,
        "2024-03-28" to 13968,
        "2024-03-07" to  60013,
        "2024-02-08" to 37965,
        "2024-01-18" to 41468,
        "2023-12-07" to 56102,
        "2023-11-01" to 12457,
        "2023-10-11" to 1034,
        "2023-08-31" to 64776,
        "2023-08-10" to 17632,
        "2023-06-29" to 47963,
        "2023-06-13" to 25982,
        "2023-05-03" to 46399,
        "2023-04-05" to 37890,
        "2023-03-15" to 44873,
        "2023-02-23" to 57965,
        "2023-01-11" to 11475,
        "2022-12-14" to 45134,
        "2022-11-02" to  7110,
        "2022-10-12" to 44988,
        "2022-09-21" to 47471,
        "2022-08-31" to 45441,
        "2022-08-10" to 17825,
        "2022-07-20" to 13851,
        "2022-06-29" to  4905,
        "2022-06-08" to 44710,
        "2022-05-18" to  5314,
        "2022-04-27" to 16245,
        "2022-04-06" to 48232,
        "2022-03-16" to 10321,
        "2022-02-24" to 10312,
        "2022-02-02" to 26083,
        "2022-01-12" to 42663,
        "2021-12-21" to 26120,
        "2021-11-30" to 48624,
        "2021-11-03" to 42403,
        "2021-10-13" to 16749,
        "2021-09-22" to 51313,
        "2021-09-01" to 47568,
        "2021-08-11" to 51423,
        "2021-07-21" to  8432,
        "2021-06-30" to 13534,
        "2021-06-09" to 48376,
        "2021-05-19" to 15423,
        "2021-04-28" to 27659,
        "2021-04-08" to  6863,
        "2021-03-17" to  5359,
        "2021-02-24" to  9812,
        "2021-01-13" to  1049,
        "2020-12-16" to 29260,
        "2020-11-18" to 20753,
        "2020-10-14" to   119,
        "2020-09-23" to 19187,
        "2020-09-02" to  9181,
        "2020-08-12" to  6049,
        "2020-07-22" to  9549,
        "2020-07-01" to 18289,
        "2020-06-10" to 11135,
        "2020-05-20" to 32645,
        "2020-04-29" to 15045,
        "2020-04-08" to 26751,
        "2020-03-23" to 16062,
        "2020-02-20" to  8495,
        "2020-01-30" to 21485,
        "2020-01-08" to 23001,
        "2019-12-12" to  4756,
        "2019-10-30" to 11060,
        "2019-10-09" to 11351,
        "2019-09-18" to  9892,
        "2019-08-28" to 30442,
        "2019-08-07" to 17216,
        "2019-07-17" to 16681,
        "2019-06-26" to   645,
        "2019-06-05" to 12576,
        "2019-05-15" to  9598,
        "2019-04-24" to 18063,
        "2019-04-03" to 18691,
        "2019-03-13" to  4383,
        "2019-02-21" to 17677,
        "2019-01-31" to 25944,
        "2019-01-09" to  6036,
        "2018-12-14" to 23448,
        "2018-11-29" to   239,
        "2018-11-07" to  3201,
        "2018-10-17" to 18820,
        "2018-09-26" to 14426,
        "2018-09-06" to  2168,
        "2018-08-15" to  1858,
        "2018-07-25" to 14829,
        "2018-06-27" to 11334,
        "2018-06-06" to  8249,
        "2018-05-16" to 32337,
        "2018-04-25" to  1296,
        "2018-04-11" to 20399,
        "2018-03-28" to  7072,
        "2018-03-14" to  8255,
        "2018-02-23" to 13067,
        "2018-01-31" to 10768,
        "2018-01-18" to 13045,
        "2018-01-08" to 13161,
        "2017-11-16" to 25521,
        "2017-10-25" to 23264,
        "2017-10-04" to 15212,
        "2017-09-13" to 18358,
        "2017-08-30" to 25379,
        "2017-08-10" to 14035,
        "2017-07-14" to  3319,
        "2017-06-27" to  4073,
        "2017-06-14" to 14765,
        "2017-05-31" to 14342,
        "2017-05-17" to 20365,
        "2017-05-03" to   784,
        "2017-04-19" to  1052,
        "2017-03-29" to  5205,
        "2017-03-15" to 29387,
        "2017-02-27" to 31026,
        "2017-02-08" to 27946,
        "2017-01-25" to  9486,
        "2017-01-11" to   577,
        "2016-12-20" to 18966,
        "2016-12-07" to  6678,
        "2016-11-16" to 21750,
        "2016-10-25" to  4222,
        "2016-10-12" to 13770,
        "2016-09-14" to  6984,
        "2016-08-31" to  9175,
        "2016-08-11" to 23601,
        "2016-07-20" to  5097,
        "2016-07-06" to 13240,
        "2016-06-13" to 11509,
        "2016-05-11" to  8551,
        "2016-04-28" to  5769,
        "2016-04-20" to   388,
        "2016-03-16" to 19085,
        "2016-03-02" to 20443,
        "2016-02-17" to 11262,
        "2016-02-04" to  6354,
        "2016-01-13" to  3515,
        "2015-12-16" to 28163,
        "2015-11-18" to  8781,
        "2015-10-28" to 11092,
        "2015-10-14" to 10850,
        "2015-09-30" to  3630,
        "2015-09-16" to  1431,
        "2015-09-02" to 30584,
        "2015-08-19" to 28219,
        "2015-07-08" to 24007,
        "2015-06-24" to 11952,
        "2015-05-13" to 19930,
        "2015-04-30" to 23880,
        "2015-04-15" to  9203,
        "2015-03-25" to  2730,
        "2015-03-18" to 15084,
        "2015-02-18" to 10443,
        "2015-01-21" to 20222,
        "2014-12-30" to  5844,
        "2014-12-18" to 14720,
        "2014-12-03" to 23383,
        "2014-11-12" to 30195,
        "2014-10-29" to 11019,
        "2014-10-01" to 22692,
        "2014-09-17" to 25586,
        "2014-07-30" to  5232,
        "2014-07-02" to  3026,
        "2014-06-25" to 11033,
        "2014-06-11" to 31144,
        "2014-05-14" to 16513,
        "2014-04-30" to 19819,
        "2014-03-26" to  4230,
        "2014-02-20" to    10,
    )

    // Mutable — built-in by default, replaced with the server list once
    // [update] runs. Volatile so reads after a refresh see the new map.
    @Volatile
    private var current: LinkedHashMap<String, Int> = BUILTIN_DATES

    /**
     * Returns the map object currently held, which is the BUILTIN_DATES instance itself until an
     * update succeeds, so both must keep newest-first key order.
     */
    val DATES: LinkedHashMap<String, Int> get() = current

    /**
     * Replace the date→release map with [items] from the server. Only accepts
     * a list with at least 10 entries (sanity floor).
     */
    fun update(items: List<AerialReleaseItem>) {
        // Only accept ISO-format dates with a positive release number.
        val datedRe = Regex("""^\d{4}-\d{2}-\d{2}$""")
        // Zero-padded ISO strings sort in date order as plain strings, so sorting descending by
        // the string gives newest first without parsing dates.
        val sorted = items
            .filter { datedRe.matches(it.date) && it.release > 0 }
            .sortedByDescending { it.date }
        // When fewer than ten items survive the filter, the method returns and the previous map
        // stays, so an empty or mostly malformed list changes nothing. This floor also keeps
        // current from ever being empty.
        if (sorted.size < 10) return
        val map = LinkedHashMap<String, Int>()
        // A LinkedHashMap keeps a key's first position when it is written again. For a duplicate
        // date, the release from the later item in the sorted list wins, and the stable sort keeps
        // the input order among equal dates.
        for (item in sorted) map[item.date] = item.release
        // The new map is fully built before this one reference write. Together with @Volatile,
        // readers on other threads see either the old map or the complete new one.
        current = map
    }

    /**
     * Both the built-in table and any accepted update are ordered newest first, so the first key
     * is the latest date. first() would throw on an empty map, which the ten-entry floor in update
     * prevents.
     */
    fun getLatestDate(): String = orderedDates.first()

    /** Convert "YYYY-MM-DD" → Persian year number. */
    fun jalaliYear(date: String): Int {
        // mapNotNull drops pieces that are not numbers, so a string that does not have exactly
        // three numeric parts fails the size check below.
        val parts = date.split("-").mapNotNull { it.toIntOrNull() }
        // A malformed date gives 0 rather than an exception. For example, a string with only year
        // and month yields two parts and returns 0.
        if (parts.size != 3) return 0
        // gregorianToJalali returns year, month and day in that order, and only the year at index
        // 0 is used.
        return PersianDate.gregorianToJalali(parts[0], parts[1], parts[2])[0]
    }

    /** Date strings in map order (newest first). */
    val orderedDates: List<String> get() = DATES.keys.toList()

    /**
     * Returns null for any date that is not a key of the current map, including a date taken from
     * a map that update has since replaced.
     */
    fun releaseFor(date: String): Int? = DATES[date]

    /** Format date as "۷ مهر ۱۴۰۳" (Persian short form, day + month + year). */
    fun formatJalali(date: String): String {
        val parts = date.split("-").mapNotNull { it.toIntOrNull() }
        // Unparseable input is returned unchanged, so callers always get some text to display.
        if (parts.size != 3) return date
        val (jy, jm, jd) = PersianDate.gregorianToJalali(parts[0], parts[1], parts[2])
        // The Jalali month is 1-based while the names list is 0-based. getOrNull turns an
        // out-of-range month into an empty name instead of throwing.
        val month = PersianDate.monthNames.getOrNull(jm - 1).orEmpty()
        // Day, month name and year are joined in that order, and the digits are then converted to
        // Persian.
        return "$jd $month $jy".toPersianDigits()
    }

    /** Pick a date closest to (current - yearsAgo). */
    fun dateYearsAgo(years: Int): String {
        val now = java.util.Calendar.getInstance()
        val targetYear = now.get(java.util.Calendar.YEAR) - years
        // Calendar.MONTH counts from zero, so 1 is added to match the 1-based months in the stored
        // date strings.
        val targetMonth = now.get(java.util.Calendar.MONTH) + 1
        val targetDay = now.get(java.util.Calendar.DAY_OF_MONTH)
        // The target is needed only as a number for the distance below, so it does not have to be
        // a real calendar date.
        val target = String.format("%04d-%02d-%02d", targetYear, targetMonth, targetDay)
        // Pick the closest available release date.
        return orderedDates.minByOrNull {
            // Each date becomes an integer in yyyymmdd form, and an unparseable date falls back to
            // 0.
            val n = it.replace("-", "").toIntOrNull() ?: 0
            val t = target.replace("-", "").toIntOrNull() ?: 0
            // The distance is between these integers, not in calendar days. Two days in the same
            // month differ by their day gap, but the last day of a 31-day month and the first day
            // of the next month differ by 70. A closer calendar date can therefore lose to a
            // farther one across a month or year boundary.
            kotlin.math.abs(n - t)
        } ?: orderedDates.first()
    }
}
