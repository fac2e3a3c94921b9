/*
 * Lists five warehouse kinds, each pairing a lowercase apiValue string with a display label.
 */
package com.welrenia.sahandafzar.ui.submit

enum class WarehouseTypeOption(val apiValue: String, val label: String) {
    WAREHOUSE("warehouse", "انبار"),
    SHED("shed", "سوله"),
    WORKSHOP("workshop", "کارگاه"),
    COLD_STORAGE("cold_storage", "سردخانه"),
    OTHER("other", "غیره")
}
