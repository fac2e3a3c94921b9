package com.welrenia.sahandafzar.ui.submit

/**
 * "Rooms" picker options, each with the value sent to the API and a
 * display label.
 */
enum class RoomsOption(val apiValue: String, val label: String) {
    R0("0", "بدون اتاق / استودیو"),
    R1("1", "۱ اتاق"),
    R2("2", "۲ اتاق"),
    R3("3", "۳ اتاق"),
    R4("4", "۴ اتاق"),
    /**
     * Sends "5" for the "5+" label, so five or more rooms share one value.
     */
    R5("5", "۵+ اتاق"),
}
