package com.welrenia.sahandafzar.data.cache

/**
 * The user's current province/city scope on the home screen.
 */
data class HomeRegion(
    val provinceId: Int?,
    val cityId: Int?,
) {
    /** True when neither a province nor a city is selected. */
    val isEmpty: Boolean get() = provinceId == null && cityId == null
}
