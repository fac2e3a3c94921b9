package com.welrenia.sahandafzar.ui.chat

// Default content type: no item declares one.
internal object DefaultItemKey : (Any?) -> Any? {
    /**
     * Null for every item, so all rows share one content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
