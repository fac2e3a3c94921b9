/*
 * Holds list filter choices: search text, four optional ids and a featured-only flag.
 */
package com.welrenia.sahandafzar.ui.list

data class PropertyFilters(
    val search: String = "",
    val cityId: Int? = null,
    val provinceId: Int? = null,
    val typeId: Int? = null,
    val locationId: Int? = null,
    val featuredOnly: Boolean = false
) {
    /**
     * Ignores search text; true once any id is set or featuredOnly is on.
     */
    val isActive: Boolean
        get() = cityId != null || provinceId != null || typeId != null || locationId != null || featuredOnly
}
