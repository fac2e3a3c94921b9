/*
 * Maps an amenity to its API value, for joining amenities into text.
 */
package com.welrenia.sahandafzar.ui.submit

private object SubmitPropertyViewModelAmenityApiValue : (Amenity) -> CharSequence {
    override fun invoke(value: Amenity): CharSequence = value.apiValue
}
