package com.welrenia.sahandafzar.ui.aerial

/**
 * Adapts a per-item `key` lambda over `items` to the index-based `(Int) -> Any`
 * form expected by `items(count, key, ...)`.
 */
internal class ItemKeyAt<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * The index must be within items, or the list access throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
