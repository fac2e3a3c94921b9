/*
 * Turns a lazy-list index into a key by applying key to the item at that index.
 */
package com.welrenia.sahandafzar.ui.adnetwork

private class PublisherTabKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
