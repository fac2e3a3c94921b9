/*
 * Turns a lazy-list index into a content type by applying contentType to the item at that index.
 */
package com.welrenia.sahandafzar.ui.adnetwork

private class PublisherTabContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
