package com.welrenia.sahandafzar.ui.area

// Maps an item index to the content type of the item at that index.
internal class ContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws rather than yielding null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
