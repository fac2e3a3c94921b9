package com.welrenia.sahandafzar.ui.aerial

/** Adapts a per-item `contentType` lambda over `items` to the index-based
 *  `(Int) -> Any?` form expected by `items(count, key, contentType, itemContent)`.
 */
internal class ItemContentTypeAt<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Looks up by index on each call, so the index must be below items.size.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
