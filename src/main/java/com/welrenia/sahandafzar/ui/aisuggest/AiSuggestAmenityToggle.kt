/*
 * Binds one amenity to a toggle callback as a no-argument function for a UI control.
 */
package com.welrenia.sahandafzar.ui.aisuggest

internal class AiSuggestAmenityToggle(
    private val onToggleAmenity: (AiAmenity) -> Unit,
    private val amenity: AiAmenity,
) : () -> Unit {
    override fun invoke() {
        onToggleAmenity(amenity)
    }
}
