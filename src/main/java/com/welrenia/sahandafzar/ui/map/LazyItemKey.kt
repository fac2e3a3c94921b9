/*
 * Turns an index into a key by applying the key function to that list item.
 */
package com.welrenia.sahandafzar.ui.map

private class LazyItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
