/*
 * Passes a property's city id, province id and kind to an area-analysis callback when invoked.
 */
package com.welrenia.sahandafzar.ui.detail

import com.welrenia.sahandafzar.data.model.PropertyPost

internal class AreaAnalysisClick(
    private val onAreaAnalysisClick: (Int?, Int?, String?) -> Unit,
    private val property: PropertyPost,
) : () -> Unit {
    override fun invoke() {
        // All three arguments become null when the property has no details.
        onAreaAnalysisClick(
            property.details?.cityId,
            property.details?.provinceId,
            property.details?.kind,
        )
    }
}
