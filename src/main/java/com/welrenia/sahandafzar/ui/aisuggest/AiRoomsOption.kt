/*
 * Pairs each room-count option with its API number and label; ANY carries 0.
 */
package com.welrenia.sahandafzar.ui.aisuggest

enum class AiRoomsOption(val apiValue: Int, val label: String) {
    ANY(0, "فرقی ندارد"),
    ONE(1, "۱"),
    TWO(2, "۲"),
    THREE(3, "۳"),
    FOUR_PLUS(4, "۴ یا بیشتر"),
}
