/*
 * Turns a two-coordinate map click into the location-map callback, adding the property's title
 * text as the third argument.
 */
package com.welrenia.sahandafzar.ui.detail

import com.welrenia.sahandafzar.data.model.PropertyPost

internal class LocationMapClick(
    private val onOpenLocationMap: (Double, Double, String) -> Unit,
    private val property: PropertyPost,
) : (Double, Double) -> Unit {
    override fun invoke(
        latitude: Double,
        longitude: Double,
    ) {
        // The coordinates pass through unchanged, and only the title comes from the property.
        onOpenLocationMap(
            latitude,
            longitude,
            property.titleText,
        )
    }
}
