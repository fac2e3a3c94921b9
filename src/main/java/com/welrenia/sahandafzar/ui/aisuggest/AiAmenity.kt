/*
 * Pairs each amenity option with the value sent to the API and its displayed label.
 */
package com.welrenia.sahandafzar.ui.aisuggest

enum class AiAmenity(val apiValue: String, val label: String) {
    PARKING("parking", "پارکینگ"),
    ELEVATOR("elevator", "آسانسور"),
    STORAGE("storage", "انباری"),
    BALCONY("balcony", "بالکن"),
}
