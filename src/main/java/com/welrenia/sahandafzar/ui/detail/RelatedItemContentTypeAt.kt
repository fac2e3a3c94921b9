/*
 * Turns a per-item content type function into an index lookup over a fixed list of related posts.
 */
package com.welrenia.sahandafzar.ui.detail

import com.welrenia.sahandafzar.data.model.PropertyPost

internal class RelatedItemContentTypeAt(
    private val contentType: (PropertyPost) -> Any?,
    private val items: List<PropertyPost>,
) : (Int) -> Any? {
    /**
     * An index outside the list throws rather than returning null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
