/*
 * Turns a per-item key function into an index lookup over a fixed related posts list.
 */
package com.welrenia.sahandafzar.ui.detail

import com.welrenia.sahandafzar.data.model.PropertyPost

internal class RelatedItemKeyAt(
    private val key: (PropertyPost) -> Any,
    private val items: List<PropertyPost>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
