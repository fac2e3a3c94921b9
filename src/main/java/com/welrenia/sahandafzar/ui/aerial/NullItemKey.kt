package com.welrenia.sahandafzar.ui.aerial

/** Default item lambda for the `LazyRow` items overload; always returns null. */
internal object NullItemKey : (Any?) -> Void? {
    /**
     * Typed Void? so the only possible result is null.
     */
    override fun invoke(item: Any?): Void? = null
}
