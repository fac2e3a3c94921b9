/*
 * Bathroom count choices; B3's label reads three-plus, but its apiValue is just "3".
 */
package com.welrenia.sahandafzar.ui.submit

enum class BathroomsOption(val apiValue: String, val label: String) {
    B1("1", "۱ سرویس"),
    B2("2", "۲ سرویس"),
    B3("3", "۳+ سرویس")
}
