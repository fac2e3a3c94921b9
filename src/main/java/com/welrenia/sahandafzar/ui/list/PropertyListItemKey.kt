/*
 * Supplies lazy list item keys: each post is keyed by its id, and the index is ignored.
 */
package com.welrenia.sahandafzar.ui.list

import com.welrenia.sahandafzar.data.model.PropertyPost

internal object PropertyListItemKey : (Int, PropertyPost) -> Any {
    override fun invoke(
        index: Int,
        item: PropertyPost,
    ): Any = item.id
}
