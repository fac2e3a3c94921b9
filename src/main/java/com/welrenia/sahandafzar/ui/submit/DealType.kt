/*
 * The kinds of deal a listing can offer, pairing each API string with its Persian label.
 */
package com.welrenia.sahandafzar.ui.submit

enum class DealType(val apiValue: String, val label: String) {
    SELL("sell", "فروش"),
    RENT("rent", "اجاره"),
    MORTGAGE("mortgage", "رهن"),
    PRESELL("presell", "پیش‌فروش")
}
