package com.welrenia.sahandafzar.ui.submit

/**
 * Property kinds, each with the value sent to the API and a display label.
 */
enum class PropertyKind(val apiValue: String, val label: String) {
    /**
     * Only apiValue is sent; labels can change without affecting API data.
     */
    APARTMENT("apartment", "آپارتمان"),
    VILLA("villa", "خانه / ویلا"),
    LAND("land", "زمین"),
    COMMERCIAL("commercial", "مغازه / تجاری"),
    OFFICE("office", "اداری"),
    WAREHOUSE("warehouse", "انبار / سوله"),
}
