/*
 * Lists location kinds, each pairing a lowercase apiValue string with a Persian display label.
 */
package com.welrenia.sahandafzar.ui.submit

enum class LocationType(val apiValue: String, val label: String) {
    STREET("street", "خیابان اصلی"),
    ALLEY("alley", "کوچه / فرعی"),
    PASSAGE("passage", "پاساژ / مجتمع"),
    TOWER("tower", "برج تجاری"),
    OTHER("other", "غیره");
}
