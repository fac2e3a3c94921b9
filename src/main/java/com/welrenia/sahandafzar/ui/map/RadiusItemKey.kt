/*
 * Uses the radius value itself as the lazy-list key, so each radius in the list must be distinct.
 */
package com.welrenia.sahandafzar.ui.map

private object RadiusItemKey : (Int) -> Any {
    override fun invoke(value: Int): Any = value
}
